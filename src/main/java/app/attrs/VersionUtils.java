package app.attrs;

import android.os.Build;

public class VersionUtils {

    /**
     * Android 11 (API 30) brought WindowInsetsController, which the screens use to hide the
     * status bar; older versions use the fullscreen window flag.
     */
    public static boolean isApi30OrHigher() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    }
}
