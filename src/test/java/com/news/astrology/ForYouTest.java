/*
 * Tests the home feed on a freshly launched dashboard: its start requests, the category tiles, the
 * headline and recommended rows, how overridden token and category answers are handled, view
 * recreation, and the headline sheet's save and share actions. Each test begins once the
 * recommended list holds a row, and it reads views from the fragment shown in frm_dashboard.
 */
package com.news.astrology;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.linearlistview.LinearListView;
import com.news.astrology.activity.DashboardActivity;
import com.news.astrology.activity.NewsDetailsActivity;
import com.news.astrology.activity.RecommandListActivity;
import com.news.astrology.activity.SearchActivity;
import com.news.astrology.activity.WebViewActivity;
import com.news.astrology.database.DatabaseHandler;
import com.news.astrology.utility.SessionManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The home feed, ForYouFragment, as the start shows it. */
public class ForYouTest extends AppTestCase {

    private DashboardActivity activity;
    /**
     * The root view of the fragment shown when the test began; after a tab switch, feedOf gives
     * the new fragment's view.
     */
    private View feed;

    @Before
    public void openFeed() {
        activity = DashboardTest.dashboard();
        feed = feedOf(activity);
        LinearListView list = feed.findViewById(R.id.list);
        // The first recommended row marks that the feed's answers have started to arrive.
        waitFor(() -> list.getChildCount() > 0);
    }

    private static View feedOf(DashboardActivity dashboard) {
        return dashboard.getSupportFragmentManager().findFragmentById(R.id.frm_dashboard).getView();
    }

    /** Waits for the feed's requests to end, then counts its recommended rows. */
    private static int rowsWhenLoaded(View view) {
        // A gone progress bar is taken as the end of the feed's requests.
        waitFor(() -> view.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        return ((LinearListView) view.findViewById(R.id.list)).getChildCount();
    }

    private String text(int id) {
        return ((TextView) feed.findViewById(id)).getText().toString();
    }

    /** Opens the headline's sheet and taps one of its rows. */
    private void sheet(int row) {
        feed.findViewById(R.id.img_more).performClick();
        // The sheet is the latest dialog Robolectric has seen, so the row is looked up in the
        // dialog just opened.
        ShadowDialog.getLatestDialog().findViewById(row).performClick();
    }

    private void waitForHeadlineImage() {
        ImageView headline = feed.findViewById(R.id.img_headline);
        // the server's 32 pixel image in place of the placeholder
        waitFor(() -> headline.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) headline.getDrawable()).getBitmap().getWidth() == 32);
    }

    @Test
    public void feedShowsTokenCategoriesHeadlineAndRecommendations() {
        // The start requests store these session values: a non-empty token, and word_id "1".
        assertFalse(new SessionManager(activity).getUserData("token").isEmpty());
        assertEquals("1", new SessionManager(activity).getUserData("word_id"));
        rows(feed.findViewById(R.id.categoryRecyclerView), 8);
        assertEquals("World leaders meet to agree on climate targets", text(R.id.tv_head_title));
        waitForHeadlineImage();
        assertEquals("RECOMMENDED FOR YOU", text(R.id.tv_label_recom));
        LinearListView list = feed.findViewById(R.id.list);
        assertEquals(5, list.getChildCount());
        assertEquals("Monsoon arrives early over the southern coast", ((TextView) list.getChildAt(0).findViewById(R.id.tv_news_title)).getText().toString());
        assertEquals("India", ((TextView) list.getChildAt(0).findViewById(R.id.tv_cat_title)).getText().toString());
    }

    @Test
    public void tokenOrCategoryAnswerWithoutItsKeysStillLoadsTheRest() throws Exception {
        // With an empty object as the token answer, the feed must still show all 8 tiles and 5
        // rows.
        answer("/common_request/get_tocken", "{}");
        View noToken = feedOf(DashboardTest.dashboard());
        rows(noToken.findViewById(R.id.categoryRecyclerView), 8);
        assertEquals(5, rowsWhenLoaded(noToken));
        // Overrides add up within a test, so this second dashboard gets both the empty token
        // answer and an empty category list, and the headline and rows must still load.
        answer("/news/cate_icons", "{\"status\":\"success\",\"data\":[]}");
        View noCategories = feedOf(DashboardTest.dashboard());
        assertEquals(5, rowsWhenLoaded(noCategories));
        assertEquals("World leaders meet to agree on climate targets", ((TextView) noCategories.findViewById(R.id.tv_head_title)).getText().toString());
    }

    /** The fragment's view is destroyed and made again, as when it comes back from a back stack. */
    private Fragment recreateView() {
        FragmentManager fragments = activity.getSupportFragmentManager();
        Fragment fragment = fragments.findFragmentById(R.id.frm_dashboard);
        // Detaching and then attaching, each committed at once, destroys the fragment's view and
        // builds a new one on the same instance.
        fragments.beginTransaction().detach(fragment).commitNow();
        fragments.beginTransaction().attach(fragment).commitNow();
        return fragment;
    }

    @Test
    public void recreatedViewsShowEachStoryOnce() {
        rowsWhenLoaded(feed);
        View again = recreateView().getView();
        // The counts stay at 5 rows and 8 tiles; if the new view appended onto rows kept by the
        // instance, they would read 10 and 16.
        assertEquals(5, rowsWhenLoaded(again));
        assertEquals(8, ((RecyclerView) again.findViewById(R.id.categoryRecyclerView)).getAdapter().getItemCount());

        activity.findViewById(R.id.lay_two).performClick();
        pause(10);
        rows(feedOf(activity).findViewById(R.id.recycler_view), 9);
        View topNews = recreateView().getView();
        // Thirty pauses give late answers for the recreated Top News view time to arrive before
        // the count of 9 is checked again.
        for (int i = 0; i < 30; i++) {
            pause(10);
        }
        rows(topNews.findViewById(R.id.recycler_view), 9);
    }

    @Test
    public void categoryTileOffersAstrologyPages() {
        // Tile 2 opens a dialog of three astrology pages, and option 1, Love Match, opens the web
        // screen at its page.
        tap(rows(feed.findViewById(R.id.categoryRecyclerView), 8), 2);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Choose Option", ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        ListView options = dialog.getListView();
        assertEquals(3, options.getAdapter().getCount());
        assertEquals("Love Match", options.getAdapter().getItem(1));
        // The row's view isn't needed, because position 1 picks the option.
        options.performItemClick(null, 1, 1);
        assertEquals("https://astro.portal.example/love", started(WebViewActivity.class).getStringExtra("url"));
    }

    @Test
    public void headlineAndRowsOpenTheirStory() {
        feed.findViewById(R.id.img_headline).performClick();
        // The headline opens story 101, passing its category as page title "World" and cat_id "1".
        Intent story = started(NewsDetailsActivity.class);
        assertEquals("101", story.getStringExtra("news_aliase"));
        assertEquals("World", story.getStringExtra("page_title"));
        assertEquals("1", story.getStringExtra("cat_id"));
        feed.findViewById(R.id.tv_head_title).performClick();
        assertEquals("101", started(NewsDetailsActivity.class).getStringExtra("news_aliase"));
        ((LinearListView) feed.findViewById(R.id.list)).getChildAt(1).findViewById(R.id.btn_read).performClick();
        assertEquals("103", started(NewsDetailsActivity.class).getStringExtra("news_aliase"));
    }

    @Test
    public void saveForLaterStoresOnce() {
        sheet(R.id.lay_save_later);
        assertEquals("News Added to Save for Later.", ShadowToast.getTextOfLatestToast());
        assertEquals("World leaders meet to agree on climate targets", new DatabaseHandler(activity).getAllNews().get(0).getTitle());
        // A second save of the same story is refused with a toast, and the table still holds one
        // row.
        sheet(R.id.lay_save_later);
        assertEquals("News Already Exists.", ShadowToast.getTextOfLatestToast());
        assertEquals(1, new DatabaseHandler(activity).getAllNews().size());
    }

    @Test
    public void shareSendsHeadlineImageAndTitle() {
        // The share must carry an EXTRA_STREAM, so the test first waits for the headline bitmap to
        // load.
        waitForHeadlineImage();
        sheet(R.id.lay_share);
        // A one-slot array lets the waiting lambda hand the started intent out, because a lambda
        // can't assign a local variable.
        Intent[] chooser = new Intent[1];
        waitFor(() -> (chooser[0] = org.robolectric.Shadows.shadowOf(activity.getApplication()).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_CHOOSER, chooser[0].getAction());
        // The chooser wraps the ACTION_SEND intent, which holds the headline title as its text.
        Intent send = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("World leaders meet to agree on climate targets", send.getStringExtra(Intent.EXTRA_TEXT));
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void searchFieldAndSeeAllOpenTheirScreens() {
        feed.findViewById(R.id.search_view1).performClick();
        started(SearchActivity.class);
        // Each click starts its screen at once, and started() takes the screens in this order.
        feed.findViewById(R.id.lay_see_recom).performClick();
        started(RecommandListActivity.class);
        assertTrue(feed.findViewById(R.id.progressBar).getVisibility() == View.GONE);
    }
}
