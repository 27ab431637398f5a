package storage;

import android.content.Context;

import java.io.File;

public class StorageUtils {

    /**
     * The folder for the app's working files (such as the photo being cropped): its external
     * files folder, or its internal one when no external storage is mounted.
     */
    public static String getBaseDirectory(Context context) {
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return dir.getAbsolutePath();
    }
}
