/*
 * Loads the URL from the "url" extra in a WebView with JavaScript on, under a toolbar whose Up
 * button closes the screen.
 */
package com.news.astrology.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.news.astrology.R;
import com.news.astrology.application.MyApplication;

/**
 * Shows the page of the "url" extra; links open in the same view.
 */
public class WebViewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (MyApplication.getInstance().isNightModeEnabled()) {
            setTheme(R.style.FeedActivityThemeDark);
        }

        setContentView(R.layout.activity_web_view);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        WebView web_view = findViewById(R.id.web_view);
        // JavaScript is off by default in a WebView, so script-driven pages would not run without
        // this.
        web_view.getSettings().setJavaScriptEnabled(true);
        // Without a WebViewClient, a link the page follows is handed to an outside browser. A
        // plain client keeps navigation inside this view.
        web_view.setWebViewClient(new WebViewClient());
        web_view.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
