/*
 * Tests the story lists, the topics grid and the galleries, each launched on its own.
 * Recommendations load further pages as the list is scrolled to its end. Keyword and category
 * lists show their matches or the no-data text, and tiles and rows open their screens. onePage()
 * builds a two-story answer that answer() puts in place of a path, to check a single, final page.
 */
package com.news.astrology;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.news.astrology.activity.ExploreMoreActivity;
import com.news.astrology.activity.ImageGallaryActivity;
import com.news.astrology.activity.NewsDetailsActivity;
import com.news.astrology.activity.RecommandListActivity;
import com.news.astrology.activity.SettingsActivity;
import com.news.astrology.activity.TopicNewsListActivity;
import com.news.astrology.activity.TrandingListActivity;
import com.news.astrology.activity.VideoGalleryActivity;
import com.news.astrology.activity.WebViewActivity;

import org.junit.Test;

import server.StubServer;

/** The story lists, the topics to follow and the galleries. */
public class ListsTest extends AppTestCase {

    private static String title(RecyclerView list, int position, int id) {
        // The holder at position must already be laid out, as rows() or tap() leave it.
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    /** A result of one page, whose flag says that no further page follows. */
    private static String onePage() throws Exception {
        // The first entry gets no leading comma, so data reads [{201},{202}]; each story has an
        // image under the stub server's /images path and category 2, India.
        StringBuilder page = new StringBuilder("{\"status\":\"success\",\"total_count\":2,\"continue_request\":false,\"data\":[");
        for (String id : new String[]{"201", "202"}) {
            page.append(id.equals("201") ? "" : ",").append("{\"id\":\"").append(id).append("\",\"title\":\"Story ").append(id)
                    .append("\",\"alias\":\"story-").append(id).append("\",\"main_image\":\"").append(StubServer.start().url())
                    .append("/images/story-").append(id).append(".png\",\"category_id\":\"2\",\"category_name\":\"India\"}");
        }
        return page.append("]}").toString();
    }

    private static void scrollToEnd(RecyclerView list) {
        // Scrolling to the last row and then pausing lets the list ask for the next page and
        // receive it.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        pause(10);
    }

    @Test
    public void recommendationsAppendPagesWhileScrolled() throws Exception {
        // Started with no extras, the list's first page puts the headline story in row 0.
        Activity activity = launch(RecommandListActivity.class, intent(RecommandListActivity.class));
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        assertEquals("World leaders meet to agree on climate targets", title(list, 0, R.id.tv_text));
        // The condition itself scrolls, so every check scrolls again until 15 rows are shown.
        waitFor(() -> {
            scrollToEnd(list);
            return list.getAdapter().getItemCount() == 15;
        });
        // page 4 holds no story: continue_request false, nothing more is added
        for (int i = 0; i < 20; i++) {
            scrollToEnd(list);
        }
        assertEquals(15, list.getAdapter().getItemCount());
        tap(list, 14);
        assertEquals("115", started(NewsDetailsActivity.class).getStringExtra("news_aliase"));

        // With a single final page of 2 stories, the list shows exactly those two, with Story 202
        // second.
        answer("/news/recommended_news", onePage());
        Activity one = launch(RecommandListActivity.class, intent(RecommandListActivity.class));
        assertEquals("Story 202", title(rows(one.findViewById(R.id.recycler_view), 2), 1, R.id.tv_text));
    }

    @Test
    public void topicListShowsKeywordMatches() throws Exception {
        // The keyword extra picks the search, and election matches two stories.
        Activity activity = launch(TopicNewsListActivity.class, intent(TopicNewsListActivity.class, "keyword", "election"));
        RecyclerView list = rows(activity.findViewById(R.id.recycler_view), 2);
        assertEquals("State election dates announced for spring", title(list, 0, R.id.tv_text));
        // Only the row's more button is clicked, not the row itself, and for row 1 it opens story
        // 107.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.btn_more).performClick();
        assertEquals("107", started(NewsDetailsActivity.class).getStringExtra("news_aliase"));

        // Overrides are keyed by path only, so the keyword bridge still gets the two-story page.
        answer("/search/keyword_search", onePage());
        Activity one = launch(TopicNewsListActivity.class, intent(TopicNewsListActivity.class, "keyword", "bridge"));
        assertEquals("Story 202", title(rows(one.findViewById(R.id.recycler_view), 2), 1, R.id.tv_text));
    }

    @Test
    public void noMatchOrUnknownCategoryShowsNoDataText() {
        // volcano matches nothing, so the no-data text shows and the list is hidden.
        Activity topic = launch(TopicNewsListActivity.class, intent(TopicNewsListActivity.class, "keyword", "volcano"));
        waitFor(() -> topic.findViewById(R.id.tv_no_data).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, topic.findViewById(R.id.recycler_view).getVisibility());
        // Category 99 has no stories, so the progress bar must be hidden as well as the no-data
        // text shown.
        Activity category = launch(TrandingListActivity.class, intent(TrandingListActivity.class, "cat_id", "99"));
        waitFor(() -> category.findViewById(R.id.tv_no_data).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, category.findViewById(R.id.progressBar).getVisibility());
    }

    @Test
    public void categoryListShowsItsStories() {
        // cat_id 4 selects the category, which here holds two stories.
        Activity activity = launch(TrandingListActivity.class, intent(TrandingListActivity.class, "cat_id", "4"));
        RecyclerView list = rows(activity.findViewById(R.id.recycler_view), 2);
        assertEquals("Cricket league schedule released for the season", title(list, 1, R.id.tv_text));
        assertEquals("Sports", title(list, 1, R.id.tv_cat_name));
        tap(list, 1);
        Intent story = started(NewsDetailsActivity.class);
        assertEquals("110", story.getStringExtra("news_aliase"));
        // The story keeps the list's category in cat_id.
        assertEquals("4", story.getStringExtra("cat_id"));
    }

    @Test
    public void topicsToFollowOpenListsGalleriesAndSettings() {
        Activity activity = launch(ExploreMoreActivity.class, intent(ExploreMoreActivity.class));
        // The grid holds eight tiles: tile 0 is World, tile 1 is India with cat_id 2, and tiles 6
        // and 7 open the image and video galleries.
        RecyclerView grid = rows(activity.findViewById(R.id.recycler_more), 8);
        assertEquals("World", title(grid, 0, R.id.tv_title));
        tap(grid, 1);
        Intent list = started(TrandingListActivity.class);
        assertEquals("2", list.getStringExtra("cat_id"));
        assertEquals("India", list.getStringExtra("cat_name"));
        tap(grid, 6);
        started(ImageGallaryActivity.class);
        tap(grid, 7);
        started(VideoGalleryActivity.class);
        // The settings item is clicked through the activity's shadow, without opening the menu.
        shadowOf(activity).clickMenuItem(R.id.setting);
        started(SettingsActivity.class);
    }

    @Test
    public void galleriesShowTilesAndPlayVideos() {
        Activity images = launch(ImageGallaryActivity.class, intent(ImageGallaryActivity.class));
        assertEquals("Festival lights", title(rows(images.findViewById(R.id.recycler_more), 3), 1, R.id.tv_title));
        Activity videos = launch(VideoGalleryActivity.class, intent(VideoGalleryActivity.class));
        RecyclerView grid = rows(videos.findViewById(R.id.recycler_more), 2);
        assertEquals("Launch countdown", title(grid, 1, R.id.tv_title));
        // A video plays by opening its url in the web screen.
        tap(grid, 1);
        assertEquals("https://video.portal.example/launch", started(WebViewActivity.class).getStringExtra("url"));
    }
}
