package storage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes image files, halving the size while the longer side is over MAX_SIDE.
 */
public class BitmapLoader {
    private static final int MAX_SIDE = 2048;

    /** The decoded image, or null when the file is missing or not an image. */
    public static Bitmap decodeFile(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_SIDE) {
            sampleSize *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }
}
