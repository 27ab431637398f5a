package com.ralrodor.beautify.yourself.multi_imagepicker;

/**
 * Registered on the photo grid by its host, which declares no callbacks on it.
 */
public interface OnPhotoItemListener {
}
