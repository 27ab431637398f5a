package com.ralrodor.beautify.yourself.bottom_view_files;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import navigation.OnSelectedItemChangeListener;

/**
 * A bar of tabs: each direct child is a tab, and a tap on it selects it and reports its id.
 */
public class BottomNavigation extends LinearLayout {
    private OnSelectedItemChangeListener listener;

    public BottomNavigation(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSelectedItemChangeListener(OnSelectedItemChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Marks the tab at this index as selected, without reporting it.
     */
    public void setDefaultItem(int index) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == index);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setOnClickListener(this::onTabClicked);
        }
    }

    private void onTabClicked(View tab) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(getChildAt(i) == tab);
        }
        if (listener != null) {
            listener.onSelectedItemChanged(tab.getId());
        }
    }
}
