package com.news.astrology;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.news.astrology.activity.DashboardActivity;
import com.news.astrology.fragments.ForYouFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class DashboardTest extends AppTestCase {

    private DashboardActivity launch() {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.news.astrology");
        return (DashboardActivity) Robolectric.buildActivity(DashboardActivity.class, intent).setup().get();
    }

    @Test
    public void startShowsHeadlinesWithWeather() {
        DashboardActivity activity = launch();
        TextView temp = activity.findViewById(R.id.tv_temp_icon);
        waitFor(() -> temp.getText().length() > 0);
        assertEquals("HEADLINES", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(activity.getColor(R.color.blue), ((TextView) activity.findViewById(R.id.tv_lbl_one)).getCurrentTextColor());
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.frm_dashboard);
        assertTrue(shown instanceof ForYouFragment);
        assertTrue(temp.getText().toString(), temp.getText().toString().endsWith(" 21.50°C"));
    }
}
