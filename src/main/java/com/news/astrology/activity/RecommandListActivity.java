/*
 * Shows a paged list of recommended news fetched from the server and opens the detail screen for a
 * chosen item. onCreate wires a RecyclerView to NewsAdapter and requests page 1. getItem posts the
 * page number, parses the JSON reply into NewsItem objects and appends them to the list the
 * adapter also holds, so one notifyDataSetChanged refreshes the rows. The scroll listener asks for
 * further pages only while the last reply set continue_request true. A row tap and its button both
 * start NewsDetailsActivity with the item's id, category name and category id.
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

public class RecommandListActivity extends AppCompatActivity {

    private Common common;
    private SessionManager session;
    private RelativeLayout progressBar;
    private RecyclerView recycler_view;
    private NewsAdapter adapter;
    /**
     * Shared with the adapter by reference: getItem appends here and the adapter reads the same
     * object, so items from every page pile up in load order.
     */
    private List<NewsItem> list = new ArrayList<>();
    private TextView tv_no_data;
    private int page = 0;
    /**
     * Starts false, so scroll-triggered loads are ignored until the first reply arrives. Each
     * reply overwrites it with the server's flag, and a failed request leaves the previous value.
     */
    private boolean continue_request;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The theme is applied before setContentView so the inflated layout uses the dark style.
        if (MyApplication.getInstance().isNightModeEnabled()) {
            setTheme(R.style.FeedActivityThemeDark);
        }

        setContentView(R.layout.activity_recommand_list);

        Toolbar toolbar=(Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle("RECOMMENDATION");

        session = new SessionManager(this);
        common = new Common(this);

        tv_no_data = (TextView) findViewById(R.id.tv_no_data);
        recycler_view = (RecyclerView)findViewById(R.id.recycler_view);
        adapter = new NewsAdapter(list);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recycler_view.setLayoutManager(layoutManager);

        recycler_view.setItemAnimator(new DefaultItemAnimator());
        recycler_view.setAdapter(adapter);

        recycler_view.addOnScrollListener(new EndlessRecyclerViewScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page_index, int totalItemsCount, RecyclerView view) {
                // When the server has said there is nothing more, reaching the end of the list
                // sends nothing. Otherwise the listener's index, raised by one, becomes the
                // requested page number.
                if (continue_request) {
                    getItem(page_index + 1);
                }
            }
        });

        // Page numbering starts at 1, so the first request sends "1".
        page = 0;
        page++;
        getItem(page);
    }

    /**
     * Appends one page to the list and never clears it, so each page number must be requested only
     * once or its items appear twice.
     */
    private void getItem(int pageNum) {
        showProgressBar();
        HashMap<String, String> map = new HashMap<>();
        map.put("page", String.valueOf(pageNum));
        common.makePostRequest("https://www.feed-portal.example/news/recommended_news", map, response -> {
            // The progress bar is hidden before parsing, so a malformed reply does not leave it
            // showing.
            hideProgressBar();
            try {
                JSONObject object = new JSONObject(response);
                int total_count = object.getInt("total_count");
                continue_request = object.getBoolean("continue_request");
                // A total_count of zero swaps the list for the no-data text; otherwise every
                // object in "data" becomes a NewsItem appended to the list.
                if (total_count != 0) {
                    tv_no_data.setVisibility(View.GONE);
                    recycler_view.setVisibility(View.VISIBLE);
                    JSONArray array = object.getJSONArray("data");
                    for (int i = 0; i < array.length(); i++)
                    {
                        JSONObject newsItemJson = array.getJSONObject(i);

                        NewsItem newsItem=new NewsItem();
                        // Each of these keys must be present: a missing one throws, the catch
                        // below logs it, and the rest of the reply is not processed.
                        newsItem.setId(newsItemJson.getString("id"));
                        newsItem.setTitle(newsItemJson.getString("title"));
                        newsItem.setAlias(newsItemJson.getString("alias"));
                        newsItem.setImage(newsItemJson.getString("main_image"));
                        newsItem.setCat_id(newsItemJson.getString("category_id"));
                        newsItem.setCat_name(newsItemJson.getString("category_name"));
                        list.add(newsItem);
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    tv_no_data.setVisibility(View.VISIBLE);
                    recycler_view.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }, error -> {
            // On a network error only the progress bar is hidden; the list and continue_request
            // keep their values.
            hideProgressBar();
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Up/home closes the screen and reports the item as handled; every other item goes to the
        // default handling.
        switch(item.getItemId())
        {
            case android.R.id.home:
                finish();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    public class NewsAdapter extends RecyclerView.Adapter<NewsAdapter.MyViewHolder> {

        private List<NewsItem> list;
        public class MyViewHolder extends RecyclerView.ViewHolder {

            public TextView tv_text,tv_cat_name;
            public ImageView img_news;
            public Button btn_more;

            public MyViewHolder(View view) {
                super(view);
                tv_text = (TextView) view.findViewById(R.id.tv_text);
                tv_cat_name = (TextView) view.findViewById(R.id.tv_cat_name);
                img_news = (ImageView) view.findViewById(R.id.img_news);
                btn_more = (Button)view.findViewById(R.id.btn_more);

                view.setOnClickListener(v -> {
                    // getAdapterPosition returns NO_POSITION (-1) while the item is being removed
                    // or rebound; such a tap is ignored, as list.get(-1) would throw.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    Intent i=new Intent(RecommandListActivity.this,NewsDetailsActivity.class);
                    // The position is read at tap time, so the extras match the item the row shows
                    // now. The "news_aliase" key carries the id, not the alias.
                    i.putExtra("news_aliase",list.get(getAdapterPosition()).getId());
                    i.putExtra("page_title",list.get(getAdapterPosition()).getCat_name());
                    i.putExtra("cat_id",list.get(getAdapterPosition()).getCat_id());
                    startActivity(i);
                });
            }
        }

        public NewsAdapter(List<NewsItem> list) {
            this.list = list;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.news_item, parent, false);
            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            // Titles of 50 characters or more are cut to their first 50 and get "..." added. A
            // 60-character title shows as 53 characters, and one of exactly 50 also becomes 53.
            NewsItem item = list.get(position);
            String title;
            if (item.getTitle().length()>=50)
                title=item.getTitle().substring(0, 50)+"...";
            else
                title = item.getTitle();

            holder.tv_text.setText(title);
            holder.tv_cat_name.setText(item.getCat_name());
            // The same square placeholder is shown while the image loads and when loading fails.
            Picasso.get().load(item.getImage())
                    .placeholder(R.drawable.ic_image_place_holder_square)
                    .error(R.drawable.ic_image_place_holder_square)
                    .into(holder.img_news);

            // Unlike the row click, this listener captures the item bound now. It is replaced each
            // time the holder is rebound to another item.
            holder.btn_more.setOnClickListener(v -> {
                Intent i=new Intent(RecommandListActivity.this,NewsDetailsActivity.class);
                i.putExtra("news_aliase",item.getId());
                i.putExtra("page_title",item.getCat_name());
                i.putExtra("cat_id",item.getCat_id());
                startActivity(i);
            });
        }

        @Override
        public int getItemCount() {
            return list.size();
        }
    }

    private void showProgressBar() {
        // The view is looked up on every show; hideProgressBar checks for null because the field
        // stays unset until this has run once.
        progressBar = findViewById(R.id.progressBar);
        progressBar.setVisibility(View.VISIBLE);
    }

    private void hideProgressBar() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }
}
