/*
 * Tests each detail screen launched on its own with extras. A known story fills its title and
 * description and takes page_title as the action bar title, while an unknown alias shows the
 * no-data text. A CMS page shows its content, and the web screen loads its url extra.
 */
package com.news.astrology;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.news.astrology.activity.CmsDetailActivity;
import com.news.astrology.activity.NewsDetailsActivity;
import com.news.astrology.activity.WebViewActivity;

import org.junit.Test;

/** The screens that show one story, one CMS page or one web page. */
public class DetailTest extends AppTestCase {

    private static String text(AppCompatActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void storyShowsTitleAndDescription() {
        NewsDetailsActivity activity = launch(NewsDetailsActivity.class, intent(NewsDetailsActivity.class, "news_aliase", "104", "page_title", "Sports"));
        // The title is filled from the answer, so non-empty text marks that the story has arrived.
        waitFor(() -> text(activity, R.id.tv_title).length() > 0);
        assertEquals("Cricket team wins the series in the final over", text(activity, R.id.tv_title));
        // The description is trimmed before comparing, so surrounding whitespace doesn't count.
        assertEquals("A last-over six sealed the series.", text(activity, R.id.tv_description).trim());
        assertEquals("Sports", activity.getSupportActionBar().getTitle().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_no_data).getVisibility());
    }

    @Test
    public void unknownStoryShowsNoDataText() {
        NewsDetailsActivity activity = launch(NewsDetailsActivity.class, intent(NewsDetailsActivity.class, "news_aliase", "999"));
        waitFor(() -> activity.findViewById(R.id.tv_no_data).getVisibility() == View.VISIBLE);
        // With alias 999 no story comes back, and the title stays empty.
        assertEquals("", text(activity, R.id.tv_title));
    }

    @Test
    public void cmsPageShowsItsContent() {
        // Only page_title is passed, and it also becomes the action bar title.
        CmsDetailActivity activity = launch(CmsDetailActivity.class, intent(CmsDetailActivity.class, "page_title", "About Us"));
        waitFor(() -> text(activity, R.id.tv_content).length() > 0);
        assertEquals("We bring you the day's news and your stars.", text(activity, R.id.tv_content).trim());
        assertEquals("About Us", activity.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void webPageLoadsTheUrl() {
        WebViewActivity activity = launch(WebViewActivity.class, intent(WebViewActivity.class, "url", "https://astro.portal.example/daily"));
        WebView web = activity.findViewById(R.id.web_view);
        // No wait is needed, because the shadow WebView records the URL that was loaded while
        // setup() ran.
        assertEquals("https://astro.portal.example/daily", shadowOf(web).getLastLoadedUrl());
    }
}
