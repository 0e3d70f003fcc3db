/*
 * Shows a settings screen whose rows open choice dialogs for autoplay, temperature unit and theme,
 * links to saved news, and lists content pages fetched by a POST request. Each choice is read from
 * SessionManager under a string key, written back on Done, and shown as the row label. Picking a
 * theme also sets the night-mode flag on MyApplication and calls recreate(). onCreate then runs
 * again, applies the dark style before inflating the layout, and fetches the page list again.
 */
package com.news.astrology.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.news.astrology.R;
import com.news.astrology.application.MyApplication;
import com.news.astrology.utility.Common;
import com.news.astrology.utility.LanguageHelper;
import com.news.astrology.utility.SessionManager;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the click listener for the three setting rows and the saved link, and
 * onClick picks the action from the clicked view's id.
 */
public class SettingsActivity extends AppCompatActivity implements View.OnClickListener {
    private TextView tv_theme, tv_saved;
    private TextView label_temp, label_theme, label_auto_play;
    private RelativeLayout lay_temp, lay_theme, lay_auto_play;
    /**
     * Null until showProgressBar first looks it up; hideProgressBar does nothing while it is still
     * null.
     */
    private RelativeLayout progressBar;
    private SessionManager session;
    private Common common;
    /**
     * Container to which getCmsList appends one TextView per content page.
     */
    private LinearLayout lay_cms;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The style must be set before setContentView, because inflated views take their
        // attributes from the theme current at that moment; displayTheme relies on this when it
        // calls recreate.
        if (MyApplication.getInstance().isNightModeEnabled()) {
            setTheme(R.style.FeedActivityThemeDark);
        }
        setContentView(R.layout.activity_settings);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle(R.string.setting);
        // Both helpers must exist before the label lines below, which all read their text from the
        // session.
        session=new SessionManager(SettingsActivity.this);
        common=new Common(SettingsActivity.this);




        lay_auto_play = findViewById(R.id.lay_auto_play);
        lay_auto_play.setOnClickListener(this);
        label_auto_play = findViewById(R.id.label_auto_play);
        // Labels show the stored strings as they are, for example "Enable" or "Celsius", with no
        // mapping to string resources.
        label_auto_play.setText(session.getUserData("auto_play"));


        lay_cms=findViewById(R.id.lay_cms);
        lay_temp = findViewById(R.id.lay_temp);
        lay_temp.setOnClickListener(this);
        label_temp = findViewById(R.id.label_temp);
        label_temp.setText(session.getUserData("tempreture"));

        lay_theme = findViewById(R.id.lay_theme);
        lay_theme.setOnClickListener(this);
        label_theme = findViewById(R.id.label_theme);
        label_theme.setText(session.getUserData("theme"));
        tv_saved = findViewById(R.id.tv_saved);
        tv_saved.setOnClickListener(this);
        // Runs on every onCreate, so a recreate after a theme change rebuilds the page list from a
        // fresh response.
        getCmsList();
    }

    /**
     * Posts an empty parameter map. On a "success" status it turns each entry of "data" into a
     * bold, tappable TextView appended to lay_cms; any other status adds nothing.
     */
    private void getCmsList()
    {
        showProgressBar();
        HashMap<String , String > params=new HashMap<>();

        common.makePostRequest("https://api.portal.example/cms/get_cms_list", params, response -> {
            // The spinner is hidden first in both callbacks, before any parsing, so a body that
            // fails to parse still leaves it hidden.
            hideProgressBar();
            try
            {
                JSONObject object=new JSONObject(response);

                if(object.getString("status").equals("success"))
                {
                    JSONArray jsonArray=object.getJSONArray("data");
                    for(int i=0;i<jsonArray.length();i++)
                    {
                        JSONObject jsonObject=jsonArray.getJSONObject(i);
                        // Each row uses the application context and 20 px padding on every side;
                        // its text colour follows the night-mode flag as it is when the response
                        // arrives.
                        final TextView view = new TextView(getApplicationContext());
                        LinearLayout.LayoutParams layoutparams= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                        view.setLayoutParams(layoutparams);
                        view.setPadding(20,20,20,20);
                        if(MyApplication.getInstance().isNightModeEnabled())
                        {
                            view.setTextColor(getResources().getColor(R.color.colorPrimary));
                        }
                        else
                        {
                            view.setTextColor(getResources().getColor(R.color.colorPrimary1));
                        }
                        view.setTypeface(Typeface.DEFAULT_BOLD);
                        view.setText(jsonObject.getString("page_title"));

                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(getApplicationContext(), CmsDetailActivity.class);
                                // The trimmed title text is the only extra sent to
                                // CmsDetailActivity, under "page_title".
                                intent.putExtra("page_title", view.getText().toString().trim());
                                startActivity(intent);
                            }
                        });
                        lay_cms.addView(view);
                    }

                }

            }
            catch (JSONException e)
            {
                // A JSONException stops the loop; rows added before the bad entry stay on screen.
                e.printStackTrace();
            }
        }, error -> {
            hideProgressBar();
        });

    }



    /**
     * Opens a single-choice dialog over two theme names. The pick lives in a one-element array
     * because the click lambdas may only capture effectively final locals, yet they must change
     * the choice.
     */
    private void displayTheme() {

        // Starts as the stored value, so pressing Done without tapping an item saves that value
        // back unchanged, even one that is neither option.
        final String[] selected = {session.getUserData("theme")};

        // Only the exact text "Dark Theme" preselects index 0; every other stored value preselects
        // index 1, "Light Theme".
        boolean is_night_mode_enabled = session.getUserData("theme").equals("Dark Theme");
        int checkedItem = is_night_mode_enabled ? 0 : 1;


        String[] dataTitle = {"Dark Theme", "Light Theme"};
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(SettingsActivity.this, R.style.MyProgressDialog);

        mBuilder.setSingleChoiceItems(dataTitle, checkedItem, (dialogInterface, i) -> {
            selected[0] = dataTitle[i];
        });

        // Done saves the choice, marks the theme as changed and sets the night-mode flag from the
        // saved text. recreate() then rebuilds this activity so onCreate applies the matching
        // style.
        mBuilder.setPositiveButton("Done", (dialogInterface, i) -> {
            session.setUserData("theme", selected[0]);
            label_theme.setText(selected[0]);
            dialogInterface.dismiss();
            MyApplication.getInstance().setIsThemeChange(true);
            if(session.getUserData("theme").equals("Dark Theme")) {
                MyApplication.getInstance().setIsNightModeEnabled(true);
            } else {
                MyApplication.getInstance().setIsNightModeEnabled(false);
            }
            recreate();

        });

        mBuilder.setNegativeButton("Cancel", (dialogInterface, i) -> {
            dialogInterface.dismiss();
            // Cancel sets the theme-changed flag on MyApplication to false, even if an earlier
            // Done had set it to true.
            MyApplication.getInstance().setIsThemeChange(false);


        });

        mBuilder.show();
    }

    /**
     * Home finishes the activity, but the item is still passed on to the superclass, and its
     * return value is used.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                SettingsActivity.this.finish();

                break;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.lay_auto_play:
                displayAutoplay();
                break;
            case R.id.lay_temp:
                changeTemp();
                break;

            case R.id.lay_theme:
                displayTheme();
                break;

            case R.id.tv_saved:
                startActivity(new Intent(getApplicationContext(), SavedNewsActivity.class));
                break;


            default:
                break;
        }
    }

    /**
     * Language dialog that always preselects the first item, whatever is stored. Done stores the
     * picked label under "language". It calls LanguageHelper with "hi" for the second option and
     * "en" for any other value, then recreates the activity.
     */
    private void displayLang() {
        final String[] selected = {session.getUserData("language")};
        String[] dataTitle = {"English(India)", "हिंदी"};
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(SettingsActivity.this, R.style.MyProgressDialog);
        mBuilder.setSingleChoiceItems(dataTitle, 0, (dialogInterface, i) -> selected[0] = dataTitle[i]);
        mBuilder.setPositiveButton("Done", (dialogInterface, i) -> {
            session.setUserData("language", selected[0]);
            dialogInterface.dismiss();
            if (selected[0].equals("हिंदी")) {
                LanguageHelper.setLanguage(getApplicationContext(), "hi");
            } else {
                LanguageHelper.setLanguage(getApplicationContext(), "en");
            }
            recreate();

        });
        mBuilder.setNegativeButton("Cancel", null);
        mBuilder.show();
    }

    private void displayNoti() {
        // As in the other dialogs, Done with no tap keeps the stored text. "Disable" preselects
        // index 0 and any other stored value preselects index 1.
        final String[] selected = {session.getUserData("notification")};

        boolean is_disabled = session.getUserData("notification").equals("Disable");
        int checkedItem = is_disabled ? 0 : 1;

        String[] dataTitle = {"Disable", "Enable"};
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(SettingsActivity.this, R.style.MyProgressDialog);
        mBuilder.setSingleChoiceItems(dataTitle, checkedItem, (dialogInterface, i) -> selected[0] = dataTitle[i]);
        mBuilder.setPositiveButton("Done", (dialogInterface, i) -> {
            session.setUserData("notification", selected[0]);
            if (selected[0].equals("Disable")) {

            } else {

            }
            dialogInterface.dismiss();

        });

        mBuilder.setNegativeButton("Cancel", null);
        mBuilder.show();

    }

    /**
     * Unit dialog whose choice is stored under the key "tempreture" and shown in label_temp, with
     * no recreate.
     */
    private void changeTemp() {
        final String[] selected = {session.getUserData("tempreture")};

        boolean is_celsius = session.getUserData("tempreture").equals("Celsius");
        // Stored "Celsius" gives index 0 and "Fahrenheit" gives 1. Any other text, such as
        // "Kelvin" or an unrecognised value, gives 2.
        int checkedItem = is_celsius ? 0 : session.getUserData("tempreture").equals("Fahrenheit") ? 1 : 2;

        String[] dataTitle = {"Celsius", "Fahrenheit", "Kelvin"};
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(SettingsActivity.this, R.style.MyProgressDialog);
        mBuilder.setSingleChoiceItems(dataTitle, checkedItem, (dialogInterface, i) -> selected[0] = dataTitle[i]);
        mBuilder.setPositiveButton("Done", (dialogInterface, i) -> {
            session.setUserData("tempreture", selected[0]);
            label_temp.setText(selected[0]);
            dialogInterface.dismiss();

        });
        mBuilder.setNegativeButton("Cancel", null);
        mBuilder.show();
    }

    /**
     * Same two-option pattern as the notification dialog, but Done also sets label_auto_play, so
     * the row shows the new value without a recreate.
     */
    private void displayAutoplay() {
        final String[] selected = {session.getUserData("auto_play")};

        boolean is_disabled = session.getUserData("auto_play").equals("Disable");
        int checkedItem = is_disabled ? 0 : 1;

        String[] dataTitle = {"Disable", "Enable"};
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(SettingsActivity.this, R.style.MyProgressDialog);
        mBuilder.setSingleChoiceItems(dataTitle, checkedItem, (dialogInterface, i) -> selected[0] = dataTitle[i]);
        mBuilder.setPositiveButton("Done", (dialogInterface, i) -> {
            session.setUserData("auto_play", selected[0]);
            label_auto_play.setText(selected[0]);
            dialogInterface.dismiss();

        });
        mBuilder.setNegativeButton("Cancel", null);
        mBuilder.show();
    }

    /**
     * Looks the spinner up on every call and keeps it in progressBar for hideProgressBar.
     */
    private void showProgressBar()
    {
        progressBar = findViewById(R.id.progressBar);
        progressBar.setVisibility(View.VISIBLE);
    }

    private void hideProgressBar()
    {
        if(progressBar != null)
        {
            progressBar.setVisibility(View.GONE);
        }
    }
}
