/*
 * Shows a three-column grid of topic categories fetched from the server. onCreate applies the dark
 * theme when night mode is on, sets up the toolbar with an up button, attaches ExploreAdapter to
 * the shared list, and then calls getCategory. The response stores a token through SessionManager,
 * appends one ExploreItem per category and refreshes the grid. A grid tap routes to a gallery
 * activity or to TrandingListActivity. onPause and onResume together recreate the activity when
 * the theme changed while it was paused.
 */
package com.news.astrology.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.news.astrology.R;
import com.news.astrology.application.MyApplication;
import com.news.astrology.modal.ExploreItem;
import com.news.astrology.utility.Common;
import com.news.astrology.utility.SessionManager;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExploreMoreActivity extends AppCompatActivity {

    private RecyclerView recycler_more;
    private ExploreAdapter adapter;
    /**
     * The adapter holds this same list object, so items appended here appear once
     * notifyDataSetChanged is called.
     */
    private List<ExploreItem> list=new ArrayList<>();
    private String title[]={"World News","Politics","Sports","Technology","Entertainment","Travel","Science","Lifestyle","Automobile","Video Gallery","Image Gallery","Blogs"};
    private String icon[]={"&#xf57e;","&#xf0e3;","&#xf091;","&#xf2db;","&#xf581;","&#xf5a0;","&#xf135;","&#xf224;","&#xf5e4;","&#xf03d;","&#xf302;","&#xf781;"};
    private Common common;
    private SessionManager session;
    private RelativeLayout progressBar;
   /**
    * Separates the first onResume after onCreate (false) from later resumes after a pause (true),
    * so a theme check at first launch does not trigger recreate.
    */
   private boolean isPause=false;
    // for night mode
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setTheme has to run before super.onCreate and setContentView, so the inflated views take
        // the dark theme.
        if (MyApplication.getInstance().isNightModeEnabled())
            setTheme(R.style.FeedActivityThemeDark);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_explore_more);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here because setSupportActionBar was just called with
        // the toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        String message = "Topics to Follow";
        getSupportActionBar().setTitle(message);
        session=new SessionManager(this);
        common=new Common(ExploreMoreActivity.this);
        recycler_more=(RecyclerView) findViewById(R.id.recycler_more);
        adapter=new ExploreAdapter(list);
        GridLayoutManager mLayoutManager = new GridLayoutManager(getApplicationContext(), 3);
        recycler_more.setLayoutManager(mLayoutManager);
        recycler_more.setItemAnimator(new DefaultItemAnimator());
        recycler_more.setAdapter(adapter);
        isPause=false;

        getCategory();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // recreate builds a new instance, so onCreate runs again: it reapplies the theme and
        // fetches the categories into a fresh, empty list.
        if(isPause && MyApplication.getInstance().isThemeChange())
            recreate();
    }

    @Override
    protected void onPause() {
        super.onPause();
        isPause=true;
    }

    /**
     * New items are appended without clearing the list; this is called once per instance, from
     * onCreate. The progress bar is shown first and hidden by both the success and the error
     * callbacks.
     */
    private void getCategory()
    {
        showProgressBar();
        String url="https://www.portal.example/news/cate_icons";
        Map<String, String> params = new HashMap<String, String>();


        common.makePostRequest(url, params, response -> {
            hideProgressBar();

            try {
                JSONObject jsonObject= new JSONObject(response.toString());
                // The token is read before the status is checked. A reply without "tocken" throws
                // here, and the list is not filled even when the status is "success".
                session.setUserData("token",jsonObject.getString("tocken"));
                    if (jsonObject.getString("status").equals("success")) {
                        JSONArray jsonArray=jsonObject.getJSONArray("data");

                        // Each element needs category_name, category_icon and id. A missing key
                        // throws and stops the loop; items already added stay in the list, but
                        // notifyDataSetChanged is skipped, so the grid is not told about them.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject objCat=jsonArray.getJSONObject(i);
                            String cat_name=objCat.getString("category_name");
                            String cat_icon=objCat.getString("category_icon");
                            String cat_id=objCat.getString("id");

                            ExploreItem exploreItem = new ExploreItem();
                            exploreItem.setTitle(cat_name);
                            exploreItem.setIcon(cat_icon);
                            exploreItem.setId(cat_id);
                            list.add(exploreItem);
                        }
                        adapter.notifyDataSetChanged();
                    }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, error -> hideProgressBar());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.explore_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();

        // Every branch still returns the superclass result. Home closes the screen, and the
        // setting item opens SettingsActivity on top of it.
        switch (id) {

            case android.R.id.home:
                finish();
                break;

            case R.id.setting:

                startActivity(new Intent(getApplicationContext(), SettingsActivity.class));
                break;

            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }



    /**
     * Binds ExploreItem entries to cells inflated from explore_item: a title and an icon loaded
     * with Picasso.
     */
    public class ExploreAdapter extends RecyclerView.Adapter<ExploreAdapter.MyViewHolder> {

        private List<ExploreItem> list;

        public class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView tv_title;
            public ImageView img_icon;
            public MyViewHolder(View view) {
                super(view);
                tv_title=(TextView) view.findViewById(R.id.tv_title);
                img_icon=(ImageView) view.findViewById(R.id.img_icon);

                view.setOnClickListener(v -> {
                    // An id of "image" or "video" opens a gallery; any other id is treated as a
                    // category and passed to TrandingListActivity with its title. getAdapterPosition
                    // can be NO_POSITION during layout changes; such a tap is ignored.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    if(list.get(getAdapterPosition()).getId().equals("image"))
                    {
                        startActivity(new Intent(ExploreMoreActivity.this,ImageGallaryActivity.class));
                    }
                    else if(list.get(getAdapterPosition()).getId().equals("video"))
                    {
                        startActivity(new Intent(ExploreMoreActivity.this,VideoGalleryActivity.class));
                    }
                    else{
                        Intent intent=new Intent(ExploreMoreActivity.this, TrandingListActivity.class);
                        intent.putExtra("cat_name",list.get(getAdapterPosition()).getTitle());
                        intent.putExtra("cat_id",list.get(getAdapterPosition()).getId());
                        startActivity(intent);
                    }
                });
            }
        }
        public ExploreAdapter(List<ExploreItem> list) {
            this.list =list;
        }
        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.explore_item, parent, false);
            return new MyViewHolder(itemView);
        }
        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            ExploreItem item=list.get(position);
            holder.tv_title.setText(item.getTitle());
            // The icon string from the server is given to Picasso as the image source. The
            // placeholder shows while the image loads and stays if the load fails.
            Picasso.get().load(item.getIcon()).placeholder(R.drawable.ic_topic_place_holder).error(R.drawable.ic_topic_place_holder).into(holder.img_icon);
        }
        @Override
        public int getItemCount() {
            return list.size();
        }
    }

    private void showProgressBar()
    {
        // progressBar is looked up only here, so hideProgressBar checks it for null in case it
        // runs before any show.
        progressBar = findViewById(R.id.progressBar);
        progressBar.setVisibility(View.VISIBLE);
    }
    private void hideProgressBar()
    {
        if (progressBar != null)
        {
            progressBar.setVisibility(View.GONE);
        }
    }
}
