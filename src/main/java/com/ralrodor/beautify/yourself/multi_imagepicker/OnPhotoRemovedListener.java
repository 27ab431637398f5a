package com.ralrodor.beautify.yourself.multi_imagepicker;

/**
 * Told of a tap on an entry of the selected strip. The adapter removes nothing by itself.
 */
public interface OnPhotoRemovedListener {
    void onPhotoRemoved(int position, SelectedItem item);
}
