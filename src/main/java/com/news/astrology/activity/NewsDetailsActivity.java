/*
 * Shows one news story. onCreate titles the toolbar with the "page_title" extra and passes the
 * "news_aliase" extra to getDetail. getDetail posts it as "id" and fills the title, the HTML
 * description and the main image from the response's "data" object. A status other than "success"
 * reveals the no-data text instead. The progress overlay is shown before the request and hidden on
 * both the response and the error path.
 */
package com.news.astrology.activity;

import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.news.astrology.R;
import com.news.astrology.application.MyApplication;
import com.news.astrology.utility.Common;
import com.squareup.picasso.Picasso;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One story: the "news_aliase" extra carries its id, "page_title" the toolbar title.
 */
public class NewsDetailsActivity extends AppCompatActivity {

    private RelativeLayout progressBar;
    private TextView tv_title, tv_description, tv_no_data;
    private ImageView img_news;
    private Common common;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (MyApplication.getInstance().isNightModeEnabled()) {
            setTheme(R.style.FeedActivityThemeDark);
        }

        setContentView(R.layout.activity_news_details);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle(getIntent().getStringExtra("page_title"));

        common = new Common(this);
        tv_title = findViewById(R.id.tv_title);
        tv_description = findViewById(R.id.tv_description);
        tv_no_data = findViewById(R.id.tv_no_data);
        img_news = findViewById(R.id.img_news);

        // The extra's value is sent as the "id" parameter, so callers put the story id under this
        // key, as HeadlineFragment does.
        getDetail(getIntent().getStringExtra("news_aliase"));
    }

    private void getDetail(String id) {
        showProgressBar();
        HashMap<String, String> params = new HashMap<>();
        params.put("id", id);
        common.makePostRequest("https://www.portal.example/news/news_details", params, response -> {
            hideProgressBar();
            try {
                JSONObject object = new JSONObject(response);
                // Only the exact string "success" fills the views. Any other status shows
                // tv_no_data and leaves the title, description and image empty.
                if (object.getString("status").equals("success")) {
                    JSONObject data = object.getJSONObject("data");
                    // getString throws on a missing key. The fields after it then stay unset, and
                    // the exception is only printed.
                    tv_title.setText(data.getString("title"));
                    // The description arrives as HTML and is rendered as styled text instead of
                    // raw markup.
                    tv_description.setText(Html.fromHtml(data.getString("description")));
                    // The wide placeholder, unlike the square one of list tiles, shows while the
                    // image loads and if it fails.
                    Picasso.get().load(data.getString("main_image")).placeholder(R.drawable.ic_image_place_holder).error(R.drawable.ic_image_place_holder).into(img_news);
                } else {
                    tv_no_data.setVisibility(View.VISIBLE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, error -> hideProgressBar());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void showProgressBar() {
        progressBar = findViewById(R.id.progressBar);
        progressBar.setVisibility(View.VISIBLE);
    }

    private void hideProgressBar() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }
}
