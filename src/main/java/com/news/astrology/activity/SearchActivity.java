/*
 * A search screen that shows featured topics from the server in a two-column grid. While the user
 * types, live suggestions from a search endpoint appear in a list that replaces the grid. getTopic
 * fills itemList once from onCreate. onQueryTextChange clears the suggestions, toggles which view
 * is visible and calls getSearchData, whose reply is kept only if its keyword still equals the
 * query field. The SearchView built in onCreateOptionsMenu feeds onQueryTextChange. Picking a
 * topic opens TopicNewsListActivity with the topic name as keyword; picking a suggestion opens
 * NewsDetailsActivity with the item's id and category name.
 */
package com.news.astrology.activity;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.news.astrology.R;
import com.news.astrology.application.MyApplication;
import com.news.astrology.modal.SuggestionItem;
import com.news.astrology.modal.TopicItem;
import com.news.astrology.utility.Common;
import com.news.astrology.utility.SessionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends AppCompatActivity implements SearchView.OnQueryTextListener {

    private Common common;
    private SessionManager session;
    private SolventRecyclerViewAdapter adapter;
    private StaggeredGridLayoutManager staggeredGridLayoutManager;
    /**
     * Backing list of the topic grid, shared with SolventRecyclerViewAdapter by reference and
     * filled by getTopic.
     */
    private List<TopicItem> itemList = new ArrayList<>();
    private RecyclerView rec_topic;
    private RelativeLayout progressBar;
    /**
     * This array is never read; the topics come from getTopic.
     */
    private String[] topics = {"News 2019", "Upcoming Elections", "Narendra Modi", "Bjp", "Congress","Gujarat","Ahmedabad", "India", "Science", "Mexico", "Apple", "iPhone X"};
    private ListView lv_sugg;
    private SuggestionAdapter suggestionAdapter;
    /**
     * Backing list of the suggestion ListView. SuggestionAdapter holds this same object, so
     * clearing or appending here and then calling notifyDataSetChanged updates the rows.
     */
    private List<SuggestionItem> suggestionItemList = new ArrayList<>();
    /**
     * Container of the featured-topic grid: shown when the search text is empty, hidden while
     * suggestions are visible.
     */
    private LinearLayout lay_featured;
    /** The text typed last; suggestions that answer earlier text are dropped. */
    private String query = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The theme is applied before setContentView so the inflated layout uses the dark style.
        if (MyApplication.getInstance().isNightModeEnabled()) {
            setTheme(R.style.FeedActivityThemeDark);
        }

        setContentView(R.layout.activity_search);

        Toolbar toolbar=(Toolbar)findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.gray));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        session=new SessionManager(this);
        common = new Common(this);
        lay_featured=(LinearLayout)findViewById(R.id.lay_featured);
        lv_sugg=(ListView)findViewById(R.id.lv_sugg);
        rec_topic = (RecyclerView) findViewById(R.id.rec_topic);
        // The grid's own size does not depend on how many topics it holds, so RecyclerView can
        // skip re-measuring itself when items change.
        rec_topic.setHasFixedSize(true);
        // Two vertical columns whose items may differ in height.
        staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        rec_topic.setLayoutManager(staggeredGridLayoutManager);

        adapter = new SolventRecyclerViewAdapter(this, itemList);
        rec_topic.setAdapter(adapter);
        getTopic();

        suggestionAdapter=new SuggestionAdapter(this,suggestionItemList);
        lv_sugg.setAdapter(suggestionAdapter);
        lv_sugg.setOnItemClickListener((parent, view, position, id) -> {
            // Nothing happens if the list is empty; otherwise the ListView row position indexes
            // suggestionItemList directly. No category id extra is sent from here.
            if (suggestionItemList.size()!=0)
            {
                Intent i=new Intent(this,NewsDetailsActivity.class);
                i.putExtra("news_aliase",suggestionItemList.get(position).getId());
                i.putExtra("page_title",suggestionItemList.get(position).getCat_name());
                startActivity(i);
            }
        });
    }

    /**
     * Sends an empty parameter map. With a "success" status, every "data" entry becomes a
     * TopicItem appended to itemList; any other status leaves the grid empty. It only appends, so
     * a second call would duplicate the topics.
     */
    private void getTopic() {
        showProgressBar();
        HashMap<String, String> map = new HashMap<>();
        common.makePostRequest("https://www.feed-portal.example/tag/featured_topics", map, response -> {
            hideProgressBar();
            try {
                JSONObject object = new JSONObject(response);
                String status = object.getString("status");
                if (status.equals("success")) {
                    JSONArray array = object.getJSONArray("data");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject obj = array.getJSONObject(i);
                        String name = obj.getString("featured_topic");
                        String id = obj.getString("id");
                        TopicItem topicItem = new TopicItem();
                        topicItem.setName(name);
                        topicItem.setId(id);
                        itemList.add(topicItem);
                    }
                    adapter.notifyDataSetChanged();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, error -> {
            // On failure only the progress bar is hidden; no retry is made.
            hideProgressBar();

        });
    }

    @Override
    public boolean onQueryTextSubmit(String s) {
        // Returning false leaves submit handling to the SearchView itself.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String s) {
        // Set before the request is sent, so the comparison in getSearchData sees this text.
        query = s;
        // Old suggestions are cleared at once, before any new reply arrives, so the list never
        // shows results for text the user has since changed.
        suggestionItemList.clear();
        suggestionAdapter.notifyDataSetChanged();
        if (s.length()>0)
        {
            lv_sugg.setVisibility(View.VISIBLE);
            lay_featured.setVisibility(View.GONE);
            // One request is sent per change; a late reply to earlier text is dropped.
            getSearchData(s);
        }
        else
        {
            // Empty text brings back the featured topics, and no request is sent for it.
            lv_sugg.setVisibility(View.GONE);
            lay_featured.setVisibility(View.VISIBLE);
        }
        // Returning false lets SearchView keep its default handling of the change.
        return false;
    }

    /**
     * Posts the keyword. When the reply still matches the current query and has a "success"
     * status, one SuggestionItem per "data" entry is appended. Example: typing "mo" then "mod"
     * sends two requests. If the "mo" reply lands after "mod" was typed, s is "mo" and query is
     * "mod", so it returns before touching the list.
     */
    private void getSearchData(String s) {
        HashMap<String, String> map = new HashMap<>();
        map.put("keyword",s);
        common.makePostRequest("https://www.feed-portal.example/search/typing_search", map, response -> {
            if (!s.equals(query)) {
                return;
            }
            try {
                JSONObject object = new JSONObject(response);
                String status = object.getString("status");
                if (status.equals("success")) {
                    JSONArray array = object.getJSONArray("data");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject obj = array.getJSONObject(i);
                        String name = obj.getString("title");
                        String id = obj.getString("id");
                        String source = obj.getString("category_name");
                        String alias = obj.getString("alias");
                        SuggestionItem item = new SuggestionItem();
                        item.setId(id);
                        item.setAlias(alias);
                        item.setCat_name(source);
                        item.setName(name);

                        suggestionItemList.add(item);
                    }

                    // The list was emptied by onQueryTextChange, so after this call it holds only
                    // this reply's entries.
                    suggestionAdapter.notifyDataSetChanged();
                    Log.d("resp", suggestionItemList.size()+" ");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, error -> {

        });
    }

    public class SolventRecyclerViewAdapter extends RecyclerView.Adapter<SolventRecyclerViewAdapter.viewHolders> {

        private List<TopicItem> itemList;
        private Context context;

        public SolventRecyclerViewAdapter(Context context, List<TopicItem> itemList) {
            this.itemList = itemList;
            this.context = context;
        }

        @Override
        public viewHolders onCreateViewHolder(ViewGroup parent, int viewType) {
            View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.topic_item, null);
            viewHolders rcv = new viewHolders(layoutView);
            return rcv;
        }

        @Override
        public void onBindViewHolder(viewHolders holder, final int position) {
            // Only the topic name is shown in the grid cell.
            holder.tv_name.setText(itemList.get(position).getName());
        }

        @Override
        public int getItemCount() {
            return this.itemList.size();
        }

        class viewHolders extends RecyclerView.ViewHolder {
            TextView tv_name;
            View view;

            public viewHolders(View itemView) {
                super(itemView);
                view = itemView;
                tv_name = (TextView) itemView.findViewById(R.id.tv_name);
                // The tap reads the position when it happens and sends the topic name, not its id,
                // as the "keyword" extra.
                itemView.setOnClickListener(view -> {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    Intent intent = new Intent(getApplicationContext(), TopicNewsListActivity.class);
                    intent.putExtra("keyword", itemList.get(getAdapterPosition()).getName());
                    startActivity(intent);
                });
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search_menu,menu);

        SearchManager searchManager=(SearchManager) getSystemService(Context.SEARCH_SERVICE);
        // The SearchView is the menu item's action view, so it exists only after the menu is
        // inflated above.
        SearchView searchView=(SearchView)menu.findItem(R.id.menu_search).getActionView();

        // The hint colour follows night mode: white on the dark theme, black otherwise.
        // Html.fromHtml turns the font tag and the &amp; entity into styled text.
        if (MyApplication.getInstance().isNightModeEnabled())
        {
            searchView.setQueryHint(Html.fromHtml("<font color = #FFFFFF>SearchActivity for Topic, location &amp; Source</font>"));
        }
        else
        {
            searchView.setQueryHint(Html.fromHtml("<font color = #000000>SearchActivity for Topic, location &amp; Source</font>"));
        }

        searchView.setOnQueryTextListener(this);
        // Iconified by default, then expanded and given focus right away, so the search field is
        // open when the screen appears.
        searchView.setIconifiedByDefault(true);
        // The searchable configuration is looked up for this activity's own component.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setFocusable(true);
        searchView.setIconified(false);
        searchView.requestFocusFromTouch();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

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

    private void showProgressBar() {
        // Looked up on each show; hideProgressBar checks for null because the field is unset until
        // the first show.
        progressBar = findViewById(R.id.progressBar);
        progressBar.setVisibility(View.VISIBLE);
    }

    private void hideProgressBar() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * ArrayAdapter over suggestionItemList; the superclass keeps the same list for its item count,
     * so appends made in getSearchData show up after a notify.
     */
    private class SuggestionAdapter extends ArrayAdapter<SuggestionItem> {

        Context context;
        List<SuggestionItem> list;

        public SuggestionAdapter(Context context, List<SuggestionItem> list) {
            super(context, R.layout.sugestion_item, list);
            this.context = context;
            this.list = list;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // A recycled row is reused when the ListView offers one; only a null view inflates a
            // new row.
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.sugestion_item, parent, false);
            }

            TextView tv_name = (TextView) view.findViewById(R.id.tv_text);

            // Only the title is shown; the id and category name are read by the click handler in
            // onCreate.
            tv_name.setText(list.get(position).getName());
            return view;
        }
    }
}
