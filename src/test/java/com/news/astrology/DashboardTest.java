/*
 * Tests the dashboard started with the package's launcher intent. The start shows ForYouFragment
 * titled HEADLINES, with a temperature label. The bottom tabs switch the fragment, the title and
 * the highlight colour, or start Explore More. Other tests cover the weather icon mapping and
 * check that a failed city lookup leaves the label as it was. dashboard() is shared with
 * ForYouTest.
 */
package com.news.astrology;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.news.astrology.activity.DashboardActivity;
import com.news.astrology.activity.ExploreMoreActivity;
import com.news.astrology.activity.NewsDetailsActivity;
import com.news.astrology.fragments.ForYouFragment;
import com.news.astrology.fragments.HeadlineFragment;
import com.news.astrology.utility.SessionManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;

public class DashboardTest extends AppTestCase {

    static DashboardActivity dashboard() {
        return launch(DashboardActivity.class, RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.news.astrology"));
    }

    private static String text(DashboardActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int color(DashboardActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getCurrentTextColor();
    }

    private static Fragment shown(DashboardActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.frm_dashboard);
    }

    @Test
    public void startShowsHeadlinesWithWeather() {
        DashboardActivity activity = dashboard();
        // Waits for the weather answer to fill the label before any assertion.
        waitFor(() -> text(activity, R.id.tv_temp_icon).length() > 0);
        assertEquals("HEADLINES", text(activity, R.id.tv_title));
        assertEquals(activity.getColor(R.color.blue), color(activity, R.id.tv_lbl_one));
        assertEquals(activity.getColor(R.color.black), color(activity, R.id.tv_lbl_two));
        assertTrue(shown(activity) instanceof ForYouFragment);
        String label = text(activity, R.id.tv_temp_icon);
        // The label must end with a space and the stub's 21.50°C, and must hold something before
        // that.
        assertTrue(label, label.endsWith(" 21.50°C") && label.length() > " 21.50°C".length());
    }

    @Test
    public void tabsSwitchFragmentTitleAndHighlight() {
        DashboardActivity activity = dashboard();
        SessionManager session = new SessionManager(activity);
        // The tabs are used only after the start requests have stored a bussiness_id in the
        // session.
        waitFor(() -> !session.getUserData("bussiness_id").isEmpty());

        activity.findViewById(R.id.lay_two).performClick();
        pause(10);
        assertTrue(shown(activity) instanceof HeadlineFragment);
        assertEquals("TOP NEWS", text(activity, R.id.tv_title));
        assertEquals(activity.getColor(R.color.blue), color(activity, R.id.tv_icon_two));
        assertEquals(activity.getColor(R.color.black), color(activity, R.id.tv_icon_one));
        // the World, India and Business stories, three each
        tap(rows(shown(activity).getView().findViewById(R.id.recycler_view), 9), 0);
        assertEquals("101", started(NewsDetailsActivity.class).getStringExtra("news_aliase"));

        activity.findViewById(R.id.lay_three).performClick();
        pause(10);
        // The third tab only starts Explore More, while the fragment and title stay on TOP NEWS;
        // started() finds it because the story's start was already taken off the queue above.
        started(ExploreMoreActivity.class);
        assertTrue(shown(activity) instanceof HeadlineFragment);
        assertEquals("TOP NEWS", text(activity, R.id.tv_title));
        assertEquals(activity.getColor(R.color.blue), color(activity, R.id.tv_lbl_three));
        assertEquals(activity.getColor(R.color.black), color(activity, R.id.tv_lbl_two));

        activity.findViewById(R.id.lay_one).performClick();
        pause(10);
        assertTrue(shown(activity) instanceof ForYouFragment);
        assertEquals("HEADLINES", text(activity, R.id.tv_title));
    }

    @Test
    public void weatherIconsByGroupAndDaytime() {
        // For id 800 the result depends on whether now lies between the second and third
        // arguments: 1000 ms before to 1000 ms after gives one code, and a range wholly after or
        // wholly before now gives the other.
        long now = System.currentTimeMillis();
        assertEquals("&#xf00d;", DashboardActivity.setWeatherIcon(800, now - 1000, now + 1000));
        assertEquals("&#xf02e;", DashboardActivity.setWeatherIcon(800, now + 1000, now + 2000));
        assertEquals("&#xf02e;", DashboardActivity.setWeatherIcon(800, now - 2000, now - 1000));
        // With both times 0, each of 211, 301, 501, 600, 721 and 804 maps to its own code, and 401
        // yields an empty string.
        assertEquals("&#xf01e;", DashboardActivity.setWeatherIcon(211, 0, 0));
        assertEquals("&#xf01c;", DashboardActivity.setWeatherIcon(301, 0, 0));
        assertEquals("&#xf019;", DashboardActivity.setWeatherIcon(501, 0, 0));
        assertEquals("&#xf01b;", DashboardActivity.setWeatherIcon(600, 0, 0));
        assertEquals("&#xf014;", DashboardActivity.setWeatherIcon(721, 0, 0));
        assertEquals("&#xf013;", DashboardActivity.setWeatherIcon(804, 0, 0));
        assertEquals("", DashboardActivity.setWeatherIcon(401, 0, 0));
    }

    @Test
    public void unknownCityLeavesTheLabel() throws Exception {
        DashboardActivity activity = dashboard();
        waitFor(() -> text(activity, R.id.tv_temp_icon).length() > 0);
        String before = text(activity, R.id.tv_temp_icon);
        // getWeather is private, so it is reached through reflection and called with a city the
        // weather answer doesn't know.
        Method getWeather = DashboardActivity.class.getDeclaredMethod("getWeather", String.class);
        getWeather.setAccessible(true);
        getWeather.invoke(activity, "Atlantis,XX");
        // Nothing marks a failed lookup, so the test runs 50 pauses, at least half a second of
        // real time and one second of looper time, before it compares.
        for (int i = 0; i < 50; i++) {
            pause(10);
        }
        assertEquals(before, text(activity, R.id.tv_temp_icon));
    }
}
