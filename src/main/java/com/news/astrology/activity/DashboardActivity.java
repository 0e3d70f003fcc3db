/*
 * Shows the dashboard: a toolbar, three tab areas, a container that holds one fragment, and a
 * label for the current weather. onCreate wires the tabs, shows ForYouFragment with tab 1
 * highlighted, and starts the weather request. A tab tap goes through onClick, which swaps the
 * fragment in frm_dashboard, sets the title and calls changeTabColor so that only one tab is blue.
 * The weather request is sent through the application's Volley queue; its callback parses the
 * JSON, picks a glyph with setWeatherIcon and writes the glyph and temperature into tv_temp_icon.
 */
package com.news.astrology.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.news.astrology.R;
import com.news.astrology.application.MyApplication;
import com.news.astrology.customview.FontAwsTextView;
import com.news.astrology.fragments.ForYouFragment;
import com.news.astrology.fragments.HeadlineFragment;
import com.news.astrology.utility.Common;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the click listener used by all three tab layouts, and the ForYouFragment.singleClick
 * callback, whose onSingleClick does nothing here.
 */
public class DashboardActivity extends AppCompatActivity implements View.OnClickListener, ForYouFragment.singleClick {

    private FrameLayout frm_dashboard;
    private LinearLayout lay_one,lay_two,lay_three;
    private FontAwsTextView tv_icon_one,tv_icon_two,tv_icon_three;
    private TextView tv_lbl_one,tv_lbl_two,tv_lbl_three,tv_temp_icon;
    private TextView tv_title;
    private Common common;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        common=new Common(this);
        lay_one=(LinearLayout)findViewById(R.id.lay_one);
        lay_one.setOnClickListener(this);
       lay_two=(LinearLayout)findViewById(R.id.lay_two);
        lay_two.setOnClickListener(this);
       lay_three=(LinearLayout)findViewById(R.id.lay_three);
        lay_three.setOnClickListener(this);
       frm_dashboard=(FrameLayout)findViewById(R.id.frm_dashboard);
       tv_icon_one=(FontAwsTextView)findViewById(R.id.tv_icon_one);
       tv_icon_two=(FontAwsTextView)findViewById(R.id.tv_icon_two);
        tv_icon_three=(FontAwsTextView)findViewById(R.id.tv_icon_three);
        tv_lbl_one=(TextView)findViewById(R.id.tv_lbl_one);
        tv_lbl_two=(TextView)findViewById(R.id.tv_lbl_two);
        tv_lbl_three=(TextView)findViewById(R.id.tv_lbl_three);
        tv_temp_icon=(TextView)findViewById(R.id.tv_temp_icon);
       tv_title=(TextView)findViewById(R.id.tv_title);
       // The title and highlight set here match tab 1, the same state that the lay_one case in
       // onClick restores.
       tv_title.setText("HEADLINES");
       loadFragment(new ForYouFragment());
        changeTabColor(1);
        // The request is asynchronous, so onCreate returns before any reply, and tv_temp_icon
        // keeps its layout text until a response is parsed.
        getWeather("Ahmadabad,IN");
    }

    private void getWeather(String city)
    {
        // units=metric makes the reply report temperature in Celsius, which matches the "°C"
        // suffix added when the reply is displayed.
        String query = "http://api.openweathermap.org/data/2.5/weather?q="+city+"&units=metric";
        String url = query+"&appid=YOUR_OPENWEATHERMAP_APP_ID";

            // the app id is kept out of the log
            Log.d("resp",query);
        StringRequest strReq = new StringRequest(Request.Method.GET,
                url, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Volley delivers listener callbacks on the main thread, so the views can be
                // updated directly from here.
                Log.d("resp",response);
                try {
                    JSONObject obj = new JSONObject(response);
                    JSONArray arr = obj.getJSONArray("weather");
                    // Only the first entry of the "weather" array is used. An empty array or a
                    // missing key throws JSONException, which is caught below and leaves the label
                    // unchanged.
                    JSONObject jsonObj = arr.getJSONObject(0);
                    JSONObject jsonObj_main = obj.getJSONObject("main");

                    // The font is loaded from assets on every response; the entities returned by
                    // setWeatherIcon are only meaningful when rendered in this typeface.
                    Typeface weatherFont = Typeface.createFromAsset(getAssets(),"weathericons_regular_webfont.ttf");
                    tv_temp_icon.setTypeface(weatherFont);
                    // The sunrise and sunset values are multiplied by 1000 so they can be compared
                    // with Date.getTime, which is in milliseconds.
                    String icon=setWeatherIcon(jsonObj.getInt("id"),obj.getJSONObject("sys").getLong("sunrise")*1000,obj.getJSONObject("sys").getLong("sunset") *1000);
                    // Html.fromHtml turns the entity into a single character. The temperature is
                    // formatted to two decimals in the default locale, so 31.456 becomes "31.46",
                    // shown as glyph, space, "31.46°C".
                    tv_temp_icon.setText(Html.fromHtml(icon)+" "+String.format("%.2f", jsonObj_main.getDouble("temp"))+"°C");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            // A failed request leaves tv_temp_icon unchanged.
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });

        // Adding request to request queue
        MyApplication.getInstance().addToRequestQueue(strReq);
    }


    /**
     * Code 800 alone is split into day and night; every other code is grouped by its hundreds
     * digit. For example, 501 gives 5 and takes the case 5 entity, and 804 gives 8 and takes the
     * case 8 entity. A code whose hundreds digit is not 2, 3, 5, 6, 7 or 8 returns the empty
     * string.
     */
    public static String setWeatherIcon(int actualId, long sunrise, long sunset){
        int id = actualId / 100;
        String icon = "";
        if(actualId == 800){
            long currentTime = new Date().getTime();
            // Day means the device clock is at or after sunrise and strictly before sunset. Any
            // other time, including after midnight, takes the night entity.
            if(currentTime>=sunrise && currentTime<sunset) {
                icon = "&#xf00d;";
            } else {
                icon = "&#xf02e;";
            }
        } else {
            switch(id) {
                case 2 : icon = "&#xf01e;";
                    break;
                case 3 : icon = "&#xf01c;";
                    break;
                case 7 : icon = "&#xf014;";
                    break;
                case 8 : icon = "&#xf013;";
                    break;
                case 6 : icon = "&#xf01b;";
                    break;
                case 5 : icon = "&#xf019;";
                    break;
            }
        }
        return icon;
    }
    /**
     * Blue marks the selected tab's icon and label, and black marks the other two. A pos other
     * than 1, 2 or 3 leaves all colors as they were.
     */
    private void changeTabColor(int pos)
    {
        switch(pos)
        {
            case 1:
                tv_icon_one.setTextColor(getResources().getColor(R.color.blue));
                tv_lbl_one.setTextColor(getResources().getColor(R.color.blue));
                tv_icon_two.setTextColor(getResources().getColor(R.color.black));
                tv_lbl_two.setTextColor(getResources().getColor(R.color.black));
                tv_icon_three.setTextColor(getResources().getColor(R.color.black));
                tv_lbl_three.setTextColor(getResources().getColor(R.color.black));
                break;
            case 2:
                tv_icon_one.setTextColor(getResources().getColor(R.color.black));
                tv_lbl_one.setTextColor(getResources().getColor(R.color.black));
                tv_icon_two.setTextColor(getResources().getColor(R.color.blue));
                tv_lbl_two.setTextColor(getResources().getColor(R.color.blue));
                tv_icon_three.setTextColor(getResources().getColor(R.color.black));
                tv_lbl_three.setTextColor(getResources().getColor(R.color.black));
                break;
            case 3:
                tv_icon_one.setTextColor(getResources().getColor(R.color.black));
                tv_lbl_one.setTextColor(getResources().getColor(R.color.black));
                tv_icon_two.setTextColor(getResources().getColor(R.color.black));
                tv_lbl_two.setTextColor(getResources().getColor(R.color.black));
                tv_icon_three.setTextColor(getResources().getColor(R.color.blue));
                tv_lbl_three.setTextColor(getResources().getColor(R.color.blue));
                break;
        }
    }
    /**
     * replace removes whatever fragment is in frm_dashboard. Because addToBackStack is not called,
     * tab switches are not recorded on the back stack. Returns false only for a null fragment.
     */
    public boolean loadFragment(Fragment fragment)
    {
        if (fragment != null) {

            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.frm_dashboard, fragment)
                    .commit();
            return true;
        }

        return false;
    }
    @Override
    public void onSingleClick(String alias) {
    }

    @Override
    public void onClick(View v) {
        // Each tap builds a new fragment instance, even when the tapped tab is already selected.
        switch (v.getId())
        {
            case R.id.lay_one:
                loadFragment(new ForYouFragment());
                tv_title.setText("HEADLINES");
                changeTabColor(1);
                break;
            case R.id.lay_two:
                loadFragment(new HeadlineFragment());
                tv_title.setText("TOP NEWS");
                changeTabColor(2);
                break;
            // The third tab moves the highlight and opens Topics to Follow (ExploreMoreActivity);
            // the fragment and title stay those of the previous tab.
            case R.id.lay_three:
                changeTabColor(3);
                startActivity(new Intent(this, ExploreMoreActivity.class));

                break;
        }
    }
}
