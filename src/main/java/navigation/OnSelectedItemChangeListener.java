package navigation;

/**
 * Told by BottomNavigation which tab was tapped, by the tab view's id. A tap on the tab that is
 * already selected is reported too.
 */
public interface OnSelectedItemChangeListener {
    void onSelectedItemChanged(int itemId);
}
