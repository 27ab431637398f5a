/*
 * Checks the pieces the collage screen relies on, using helpers shared with
 * MainCollageWorkActivityTest. ScaleDetector and ImageTouchListener are driven directly with built
 * MotionEvents. MainCollageWorkActivity is then opened to check effect flags, the border seek bar
 * and rewarded layout unlocks kept in shared preferences. DeletedImageActivity is checked on a
 * cancelled or unreadable gallery result. The tests set static state in EditorState and ImageFlags
 * before acting, because the activities read it from there.
 */
package com.ralrodor.beautify.yourself.activities;

import static com.ralrodor.beautify.yourself.activities.MainCollageWorkActivityTest.assertMatrix;
import static com.ralrodor.beautify.yourself.activities.MainCollageWorkActivityTest.collage;
import static com.ralrodor.beautify.yourself.activities.MainCollageWorkActivityTest.event;
import static com.ralrodor.beautify.yourself.activities.MainCollageWorkActivityTest.item;
import static com.ralrodor.beautify.yourself.activities.MainCollageWorkActivityTest.open;
import static com.ralrodor.beautify.yourself.activities.MainCollageWorkActivityTest.photo;
import static com.ralrodor.beautify.yourself.activities.MainCollageWorkActivityTest.pick;
import static com.ralrodor.beautify.yourself.activities.MainCollageWorkActivityTest.shown;
import static com.ralrodor.beautify.yourself.activities.MainCollageWorkActivityTest.tab;
import static com.ralrodor.beautify.yourself.activities.MainCollageWorkActivityTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import app.attrs.EditorState;
import app.attrs.ImageFlags;
import app.attrs.ImageTouchListener;

import com.ralrodor.beautify.yourself.R;
import com.ralrodor.beautify.yourself.ads.AdsManager;
import com.ralrodor.beautify.yourself.application.BeautifyApplication;
import com.ralrodor.beautify.yourself.multi_imagepicker.DeletedImageActivity;

import editor.ScaleDetector;
import editor.Vector2;
import editor.fragments.GalleryFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import testsupport.FakeMediaStore;

/** The rules the collage jobs rest on: gesture maths, cell flags, the border floor, locks, a failed pick. */
@RunWith(RobolectricTestRunner.class)
public class CollageRulesTest {

    @Test
    public void scaleDetectorMeasuresATwoFingerGestureFromItsStart() {
        Vector2 start = new Vector2();
        // start keeps the finger vector at gesture start; seen keeps scale factor, angle from that
        // start vector, and focus x and y from the latest change.
        float[] seen = new float[4];
        ScaleDetector detector = new ScaleDetector(new ScaleDetector.Listener() {
            @Override
            public boolean onGestureStart(View view, ScaleDetector d) {
                start.set(d.getVector());
                return true;
            }

            @Override
            public boolean onGestureChange(View view, ScaleDetector d) {
                seen[0] = d.getScaleFactor();
                seen[1] = Vector2.angleBetween(start, d.getVector());
                seen[2] = d.getFocusX();
                seen[3] = d.getFocusY();
                return false;
            }
        });
        // A single finger is not a gesture, so the detector reports the event as not handled.
        assertFalse(detector.onTouchEvent(null, event(0, MotionEvent.ACTION_DOWN, 0, 0)));
        // Pointer index 1 goes in the action's upper byte (1 << 8); fingers at (0,0) and (100,0)
        // give a start vector of 100 along x.
        assertTrue(detector.onTouchEvent(null, event(10, MotionEvent.ACTION_POINTER_DOWN | 1 << 8, 0, 0, 100, 0)));
        // The second finger moves to (0,200): distance 200 against 100 gives scale 2, the vector
        // turns from +x to +y (90 degrees), and the midpoint is (0,100).
        detector.onTouchEvent(null, event(20, MotionEvent.ACTION_MOVE, 0, 0, 0, 200));
        // twice as far apart, turned a quarter clockwise, focus between the fingers
        assertEquals(2f, seen[0], 0.001f);
        assertEquals(90f, seen[1], 0.001f);
        assertEquals(0f, seen[2], 0.001f);
        assertEquals(100f, seen[3], 0.001f);
        // Lifting the second finger ends the gesture, and that event is not consumed.
        assertFalse(detector.onTouchEvent(null, event(30, MotionEvent.ACTION_POINTER_UP | 1 << 8, 0, 0, 0, 200)));
        assertFalse(detector.isInProgress());
    }

    @Test
    public void aGalleryCellsPinchAfterADragKeepsThePanAndScalesAboutTheFingers() {
        MainCollageWorkActivity.stickerView = null;
        GalleryFragment fragment = new GalleryFragment();
        ImageView cell = new ImageView(RuntimeEnvironment.getApplication());
        ImageTouchListener listener = new ImageTouchListener(1, fragment, fragment.new ScaleListener(), cell, fragment);
        listener.onTouch(cell, event(0, MotionEvent.ACTION_DOWN, 10, 10));
        // A drag from (10,10) to (40,30) pans by 30 across and 20 down.
        listener.onTouch(cell, event(10, MotionEvent.ACTION_MOVE, 40, 30));
        // The second finger lands at (140,30), 100 pixels from the first, so the pinch starts
        // centred on (90,30).
        listener.onTouch(cell, event(20, MotionEvent.ACTION_POINTER_DOWN | 1 << 8, 40, 30, 140, 30));
        listener.onTouch(cell, event(30, MotionEvent.ACTION_MOVE, 40, 30, 240, 30));
        Matrix expected = new Matrix();
        expected.postTranslate(30, 20);
        // Pan first, then double about (90,30), the centre when the pinch began rather than the
        // later midpoint (140,30); swapping the order would scale the pan as well.
        expected.postScale(2, 2, 90, 30);
        assertMatrix(expected, ReflectionHelpers.getField(listener, "currentMatrix"));
    }

    @Test
    public void aNewCollageShowsItsOwnPhotosNotAnEarlierEffect() throws Exception {
        // Leftovers as if from an earlier collage: the effect flag for cell 2 is set and a green
        // effect photo is stored.
        ImageFlags.colorEffect2 = true;
        EditorState.cell2Effect = photo(Color.GREEN);
        MainCollageWorkActivity activity = open(EditorState.FrameCount.TWOFRAMES, 0);
        // Opening clears the flag, and cell 2 shows the exact Bitmap in EditorState.cell2Photo
        // rather than the effect photo.
        assertFalse(ImageFlags.colorEffect2);
        assertSame(EditorState.cell2Photo, shown(collage(activity).imageView2));
    }

    @Test
    public void theBorderBetweenCellsIsHalfTheSizeButNeverBelowOnePixel() throws Exception {
        MainCollageWorkActivity activity = open(EditorState.FrameCount.TWOFRAMES, 0);
        tab(activity, R.id.tab_colz_size);
        SeekBar size = activity.findViewById(R.id.seekBar_size);
        // Half of 3 gives a 1-pixel margin; half of 0 would be 0, which the check below shows is
        // raised to 1.
        size.setProgress(3);
        assertEquals(1, collage(activity).layoutParams1.topMargin);
        size.setProgress(0);
        assertEquals(1, collage(activity).layoutParams1.topMargin);
        // Only the margin is floored; the stored size keeps the seek bar's 0.
        assertEquals(0, EditorState.borderSize);
    }

    @Test
    public void aLayoutUnlocksOnlyWhenTheVideoRewardsBeforeItCloses() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Layouts 0 and 7 start unlocked, saved as a comma-separated list under the key double.
        app.getSharedPreferences("collagerewarded", 0).edit().putString("double", "0,7").commit();
        MainCollageWorkActivity activity = open(EditorState.FrameCount.TWOFRAMES, 0);
        tab(activity, R.id.tab_colz_collage);
        // Item 7 shows no lock because it is in the saved list.
        assertEquals(View.INVISIBLE, item(activity, R.id.frames_view, 7).findViewById(R.id.lock).getVisibility());
        pick(activity, R.id.frames_view, 4);
        // Picking locked item 4 opens a dialog; its video button starts the rewarded ad, whose
        // listener is then read from AdsManager by reflection.
        ShadowDialog.getLatestDialog().findViewById(R.id.videoButton).performClick();
        AdsManager ads = BeautifyApplication.getInstance().getAdsManager();
        AdsManager.RewardedAdListener video = ReflectionHelpers.getField(ads, "rewardListener");

        // A close before any reward leaves the list as it was; only a reward followed by a close
        // appends 4.
        video.onDismissed();
        assertEquals("0,7", app.getSharedPreferences("collagerewarded", 0).getString("double", null));
        video.onRewarded();
        video.onDismissed();
        assertEquals("0,7,4", app.getSharedPreferences("collagerewarded", 0).getString("double", null));
        // Waits until the collage switches to the layout tagged 2f5; then item 4 has lost its lock
        // while item 8 keeps its own.
        until(() -> "2f5".equals(collage(activity).getTag()));
        assertEquals(View.INVISIBLE, item(activity, R.id.frames_view, 4).findViewById(R.id.lock).getVisibility());
        assertEquals(View.VISIBLE, item(activity, R.id.frames_view, 8).findViewById(R.id.lock).getVisibility());
    }

    @Test
    public void aCancelledOrUnreadablePickLeavesTheSlotAndCancels() throws Exception {
        FakeMediaStore.install();
        Bitmap before = EditorState.cell2Photo = photo(Color.BLUE);
        Context app = RuntimeEnvironment.getApplication();
        // as GalleryFragment asks for cell 2
        Intent change = new Intent(app, DeletedImageActivity.class).putExtra("from", 1);
        // One answer cancels; the other returns a media URI that the picker can't read into a
        // photo.
        Intent[] answers = {null, new Intent().setData(Uri.parse("content://media/external/images/media/99"))};
        for (Intent answer : answers) {
            DeletedImageActivity picker = Robolectric.buildActivity(DeletedImageActivity.class, change).setup().get();
            Intent gallery = shadowOf(picker).getNextStartedActivity();
            // Answers RESULT_CANCELED when the answer is null, otherwise RESULT_OK with the URI.
            shadowOf(picker).receiveResult(gallery, answer == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, answer);
            assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
            // Either way, the picker reports cancelled and cell 2 keeps the very same Bitmap
            // object.
            assertSame(before, EditorState.cell2Photo);
        }
    }
}
