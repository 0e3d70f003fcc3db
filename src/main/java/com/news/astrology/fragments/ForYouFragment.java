/*
 * Builds the "For You" news screen, loading its content through a chain of network requests and
 * showing it in a headline block, a recommended-news list and a grid of category icons. getToken
 * runs first, then always calls getCategory, which always calls getRecom, whether each step
 * succeeds, fails to parse or fails on the network. Every answer in the chain stores its "tocken"
 * value in the session under "token". The headline fields filled by getRecom are read later by the
 * save-for-later and share actions in the bottom sheet. A category icon tap opens a dialog built
 * from the astrology items that getToken parsed.
 */
package com.news.astrology.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.linearlistview.LinearListView;
import com.news.astrology.R;
import com.news.astrology.activity.NewsDetailsActivity;
import com.news.astrology.activity.RecommandListActivity;
import com.news.astrology.activity.SearchActivity;
import com.news.astrology.activity.WebViewActivity;
import com.news.astrology.adapter.ExploreAdapter;
import com.news.astrology.application.MyApplication;
import com.news.astrology.database.DatabaseHandler;
import com.news.astrology.modal.ExploreItem;
import com.news.astrology.modal.FreeAstrologyItem;
import com.news.astrology.modal.NewsItem;
import com.news.astrology.modal.SavedNewsItem;
import com.news.astrology.utility.Common;
import com.news.astrology.utility.SessionManager;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment for the personalised feed; it also receives the category grid's item taps through
 * ExploreAdapter.ItemListener.
 */
public class ForYouFragment extends Fragment implements View.OnClickListener, ExploreAdapter.ItemListener {

    private View view;
    /**
     * The host activity, cast in onAttach; the cast guarantees the activity implements
     * singleClick.
     */
    private singleClick callback;
    private SessionManager session;
    private Context context;
    private ImageView img_more, img_headline;
    private TextView tv_head_title, tv_label_recom;

    private Common common;
    private RelativeLayout progressBar;
    private LinearListView linear_list;
    private DatabaseHandler handler;

    /**
     * The same list object is handed to adp, so getRecom refills it in place and the adapter sees
     * the new rows after notifyDataSetChanged.
     */
    private List<NewsItem> list = new ArrayList<>();
    private Adapter adp;
    /**
     * The head_ values describe the headline set by getRecom; the recom_ values come from the
     * first item of the last group that getRecom reads.
     */
    private String head_image, head_id, head_cat_id, head_alias = "", head_cat_name, head_title, recom_cat_id = "", recom_cat_title = "", recom_alias = "";
    private LinearLayout lay_see_recom;
    private LinearLayout lay_save_later, lay_share;

    /**
     * Label/URL pairs for the options dialog; it stays empty until getToken parses a list.
     */
    private ArrayList<FreeAstrologyItem> astrologyItems = new ArrayList<>();
    private List<ExploreItem> categoryList = new ArrayList<>();
    private RecyclerView categoryRecyclerView;
    private ExploreAdapter adapter;
    private SearchView search_view;
    /** Picasso holds a target only weakly: this keeps the share's until its image has come. */
    private Target shareTarget;

    /**
     * Fails at once with a ClassCastException naming the activity if the host does not implement
     * singleClick, rather than failing later at a callback.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            callback = (singleClick) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement singleClick");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the layout, wires the views and starts the getToken request chain that fills
        // them.
        view = inflater.inflate(R.layout.fragment_fragment_for_you, container, false);
        session = new SessionManager(getActivity());
        common = new Common(getActivity());
        context = getActivity();
        handler = new DatabaseHandler(getActivity());
        linear_list = (LinearListView) view.findViewById(R.id.list);
        categoryRecyclerView = (RecyclerView) view.findViewById(R.id.categoryRecyclerView);
        lay_see_recom = (LinearLayout) view.findViewById(R.id.lay_see_recom);
        img_more = (ImageView) view.findViewById(R.id.img_more);
        img_headline = (ImageView) view.findViewById(R.id.img_headline);
        tv_head_title = (TextView) view.findViewById(R.id.tv_head_title);
        tv_label_recom = (TextView) view.findViewById(R.id.tv_label_recom);
        progressBar = (RelativeLayout) view.findViewById(R.id.progressBar);

        // A local EditText used as a search button: its hint and icon tint follow night mode, and
        // a click opens SearchActivity instead of taking typed input.
        EditText search_view = view.findViewById(R.id.search_view1);
        Drawable searchDrawable = DrawableCompat.wrap(getResources().getDrawable(R.drawable.ic_search));

        // Night mode gives a white icon and a gray loading background; day mode gives a black icon
        // and a white background.
        if (MyApplication.getInstance().isNightModeEnabled()) {
            search_view.setHintTextColor(getResources().getColor(R.color.colorPrimary));
            DrawableCompat.setTint(searchDrawable, Color.WHITE);
            progressBar.setBackgroundColor(getResources().getColor(R.color.lighter_gray));

        } else {
            search_view.setHintTextColor(getResources().getColor(R.color.colorPrimary1));
            DrawableCompat.setTint(searchDrawable, Color.BLACK);
            progressBar.setBackgroundColor(getResources().getColor(R.color.white));

        }
        // SRC_IN keeps the icon's shape but paints it entirely in the tint colour.
        DrawableCompat.setTintMode(searchDrawable, PorterDuff.Mode.SRC_IN);
        search_view.setCompoundDrawablesWithIntrinsicBounds(searchDrawable, null, null, null);

        search_view.setOnClickListener(v -> startActivity(new Intent(getActivity(), SearchActivity.class)));

        adp = new Adapter(list);
        linear_list.setAdapter(adp);
        this.getToken();

        // The bottom sheet is inflated anew on every tap, so both of its row listeners are bound
        // again each time; each action dismisses the sheet after running.
        img_more.setOnClickListener(v -> {
            LayoutInflater sheetInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            @SuppressLint("InflateParams") View sheetView = sheetInflater.inflate(R.layout.bottom_sheet, null, true);
            final BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(context, R.style.SheetDialog);
            mBottomSheetDialog.setContentView(sheetView);
            mBottomSheetDialog.show();
            lay_save_later = (LinearLayout) sheetView.findViewById(R.id.lay_save_later);
            lay_save_later.setOnClickListener(row -> {
                saveLater();
                mBottomSheetDialog.dismiss();

            });
            lay_share = (LinearLayout) sheetView.findViewById(R.id.lay_share);
            lay_share.setOnClickListener(row -> {
                shareNews();
                mBottomSheetDialog.dismiss();
            });
        });

        // The image and the title open the same details screen; the headline id travels under the
        // "news_aliase" key.
        img_headline.setOnClickListener(v -> {
            Intent i = new Intent(context, NewsDetailsActivity.class);
            i.putExtra("news_aliase", head_id);
            i.putExtra("page_title", head_cat_name);
            i.putExtra("cat_id", head_cat_id);
            startActivity(i);
        });

        tv_head_title.setOnClickListener(v -> {
            Intent i = new Intent(context, NewsDetailsActivity.class);
            i.putExtra("news_aliase", head_id);
            i.putExtra("page_title", head_cat_name);
            i.putExtra("cat_id", head_cat_id);
            startActivity(i);
        });

        lay_see_recom.setOnClickListener(v -> startActivity(new Intent(getActivity(), RecommandListActivity.class)));
        Log.d("resp", "ForYouFragment");
        return view;
    }

    /**
     * Adds the current headline to the local database when handler.checkNews returns true and
     * otherwise reports that it already exists. The headline fields are those from the last
     * successful getRecom.
     */
    private void saveLater() {
        if (handler.checkNews(head_id)) {
            SavedNewsItem savedNewsItem = new SavedNewsItem();
            savedNewsItem.setAlias(head_alias);
            savedNewsItem.setId(head_id);
            savedNewsItem.setCat_name(head_cat_name);
            savedNewsItem.setCat_id(head_cat_id);
            savedNewsItem.setTitle(head_title);
            savedNewsItem.setImage(head_image);
            handler.addNews(savedNewsItem);
            Toast.makeText(context, "News Added to Save for Later.", Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(context, "News Already Exists.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Shows the loading overlay and fetches the token together with the free astrology list.
     * Success, a parse failure and a network failure each go on to getCategory, so the chain
     * always continues.
     */
    private void getToken() {
        showProgressBar();
        String url = "https://www.portal.example/common_request/get_tocken";
        Log.d("resp", url);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, response -> {
            Log.d("resp", "token response received");
            try {
                JSONObject jsonObject = new JSONObject(response);
                session.setUserData("token", jsonObject.getString("tocken"));
                JSONObject data_jsonObject = jsonObject.getJSONObject("data");

                // The date format only matters for Date fields of FreeAstrologyItem.
                Gson gson = new GsonBuilder()
                        .setDateFormat("MMM dd, yyyy hh:mm:ss a")
                        .create();
                Type listType = new TypeToken<List<FreeAstrologyItem>>() {
                }.getType();

                // The list is re-serialised from the parsed JSON and handed to Gson so it maps
                // straight onto FreeAstrologyItem. If a key is missing a JSONException is thrown,
                // and the catch below goes on to the categories.
                String astrology_json = String.valueOf(data_jsonObject.getJSONArray("free_astrology_list"));
                astrologyItems = gson.fromJson(astrology_json, listType);
                getCategory();

            } catch (JSONException e) {
                e.printStackTrace();
                getCategory();
            }

        }, error -> {
            // The overlay is hidden here straight away, while getCategory still runs and later
            // leads to getRecom, which hides it again.
            Log.d("resp", "token err");
            getCategory();
            hideProgressBar();
        });
        // A timeout of 0 ms with Volley's default retries and backoff multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyApplication.getInstance().addToRequestQueue(stringRequest, "token");
    }

    /**
     * Posts an empty form for the category icons. The grid is filled only when status is
     * "success"; in every other case, including a parse or network failure, the grid is left as it
     * was and getRecom still runs.
     */
    private void getCategory() {
        common.makePostRequest("https://www.portal.example/news/cate_icons", new HashMap<>(), response -> {
            try {
                JSONObject jsonObject = new JSONObject(response);
                String data = jsonObject.getString("data");
                Log.d("Debug : response : ", data);
                session.setUserData("token", jsonObject.getString("tocken"));
                if (jsonObject.getString("status").equals("success")) {

                    Gson gson = new Gson();
                    Type listType = new TypeToken<List<ExploreItem>>() {
                    }.getType();
                    List<ExploreItem> list = gson.fromJson(data, listType);
                    // The answer replaces the categories of an earlier view of this fragment.
                    categoryList.clear();
                    categoryList.addAll(list);
                    initializeRecyclerView();
                }
                getRecom();
            } catch (JSONException e) {
                e.printStackTrace();
                getRecom();
            }
        }, error -> {
            getRecom();
            hideProgressBar();
        });
    }

    /**
     * Builds a new ExploreAdapter on each call and shows the categories in a three-column grid.
     * Nested scrolling is turned off, so the grid scrolls with its parent.
     */
    private void initializeRecyclerView() {
        adapter = new ExploreAdapter(getActivity(), categoryList);
        adapter.setListener(this);
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 3);
        categoryRecyclerView.setLayoutManager(mLayoutManager);
        categoryRecyclerView.setNestedScrollingEnabled(false);
        categoryRecyclerView.setHasFixedSize(true);
        categoryRecyclerView.setAdapter(adapter);
    }

    @Override
    public void itemClicked() {
        openOptions();
    }

    /**
     * Lists each astrology item's id as a dialog choice; choosing index n opens WebViewActivity
     * with the value at index n as its "url". For example, items (A, urlA) and (B, urlB) show "A"
     * and "B", and picking "B" loads urlB. With no items, the dialog shows only its title.
     */
    private void openOptions() {
        String[] ids = new String[astrologyItems.size()];
        String[] values = new String[astrologyItems.size()];
        for (int i = 0; i < astrologyItems.size(); i++) {
            ids[i] = astrologyItems.get(i).getId();
            values[i] = astrologyItems.get(i).getValue();
        }
        ContextThemeWrapper ctw = new ContextThemeWrapper(getActivity(), R.style.MyProgressDialog);
        AlertDialog.Builder builder = new AlertDialog.Builder(ctw);
        builder.setTitle("Choose Option");
        builder.setItems(ids, (dialog, which) -> {
            Intent intent = new Intent(getActivity(), WebViewActivity.class);
            intent.putExtra("url", values[which]);
            startActivity(intent);
            dialog.dismiss();
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Posts for the recommended feed and hides the overlay as soon as any answer arrives. It saves
     * the ids of three known categories, fills the headline and rebuilds the list rows.
     */
    private void getRecom() {
        common.makePostRequest("https://www.portal.example/news/home_recommended_news", new HashMap<>(), response -> {
            hideProgressBar();
            Log.d("resp", "recommended response received");
            try {

                JSONObject jsonObject = new JSONObject(response);
                session.setUserData("token", jsonObject.getString("tocken"));
                if (jsonObject.getString("status").equals("success")) {
                    JSONObject json_obj = jsonObject.getJSONObject("data");
                    JSONArray category_array = json_obj.getJSONArray("categories");

                    for (int i = 0; i < category_array.length(); i++) {
                        JSONObject temp_obj = category_array.getJSONObject(i);
                        String cat_name = temp_obj.getString("category_name");
                        String cat_id = temp_obj.getString("id");
                        // Only these three exact names are saved, each under its own session key;
                        // any other category is skipped.
                        switch (cat_name) {
                            case "World":
                                session.setUserData("word_id", cat_id);
                                break;
                            case "India":
                                session.setUserData("india_id", cat_id);
                                break;
                            case "Business":
                                session.setUserData("bussiness_id", cat_id);
                                break;
                        }
                    }

                    //head line
                    JSONObject head_obj = json_obj.getJSONObject("head");

                    // Each getString throws if its key is missing, which skips the rest of the
                    // block, so the headline and the rows stay as they were before.
                    head_image = head_obj.getString("main_image");
                    head_id = head_obj.getString("id");
                    head_cat_id = head_obj.getString("category_id");
                    head_alias = head_obj.getString("alias");
                    head_cat_name = head_obj.getString("category_name");
                    head_title = head_obj.getString("title");

                    Picasso.get().load(head_image).placeholder(R.drawable.ic_image_place_holder).error(R.drawable.ic_image_place_holder).into(img_headline);
                    tv_head_title.setText(head_title);

                    JSONArray array = json_obj.getJSONArray("array");
                    // The answer replaces the rows of an earlier view of this fragment.
                    list.clear();

                    // The rows of every group are joined into one list. The label text is set
                    // again for each group, so the last group's label is the one shown: groups "A"
                    // with 3 items and "B" with 2 give 5 rows under the label "B".
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject obj2 = array.getJSONObject(i);
                        String label = obj2.getString("label");
                        tv_label_recom.setText(label.toUpperCase());

                        JSONArray data_array = obj2.getJSONArray("data");

                        for (int j = 0; j < data_array.length(); j++) {
                            JSONObject data_obj = data_array.getJSONObject(j);

                            // recom_ values are taken from the first item of each non-empty group,
                            // so the last such group's first item wins.
                            if (j == 0) {
                                recom_cat_id = data_obj.getString("category_id");
                                recom_alias = data_obj.getString("alias");
                                recom_cat_title = data_obj.getString("category_name");
                            }
                            String title, image, cat_name, alias, id;
                            title = data_obj.getString("title");
                            image = data_obj.getString("main_image");
                            cat_name = data_obj.getString("category_name");
                            alias = data_obj.getString("alias");
                            id = data_obj.getString("id");
                            // The category id goes on with the row's read button as cat_id.
                            NewsItem item = new NewsItem();
                            item.setCat_id(data_obj.getString("category_id"));
                            item.setTitle(title);
                            item.setCat_name(cat_name);
                            item.setImage(image);
                            item.setAlias(alias);
                            item.setId(id);
                            list.add(item);
                        }
                    }
                    adp.notifyDataSetChanged();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // The rows read before the missing key are shown.
                adp.notifyDataSetChanged();
            }

        }, error -> hideProgressBar());
    }

    /**
     * Loads the headline image as a bitmap and, once it arrives, opens a share chooser with that
     * image and the headline title. If loading fails, nothing is shared and no message is shown.
     */
    private void shareNews() {
        Picasso.get()
                .load(head_image)
                .placeholder(R.drawable.ic_image_place_holder_square)
                .error(R.drawable.ic_image_place_holder_square)
                .into(shareTarget = new Target() {

                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                        // The image is sent as a content URI from the media store, because an
                        // in-memory bitmap cannot go in a share intent.
                        final Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("image/*");
                        shareIntent.putExtra(Intent.EXTRA_STREAM, getLocalBitmapUri(bitmap));
                        shareIntent.putExtra(Intent.EXTRA_TEXT, tv_head_title.getText().toString());
                        startActivity(Intent.createChooser(shareIntent, "Share Image"));
                    }

                    @Override
                    public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                    }

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {
                    }
                });
    }

    // Saves the bitmap to the media store and returns its URI
    public Uri getLocalBitmapUri(Bitmap bmp) {
        // Each call writes a new image titled "Title" to the device gallery, so every share adds
        // one more gallery entry.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(context.getContentResolver(), bmp, "Title", null);
        return Uri.parse(path);
    }

    /**
     * Contract the host activity must meet; onAttach enforces it with a cast.
     */
    public interface singleClick {
        void onSingleClick(String alias);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    /**
     * Binds NewsItem rows for the LinearListView, reusing recycled views through a Holder kept in
     * each view's tag.
     */
    private class Adapter extends BaseAdapter {
        List<NewsItem> list;

        private Adapter(List<NewsItem> list) {
            this.list = list;
        }

        /**
         * Inflates and tags a Holder only for a new view; a recycled view reuses its Holder. The
         * image, texts and read-button listener are set on every bind, so a recycled row never
         * keeps the previous item's data or action.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.news_vertical_item, parent, false);
                holder = new Holder();
                holder.img_news = (ImageView) convertView.findViewById(R.id.img_news);
                holder.tv_news_title = (TextView) convertView.findViewById(R.id.tv_news_title);
                holder.tv_cat_title = (TextView) convertView.findViewById(R.id.tv_cat_title);
                holder.btn_read = (Button) convertView.findViewById(R.id.btn_read);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            final NewsItem item = list.get(position);
            holder.tv_news_title.setText(item.getTitle());
            holder.tv_cat_title.setText(item.getCat_name());
            Picasso.get().load(item.getImage()).placeholder(R.drawable.ic_image_place_holder_square).error(R.drawable.ic_image_place_holder_square).into(holder.img_news);
            // The row's id is sent under "news_aliase", the same key the headline uses for its id.
            holder.btn_read.setOnClickListener(v -> {
                Intent i = new Intent(context, NewsDetailsActivity.class);
                i.putExtra("news_aliase", item.getId());
                i.putExtra("page_title", item.getCat_name());
                i.putExtra("cat_id", item.getCat_id());
                startActivity(i);
            });
            return convertView;
        }

        /**
         * Returns the position rather than the NewsItem; getItemId does the same.
         */
        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Holds the row's views so findViewById runs only when a row is first inflated.
         */
        class Holder {
            ImageView img_news;
            TextView tv_news_title, tv_cat_title;
            Button btn_read;
        }
    }

    private void showProgressBar() {
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * The null check allows a call before onCreateView has assigned the overlay.
     */
    private void hideProgressBar() {
        if (progressBar == null) {
            return;
        }
        progressBar.setVisibility(View.GONE);
    }
}
