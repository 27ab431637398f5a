/*
 * Builds the picker's folder list off the main thread. execute wraps loadFolders in an RxJava
 * Observable that queries on the io scheduler and hands the list to the listener on the main
 * thread. One cursor pass fills folder 0 and an insertion-ordered bucket map together, and both
 * hold the same Photo objects. On an error the stack trace is printed and the listener is not
 * called.
 */
package com.ralrodor.beautify.yourself.multi_imagepicker;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;

import com.ralrodor.beautify.yourself.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Reads the images in MediaStore on an io thread, newest first, and groups them by bucket. The
 * result goes to the listener on the main thread: folder 0 ("all photos") holds every photo, the
 * buckets follow in the order met. GIFs are left out unless args has SHOW_GIF true.
 */
public class FolderLoader {
    private final Context context;
    private final Bundle args;
    private final OnFoldersLoadedListener listener;

    public FolderLoader(Context context, Bundle args, OnFoldersLoadedListener listener) {
        // The application context keeps the background query from holding an activity.
        this.context = context.getApplicationContext();
        this.args = args;
        this.listener = listener;
    }

    public void execute() {
        Observable.fromCallable(this::loadFolders)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(listener::onFoldersLoaded, Throwable::printStackTrace);
    }

    private List<Folder> loadFolders() {
        Folder allPhotos = new Folder(context.getString(R.string.all_photos));
        Map<String, Folder> buckets = new LinkedHashMap<>();
        boolean showGif = args != null && args.getBoolean("SHOW_GIF");
        String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        // With showGif the selection and its arguments are null, so every image matches. The try
        // block closes the cursor, and a null cursor yields only an empty folder 0.
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection,
                showGif ? null : MediaStore.Images.Media.MIME_TYPE + " != ?",
                showGif ? null : new String[]{"image/gif"},
                MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(1);
                if (path == null) {
                    continue;
                }
                Photo photo = new Photo(cursor.getInt(0), path);
                allPhotos.getPhotos().add(photo);
                String bucket = cursor.getString(2);
                // A photo with no bucket name stays only in folder 0. Example: A in Camera, B with
                // none and C in Camera give folder 0 A, B, C and Camera A, C.
                if (bucket != null) {
                    Folder folder = buckets.get(bucket);
                    if (folder == null) {
                        folder = new Folder(bucket);
                        // Rows come newest first, so a bucket's first photo, its cover, is its
                        // newest.
                        folder.setCoverPath(path);
                        buckets.put(bucket, folder);
                    }
                    folder.getPhotos().add(photo);
                }
            }
        }
        if (!allPhotos.getPhotos().isEmpty()) {
            allPhotos.setCoverPath(allPhotos.getPhotos().get(0).getPath());
        }
        List<Folder> folders = new ArrayList<>();
        folders.add(allPhotos);
        folders.addAll(buckets.values());
        return folders;
    }
}
