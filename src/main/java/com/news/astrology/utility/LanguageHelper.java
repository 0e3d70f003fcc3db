/*
 * Makes a Locale from a language code and applies it twice: as the JVM-wide default, and to the
 * configuration of the given context's resources.
 */
package com.news.astrology.utility;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

public class LanguageHelper {

    /** Sets the locale of the given language code on the context's resources. */
    public static void setLanguage(Context context, String language) {
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        // Working on a copy keeps every other setting of the current configuration unchanged.
        Configuration config = new Configuration(resources.getConfiguration());
        config.setLocale(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }
}
