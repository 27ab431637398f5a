package com.ralrodor.beautify.yourself.multi_imagepicker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.exifinterface.media.ExifInterface;

import app.attrs.EditorState;

import java.io.IOException;
import java.io.InputStream;

/**
 * Replaces one photo of a collage: the user picks a photo in the gallery, which is decoded,
 * turned upright and put into the EditorState slot "from" (0 to 5, the collage cell less one).
 * The result is RESULT_OK once the slot holds the new photo, RESULT_CANCELED otherwise.
 */
public class DeletedImageActivity extends Activity {
    private static final int requestPick = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), requestPick);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Bitmap bitmap = null;
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            bitmap = decode(data.getData());
        }
        if (bitmap != null) {
            putInSlot(getIntent().getIntExtra("from", 0), bitmap);
            setResult(RESULT_OK);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    /**
     * Decodes the photo with its longer side near 500 px, as the collage picker does, and turns
     * it by its EXIF orientation. Null when it cannot be read.
     */
    private Bitmap decode(Uri uri) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / 500);
            options.inJustDecodeBounds = false;
            Bitmap bitmap;
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                bitmap = BitmapFactory.decodeStream(in, null, options);
            }
            int rotation;
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                rotation = new ExifInterface(in).getRotationDegrees();
            }
            if (bitmap == null || rotation == 0) {
                return bitmap;
            }
            Matrix matrix = new Matrix();
            matrix.postRotate(rotation);
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Slots 0 to 5 are the photos of collage cells 1 to 6.
     */
    private static void putInSlot(int slot, Bitmap bitmap) {
        switch (slot) {
            case 0:
                EditorState.cell1Photo = bitmap;
                break;
            case 1:
                EditorState.cell2Photo = bitmap;
                break;
            case 2:
                EditorState.cell3Photo = bitmap;
                break;
            case 3:
                EditorState.cell4Photo = bitmap;
                break;
            case 4:
                EditorState.cell5Photo = bitmap;
                break;
            case 5:
                EditorState.cell6Photo = bitmap;
                break;
        }
    }
}
