package com.ralrodor.beautify.yourself.multi_imagepicker;

/**
 * Registered on the selected strip by its host, which declares no callbacks on it.
 */
public interface OnSelectionChangeListener {
}
