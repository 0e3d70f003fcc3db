package com.news.astrology.activity;

import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The video gallery: the image gallery's tiles, and a tap plays the video in WebViewActivity.
 */
public class VideoGalleryActivity extends ImageGallaryActivity {

    /**
     * This public no-argument constructor is the one Android calls. It hands the video title and
     * endpoint to the image gallery.
     */
    public VideoGalleryActivity() {
        super("Video Gallery", "https://api.portal.example/gallery/video_gallery");
    }

    @Override
    protected void openItem(JSONObject item) throws JSONException {
        // If "video_url" is missing, the JSONException is caught by the tile click handler and
        // nothing opens.
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("url", item.getString("video_url"));
        startActivity(intent);
    }
}
