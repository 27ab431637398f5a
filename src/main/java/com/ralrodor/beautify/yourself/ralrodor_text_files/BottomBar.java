package com.ralrodor.beautify.yourself.ralrodor_text_files;

import android.content.Context;
import android.util.AttributeSet;

import com.ralrodor.beautify.yourself.bottom_view_files.BottomNavigation;

/**
 * The text editor's bar of tabs: the same bar as BottomNavigation (each direct child is a tab,
 * a tap reports its id), told through OnTabSelectListener.
 */
public class BottomBar extends BottomNavigation {

    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTabSelectListener(final OnTabSelectListener listener) {
        setOnSelectedItemChangeListener(listener::onTabSelected);
    }
}
