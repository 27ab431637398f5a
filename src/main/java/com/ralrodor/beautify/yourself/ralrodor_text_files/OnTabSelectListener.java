package com.ralrodor.beautify.yourself.ralrodor_text_files;

/**
 * Told by BottomBar which tab was tapped, by the tab view's id. A tap on the tab that is already
 * selected is reported too, so the caller can close what that tab opened.
 */
public interface OnTabSelectListener {
    void onTabSelected(int tabId);
}
