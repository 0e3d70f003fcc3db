/*
 * Lists news items found for a search keyword from the launching intent, loading them page by page
 * from a POST endpoint as the list scrolls. onCreate requests page 1. The scroll listener asks for
 * more pages only while the latest response's continue_request is true. Each response appends its
 * entries to the list shared with the inner NewsAdapter. Tapping a row or its button opens
 * NewsDetailsActivity for that item.
 */
package com.news.astrology.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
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
import com.news.astrology.customview.EndlessRecyclerViewScrollListener;
import com.news.astrology.modal.NewsItem;
import com.news.astrology.utility.Common;
import com.news.astrology.utility.SessionManager;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TopicNewsListActivity extends AppCompatActivity {


    private RecyclerView recycler_view;
    private RelativeLayout progressBar;
    private NewsAdapter adapter;
    /**
     * Stays empty when the intent has no "keyword" extra, and is then sent as an empty string.
     */
    private String keyword="";
    /**
     * The same list object is handed to NewsAdapter, so items appended by getItem show once
     * notifyDataSetChanged runs.
     */
    private List<NewsItem> list = new ArrayList<>();
    private SessionManager session;
    private Common common;
    /**
     * Used only for the first request; later page numbers come from the scroll listener.
     */
    private int page=0;
    private TextView tv_no_data;
    /**
     * Starts false. It is set from each response and decides whether more pages are requested.
     */
    private boolean continue_request;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (MyApplication.getInstance().isNightModeEnabled()) {
            setTheme(R.style.FeedActivityThemeDark);
        }

        setContentView(R.layout.activity_topic_news_list);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        session=new SessionManager(TopicNewsListActivity.this);
        common=new Common(TopicNewsListActivity.this);

        Bundle bundle_data=getIntent().getExtras();

        if(bundle_data!=null)
        {
            // The toolbar title is set only when the extra exists; otherwise it is left as it was.
            if(bundle_data.containsKey("keyword"))
            {
                keyword=bundle_data.getString("keyword");
                getSupportActionBar().setTitle(keyword);
            }
        }

        tv_no_data=findViewById(R.id.tv_no_data);

        recycler_view = findViewById(R.id.recycler_view);
        adapter = new NewsAdapter(list);
        LinearLayoutManager linearLayoutManager= new LinearLayoutManager(TopicNewsListActivity.this);
        recycler_view.setLayoutManager(linearLayoutManager);
        recycler_view.setItemAnimator(new DefaultItemAnimator());
        recycler_view.setAdapter(adapter);

        // The page requested is one more than the listener's current_page. While continue_request
        // is false, scrolling requests nothing: that is before the first response arrives, or
        // after the server sends false.
        recycler_view.addOnScrollListener(new EndlessRecyclerViewScrollListener(linearLayoutManager)
        {
            @Override
            public void onLoadMore(int current_page, int totalItemsCount, RecyclerView view)
            {

                if(continue_request)
                {
                    getItem(current_page+1);
                }
            }
        });
        // Leaves page at 1, so the first request asks for page 1.
        page = 0;
        page++;
        getItem(page);
    }

    /**
     * Sends the page number as a string together with the keyword, then appends the returned
     * entries to list. A total_count of 0 shows the no-data text and hides the list, whatever page
     * was asked for.
     */
    private void getItem(int currentPage)
    {

        showProgressBar();
        HashMap<String , String> params=new HashMap<>();
        params.put("page",String.valueOf(currentPage));
        params.put("keyword",keyword);
        common.makePostRequest("https://api.portal.example/search/keyword_search", params, response -> {
            hideProgressBar();
            Log.d("resp",response);

            try {
                JSONObject jsonObject=new JSONObject(response);

                int total_count=jsonObject.getInt("total_count");
                // Read before "data", so it is updated even when total_count is 0. If either key
                // is missing, the getter throws and the catch skips the rest.
                continue_request=jsonObject.getBoolean("continue_request");

                if(total_count!=0)
                {
                    tv_no_data.setVisibility(View.GONE);
                    recycler_view.setVisibility(View.VISIBLE);

                    JSONArray jsonArray=jsonObject.getJSONArray("data");
                    for (int i=0;i<jsonArray.length();i++)
                    {
                        JSONObject object=jsonArray.getJSONObject(i);
                        NewsItem item=new NewsItem();
                        item.setId(object.getString("id"));
                        item.setTitle(object.getString("title"));
                        item.setAlias(object.getString("alias"));
                        item.setImage(object.getString("main_image"));
                        item.setCat_name(object.getString("category_name"));
                        list.add(item);
                    }
                    // A single notify after the loop redraws the list once per page instead of
                    // once per item.
                    adapter.notifyDataSetChanged();
                }
                else
                {
                    tv_no_data.setVisibility(View.VISIBLE);
                    recycler_view.setVisibility(View.GONE);
                }

            } catch (Exception e)
            {
                // Any exception, such as a parse error or a missing field, is only logged. Entries
                // added before it stay in list without a notify.
                e.printStackTrace();
            }

        }, error -> {
            // A network error only hides the spinner; the list and continue_request keep their
            // values.
            hideProgressBar();

        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id)
        {
            case android.R.id.home:
                TopicNewsListActivity.this.finish();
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

            // Titles of 50 or more characters are cut to their first 50 and get "..." appended. A
            // 60-character title becomes 53 characters, and a title of exactly 50 also gains the
            // ellipsis.
            String text=item.getTitle().length() >= 50?item.getTitle().substring(0, 50) + "...": item.getTitle();

            holder.tv_text.setText(text);
            holder.tv_cat_name.setText(item.getCat_name());

            // Picasso shows the square placeholder while the image loads and also when loading
            // fails.
            Picasso.get().load(item.getImage()).placeholder(R.drawable.ic_image_place_holder_square).error(R.drawable.ic_image_place_holder_square).into(holder.img_news);

            holder.btn_more.setOnClickListener(view -> {
                Intent intent = new Intent(getApplicationContext(), NewsDetailsActivity.class);
                // The item's id, not its alias, is sent under the "news_aliase" key, with the
                // category name as the page title.
                intent.putExtra("news_aliase",item.getId());
                intent.putExtra("page_title", item.getCat_name());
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
                    Intent intent = new Intent(getApplicationContext(), NewsDetailsActivity.class);
                    intent.putExtra("news_aliase",list.get(getAdapterPosition()).getId());
                    intent.putExtra("page_title",list.get(getAdapterPosition()).getCat_name());
                    startActivity(intent);

                });
            }
        }
    }
}
