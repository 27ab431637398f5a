package permission;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for the storage permission the screens need to read and save photos: an action runs at
 * once when it is granted, otherwise the system is asked and the answer comes back through
 * onRequestPermissionsResult.
 */
public class PermissionUtils {

    public static final int REQUEST_CODE = 1201;

    private static String appName;
    /**
     * Set after a denial, so the next grant is reported as a retry.
     */
    private static boolean deniedBefore;

    public interface GrantedListener {
        void onGranted();
    }

    public interface ResultListener {
        void onGranted();
        void onRetryGranted();
        void onDenied();
        void onPermanentlyDenied();
        void onRationaleNeeded(PermissionRequest request);
    }

    /**
     * A denied request that may be made again, once the user has been told why it is needed.
     */
    public static class PermissionRequest {
        private final Activity activity;
        private final String[] permissions;

        PermissionRequest(Activity activity, String[] permissions) {
            this.activity = activity;
            this.permissions = permissions;
        }

        public void proceed() {
            ActivityCompat.requestPermissions(activity, permissions, REQUEST_CODE);
        }
    }

    public static void initialize(Activity activity, String name) {
        appName = name;
    }

    /**
     * Photos are read through READ_MEDIA_IMAGES from Android 13, READ_EXTERNAL_STORAGE before;
     * up to Android 9 saving also needs WRITE_EXTERNAL_STORAGE.
     */
    private static String[] requiredPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return new String[]{Manifest.permission.READ_MEDIA_IMAGES};
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
        }
        return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }

    public static void checkPermissions(Activity activity, GrantedListener listener) {
        List<String> missing = new ArrayList<>();
        for (String permission : requiredPermissions()) {
            if (ContextCompat.checkSelfPermission(activity, permission)
                    != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            listener.onGranted();
        } else {
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_CODE);
        }
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode,
                                                  String[] permissions, int[] grantResults,
                                                  ResultListener listener) {
        if (requestCode != REQUEST_CODE) {
            return;
        }
        // An interrupted request comes back with no results.
        if (grantResults.length == 0) {
            listener.onDenied();
            return;
        }
        List<String> denied = new ArrayList<>();
        boolean rationale = false;
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
                rationale |= ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i]);
            }
        }
        if (denied.isEmpty()) {
            if (deniedBefore) {
                deniedBefore = false;
                listener.onRetryGranted();
            } else {
                listener.onGranted();
            }
        } else if (rationale) {
            deniedBefore = true;
            listener.onRationaleNeeded(new PermissionRequest(activity, denied.toArray(new String[0])));
        } else {
            // "Don't ask again": only the system settings can grant it now.
            deniedBefore = true;
            Toast.makeText(activity, "Allow " + appName + " to access your photos in Settings",
                    Toast.LENGTH_LONG).show();
            listener.onPermanentlyDenied();
        }
    }
}
