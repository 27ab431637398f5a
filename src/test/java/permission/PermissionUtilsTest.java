/*
 * Feeds permission answers to PermissionUtils.onRequestPermissionsResult with a listener that
 * records each callback's name in calls. Together the tests cover a denial that gets a rationale,
 * the re-request made through the returned request, the grant that follows, an empty answer, and
 * an answer to a different request code.
 */
package permission;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionUtilsTest {
    private static final String[] PHOTOS = {Manifest.permission.READ_MEDIA_IMAGES};

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> calls = new ArrayList<>();
    /**
     * The request handed to onRationaleNeeded; its proceed call asks for the permissions again.
     */
    private PermissionUtils.PermissionRequest rationale;

    private final PermissionUtils.ResultListener listener = new PermissionUtils.ResultListener() {
        @Override
        public void onGranted() { calls.add("granted"); }
        @Override
        public void onRetryGranted() { calls.add("retry"); }
        @Override
        public void onDenied() { calls.add("denied"); }
        @Override
        public void onPermanentlyDenied() { calls.add("permanently denied"); }
        @Override
        public void onRationaleNeeded(PermissionUtils.PermissionRequest request) {
            calls.add("rationale");
            rationale = request;
        }
    };

    private void answer(int requestCode, String[] permissions, int... results) {
        PermissionUtils.onRequestPermissionsResult(activity, requestCode, permissions, results, listener);
    }

    @Test
    public void aDenialWithARationaleIsAskedAgainAndItsGrantIsARetry() {
        // With the rationale flag set, the denial is answered with onRationaleNeeded.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(PHOTOS[0], true);
        answer(PermissionUtils.REQUEST_CODE, PHOTOS, PackageManager.PERMISSION_DENIED);
        rationale.proceed();
        // The shadow activity shows that proceed really asked again, for the same permission.
        assertArrayEquals(PHOTOS, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        answer(PermissionUtils.REQUEST_CODE, PHOTOS, PackageManager.PERMISSION_GRANTED);
        // The first grant after proceed is reported as a retry and the next as a plain grant, so
        // the retry state lasts for one answer only.
        answer(PermissionUtils.REQUEST_CODE, PHOTOS, PackageManager.PERMISSION_GRANTED);
        assertEquals(Arrays.asList("rationale", "retry", "granted"), calls);
    }

    @Test
    public void anInterruptedRequestIsADenialAndOtherRequestsAreNotAnswered() {
        // Empty permission and result arrays, as an interrupted request delivers, count as a
        // denial.
        answer(PermissionUtils.REQUEST_CODE, new String[0]);
        // A different request code is ignored, so it adds nothing to calls.
        answer(PermissionUtils.REQUEST_CODE + 1, PHOTOS, PackageManager.PERMISSION_GRANTED);
        assertEquals(Arrays.asList("denied"), calls);
    }
}
