/*
 * Tests the saved-stories screen against the local database. Stories are written through
 * DatabaseHandler before the screen is launched. The first test taps a row and checks the alias in
 * the details intent, then swipes rows away one at a time until the empty-state text shows and the
 * database holds nothing. The second test opens the screen with nothing stored, expects only the
 * empty-state view, and checks that deleting an id that was never stored reports false.
 */
package com.news.astrology;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.news.astrology.activity.NewsDetailsActivity;
import com.news.astrology.activity.SavedNewsActivity;
import com.news.astrology.database.DatabaseHandler;
import com.news.astrology.modal.SavedNewsItem;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class SavedNewsTest extends AppTestCase {

    private static void save(DatabaseHandler handler, String id, String title) {
        SavedNewsItem item = new SavedNewsItem();
        item.setId(id);
        item.setTitle(title);
        // The alias is set to the id, so the news_aliase extra read after a tap can be compared
        // directly with the saved id.
        item.setAlias(id);
        // This is built from the news.server property, giving the /images/story-<id>.png path that
        // StubServer answers with a generated PNG. When the property is unset, string
        // concatenation puts "null" at the front.
        item.setImage(System.getProperty("news.server") + "/images/story-" + id + ".png");
        item.setCat_id("1");
        item.setCat_name("World");
        handler.addNews(item);
    }

    /** A finger drawn from the right edge of the row to far left of the list. */
    private static void swipeLeft(RecyclerView list, View row) {
        // row.getY() is relative to the list, so this is the row's vertical centre in the list's
        // coordinates. The touch starts 5 px in from the list's right edge.
        float y = row.getY() + row.getHeight() / 2f;
        float x = list.getWidth() - 5;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // There are ten moves, 10 ms apart, each a further eighth of the list width to the left.
        // For a width of 800, x runs 795, 695, 595 and so on down to -205, so the finger ends well
        // past the left edge.
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE, x - i * list.getWidth() / 8f, y, 0));
        }
        // The finger lifts 10 ms after the last move at the same spot as that move, so the release
        // adds no extra motion.
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 110, MotionEvent.ACTION_UP, x - 10 * list.getWidth() / 8f, y, 0));
    }

    @Test
    public void savedStoriesListAndLeftSwipeDeletes() {
        DatabaseHandler handler = new DatabaseHandler(RuntimeEnvironment.getApplication());
        save(handler, "101", "World leaders meet to agree on climate targets");
        save(handler, "112", "Ports reopen after the storm passes");
        SavedNewsActivity activity = launch(SavedNewsActivity.class, intent(SavedNewsActivity.class));
        RecyclerView list = rows(activity.findViewById(R.id.recycler_view), 2);
        // Position 1 is the second row. Its alias must be "112", because each alias equals its id.
        tap(list, 1);
        assertEquals("112", started(NewsDetailsActivity.class).getStringExtra("news_aliase"));

        swipeLeft(list, list.findViewHolderForAdapterPosition(0).itemView);
        // The toast and database checks below run only once the adapter reports a single row.
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("News Delete Successful.", ShadowToast.getTextOfLatestToast());
        // After the first swipe, checkNews must answer true for 101 and false for 112.
        assertTrue(handler.checkNews("101"));
        assertFalse(handler.checkNews("112"));
        // The one remaining row is now at position 0, so the same swipe removes it.
        swipeLeft(list, list.findViewHolderForAdapterPosition(0).itemView);
        waitFor(() -> activity.findViewById(R.id.tv_no_data).getVisibility() == View.VISIBLE);
        assertEquals(0, handler.getAllNews().size());
    }

    @Test
    public void nothingSavedShowsNoDataAndUnknownIdIsNotDeleted() {
        SavedNewsActivity activity = launch(SavedNewsActivity.class, intent(SavedNewsActivity.class));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_no_data).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.recycler_view).getVisibility());
        // deleteNewsById gives false for an id that is not in the table.
        assertFalse(new DatabaseHandler(activity).deleteNewsById("101"));
    }
}
