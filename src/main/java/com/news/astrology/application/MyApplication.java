package com.news.astrology.application;

import android.app.Application;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.news.astrology.utility.SessionManager;

import java.net.URI;

/**
 * The application: holds the theme flags and the one Volley request queue of the app.
 */
public class MyApplication extends Application {

    public static final String TAG = MyApplication.class.getSimpleName();

    /**
     * This is set in onCreate, so getInstance returns null before the application is created.
     * Activity onCreate runs later.
     */
    private static MyApplication mInstance;
    private RequestQueue mRequestQueue;
    private boolean isNightModeEnabled;
    private boolean isThemeChange;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        // The theme chosen in the settings is kept across starts.
        isNightModeEnabled = new SessionManager(this).getUserData("theme").equals("Dark Theme");
    }

    public static synchronized MyApplication getInstance() {
        return mInstance;
    }

    public boolean isNightModeEnabled() {
        return isNightModeEnabled;
    }

    /**
     * This changes only the in-memory flag. Activities read it in onCreate, so screens already
     * open keep their theme until they are recreated.
     */
    public void setIsNightModeEnabled(boolean isNightModeEnabled) {
        this.isNightModeEnabled = isNightModeEnabled;
    }

    public boolean isThemeChange() {
        return isThemeChange;
    }

    public void setIsThemeChange(boolean isThemeChange) {
        this.isThemeChange = isThemeChange;
    }

    /**
     * The queue is built on the first request and reused after that. The application context keeps
     * it from holding on to any Activity.
     */
    private RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            // HurlStack passes every URL through toServer before sending. toServer never returns
            // null, so no request is blocked.
            mRequestQueue = Volley.newRequestQueue(getApplicationContext(), new HurlStack(MyApplication::toServer));
        }
        return mRequestQueue;
    }

    /**
     * With the system property news.server set (such as http://127.0.0.1:8080), every request goes
     * to that server, keeping its path and query; unset, the URL goes out as written.
     */
    static String toServer(String url) {
        String server = System.getProperty("news.server");
        if (TextUtils.isEmpty(server)) {
            return url;
        }
        URI uri = URI.create(url);
        return server + uri.getRawPath() + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery());
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // A null or empty tag falls back to TAG.
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        getRequestQueue().add(req);
    }

    public <T> void addToRequestQueue(Request<T> req) {
        addToRequestQueue(req, TAG);
    }
}
