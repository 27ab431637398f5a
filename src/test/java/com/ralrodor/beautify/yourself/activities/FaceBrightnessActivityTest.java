/*
 * Robolectric tests for the screen that recolours, softens and frames the region traced on the
 * cropping screen. setUp traces a three-point outline on a real CroppingActivity and builds this
 * screen from the intent its OK button returns, so every test starts from the same cut-out. Most
 * checks search the text that legacy graphics records in a bitmap's description, counting
 * colour-matrix filters or finding the outline's path. One test installs MatrixLog to capture each
 * filter's matrix and multiply out the red, green and blue gains. Static fields of
 * CroppingActivity and EditorState carry data between the screens.
 */
package com.ralrodor.beautify.yourself.activities;

import static android.os.Looper.getMainLooper;
import static com.ralrodor.beautify.yourself.activities.CroppingActivityTest.bitmapOf;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.view.View;
import android.widget.SeekBar;

import app.attrs.EditorState;

import com.ralrodor.beautify.yourself.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

@RunWith(RobolectricTestRunner.class)
public class FaceBrightnessActivityTest {
    private ActivityController<FaceBrightnessActivity> controller;
    private FaceBrightnessActivity activity;

    @Before
    public void setUp() throws Exception {
        // The traced points (50,60), (250,60) and (150,300) come back later as the start of the
        // feather path.
        CroppingActivity cropping = CroppingActivityTest.startAsEditorDoes();
        CroppingActivityTest.trace(cropping.findViewById(R.id.some_view), 50, 60, 250, 60, 150, 300);
        controller = Robolectric.buildActivity(FaceBrightnessActivity.class, CroppingActivityTest.tapOk(cropping));
        activity = controller.setup().get();
    }

    @After
    public void tearDown() {
        // Skips destruction when a test, such as the blink-timer one, has already destroyed the
        // screen.
        if (!activity.isDestroyed())
            controller.destroy();
    }

    private void tapTab(int tabId) {
        activity.findViewById(tabId).performClick();
        // Advances the paused main looper 300 ms so that work the tab posted has run before
        // visibility is read.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    private int visibility(int id) {
        return activity.findViewById(id).getVisibility();
    }

    private String cutOutAfterMoving(int seekBarId, int progress) {
        ((SeekBar) activity.findViewById(seekBarId)).setProgress(progress);
        // A slider move must draw a new bitmap; assertNotSame fails if the screen merely reshows
        // the static cropped bitmap.
        Bitmap shown = bitmapOf(activity, R.id.img_view_crop_part);
        assertNotSame(CroppingActivity.croppedBitmap, shown);
        return shadowOf(shown).getDescription();
    }

    @Test
    public void barOpensOneCardAtATimeAndEachSliderRedrawsTheCutOut() {
        // Each row holds a tab, its card, then from index 2 on the card's sliders; the RGB row has
        // three sliders.
        int[][] tabCardSliders = {
                {R.id.tab_brightness, R.id.bright_card_view, R.id.seek_bar_bright_ness},
                {R.id.tab_contrast, R.id.cntrst_card_view, R.id.seek_bar_cont_rast},
                {R.id.tab_rgb_colors, R.id.rgb_card_view, R.id.seek_bar_red, R.id.seek_bar_green, R.id.seek_bar_blue},
        };
        for (int[] row : tabCardSliders) {
            tapTab(row[0]);
            assertEquals(View.VISIBLE, visibility(row[1]));
            // Compares row references, so the card of every other row must be hidden while this
            // one is open.
            for (int[] other : tabCardSliders)
                if (other != row)
                    assertEquals(View.INVISIBLE, visibility(other[1]));
            // Progress 3 is simply a non-default value; each slider on its own must produce a
            // filtered redraw.
            for (int i = 2; i < row.length; i++)
                assertTrue(cutOutAfterMoving(row[i], 3).contains("with ColorMatrixColorFilter"));
        }
        // Opening the feather tab must close the RGB card that the loop left open.
        tapTab(R.id.tab_feather);
        assertEquals(View.INVISIBLE, visibility(R.id.rgb_card_view));
        // the soft edge follows the traced outline
        assertTrue(cutOutAfterMoving(R.id.seek_bar_fea_ther, 20).contains("Path [Point(50.0,60.0,MOVE_TO)"));
        // A second tap on the tab that is already open toggles its card closed.
        tapTab(R.id.tab_feather);
        assertEquals(View.INVISIBLE, visibility(R.id.feather_card_view));
    }

    private static int filterCount(String description) {
        // Limit -1 keeps trailing empty pieces, so a match at the very end still counts: "a F b F"
        // splits into "a ", " b ", "" and gives 2, whereas the default limit would drop the last
        // piece and give 1.
        return description.split("ColorMatrixColorFilter", -1).length - 1;
    }

    @Test
    public void aSliderMovedAgainStartsFromTheCutOutAndDoesNotStack() {
        // The first move leaves a filtered picture; if the second move filtered that picture
        // again, the description would hold two filters.
        cutOutAfterMoving(R.id.seek_bar_bright_ness, 50);
        assertEquals(1, filterCount(cutOutAfterMoving(R.id.seek_bar_bright_ness, 100)));
    }

    @Test
    public void featherKeepsOnlyTheLaterOfBrightnessAndContrast() {
        ((SeekBar) activity.findViewById(R.id.seek_bar_bright_ness)).setProgress(100);
        ((SeekBar) activity.findViewById(R.id.seek_bar_cont_rast)).setProgress(4);

        // Brightness and then contrast are set, yet the feather redraw records only one filter.
        assertEquals(1, filterCount(cutOutAfterMoving(R.id.seek_bar_fea_ther, 10)));
    }

    @Test
    public void checkBoxHidesTheBorderAndUntickingShowsItAgain() {
        View box = activity.findViewById(R.id.img_brdr_check_box);
        box.performClick();
        assertEquals(View.GONE, visibility(R.id.img_view_crop_border));
        box.performClick();
        assertEquals(View.VISIBLE, visibility(R.id.img_view_crop_border));
    }

    @Test
    public void okStoresTheComposedPictureForTheEditorAndFinishes() {
        // Cleared first, so the check below proves that OK sets the flag.
        EditorState.isEdited = false;
        // The border blinks on a real-time Timer; legacy drawing would copy a blinking border's
        // transparent pixels over the whole capture, so the border is hidden and settled first.
        activity.findViewById(R.id.img_brdr_check_box).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.findViewById(R.id.fb_img_btn_ok).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));

        assertTrue(EditorState.isEdited);
        assertEquals(CroppingActivityTest.AREA_W, EditorState.originalBitmap.getWidth());
        assertEquals(Color.rgb(200, 120, 90), EditorState.originalBitmap.getPixel(10, 10));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backClosesTheOpenCardBeforeLeaving() {
        tapTab(R.id.tab_contrast);
        // The first back press only closes the open contrast card; the second, with no card open,
        // finishes.
        activity.onBackPressed();
        assertEquals(View.INVISIBLE, visibility(R.id.cntrst_card_view));
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /** Keeps the matrix of each colour filter the screen makes (legacy drawing does not apply it). */
    @Implements(ColorMatrixColorFilter.class)
    public static class MatrixLog {
        /**
         * Static so that every shadow instance adds to one list; the list outlives a test, so
         * readers clear it first.
         */
        static final List<float[]> made = new ArrayList<>();

        @Implementation
        protected void __constructor__(ColorMatrix matrix) {
            // getArray gives the 4x5 matrix as 20 floats, row by row.
            made.add(matrix.getArray());
        }
    }

    /** The red, green and blue gains of the filters made while the slider moves, multiplied. */
    private float[] gainsAfterMoving(int seekBarId, int progress) {
        MatrixLog.made.clear();
        ((SeekBar) activity.findViewById(seekBarId)).setProgress(progress);
        float[] gains = {1, 1, 1};
        // Index c*6 picks each row's diagonal scale: 0 for red, 6 for green, 12 for blue. Two
        // filters that each scale red by 2 would multiply to 4, which is how a stacked gain shows
        // up.
        for (float[] matrix : MatrixLog.made)
            for (int c = 0; c < 3; c++)
                gains[c] *= matrix[c * 6];
        return gains;
    }

    @Test
    @Config(shadows = MatrixLog.class)
    public void eachColourGainIsAppliedOnceWhateverSliderMovesLast() {
        // Red is set first and not measured; the later moves must still carry its gain.
        gainsAfterMoving(R.id.seek_bar_red, 128);
        float[] once = {2, 1.5f, 1};
        // The product must be {2, 1.5, 1}, so red's gain appears exactly once rather than squared,
        // and the feather redraw must give the same product.
        assertArrayEquals(once, gainsAfterMoving(R.id.seek_bar_green, 64), 0.001f);
        assertArrayEquals(once, gainsAfterMoving(R.id.seek_bar_fea_ther, 10), 0.001f);
    }

    @Test
    public void leavingStopsTheBlinkTimer() {
        // Read reflectively because the timer is a private field.
        Timer blink = ReflectionHelpers.getField(activity, "blinkTimer");
        controller.pause().stop().destroy();
        try {
            // Timer.schedule throws IllegalStateException once the timer has been cancelled, so
            // only a cancelled timer reaches the catch; a timer that is still running accepts the
            // task and the test fails.
            blink.schedule(new TimerTask() { public void run() { } }, 60000);
            fail("the blink timer still runs");
        } catch (IllegalStateException cancelled) {
        }
    }
}
