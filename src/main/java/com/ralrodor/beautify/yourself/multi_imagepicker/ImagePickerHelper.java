package com.ralrodor.beautify.yourself.multi_imagepicker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import app.attrs.MediaFileScanner;

/**
 * Keeps the path of the photo being captured for the picker, across a recreation of the
 * activity, and adds the captured file to the gallery when the result comes back.
 */
public class ImagePickerHelper {
    private static final String KEY_CAPTURED_PATH = "captured_photo_path";
    private final Activity activity;
    private String capturedPhotoPath;

    public ImagePickerHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * The photo was written to capturedPhotoPath, so the intent is not needed.
     */
    public void handleCaptureResult(Intent data) {
        if (capturedPhotoPath != null) {
            new MediaFileScanner(activity.getApplicationContext(), capturedPhotoPath);
        }
    }

    public String getCapturedPhotoPath() {
        return capturedPhotoPath;
    }

    public void saveState(Bundle outState) {
        if (capturedPhotoPath != null) {
            outState.putString(KEY_CAPTURED_PATH, capturedPhotoPath);
        }
    }

    public void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_CAPTURED_PATH)) {
            capturedPhotoPath = savedInstanceState.getString(KEY_CAPTURED_PATH);
        }
    }
}
