/*
 * Robolectric tests of the collage layout list: six grids of twelve layouts, one grid per photo
 * count, where some positions stay locked until a rewarded video is watched. GRIDS holds each
 * grid's view id and LOCKED its locked positions, both in the same order. The tests check lock
 * icons, the picker Intent an unlocked layout starts, the offline and online paths for a locked
 * layout, and unlocks stored in the "collagerewarded" preferences as comma-separated positions. No
 * rewarded ad loads in tests, so one test reads AdsManager's private reward listener by reflection
 * and calls it by hand.
 */
package com.ralrodor.beautify.yourself.activities;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.attrs.EditorState;

import com.ralrodor.beautify.yourself.R;
import com.ralrodor.beautify.yourself.ads.AdsManager;
import com.ralrodor.beautify.yourself.application.BeautifyApplication;
import com.ralrodor.beautify.yourself.multi_imagepicker.PhotoPickerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PhotoCollegeListActivityTest {
    /**
     * Index 0 to 5 is the one- to six-photo grid; the same index is passed to the picker as
     * "my_tab_pos".
     */
    static final int[] GRIDS = {R.id.single_recycle, R.id.double_recycle, R.id.triple_recycle,
            R.id.four_recycle, R.id.five_recycle, R.id.six_recycle};
    /**
     * Positions shown locked in each grid when nothing has been unlocked, in GRIDS order; for
     * example, LOCKED[1] is {4, 7, 8, 10} for two photos.
     */
    static final Integer[][] LOCKED = {{5, 6, 8, 11}, {4, 7, 8, 10}, {4, 6, 10, 11},
            {5, 7, 8, 11}, {5, 7, 9, 11}, {4, 5, 10, 11}};

    /** Starts the screen as the home screen's Collage card does: a bare Intent. */
    static PhotoCollegeListActivity start() {
        return start(Robolectric.buildActivity(PhotoCollegeListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PhotoCollegeListActivity.class)));
    }

    /**
     * Lets a test keep the controller to drive the lifecycle later; idling after setup lets the
     * grids lay out their cells.
     */
    static PhotoCollegeListActivity start(ActivityController<PhotoCollegeListActivity> controller) {
        controller.setup();
        shadowOf(getMainLooper()).idle();
        return controller.get();
    }

    static View cell(PhotoCollegeListActivity activity, int grid, int position) {
        RecyclerView recycler = activity.findViewById(GRIDS[grid]);
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, so
        // the position must be on screen.
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    static boolean locked(PhotoCollegeListActivity activity, int grid, int position) {
        // A cell counts as locked exactly when its lock icon is VISIBLE.
        return cell(activity, grid, position).findViewById(R.id.lock).getVisibility() == View.VISIBLE;
    }

    static void tap(View view) {
        view.performClick();
        // 300 ms of main-looper time lets any work the click scheduled with a delay run.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
    }


    @Test
    public void sixGridsOfTwelveWithLocksWhereNotUnlockedAndBackFinishes() {
        // position 5 of the one-photo grid was unlocked earlier by a video
        RuntimeEnvironment.getApplication().getSharedPreferences("collagerewarded", Context.MODE_PRIVATE)
                .edit().putString("single", "0,5").commit();
        PhotoCollegeListActivity activity = start();
        for (int grid = 0; grid < 6; grid++) {
            RecyclerView recycler = activity.findViewById(GRIDS[grid]);
            assertEquals(4, ((GridLayoutManager) recycler.getLayoutManager()).getSpanCount());
            assertEquals(12, recycler.getAdapter().getItemCount());
            List<Integer> lockedHere = Arrays.asList(LOCKED[grid]);
            for (int position = 0; position < 12; position++) {
                // Locked when LOCKED lists the position, except position 5 of grid 0, which the
                // preference above unlocked.
                boolean expected = lockedHere.contains(position) && !(grid == 0 && position == 5);
                assertEquals("grid " + grid + " pos " + position, expected, locked(activity, grid, position));
            }
        }

        // The back button finishes the screen.
        tap(activity.findViewById(R.id.colz_img_view_back));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anUnlockedLayoutOpensThePickerWithItsCountPositionAndTab() {
        PhotoCollegeListActivity activity = start();
        // Grid 2, position 3 is not in LOCKED[2], so the tap opens the photo picker at once.
        tap(cell(activity, 2, 3).findViewById(R.id.card_view_collage));

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhotoPickerActivity.class.getName(), next.getComponent().getClassName());
        // The picker gets that grid's frame count, the tapped position and the grid index.
        assertEquals(EditorState.FrameCount.THREEFRAMES, next.getSerializableExtra("no_of_frames"));
        assertEquals(3, next.getIntExtra("key_image_pos", -1));
        assertEquals(2, next.getIntExtra("my_tab_pos", -1));
    }

    @Test
    public void aLockedLayoutOfflineOnlySaysNoInternet() {
        // No active network, so the screen treats the device as offline.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        PhotoCollegeListActivity activity = start();
        // Position 5 of grid 0 is locked by default.
        tap(cell(activity, 0, 5).findViewById(R.id.card_view_collage));

        assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aLockedLayoutOnlineAsksForAVideoAndStaysLockedSinceNoneLoads() {
        PhotoCollegeListActivity activity = start();
        // Grid 3, position 7 is locked, so a tap while online shows the video offer.
        tap(cell(activity, 3, 7).findViewById(R.id.card_view_collage));

        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        tap(alert.findViewById(R.id.videoButton));
        assertFalse(alert.isShowing());
        // no rewarded ad can load: the loading dialog waits and the layout stays locked
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        assertNotNull(loading.findViewById(R.id.close_dialog_frame_layout));
        // Five seconds of looper time pass with no ad loaded, and the layout stays as it was.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertFalse(BeautifyApplication.getInstance().getAdsManager().isRewardedAdLoaded());
        assertTrue(locked(activity, 3, 7));
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The default "0" means this assertion also holds when the key "fourth" was never written.
        assertEquals("0", activity.getSharedPreferences("collagerewarded", Context.MODE_PRIVATE).getString("fourth", "0"));
    }

    /** The video's callbacks are driven here by hand, since no rewarded ad loads in tests. */
    @Test
    public void onlyAVideoWatchedToItsRewardUnlocksAndItsPreviewOpensThePicker() throws Exception {
        PhotoCollegeListActivity activity = start();
        // rewardListener is private, so it is read by reflection; it is read again after each
        // video tap, so the listener set by the latest tap is the one called.
        Field field = AdsManager.class.getDeclaredField("rewardListener");
        field.setAccessible(true);
        AdsManager ads = BeautifyApplication.getInstance().getAdsManager();

        // closed early: still locked
        tap(cell(activity, 1, 8).findViewById(R.id.card_view_collage));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.videoButton));
        ((AdsManager.RewardedAdListener) field.get(ads)).onDismissed();
        shadowOf(getMainLooper()).idle();
        assertTrue(locked(activity, 1, 8));

        tap(cell(activity, 1, 8).findViewById(R.id.card_view_collage));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.videoButton));
        AdsManager.RewardedAdListener listener = (AdsManager.RewardedAdListener) field.get(ads);
        // onRewarded before onDismissed is the order of a video watched to its reward.
        listener.onRewarded();
        listener.onDismissed();
        shadowOf(getMainLooper()).idle();
        // The two-photo grid's key "double" now holds 0 and 8, while position 7 beside it remains
        // locked.
        assertEquals("0,8", activity.getSharedPreferences("collagerewarded", Context.MODE_PRIVATE).getString("double", null));
        assertFalse(locked(activity, 1, 8));
        assertTrue(locked(activity, 1, 7));

        // The dialog shown after the unlock has a done card that opens the picker for the unlocked
        // layout.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.done_card_view));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhotoPickerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(EditorState.FrameCount.TWOFRAMES, next.getSerializableExtra("no_of_frames"));
        assertEquals(8, next.getIntExtra("key_image_pos", -1));
        assertEquals(1, next.getIntExtra("my_tab_pos", -1));
    }

    @Test
    public void onReturnTheGridLastTappedPicksUpAnUnlockMadeInTheCollageEditor() {
        ActivityController<PhotoCollegeListActivity> controller = Robolectric.buildActivity(PhotoCollegeListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PhotoCollegeListActivity.class));
        PhotoCollegeListActivity activity = start(controller);
        // Grid 4, position 0 is unlocked, so this tap makes grid 4 the last one tapped before
        // leaving.
        tap(cell(activity, 4, 0).findViewById(R.id.card_view_collage));
        // the collage editor unlocked position 9 of the five-photo layouts
        activity.getSharedPreferences("collagerewarded", Context.MODE_PRIVATE).edit().putString("fifth", "0,9").commit();
        // Pause, stop, restart, start and resume stand for leaving to another screen and coming
        // back, where the screen rereads the unlocks for grid 4.
        controller.pause().stop().restart().start().resume();
        shadowOf(getMainLooper()).idle();
        // Position 9 is now unlocked, while 7, also in LOCKED[4], stays locked.
        assertFalse(locked(activity, 4, 9));
        assertTrue(locked(activity, 4, 7));
    }
}
