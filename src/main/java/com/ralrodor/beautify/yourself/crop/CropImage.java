package com.ralrodor.beautify.yourself.crop;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.ralrodor.beautify.yourself.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The crop screen, opened for a result with "uri_path" (the picture), "image-path" (the file the
 * crop is written to) and "aspectX"/"aspectY" (the rectangle's shape; 0 leaves it free). Save
 * writes the cropped JPEG and returns RESULT_OK; Cancel, Back and a picture that cannot be read
 * return RESULT_CANCELED.
 */
public class CropImage extends AppCompatActivity {

    /** Pictures are read at most this many pixels on their longer side. */
    private static final int MAX_SIDE = 2048;

    private Bitmap bitmap;
    private String imagePath;
    private CropImageView cropView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        Intent intent = getIntent();
        imagePath = intent.getStringExtra("image-path");
        bitmap = decode(intent.getStringExtra("uri_path"));
        if (bitmap == null || imagePath == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_crop_image);
        cropView = findViewById(R.id.crop_image_view);
        cropView.setImage(bitmap, intent.getIntExtra("aspectX", 0), intent.getIntExtra("aspectY", 0));
        findViewById(R.id.crop_cancel).setOnClickListener(v -> finish());
        findViewById(R.id.crop_save).setOnClickListener(v -> save());
    }

    /** Reads the picture at uri, scaled down by a power of two to fit MAX_SIDE; null if it cannot. */
    private Bitmap decode(String uri) {
        if (uri == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        try {
            options.inJustDecodeBounds = true;
            try (InputStream in = getContentResolver().openInputStream(Uri.parse(uri))) {
                BitmapFactory.decodeStream(in, null, options);
            }
            if (options.outWidth <= 0 || options.outHeight <= 0) {
                return null;
            }
            options.inSampleSize = 1;
            while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            try (InputStream in = getContentResolver().openInputStream(Uri.parse(uri))) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        } catch (IOException | SecurityException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Writes the part of the picture inside the rectangle to image-path and returns RESULT_OK. */
    private void save() {
        Rect rect = cropView.getCropRect();
        Bitmap cropped = Bitmap.createBitmap(bitmap, rect.left, rect.top, rect.width(), rect.height());
        File file = new File(imagePath);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (cropped.compress(Bitmap.CompressFormat.JPEG, 95, out)) {
                setResult(RESULT_OK, new Intent().putExtra("image-path", imagePath));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        finish();
    }
}
