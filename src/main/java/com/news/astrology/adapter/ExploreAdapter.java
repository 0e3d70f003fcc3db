/*
 * Adapts a caller-owned list of ExploreItem to explore_item tiles showing each item's title and
 * icon. The list is stored by reference, not copied, so the caller must call the notify methods
 * after changing it. Taps go to the listener set through setListener; with none set, taps do
 * nothing.
 */
package com.news.astrology.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.news.astrology.R;
import com.news.astrology.modal.ExploreItem;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * The category tiles of the home feed; a tap on any tile goes to the listener.
 */
public class ExploreAdapter extends RecyclerView.Adapter<ExploreAdapter.MyViewHolder> {

    private final Context context;
    private final List<ExploreItem> list;
    /**
     * Optional. It may be set or replaced at any time, since the click handler reads it when the
     * tap happens.
     */
    private ItemListener listener;

    public ExploreAdapter(Context context, List<ExploreItem> list) {
        this.context = context;
        this.list = list;
    }

    public void setListener(ItemListener listener) {
        this.listener = listener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.explore_item, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        ExploreItem item = list.get(position);
        holder.tv_title.setText(item.getTitle());
        Picasso.get().load(item.getIcon()).placeholder(R.drawable.ic_topic_place_holder).error(R.drawable.ic_topic_place_holder).into(holder.img_icon);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_title;
        ImageView img_icon;

        MyViewHolder(View view) {
            super(view);
            tv_title = view.findViewById(R.id.tv_title);
            img_icon = view.findViewById(R.id.img_icon);
            // itemClicked carries no position or item, so the listener cannot tell which tile was
            // tapped.
            view.setOnClickListener(v -> {
                if (listener != null) {
                    listener.itemClicked();
                }
            });
        }
    }

    public interface ItemListener {
        void itemClicked();
    }
}
