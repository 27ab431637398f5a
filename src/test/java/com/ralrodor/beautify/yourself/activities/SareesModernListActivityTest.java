/*
 * Robolectric tests check the saree list screen, a 3-column grid that inserts a native-ad row at
 * position 15 while online and marks locked sarees. They cover how taps route to the photo picker,
 * a no-internet toast or a rewarded-video dialog. Helpers convert saree indices to list positions,
 * scroll rows into view before reading them, and answer the picker with a photo from the fake
 * media store. The static helpers photo, pickPhoto, goOffline and rewardListener are also used by
 * the try-on test. Unlocked sarees are kept comma-separated under "key_name" in the "rewarded"
 * shared preferences.
 */
package com.ralrodor.beautify.yourself.activities;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.attrs.SareeImages;

import com.ralrodor.beautify.yourself.R;
import com.ralrodor.beautify.yourself.ads.AdsManager;
import com.ralrodor.beautify.yourself.application.BeautifyApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;

import testsupport.FakeMediaStore;

@RunWith(RobolectricTestRunner.class)
public class SareesModernListActivityTest {
    // Online, list position 15 is the native-ad row, so saree i >= 15 sits at position i + 1.
    static final int[] LOCKED = {7, 11, 12, 17, 18, 23, 25, 29};

    private SareesModernListActivity activity;
    private RecyclerView list;

    @Before
    public void setUp() {
        FakeMediaStore.install();
    }

    /** Starts the list as the home screen's Dress card does: no extras. */
    private void start() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SareesModernListActivity.class);
        activity = Robolectric.buildActivity(SareesModernListActivity.class, intent).setup().get();
        shadowOf(getMainLooper()).idle();
        list = activity.findViewById(R.id.modern_recycle);
    }

    static void goOffline() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline to the activity's connectivity
        // check.
        shadowOf(manager).setActiveNetworkInfo(null);
    }

    private RecyclerView.ViewHolder holderAt(int position) {
        ((GridLayoutManager) list.getLayoutManager()).scrollToPositionWithOffset(position, 0);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
        return list.findViewHolderForAdapterPosition(position);
    }

    private boolean lockShown(int position) {
        return holderAt(position).itemView.findViewById(R.id.lock).getVisibility() == View.VISIBLE;
    }

    private void tapItem(int position) {
        holderAt(position).itemView.findViewById(R.id.item_card_view).performClick();
        // idle() runs only the work already due; tests that need delayed work idle for a fixed
        // time instead.
        shadowOf(getMainLooper()).idle();
    }

    /** Answers the photo picker with a gallery picture and returns the screen started next. */
    static Intent pickPhoto(Activity activity, int requestCode) throws Exception {
        ShadowActivity shadow = shadowOf(activity);
        Intent pick = shadow.getNextStartedActivity();
        // The picker must be a gallery pick on the external images URI, started for result with
        // the given request code.
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
        assertEquals(requestCode, shadow.getNextStartedActivityForResult().requestCode);
        Uri photo = photo();
        // Delivers the photo URI as the picker's result, then returns whatever screen the activity
        // starts in response.
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        return MainActivityTest.next(activity);
    }

    static Uri photo() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888);
        // A one-colour 60x80 bitmap is stored in the Camera bucket, and its content URI is
        // returned.
        bitmap.eraseColor(Color.rgb(210, 160, 120));
        return FakeMediaStore.addImage(RuntimeEnvironment.getApplication(), "Camera", bitmap);
    }

    @Test
    public void listShowsSareesInThreeColumnsWithAnAdRowAndLocksThenBackFinishes() {
        // "0,11" unlocks saree 11, so it must show no lock although it is in LOCKED.
        RuntimeEnvironment.getApplication().getSharedPreferences("rewarded", Context.MODE_PRIVATE).edit().putString("key_name", "0,11").commit();
        start();
        GridLayoutManager grid = (GridLayoutManager) list.getLayoutManager();
        assertEquals(3, grid.getSpanCount());
        assertTrue(SareeImages.modernSarees.length >= 30);
        // The count is one more than the sarees because of the ad row.
        assertEquals(SareeImages.modernSarees.length + 1, list.getAdapter().getItemCount());
        RecyclerView.ViewHolder ad = holderAt(15);
        assertNotNull(ad.itemView.findViewById(R.id.popup_adplaceholder));
        // The ad row spans all 3 columns, and the next row takes a single column.
        assertEquals(3, grid.getSpanSizeLookup().getSpanSize(15));
        assertEquals(1, grid.getSpanSizeLookup().getSpanSize(16));

        for (int saree = 0; saree < SareeImages.modernSarees.length; saree++) {
            boolean locked = saree != 11 && Arrays.binarySearch(LOCKED, saree) >= 0;
            // Sarees from 15 on are looked up one position later because of the ad row, e.g. saree
            // 17 at position 18.
            assertEquals("saree " + saree, locked, lockShown(saree < 15 ? saree : saree + 1));
        }

        activity.findViewById(R.id.saree_img_view_back).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void unlockedSareeOpensThePickerThenHandCropWithThePhotoAndItsIndex() throws Exception {
        start();
        // Position 20 is past the ad row, so it holds saree 19, which must reach HandCropActivity
        // as sixpackposition 19.
        tapItem(20);
        Intent next = pickPhoto(activity, 901);

        assertEquals(HandCropActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getStringExtra("imageuri").startsWith("content://media/"));
        assertEquals(19, next.getIntExtra("sixpackposition", -1));
    }

    @Test
    public void lockedSareeOfflineToastsNoInternet() {
        // Offline is set before start, and saree 7 is locked, so the tap toasts and starts
        // nothing.
        goOffline();
        start();
        tapItem(7);
        assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void lockedSareeOnlineAsksForAVideoAndStaysLocked() {
        start();
        tapItem(7);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        // Cancel closes the video dialog without unlocking anything.
        ask.findViewById(R.id.videoCancelButton).performClick();
        assertFalse(ask.isShowing());

        tapItem(7);
        ask = ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.videoButton).performClick();
        // After 2 s the ask dialog is replaced by a loading dialog with a close frame; no rewarded
        // ad is loaded, so nothing starts and the stored list keeps its default "0".
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(ask.isShowing());
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        assertNotNull(loading.findViewById(R.id.close_dialog_frame_layout));
        assertFalse(BeautifyApplication.getInstance().getAdsManager().isRewardedAdLoaded());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(lockShown(7));
        assertEquals("0", activity.getSharedPreferences("rewarded", Context.MODE_PRIVATE).getString("key_name", "0"));
    }

    static AdsManager.RewardedAdListener rewardListener() throws Exception {
        // AdsManager's listener is private, so it is read by field name; renaming that field
        // breaks both test classes.
        Field field = AdsManager.class.getDeclaredField("rewardListener");
        field.setAccessible(true);
        return (AdsManager.RewardedAdListener) field.get(BeautifyApplication.getInstance().getAdsManager());
    }

    @Test
    public void aRewardUnlocksThatSareeAndItsPreviewOpensThePicker() throws Exception {
        start();
        // Position 19 holds saree 18 because of the ad row.
        tapItem(19);
        ShadowDialog.getLatestDialog().findViewById(R.id.videoButton).performClick();
        // Only a watched video gives the reward; the SDK stand-in never shows one.
        rewardListener().onRewarded();
        rewardListener().onDismissed();

        // The reward appends 18, giving "0,18"; position 18 holds saree 17, which stays locked.
        assertEquals("0,18", activity.getSharedPreferences("rewarded", Context.MODE_PRIVATE).getString("key_name", "0"));
        assertFalse(lockShown(19));
        assertTrue(lockShown(18));
        Dialog preview = ShadowDialog.getLatestDialog();
        // After the reward a preview dialog appears, and its done button opens the picker for
        // saree 18.
        preview.findViewById(R.id.done_card_view).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
        assertFalse(preview.isShowing());
        assertEquals(18, pickPhoto(activity, 901).getIntExtra("sixpackposition", -1));
    }

    @Test
    public void offlineAfterTheAdRowWasPlacedKeepsTheSareeIndex() throws Exception {
        start();
        // the connection drops with the list open: the ad row stays, so saree 22 is at position 23
        goOffline();
        // Position 23 is still saree 22 because the ad row stays while offline.
        tapItem(23);
        assertEquals(22, pickPhoto(activity, 901).getIntExtra("sixpackposition", -1));
        // Rebinding keeps the ad row at 15, so position 24 (saree 23, locked) still shows a lock
        // and position 23 (saree 22) does not.
        activity.adapter.notifyDataSetChanged();
        assertTrue(lockShown(24));
        assertFalse(lockShown(23));
        assertNotNull(holderAt(15).itemView.findViewById(R.id.popup_adplaceholder));
    }

    @Test
    public void aConnectionThatComesBackMovesTheSareesPastTheNewAdRow() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = manager.getActiveNetworkInfo();
        goOffline();
        start();
        // Offline at start there is no ad row, so position 24 holds saree 24, which is unlocked.
        assertFalse(lockShown(24));
        shadowOf(manager).setActiveNetworkInfo(online);
        // the next layout places the ad row at 15, so saree 23 (locked) is now at 24
        assertTrue(lockShown(24));
        // With the connection back the count again includes the ad row.
        assertEquals(SareeImages.modernSarees.length + 1, list.getAdapter().getItemCount());
    }
}
