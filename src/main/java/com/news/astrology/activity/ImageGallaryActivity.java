/*
 * Fetches gallery entries by posting an empty parameter map to a URL fixed at construction, then
 * shows each entry's "title" and "image" in a three-column grid. Android creates activities
 * through the public no-argument constructor, which supplies the image-gallery title and URL.
 * Subclasses pass their own through the protected constructor and override openItem to act on a
 * tap. Entries are kept as raw JSONObjects in list, which both the request callback and the inner
 * adapter use.
 */
package com.news.astrology.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.news.astrology.R;
import com.news.astrology.application.MyApplication;
import com.news.astrology.utility.Common;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The gallery's tiles, each an image with its title, in a grid of three columns.
 */
public class ImageGallaryActivity extends AppCompatActivity {

    /**
     * Fixed per instance: title goes on the toolbar, and url is where getGallery posts.
     */
    private final String title, url;
    /**
     * Appended to only by getGallery's callback and read by the adapter by position. Nothing in
     * this class clears it.
     */
    private final List<JSONObject> list = new ArrayList<>();
    private GalleryAdapter adapter;
    private RelativeLayout progressBar;
    private Common common;

    public ImageGallaryActivity() {
        // These defaults apply when the system builds the activity with no arguments.
        this("Image Gallery", "https://api.portal.example/gallery/image_gallery");
    }

    protected ImageGallaryActivity(String title, String url) {
        this.title = title;
        this.url = url;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (MyApplication.getInstance().isNightModeEnabled()) {
            setTheme(R.style.FeedActivityThemeDark);
        }

        setContentView(R.layout.activity_explore_more);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle(title);

        common = new Common(this);
        RecyclerView recycler_more = findViewById(R.id.recycler_more);
        // Three tiles per row; the adapter sets no span sizes, so each tile fills one cell.
        recycler_more.setLayoutManager(new GridLayoutManager(this, 3));
        adapter = new GalleryAdapter();
        recycler_more.setAdapter(adapter);
        getGallery();
    }

    private void getGallery() {
        showProgressBar();
        // The request body carries no parameters; only the URL differs between galleries.
        common.makePostRequest(url, new HashMap<>(), response -> {
            hideProgressBar();
            try {
                // The response's "status" is not checked here. A body without a "data" array
                // throws JSONException, which is printed, and the refresh below is skipped.
                JSONArray array = new JSONObject(response).getJSONArray("data");
                for (int i = 0; i < array.length(); i++) {
                    list.add(array.getJSONObject(i));
                }
                // One full refresh after the loop instead of one per appended item.
                adapter.notifyDataSetChanged();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, error -> hideProgressBar());
    }

    /** A tapped tile; an image has nothing more to show. */
    protected void openItem(JSONObject item) throws JSONException {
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

    /**
     * Binds list entries to explore_item tiles. optString yields an empty title or image URL when
     * a key is absent instead of throwing.
     */
    private class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.MyViewHolder> {

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.explore_item, parent, false));
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            JSONObject item = list.get(position);
            holder.tv_title.setText(item.optString("title"));
            // The square placeholder shows while the image loads and again if the load fails.
            Picasso.get().load(item.optString("image")).placeholder(R.drawable.ic_image_place_holder_square).error(R.drawable.ic_image_place_holder_square).into(holder.img_icon);
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        class MyViewHolder extends RecyclerView.ViewHolder {
            TextView tv_title;
            ImageView img_icon;

            MyViewHolder(View view) {
                super(view);
                tv_title = view.findViewById(R.id.tv_title);
                img_icon = view.findViewById(R.id.img_icon);
                view.setOnClickListener(v -> {
                    // A tap on a row that has left the adapter reports NO_POSITION, which is -1.
                    // Indexing list with it would throw, so such taps are dropped.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    try {
                        // A JSONException from a subclass's openItem, such as for a missing key,
                        // is caught and printed, so the tap does nothing.
                        openItem(list.get(getAdapterPosition()));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                });
            }
        }
    }
}
