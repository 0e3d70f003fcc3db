/*
 * Builds one list of trending stories from three categories. onCreateView reads three category ids
 * from the session and fires a request for each. Every successful response appends its stories to
 * the shared list and refreshes the adapter, so stories are grouped by category in the order the
 * responses arrive. The no-data text appears only when a response reports an error while the list
 * is still empty. Tapping a row or its more button opens NewsDetailsActivity for that story.
 */
package com.news.astrology.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.news.astrology.R;
import com.news.astrology.activity.NewsDetailsActivity;
import com.news.astrology.modal.NewsItem;
import com.news.astrology.utility.Common;
import com.news.astrology.utility.SessionManager;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * TOP NEWS: the trending stories of the World, India and Business categories, whose ids
 * ForYouFragment keeps in the session, in one list.
 */
public class HeadlineFragment extends Fragment {

    private RecyclerView recycler_view;
    private RelativeLayout progressBar;
    private TextView tv_no_data;
    /**
     * A field, so the three request callbacks append to the same list that the adapter reads by
     * position.
     */
    private final List<NewsItem> list = new ArrayList<>();
    private NewsAdapter adapter;
    private Common common;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_headline, container, false);
        common = new Common(getActivity());
        SessionManager session = new SessionManager(getActivity());
        recycler_view = view.findViewById(R.id.recycler_view);
        progressBar = view.findViewById(R.id.progressBar);
        tv_no_data = view.findViewById(R.id.tv_no_data);
        recycler_view.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new NewsAdapter();
        recycler_view.setAdapter(adapter);

        // The stories of an earlier view of this fragment are asked for again below.
        list.clear();
        // Each key holds a category id stored earlier in the session. The three requests are
        // started together, each sending its id as "cate_id".
        for (String key : new String[]{"word_id", "india_id", "bussiness_id"}) {
            getTrending(session.getUserData(key));
        }
        return view;
    }

    private void getTrending(String cat_id) {
        // The three requests share one overlay, so the first response to return hides it even if
        // others are still loading.
        progressBar.setVisibility(View.VISIBLE);
        HashMap<String, String> params = new HashMap<>();
        params.put("cate_id", cat_id);
        common.makePostRequest("https://api.portal.example/news/trending_news_list", params, response -> {
            progressBar.setVisibility(View.GONE);
            try {
                JSONObject jsonObject = new JSONObject(response);
                // Unlike the detail screens, any status except "error" counts as success here, so
                // an unknown status is read as a list.
                if (!jsonObject.getString("status").equals("error")) {
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    // A later successful category hides the no-data text again, even if an earlier
                    // error had shown it.
                    tv_no_data.setVisibility(View.GONE);
                    recycler_view.setVisibility(View.VISIBLE);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        NewsItem item = new NewsItem();
                        // getString throws on a missing key, which ends this response's loop
                        // early. Stories added before it stay in the list, but this response's
                        // refresh is skipped.
                        item.setId(object.getString("id"));
                        item.setTitle(object.getString("title"));
                        item.setAlias(object.getString("alias"));
                        item.setImage(object.getString("main_image"));
                        item.setCat_id(object.getString("category_id"));
                        item.setCat_name(object.getString("category_name"));
                        list.add(item);
                    }
                    // One full refresh after the batch has been appended at the end.
                    adapter.notifyDataSetChanged();
                } else if (list.isEmpty()) {
                    // The text stays away while another category has filled the list.
                    tv_no_data.setVisibility(View.VISIBLE);
                    recycler_view.setVisibility(View.GONE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, error -> progressBar.setVisibility(View.GONE));
    }

    /**
     * The story id goes under "news_aliase", and the category name becomes the detail screen's
     * toolbar title.
     */
    private void openStory(NewsItem item) {
        Intent intent = new Intent(getActivity(), NewsDetailsActivity.class);
        intent.putExtra("news_aliase", item.getId());
        intent.putExtra("page_title", item.getCat_name());
        intent.putExtra("cat_id", item.getCat_id());
        startActivity(intent);
    }

    private class NewsAdapter extends RecyclerView.Adapter<NewsAdapter.MyViewHolder> {

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.news_item, parent, false));
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            NewsItem item = list.get(position);
            holder.tv_text.setText(item.getTitle());
            holder.tv_cat_name.setText(item.getCat_name());
            Picasso.get().load(item.getImage()).placeholder(R.drawable.ic_image_place_holder_square).error(R.drawable.ic_image_place_holder_square).into(holder.img_news);
            // The button's listener is bound with the item at bind time. The row's listener is set
            // once in the holder and looks up the item by position at tap time.
            holder.btn_more.setOnClickListener(v -> openStory(item));
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        class MyViewHolder extends RecyclerView.ViewHolder {
            TextView tv_text, tv_cat_name;
            ImageView img_news;
            Button btn_more;

            MyViewHolder(View view) {
                super(view);
                tv_text = view.findViewById(R.id.tv_text);
                tv_cat_name = view.findViewById(R.id.tv_cat_name);
                img_news = view.findViewById(R.id.img_news);
                btn_more = view.findViewById(R.id.btn_more);
                view.setOnClickListener(v -> {
                    // NO_POSITION means the row has left the adapter, so the tap is ignored
                    // instead of indexing the list with -1.
                    if (getAdapterPosition() != RecyclerView.NO_POSITION) openStory(list.get(getAdapterPosition()));
                });
            }
        }
    }
}
