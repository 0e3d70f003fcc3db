package com.news.astrology.customview;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Asks for the next page when the last visible row comes near the end of the list. The screen
 * loads its first page itself, so a load counts as pending from the start; a pending load ends when
 * the list grows.
 */
public abstract class EndlessRecyclerViewScrollListener extends RecyclerView.OnScrollListener {

    /** How many rows may remain below the last visible one before the next page is asked for. */
    private static final int VISIBLE_THRESHOLD = 5;

    /**
     * Only a LinearLayoutManager is accepted, and that includes GridLayoutManager.
     */
    private final LinearLayoutManager layoutManager;
    private int currentPage = 0;
    private int previousTotalItemCount = 0;
    private boolean loading = true;

    public EndlessRecyclerViewScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {
        int totalItemCount = layoutManager.getItemCount();
        // A pending load ends only when the item count grows. If a page comes back empty, no
        // further page is ever asked for.
        if (loading && totalItemCount > previousTotalItemCount) {
            loading = false;
            previousTotalItemCount = totalItemCount;
        }
        // With 20 rows and row 15 last visible, 15 + 5 >= 20, so page 1 is asked for.
        if (!loading && layoutManager.findLastVisibleItemPosition() + VISIBLE_THRESHOLD >= totalItemCount) {
            currentPage++;
            loading = true;
            onLoadMore(currentPage, totalItemCount, view);
        }
    }

    /** page counts from 1 for the first page asked for after the screen's own. */
    public abstract void onLoadMore(int page, int totalItemsCount, RecyclerView view);
}
