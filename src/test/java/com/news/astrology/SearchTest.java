/*
 * Drives the search screen. It covers the featured topic rows, the type-ahead suggestions the
 * server returns for the query, and the intents started when a suggestion or a topic is tapped.
 * Two queries are set back to back, and the test checks that only the answer for the later one is
 * shown. Clearing the query must bring the featured layout back.
 */
package com.news.astrology;

import static org.junit.Assert.assertEquals;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.news.astrology.activity.NewsDetailsActivity;
import com.news.astrology.activity.SearchActivity;
import com.news.astrology.activity.TopicNewsListActivity;

import org.junit.Test;

public class SearchTest extends AppTestCase {

    @Test
    public void typingSuggestsStoriesAndTopicsOpenResults() {
        SearchActivity activity = launch(SearchActivity.class, intent(SearchActivity.class));
        RecyclerView topics = rows(activity.findViewById(R.id.rec_topic), 4);
        // Each topic row's item view is itself a TextView, so its text can be read directly.
        assertEquals("Cricket", ((TextView) topics.findViewHolderForAdapterPosition(1).itemView).getText().toString());

        SearchView search = (SearchView) ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.menu_search).getActionView();
        // typed fast: the answer for "e" comes after "CRICKET" was typed, and is dropped
        search.setQuery("e", false);
        search.setQuery("CRICKET", false);
        ListView suggestions = activity.findViewById(R.id.lv_sugg);
        // StubServer compares the keyword with story titles after lower-casing both, so "CRICKET"
        // matches regardless of case and must yield exactly two suggestions.
        waitFor(() -> suggestions.getAdapter().getCount() == 2);
        // Thirty 10 ms pauses give a late answer for "e" time to arrive. The count still being 2
        // afterwards shows it was not applied.
        for (int i = 0; i < 30; i++) {
            pause(10);
        }
        assertEquals(2, suggestions.getAdapter().getCount());
        assertEquals(View.VISIBLE, suggestions.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.lay_featured).getVisibility());
        // This clicks the second suggestion, position 1. Its details intent must carry alias "110"
        // and page title "Sports".
        suggestions.performItemClick(null, 1, 1);
        Intent story = started(NewsDetailsActivity.class);
        assertEquals("110", story.getStringExtra("news_aliase"));
        assertEquals("Sports", story.getStringExtra("page_title"));

        search.setQuery("", false);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lay_featured).getVisibility());
        // Row 1 was read above as "Cricket", so that is the keyword the topic list screen must
        // receive.
        tap(topics, 1);
        assertEquals("Cricket", started(TopicNewsListActivity.class).getStringExtra("keyword"));
    }
}
