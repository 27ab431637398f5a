package com.ralrodor.beautify.yourself.multi_imagepicker;

import java.util.List;

/**
 * Gets FolderLoader's result on the main thread; folder 0 holds every photo.
 */
public interface OnFoldersLoadedListener {
    void onFoldersLoaded(List<Folder> data);
}
