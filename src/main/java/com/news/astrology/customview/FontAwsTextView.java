package com.news.astrology.customview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A TextView that draws its text in the icon font of the assets.
 */
public class FontAwsTextView extends AppCompatTextView {

    /**
     * Only the two-argument constructor exists, so this view is made from XML layouts.
     */
    public FontAwsTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Typeface.createFromAsset throws if this file is missing from the assets.
        setTypeface(Typeface.createFromAsset(context.getAssets(), "fontawesome_webfont.ttf"));
    }
}
