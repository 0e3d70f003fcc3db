/*
 * Tests the settings screen. Each setting row opens a single-choice dialog. Confirming stores the
 * picked value in SessionManager and shows it on the row's label; cancelling leaves both
 * unchanged. The first test also opens the CMS page rows and the saved-stories link, and checks
 * that picking the dark theme sets MyApplication's night-mode and theme-changed flags and destroys
 * the activity. The second test stores values before the screen opens, so the dialogs must
 * preselect them.
 */
package com.news.astrology;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.news.astrology.activity.CmsDetailActivity;
import com.news.astrology.activity.SavedNewsActivity;
import com.news.astrology.activity.SettingsActivity;
import com.news.astrology.application.MyApplication;
import com.news.astrology.utility.SessionManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class SettingsTest extends AppTestCase {

    /**
     * Set by open() and read by choose and label, so open() must run before either of them.
     */
    private SettingsActivity activity;

    private SettingsActivity open() {
        activity = launch(SettingsActivity.class, intent(SettingsActivity.class));
        return activity;
    }

    /** Taps a row, checks the preselected choice, picks one and closes with the given button. */
    private void choose(int row, int preselected, int choice, int button) {
        activity.findViewById(row).performClick();
        // The dialog opened by the click is the newest one, so dialogs left from earlier choose
        // calls do not get in the way.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(preselected, dialog.getListView().getCheckedItemPosition());
        // A negative choice clicks no item, so the button acts on the preselected entry as it
        // stands.
        if (choice >= 0) {
            dialog.getListView().performItemClick(null, choice, choice);
        }
        dialog.getButton(button).performClick();
        pause(10);
    }

    private String label(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void choicesAreStoredAndShownAndRowsOpenPages() {
        open();
        SessionManager session = new SessionManager(activity);
        // With nothing stored, auto play preselects index 1, and index 0 stores "Disable".
        choose(R.id.lay_auto_play, 1, 0, DialogInterface.BUTTON_POSITIVE);
        assertEquals("Disable", session.getUserData("auto_play"));
        assertEquals("Disable", label(R.id.label_auto_play));
        // With nothing stored, temperature preselects index 2, and index 1 stores "Fahrenheit"
        // under the key tempreture.
        choose(R.id.lay_temp, 2, 1, DialogInterface.BUTTON_POSITIVE);
        assertEquals("Fahrenheit", session.getUserData("tempreture"));
        assertEquals("Fahrenheit", label(R.id.label_temp));

        LinearLayout pages = activity.findViewById(R.id.lay_cms);
        // The page rows come from the server's CMS list; three are expected, and row 1 must open
        // the Privacy Policy page.
        waitFor(() -> pages.getChildCount() == 3);
        pages.getChildAt(1).performClick();
        assertEquals("Privacy Policy", started(CmsDetailActivity.class).getStringExtra("page_title"));
        activity.findViewById(R.id.tv_saved).performClick();
        started(SavedNewsActivity.class);

        // Index 0 of the theme dialog stores "Dark Theme".
        choose(R.id.lay_theme, 1, 0, DialogInterface.BUTTON_POSITIVE);
        assertEquals("Dark Theme", session.getUserData("theme"));
        assertTrue(MyApplication.getInstance().isNightModeEnabled());
        assertTrue(MyApplication.getInstance().isThemeChange());
        // recreated in the dark theme
        assertTrue(activity.isDestroyed());
    }

    @Test
    public void storedValuesPreselectAndCancelKeepsThem() {
        SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());
        // These values are written before the screen opens, so the labels and preselections below
        // come from storage.
        session.setUserData("tempreture", "Celsius");
        session.setUserData("auto_play", "Disable");
        session.setUserData("theme", "Dark Theme");
        // The flag starts true, so the check at the end shows it has become false by the time the
        // theme dialog is cancelled.
        MyApplication.getInstance().setIsThemeChange(true);
        // the stored theme decides the night mode when the app starts
        MyApplication.getInstance().onCreate();
        assertTrue(MyApplication.getInstance().isNightModeEnabled());
        open();
        assertEquals("Celsius", label(R.id.label_temp));
        // The stored Celsius preselects index 0. Fahrenheit is picked but the dialog is cancelled,
        // so Celsius stays both stored and shown.
        choose(R.id.lay_temp, 0, 1, DialogInterface.BUTTON_NEGATIVE);
        assertEquals("Celsius", session.getUserData("tempreture"));
        assertEquals("Celsius", label(R.id.label_temp));
        // No item is clicked, so confirming keeps the preselected index 0 and the stored
        // "Disable".
        choose(R.id.lay_auto_play, 0, -1, DialogInterface.BUTTON_POSITIVE);
        assertEquals("Disable", session.getUserData("auto_play"));
        // Dark Theme is preselected at index 0. Picking index 1 and cancelling must keep it
        // stored.
        choose(R.id.lay_theme, 0, 1, DialogInterface.BUTTON_NEGATIVE);
        assertEquals("Dark Theme", session.getUserData("theme"));
        assertFalse(MyApplication.getInstance().isThemeChange());
    }
}
