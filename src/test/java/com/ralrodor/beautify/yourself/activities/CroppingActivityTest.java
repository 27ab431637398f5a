/*
 * Drives the hand-crop screen, CroppingActivity, under Robolectric. Each test starts it as the
 * photo editor does: a plain-coloured picture goes in EditorState.previewBitmap and a photo path
 * goes in an extra. The tests check the tutorial dialog and its tick box, kept in default shared
 * preferences, and tracing an outline on SomeView with undo, redo and reset. They also check that
 * OK cuts the region into CroppingActivity.croppedBitmap and starts FaceBrightnessActivity. trace
 * and tap stand in for fingers and presses, and tapOk polls the main looper while the cut runs in
 * the background.
 */
package com.ralrodor.beautify.yourself.activities;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import app.attrs.EditorState;

import com.ralrodor.beautify.yourself.R;
import com.ralrodor.beautify.yourself.hand_crop.SomeView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CroppingActivityTest {
    // The picture area of croped_activity on Robolectric's default screen; legacy graphics copies
    // only unscaled pictures into the view snapshot, so the picture is made this size.
    static final int AREA_W = 320, AREA_H = 414;

    private CroppingActivity activity;

    /** Starts the screen as the photo editor's face tab does. */
    static CroppingActivity startAsEditorDoes() {
        // The picture fills the whole area, so touch coordinates on the view are also pixel
        // coordinates in the picture.
        Bitmap picture = Bitmap.createBitmap(AREA_W, AREA_H, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.rgb(200, 120, 90));
        EditorState.previewBitmap = picture;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CroppingActivity.class)
                .putExtra("face_sel_image", "/photos/temp_photo.jpg");
        CroppingActivity activity = Robolectric.buildActivity(CroppingActivity.class, intent).setup().get();
        // Runs the work the activity queued on the main thread during setup before the test looks
        // at the screen.
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    static void trace(View view, int... xy) {
        // All events share one down time; event time t + i keeps later points later.
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < xy.length; i += 2) {
            // The first pair is the down, the last pair is the up, and any pairs between are
            // moves; with two pairs there are no moves.
            int action = i == 0 ? MotionEvent.ACTION_DOWN
                    : i == xy.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i, action, xy[i], xy[i + 1], 0));
        }
    }

    // The buttons act when their bounce ends.
    static void tap(View button) {
        button.performClick();
        // 300 ms of looper time lets the delayed click action run.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    @Before
    public void setUp() {
        activity = startAsEditorDoes();
    }

    @Test
    public void tutorialShowsAnimatedUntilClosedWithTheBoxTicked() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ImageView frames = dialog.findViewById(R.id.img_view_temp);
        assertTrue(((AnimationDrawable) frames.getDrawable()).isRunning());

        ((CheckBox) dialog.findViewById(R.id.preview_check_box)).setChecked(true);
        // Closing with the box ticked stores is_checked as false, so a fresh start shows no
        // tutorial.
        tap(dialog.findViewById(R.id.close_btn_layout));

        assertFalse(dialog.isShowing());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("is_checked", true));
        startAsEditorDoes();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void closingWithoutTheTickShowsTheTutorialAgain() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Without the tick the preference is left as it was, so the next start shows the dialog
        // again.
        tap(dialog.findViewById(R.id.close_btn_layout));

        assertFalse(dialog.isShowing());
        startAsEditorDoes();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    static void assertEnabled(boolean enabled, View... buttons) {
        for (View button : buttons) {
            // Disabled buttons are dimmed to alpha 0.2 and made unclickable; enabled ones are at
            // full alpha.
            assertEquals(enabled ? 1.0f : 0.2f, button.getAlpha(), 0f);
            assertEquals(enabled, button.isClickable());
        }
    }

    @Test
    public void tracingDrawsAnOutlineThatUndoRedoAndResetActOn() {
        View someView = activity.findViewById(R.id.some_view);
        View undo = activity.findViewById(R.id.crop_undo);
        View redo = activity.findViewById(R.id.crop_redo);
        View reset = activity.findViewById(R.id.crop_reset);
        assertEquals(View.VISIBLE, someView.getVisibility());
        assertEnabled(false, undo, redo, reset);

        // Two strokes, of three points and then two, add to one list of five; index 2 is the end
        // of the first stroke.
        trace(someView, 100, 100, 200, 100, 200, 250);
        trace(someView, 100, 250, 90, 150);
        assertEquals(5, SomeView.points.size());
        assertEquals(new Point(200, 250), SomeView.points.get(2));
        assertEnabled(true, undo, reset);
        assertEnabled(false, redo);
        Bitmap shot = Bitmap.createBitmap(AREA_W, AREA_H, Bitmap.Config.ARGB_8888);
        someView.draw(new Canvas(shot));
        // Legacy graphics records drawn paths as text; here the line runs from the first stroke's
        // end to the second stroke's start.
        assertTrue(shadowOf(shot).getDescription().contains("Point(200.0,250.0,LINE_TO), Point(100.0,250.0,LINE_TO)"));

        // Undo drops the last stroke's two points, leaving three; redo restores them and is
        // disabled again; reset empties the list and disables all three buttons.
        tap(undo);
        assertEquals(3, SomeView.points.size());
        assertEnabled(true, redo, undo);
        tap(redo);
        assertEquals(5, SomeView.points.size());
        assertEnabled(false, redo);
        tap(reset);
        assertEquals(0, SomeView.points.size());
        assertEnabled(false, undo, redo, reset);
    }

    /** Taps OK and returns the Intent that the cut-out's background task starts. */
    static Intent tapOk(CroppingActivity activity) throws InterruptedException {
        tap(activity.findViewById(R.id.crop_ok));
        Intent next = null;
        // Polls up to 500 times at 10 ms each, about five seconds, running the main looper so the
        // task's result can start the next screen; returns null if nothing starts.
        for (int i = 0; i < 500 && next == null; i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
            next = shadowOf(activity).getNextStartedActivity();
        }
        return next;
    }

    @Test
    public void okCutsOutTheTracedRegionAndOpensTheAdjustScreen() throws Exception {
        // A triangle with corners (50,60), (250,60) and (150,300); the point (150,100) lies inside
        // it.
        trace(activity.findViewById(R.id.some_view), 50, 60, 250, 60, 150, 300);
        Intent next = tapOk(activity);

        assertEquals(FaceBrightnessActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        Bitmap cut = CroppingActivity.croppedBitmap;
        // The cut keeps the picture's full size rather than the triangle's bounds.
        assertEquals(AREA_W, cut.getWidth());
        assertEquals(AREA_H, cut.getHeight());
        assertEquals(Color.rgb(200, 120, 90), cut.getPixel(150, 100));
        // legacy graphics records the soft-edged fill instead of drawing it
        String outline = "Path [Point(50.0,60.0,MOVE_TO), Point(250.0,60.0,LINE_TO), Point(150.0,300.0,LINE_TO)]";
        assertTrue(shadowOf(cut).getDescription().contains(outline));

        // The adjust screen takes the preview as background, the cut as the top layer and a border
        // bitmap drawn from the same outline.
        FaceBrightnessActivity adjust = Robolectric.buildActivity(FaceBrightnessActivity.class, next).setup().get();
        assertSame(EditorState.previewBitmap, bitmapOf(adjust, R.id.bck_gnd_img_view));
        assertSame(cut, bitmapOf(adjust, R.id.img_view_crop_part));
        assertTrue(shadowOf(bitmapOf(adjust, R.id.img_view_crop_border)).getDescription().contains(outline));
    }

    static Bitmap bitmapOf(Activity activity, int imageViewId) {
        return ((BitmapDrawable) ((ImageView) activity.findViewById(imageViewId)).getDrawable()).getBitmap();
    }

    @Test
    public void okWithoutTracingCutsOutTheWholePictureLessItsTransparentMargins() throws Exception {
        // the snapshot of a narrow picture, fit-centred: transparent side margins, which legacy
        // graphics does not draw
        Bitmap snapshot = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        for (int x = 10; x < 30; x++)
            for (int y = 0; y < 30; y++)
                snapshot.setPixel(x, y, Color.BLUE);
        // Replaces the static picture the crop reads from with this snapshot.
        CroppingActivity.originalBitmap = snapshot;

        tapOk(activity);

        // Blue columns 10 to 29 are kept, 20 of the 40 pixels, and the 10 transparent columns at
        // each side are trimmed.
        assertEquals(20, CroppingActivity.croppedBitmap.getWidth());
    }
}
