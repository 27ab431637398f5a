package com.ralrodor.beautify.yourself.multi_imagepicker;

/**
 * Told of a tap on a photo cell. The adapter does not select by itself: the host decides.
 */
public interface OnPhotoClickListener {
    /**
     * type is the cell's view type (PhotoAdapter.TYPE_PHOTO); maxCount is 0, since the adapter
     * sets no limit of its own.
     */
    void onPhotoClick(int position, Photo photo, int type, int maxCount);
}
