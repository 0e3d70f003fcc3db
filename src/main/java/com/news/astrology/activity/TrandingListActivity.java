/*
 * Shows trending news for a category id passed in the launching intent, fetched by one POST
 * request when the activity is created. The response entries fill the list read by the inner
 * NewsAdapter. Tapping a row or its button opens NewsDetailsActivity with the item's id, category
 * name and category id. There is no paging: getItem runs only from onCreate.
 */
package com.news.astrology.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.news.astrology.R;
import com.news.astrology.application.MyApplication;
import com.news.astrology.modal.NewsItem;
import com.news.astrology.utility.Common;
import com.news.astrology.utility.SessionManager;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TrandingListActivity extends AppCompatActivity {


    private RecyclerView recycler_view;
    private RelativeLayout progressBar;
    private NewsAdapter adapter;
    /**
     * cat_id stays null when the intent has no "cat_id" extra, and that null goes into the request
     * map as it is.
     */
    private String cat_name,cat_id;
    /**
     * The same list object is handed to NewsAdapter, so entries added in getItem show once the
     * adapter is notified.
     */
    private List<NewsItem> list = new ArrayList<>();
    private SessionManager session;
    private Common common;
    private TextView tv_no_data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (MyApplication.getInstance().isNightModeEnabled()) {
            setTheme(R.style.FeedActivityThemeDark);
        }

        setContentView(R.layout.activity_tranding_list);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        // The title is fixed text, not the category name.
        getSupportActionBar().setTitle("Trending News");

        session=new SessionManager(TrandingListActivity.this);
        common=new Common(TrandingListActivity.this);



        Bundle bundle_data=getIntent().getExtras();

        if(bundle_data!=null)
        {

            if(bundle_data.containsKey("cat_id"))
            {
                cat_id=bundle_data.getString("cat_id");

            }
        }

        tv_no_data=findViewById(R.id.tv_no_data);


        recycler_view = findViewById(R.id.recycler_view);
        adapter = new NewsAdapter(list);
        LinearLayoutManager linearLayoutManager= new LinearLayoutManager(TrandingListActivity.this);
        recycler_view.setLayoutManager(linearLayoutManager);
        recycler_view.setItemAnimator(new DefaultItemAnimator());
        recycler_view.setAdapter(adapter);


        // The only fetch; nothing else adds to list afterwards.
        getItem();
    }

    /**
     * Posts the category id under the key "cate_id", which differs from the intent extra's name
     * "cat_id". On a non-error status it appends every entry of "data" to list.
     */
    private void getItem()
    {

        showProgressBar();
        HashMap<String , String> params=new HashMap<>();
        params.put("cate_id",cat_id);
        // The spinner is hidden first in both callbacks, so it disappears whether or not the body
        // parses.
        common.makePostRequest("https://api.portal.example/news/trending_news_list", params, response -> {
            hideProgressBar();
            try {
                JSONObject jsonObject=new JSONObject(response);
                // Every status other than "error", an unknown one too, is treated as success and
                // must then carry "data".
                if(!jsonObject.getString("status").equals("error"))
                {
                    JSONArray jsonArray=jsonObject.getJSONArray("data");
                    tv_no_data.setVisibility(View.GONE);
                    recycler_view.setVisibility(View.VISIBLE);

                    for (int i=0;i<jsonArray.length();i++)
                    {
                        JSONObject object=jsonArray.getJSONObject(i);
                        NewsItem item=new NewsItem();
                        item.setId(object.getString("id"));
                        item.setTitle(object.getString("title"));
                        item.setAlias(object.getString("alias"));
                        item.setImage(object.getString("main_image"));
                        item.setCat_id(object.getString("category_id"));
                        item.setCat_name(object.getString("category_name"));
                        list.add(item);
                    }
                    // A missing field in any entry throws, and the catch below shows the empty
                    // message.
                    adapter.notifyDataSetChanged();
                }
                else
                {
                    tv_no_data.setVisibility(View.VISIBLE);
                    recycler_view.setVisibility(View.GONE);
                }

            } catch (Exception e)
            {
                e.printStackTrace();
                // An answer that can't be read shows the empty message, as an "error" status does.
                tv_no_data.setVisibility(View.VISIBLE);
                recycler_view.setVisibility(View.GONE);
            }

        }, error -> {
            // A network error only hides the spinner; neither the list nor the no-data text is
            // changed.
            hideProgressBar();

        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id)
        {
            case android.R.id.home:
                TrandingListActivity.this.finish();
                break;
            default:
                return super.onOptionsItemSelected(item);

        }

        return true;
    }

    /**
     * Looks the spinner up on every call and keeps it in progressBar for hideProgressBar.
     */
    private void showProgressBar()
    {
        progressBar = findViewById(R.id.progressBar);
        progressBar.setVisibility(View.VISIBLE);
    }

    private void hideProgressBar()
    {
        if(progressBar != null)
        {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Binds NewsItem entries to news_item rows, reading the activity's list object directly.
     */
    public class NewsAdapter extends RecyclerView.Adapter<NewsAdapter.MyViewHolder> {

        private List<NewsItem> list;

        public NewsAdapter(List<NewsItem> list)
        {
            this.list = list;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.news_item, parent, false);
            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {

            NewsItem item = list.get(position);

            // Titles of 50 or more characters keep their first 50 and gain "...": a 75-character
            // title shows as 53 characters.
            String text=item.getTitle().length() >= 50?item.getTitle().substring(0, 50) + "...": item.getTitle();

            holder.tv_text.setText(text);
            holder.tv_cat_name.setText(item.getCat_name());

            Picasso.get().load(item.getImage()).placeholder(R.drawable.ic_image_place_holder_square).error(R.drawable.ic_image_place_holder_square).into(holder.img_news);

            holder.btn_more.setOnClickListener(view -> {
                // Uses the activity as context, and unlike the search list also forwards the
                // item's category id under "cat_id".
                Intent intent = new Intent(TrandingListActivity.this, NewsDetailsActivity.class);
                // The item's id, not its alias, goes under the "news_aliase" key.
                intent.putExtra("news_aliase",item.getId());
                intent.putExtra("page_title", item.getCat_name());
                intent.putExtra("cat_id", item.getCat_id());
                startActivity(intent);

            });
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        public class MyViewHolder extends RecyclerView.ViewHolder
        {
            public TextView tv_text;
            public TextView tv_cat_name;
            public ImageView img_news;
            public Button btn_more;

            public MyViewHolder(View view) {
                super(view);
                tv_text = view.findViewById(R.id.tv_text);
                tv_cat_name = view.findViewById(R.id.tv_cat_name);
                img_news = view.findViewById(R.id.img_news);
                btn_more = view.findViewById(R.id.btn_more);

                view.setOnClickListener(v -> {
                    // The position is NO_POSITION while the row is being removed or has not been
                    // laid out yet; returning then avoids list.get(-1).
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    Intent intent = new Intent(TrandingListActivity.this, NewsDetailsActivity.class);
                    intent.putExtra("news_aliase",list.get(getAdapterPosition()).getId());
                    intent.putExtra("page_title",list.get(getAdapterPosition()).getCat_name());
                    intent.putExtra("cat_id", list.get(getAdapterPosition()).getCat_id());
                    startActivity(intent);

                });
            }
        }
    }
}
