/*
 * Lists news items stored in the local database and lets the user open or delete them. onCreate
 * loads all saved items once through DatabaseHandler, then shows either the list or a no-data
 * text. It also attaches an ItemTouchHelper whose callback reports swipes back to onSwiped.
 * onSwiped deletes the row from the database by id and, only if that succeeds, removes it from the
 * list the activity and adapter share. Taps on a row or its button open NewsDetailsActivity with
 * the item's id, category name and category id.
 */
package com.news.astrology.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.news.astrology.R;
import com.news.astrology.application.MyApplication;
import com.news.astrology.database.DatabaseHandler;
import com.news.astrology.modal.SavedNewsItem;
import com.news.astrology.utility.Common;
import com.news.astrology.utility.RecyclerItemTouchHelper;
import com.news.astrology.utility.SessionManager;
import com.squareup.picasso.Picasso;

import java.util.List;

public class SavedNewsActivity extends AppCompatActivity implements RecyclerItemTouchHelper.RecyclerItemTouchHelperListener {

    private Common common;
    private SessionManager session;
    private RecyclerView recycler_view;
    private NewsAdapter adapter;
    private DatabaseHandler handler;
    /**
     * The same list object the adapter holds, so removals through the adapter also shrink this
     * list and the size checks here see them.
     */
    private List<SavedNewsItem> newsList;
    TextView tv_no_data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (MyApplication.getInstance().isNightModeEnabled()) {
            setTheme(R.style.FeedActivityThemeDark);
        }

        setContentView(R.layout.activity_saved_news);

        Toolbar toolbar=(Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle("Saved News");

        handler=new DatabaseHandler(this);
        session = new SessionManager(this);
        common = new Common(this);

        tv_no_data=(TextView)findViewById(R.id.tv_no_data);
        recycler_view = (RecyclerView)findViewById(R.id.recycler_view);

        // The list is read only here, in onCreate; nothing reloads it later while the screen stays
        // open.
        newsList=handler.getAllNews();

        // An empty database shows the no-data text instead of the list; the adapter is still
        // attached below.
        if (newsList.size()==0)
        {
            tv_no_data.setVisibility(View.VISIBLE);
            recycler_view.setVisibility(View.GONE);
        }

        adapter = new NewsAdapter(newsList);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recycler_view.setLayoutManager(layoutManager);
        recycler_view.setItemAnimator(new DefaultItemAnimator());
        recycler_view.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        recycler_view.setAdapter(adapter);

        // The callback is built with 0 and ItemTouchHelper.LEFT and given this activity as
        // listener, which is how onSwiped is reached.
        ItemTouchHelper.SimpleCallback itemTouchHelperCallback = new RecyclerItemTouchHelper(0, ItemTouchHelper.LEFT, this);
        new ItemTouchHelper(itemTouchHelperCallback).attachToRecyclerView(recycler_view);
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction, int position) {
        // Only rows made by this activity's adapter are handled; any other holder type is ignored.
        if (viewHolder instanceof NewsAdapter.MyViewHolder) {

            // The position comes from the holder, not the position argument. The id, item and
            // index are all read before the database call changes anything.
            String id = newsList.get(viewHolder.getAdapterPosition()).getId();
            final SavedNewsItem deletedItem = newsList.get(viewHolder.getAdapterPosition());
            final int deletedIndex = viewHolder.getAdapterPosition();

            // The list is changed only after the database reports the delete. When it returns
            // false, no row is removed here and no message is shown.
            if (handler.deleteNewsById(id)) {
                Toast.makeText(getApplicationContext(), "News Delete Successful.", Toast.LENGTH_SHORT).show();

                // removeItem also shrinks newsList, since both name one list. After the last item
                // is deleted, the size check below therefore sees zero and swaps in the no-data
                // text.
                adapter.removeItem(deletedIndex);

                if (newsList.size()==0)
                {
                    tv_no_data.setVisibility(View.VISIBLE);
                    recycler_view.setVisibility(View.GONE);
                }
                adapter.notifyDataSetChanged();
            }
        }
    }

    public class NewsAdapter extends RecyclerView.Adapter<NewsAdapter.MyViewHolder> {

        private List<SavedNewsItem> list;
        public class MyViewHolder extends RecyclerView.ViewHolder {

            public TextView tv_text,tv_cat_name;
            public ImageView img_news;
            public Button btn_more;
            public RelativeLayout viewBackground, viewForeground;

            public MyViewHolder(View view) {
                super(view);
                tv_text = (TextView) view.findViewById(R.id.tv_text);
                tv_cat_name = (TextView) view.findViewById(R.id.tv_cat_name);
                img_news = (ImageView) view.findViewById(R.id.img_news);
                btn_more = (Button)view.findViewById(R.id.btn_more);
                viewBackground = view.findViewById(R.id.view_background);
                viewForeground = view.findViewById(R.id.view_foreground);

                view.setOnClickListener(v -> {
                    // Guards against a row mid-removal, such as one just swiped away, indexing the
                    // list with -1.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    Intent i=new Intent(SavedNewsActivity.this,NewsDetailsActivity.class);
                    i.putExtra("news_aliase",list.get(getAdapterPosition()).getId());
                    i.putExtra("page_title",list.get(getAdapterPosition()).getCat_name());
                    i.putExtra("cat_id",list.get(getAdapterPosition()).getCat_id());
                    startActivity(i);
                });
            }
        }

        public NewsAdapter(List<SavedNewsItem> list) {
            this.list = list;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.saved_item, parent, false);
            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            SavedNewsItem item = list.get(position);
            String title;
            // Same 50-character cut as elsewhere: a 70-character title shows its first 50
            // characters followed by "...".
            if (item.getTitle().length()>=50)
                title=item.getTitle().substring(0, 50)+"...";
            else
                title = item.getTitle();

            holder.tv_text.setText(title);
            holder.tv_cat_name.setText(item.getCat_name());
            // One placeholder drawable serves both while the image loads and when it fails.
            Picasso.get().load(item.getImage())
                    .placeholder(R.drawable.ic_image_place_holder_square)
                    .error(R.drawable.ic_image_place_holder_square)
                    .into(holder.img_news);

            // Captures the item bound now; rebinding the holder sets a new listener.
            holder.btn_more.setOnClickListener(v -> {
                Intent i=new Intent(SavedNewsActivity.this,NewsDetailsActivity.class);
                i.putExtra("news_aliase",item.getId());
                i.putExtra("page_title",item.getCat_name());
                i.putExtra("cat_id",item.getCat_id());
                startActivity(i);
            });
        }

        /**
         * Removes from the backing list and animates only that row; the position must be a valid
         * index or List.remove throws.
         */
        public void removeItem(int position) {
            list.remove(position);
            // notify the item removed by position
            notifyItemRemoved(position);
        }

        /**
         * Inserts at the given index, shifting later items down, and animates the insert; a
         * position equal to the list size appends.
         */
        public void restoreItem(SavedNewsItem item, int position) {
            list.add(position, item);
            // notify item added by position
            notifyItemInserted(position);
        }

        @Override
        public int getItemCount() {
            return list.size();
        }
    }
}
