/*
 * Shows a single CMS page. onCreate applies the dark theme when night mode is on and titles the
 * toolbar with the "page_title" extra. getCmsDetail then posts that same title to the server and
 * fills tv_content with the HTML it returns. The progress overlay is shown before the request and
 * hidden on both the response path and the error path. Up in the toolbar closes the screen.
 */
package com.news.astrology.activity;

import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.news.astrology.R;
import com.news.astrology.application.MyApplication;
import com.news.astrology.utility.Common;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One CMS page, looked up by the "page_title" extra.
 */
public class CmsDetailActivity extends AppCompatActivity {

    private RelativeLayout progressBar;
    private TextView tv_content;
    private Common common;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set before setContentView so the inflated views take the dark style; views
        // already inflated would not be restyled.
        if (MyApplication.getInstance().isNightModeEnabled()) {
            setTheme(R.style.FeedActivityThemeDark);
        }

        setContentView(R.layout.activity_cms_detail);

        // One extra does two jobs: it titles the toolbar and it is the lookup key sent to the
        // server.
        String page_title = getIntent().getStringExtra("page_title");
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle(page_title);

        common = new Common(this);
        tv_content = findViewById(R.id.tv_content);
        getCmsDetail(page_title);
    }

    private void getCmsDetail(String page_title) {
        showProgressBar();
        HashMap<String, String> params = new HashMap<>();
        params.put("page_title", page_title);
        common.makePostRequest("https://api.portal.example/cms/get_cms_detail", params, response -> {
            hideProgressBar();
            try {
                JSONObject object = new JSONObject(response);
                // Any status other than "success" leaves the content view untouched, with no
                // message. A missing field throws JSONException, which is only printed.
                if (object.getString("status").equals("success")) {
                    tv_content.setText(Html.fromHtml(object.getJSONObject("data").getString("page_content")));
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
        // The overlay is looked up when it is first shown, so hideProgressBar checks for null in
        // case it runs before any show.
        progressBar = findViewById(R.id.progressBar);
        progressBar.setVisibility(View.VISIBLE);
    }

    private void hideProgressBar() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }
}
