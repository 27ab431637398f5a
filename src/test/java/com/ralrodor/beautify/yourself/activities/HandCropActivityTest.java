/*
 * Robolectric tests for the freehand cut-out screen that is opened with a photo URI and a saree
 * position. Each test installs the fake media store, clears the static rotated bitmap and starts
 * the screen, which fits the photo into the tracer view as HandCropActivity.workBitmap. Traced
 * points live in the static SomeView2.points, which undo, redo, reset and rotate act on. Done cuts
 * the traced region into the static maskBitmap and opens the try-on screen, and skip opens it with
 * the whole photo. A picture that cannot be read, or a done on one with no opaque pixel, ends the
 * screen without opening it.
 */
package com.ralrodor.beautify.yourself.activities;

import static android.os.Looper.getMainLooper;
import static com.ralrodor.beautify.yourself.activities.CroppingActivityTest.trace;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.ralrodor.beautify.yourself.R;
import com.ralrodor.beautify.yourself.customViews.SomeView2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class HandCropActivityTest {
    private Uri photo;
    private HandCropActivity activity;
    private View tracer;

    @Before
    public void setUp() throws Exception {
        testsupport.FakeMediaStore.install();
        photo = SareesModernListActivityTest.photo();
        SomeView2.rotatedBitmap = null; // as the last cut-out screen's onDestroy leaves it
        activity = start();
        tracer = activity.findViewById(R.id.some_view2);
    }

    /** Starts the cut-out as the saree list does, for saree 4. */
    private HandCropActivity start() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HandCropActivity.class)
                .putExtra("imageuri", photo.toString()).putExtra("sixpackposition", 4);
        // setup runs the lifecycle to resume, and the idle then runs what the screen posted during
        // start-up before any test reads its views.
        HandCropActivity started = Robolectric.buildActivity(HandCropActivity.class, intent).setup().get();
        shadowOf(getMainLooper()).idle();
        return started;
    }

    private void startWith(Uri picture) {
        photo = picture;
        SomeView2.rotatedBitmap = null;
        activity = start();
        tracer = activity.findViewById(R.id.some_view2);
    }

    static void tap(View view) {
        view.performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    @Test
    public void tutorialShowsUntilClosedWithTheBoxTicked() {
        // Each start shows the tutorial while the preference allows it, so it is the latest
        // dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(((AnimationDrawable) ((ImageView) dialog.findViewById(R.id.img_view_temp)).getDrawable()).isRunning());
        tap(dialog.findViewById(R.id.close_btn_layout));
        assertFalse(dialog.isShowing());
        // Closing with the box unticked stores nothing that hides the tutorial, so a fresh start
        // shows it again.
        start();
        dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        ((CheckBox) dialog.findViewById(R.id.preview_check_box)).setChecked(true);
        tap(dialog.findViewById(R.id.close_btn_layout));
        // With a default of true, this fails if nothing was written; ticking the box must store
        // false under this key.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("dress_is_checked", true));
        start();
        // Whichever dialog is now the latest must not be showing, so the restarted screen showed
        // no tutorial.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void tracingWithUndoRedoResetAndRotate() {
        View undo = activity.findViewById(R.id.crop_undo);
        View redo = activity.findViewById(R.id.crop_redo);
        View reset = activity.findViewById(R.id.crop_reset);
        assertEquals(View.VISIBLE, tracer.getVisibility());
        // the photo is fitted to the tracer, whose pixels are the points' pixels
        assertEquals(tracer.getWidth(), HandCropActivity.workBitmap.getWidth());
        assertEquals(tracer.getHeight(), HandCropActivity.workBitmap.getHeight());
        // Nothing has been traced yet, so undo, redo and reset all start disabled.
        CroppingActivityTest.assertEnabled(false, undo, redo, reset);

        // Each call is one stroke. The checks below show that each three-point stroke leaves two
        // points, so the second stroke's first point, (150,250), sits at index 2.
        trace(tracer, 100, 50, 200, 60, 210, 61);
        trace(tracer, 150, 250, 90, 200, 91, 201);
        assertEquals(4, SomeView2.points.size());
        assertEquals(new Point(150, 250), SomeView2.points.get(2));
        // Alpha 0.9 marks an enabled control and 0.2 a disabled one: undo is live, while redo has
        // nothing to restore yet.
        assertEquals(0.9f, undo.getAlpha(), 0f);
        assertEquals(0.2f, redo.getAlpha(), 0f);

        // Undo removes the whole last stroke, both of its points.
        undo.performClick();
        assertEquals(2, SomeView2.points.size());
        assertEquals(0.9f, redo.getAlpha(), 0f);
        redo.performClick();
        assertEquals(4, SomeView2.points.size());
        // With the history back at its end, redo has nothing left and becomes unclickable.
        assertFalse(redo.isClickable());
        reset.performClick();
        assertEquals(0, SomeView2.points.size());
        assertFalse(undo.isClickable() || reset.isClickable());

        // The rotated bitmap starts 60 wide; rotating swaps its sides to 80 by 60, and the work
        // bitmap is then refitted to the tracer's width.
        assertEquals(60, SomeView2.rotatedBitmap.getWidth());
        activity.findViewById(R.id.crop_rotate).performClick();
        assertEquals(80, SomeView2.rotatedBitmap.getWidth());
        assertEquals(60, SomeView2.rotatedBitmap.getHeight());
        assertEquals(tracer.getWidth(), HandCropActivity.workBitmap.getWidth());
    }

    @Test
    public void aNewStrokeAfterUndoCannotBeRedoneOver() {
        View redo = activity.findViewById(R.id.crop_redo);
        trace(tracer, 10, 10, 20, 20, 21, 21);
        trace(tracer, 30, 30, 40, 40, 41, 41);
        activity.findViewById(R.id.crop_undo).performClick();
        trace(tracer, 50, 50, 60, 60, 61, 61);
        // Tracing after an undo drops the redo history, so redo is disabled.
        assertFalse(redo.isClickable());
        ((SomeView2) tracer).redo();
        // Even when called directly, bypassing the disabled button, redo leaves 4 points with the
        // new stroke's start, (50,50), at index 2, so the undone stroke does not come back.
        assertEquals(4, SomeView2.points.size());
        assertEquals(new Point(50, 50), SomeView2.points.get(2));
    }

    @Test
    public void skipOpensTheTryOnWithTheWholePhoto() {
        tap(activity.findViewById(R.id.skip_Linear));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SareeModernSelectedActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(photo.toString(), next.getStringExtra("imageuri"));
        assertEquals(4, next.getIntExtra("sixpackposition", -1));
        // The default is true, so only an explicit false passes.
        assertFalse(next.getBooleanExtra("isCroppedImage", true));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void doneCutsOutTheTracedRegionAndOpensTheTryOn() throws Exception {
        // Cleared because maskBitmap is static and another test may have left one behind.
        HandCropActivity.maskBitmap = null;
        // Row 0 is scanned for the first pixel that is not transparent, which gives the width of
        // the left margin around the fitted photo.
        int photoLeft = 0;
        while (Color.alpha(HandCropActivity.workBitmap.getPixel(photoLeft, 0)) == 0) photoLeft++;
        trace(tracer, 100, 50, 200, 60, 150, 250, 150, 251);
        tap(activity.findViewById(R.id.done_Linear));
        Intent next = MainActivityTest.next(activity);

        assertEquals(SareeModernSelectedActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("isCroppedImage", false));
        assertEquals(4, next.getIntExtra("sixpackposition", -1));
        assertTrue(activity.isFinishing());
        // The mask is cropped to the traced bounds, so it comes out narrower than the tracer.
        Bitmap cut = HandCropActivity.maskBitmap;
        // legacy graphics keeps the photo's pixels and records the traced outline, moved with the crop
        assertTrue(cut.getWidth() < tracer.getWidth() && cut.getHeight() <= tracer.getHeight());
        // Inside the cut, the red channel must stay within 3 of 210.
        assertEquals(Color.red(Color.rgb(210, 160, 120)), Color.red(cut.getPixel(5, 5)), 3);
        // The outline is shifted left by the margin found above: with a photoLeft of 20, the path
        // would start at Point(80.0,50.0), and y stays 50.
        assertTrue(shadowOf(cut).getDescription().contains("Path [Point(" + (100 - photoLeft) + ".0,50.0,MOVE_TO)"));
    }

    @Test
    @Config(qualifiers = "w320dp-h640dp")
    public void aPhotoOfAWiderAspectThanATallTracerIsFittedWhole() {
        // A 320 by 640 dp screen makes the tracer tall, so a wide photo is bounded by width.
        Bitmap fitted = HandCropActivity.workBitmap;
        // its width fills the tracer, so a margin is left above it
        assertTrue(Color.alpha(fitted.getPixel(0, fitted.getHeight() / 2)) != 0);
        // At mid-height the left edge is photo, while at mid-width the top row is transparent
        // margin.
        assertEquals(0, Color.alpha(fitted.getPixel(fitted.getWidth() / 2, 0)));
    }

    @Test
    public void anUnreadablePictureClosesTheCutOut() {
        // An image URI that the resolver cannot read.
        startWith(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 404));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void doneOnAPictureWithNoOpaquePixelOpensNoTryOn() throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // Inserting an empty row yields a new URI whose stream receives the picture below.
        Uri clear = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        try (OutputStream out = resolver.openOutputStream(clear)) {
            // A newly created ARGB_8888 bitmap is all transparent, so the PNG has no opaque pixel.
            Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        startWith(clear);
        tap(activity.findViewById(R.id.done_Linear));
        Dialog loading = ShadowDialog.getLatestDialog();
        // Done shows a loading dialog; waiting until it is dismissed makes the outcome below
        // final.
        MainCollageWorkActivityTest.until(() -> !loading.isShowing());
        // No try-on is started for an empty cut, yet the screen still finishes.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }
}
