package com.ralrodor.beautify.yourself.customViews;

import android.content.res.Resources;

/**
 * The device screen's size, for code that has no Context at hand.
 */
public class ScreenMetrics {

    /**
     * The screen width in pixels.
     */
    public static int getWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }
}
