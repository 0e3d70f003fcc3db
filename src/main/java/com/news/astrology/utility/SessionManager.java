package com.news.astrology.utility;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The stored settings and server values, by key.
 */
public class SessionManager {

    private static final String PREF_NAME = "news_session";
    private final SharedPreferences pref;

    public SessionManager(Context context) {
        // Private to this app, and every instance reads and writes the same named file.
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public void setUserData(String key, String value) {
        // apply writes to disk later, but a read right after already sees the new value.
        pref.edit().putString(key, value).apply();
    }

    /** An unset key reads as "". */
    public String getUserData(String key) {
        return pref.getString(key, "");
    }
}
