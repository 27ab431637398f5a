/*
 * Robolectric tests drive the saree try-on screen through its views, static fields and dialogs.
 * Each test starts the activity with extras for an image URI or cropped mask, the saree index and
 * the crop flag. It then taps tabs, list rows and dialog buttons, idling the main looper so posted
 * and delayed work runs before asserting. Helpers come from sibling tests: photos, photo picking
 * and the rewarded-ad listener from the list test, multi-finger events from the collage test, and
 * drag traces from the cropping test. The eraser layout, eraser view and undo/redo buttons are
 * static fields of the activity, so they belong to whichever activity was started last.
 */
package com.ralrodor.beautify.yourself.activities;

import static android.os.Looper.getMainLooper;
import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static android.view.MotionEvent.ACTION_POINTER_DOWN;
import static android.view.MotionEvent.ACTION_POINTER_INDEX_SHIFT;
import static android.view.MotionEvent.ACTION_POINTER_UP;
import static android.view.MotionEvent.ACTION_UP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.attrs.ParcelableRecord;
import app.attrs.SareeImages;

import com.ralrodor.beautify.yourself.R;
import com.ralrodor.beautify.yourself.crop.CropImage;
import com.ralrodor.beautify.yourself.customViews.EraserView;
import com.ralrodor.beautify.yourself.stickerView_New.StickerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import sticker.TextSticker;
import testsupport.FakeMediaStore;

@RunWith(RobolectricTestRunner.class)
public class SareeModernSelectedActivityTest {
    /**
     * Set by start; every helper that looks up views reads it, so a test must start the activity
     * before using them.
     */
    private SareeModernSelectedActivity activity;

    @Before
    public void setUp() {
        // Runs before every test, so photo() can register its image through FakeMediaStore and the
        // save test can read the stored file back with FakeMediaStore.path.
        FakeMediaStore.install();
    }

    /** Starts the try-on as the cut-out's Skip does: the whole photo, for saree 4. */
    private void startWithPhoto() throws Exception {
        // With isCroppedImage false and no mask, the activity has to load the whole picture from
        // the content URI, here for saree index 4.
        start(new Intent().putExtra("imageuri", SareesModernListActivityTest.photo().toString())
                .putExtra("sixpackposition", 4).putExtra("isCroppedImage", false));
    }

    private void start(Intent extras) {
        // The caller only builds extras; putExtras copies them onto an explicit intent for the
        // activity under test.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SareeModernSelectedActivity.class).putExtras(extras);
        // setup() takes the activity through create, start, resume and visible; the idle then
        // drains work posted during startup, so views are laid out and images loaded before any
        // assertion.
        activity = Robolectric.buildActivity(SareeModernSelectedActivity.class, intent).setup().get();
        shadowOf(getMainLooper()).idle();
    }

    private void tap(int id) {
        activity.findViewById(id).performClick();
        // A fixed 300 ms window, rather than an idle to empty, lets click handlers that post
        // delayed work or short animations finish.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    private int visibility(int id) {
        return activity.findViewById(id).getVisibility();
    }

    private int bodyShown() {
        // The body is identified by the resource id its drawable was created from, which tests
        // compare with entries of SareeImages.bodies; this only works while the body comes from a
        // resource.
        return shadowOf(((ImageView) activity.findViewById(R.id.sixpackImageview_sethead)).getDrawable()).getCreatedFromResId();
    }

    private View item(int listId, int position) {
        RecyclerView list = activity.findViewById(listId);
        ((LinearLayoutManager) list.getLayoutManager()).scrollToPositionWithOffset(position, 0);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private void tapItem(int listId, int position) {
        // The click goes to the card inside the row, where the test expects the listener, not to
        // the row view itself.
        item(listId, position).findViewById(R.id.item_card_view).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    static MotionEvent fingers(int action, float... xy) {
        // xy holds flat x,y pairs, one pair per finger, as every call here uses it, e.g.
        // (100,100,200,100) for two fingers.
        return MainCollageWorkActivityTest.event(0, action, xy);
    }

    static String describe(View view) {
        // Renders the view into a bitmap of its own size; Robolectric's shadow canvas records draw
        // calls as text, which tests search for strings such as "Path [". The view must already
        // have a nonzero size, since createBitmap rejects zero.
        Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shot));
        return shadowOf(shot).getDescription();
    }

    @Test
    public void anUnreadablePhotoClosesTheTryOn() {
        // Media id 404 is never added by any test, so the photo cannot be read and the activity is
        // expected to finish itself.
        start(new Intent().putExtra("imageuri", ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 404).toString())
                .putExtra("sixpackposition", 4).putExtra("isCroppedImage", false));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tryOnShowsTheBodyWithTheCutOutThatOneFingerMovesAndTwoScale() {
        // A solid magenta 100x120 cut-out is handed over through HandCropActivity's static mask,
        // the path taken when isCroppedImage is true, so no imageuri extra is needed.
        Bitmap cut = Bitmap.createBitmap(100, 120, Bitmap.Config.ARGB_8888);
        cut.eraseColor(Color.MAGENTA);
        HandCropActivity.maskBitmap = cut;
        start(new Intent().putExtra("sixpackposition", 4).putExtra("isCroppedImage", true));

        // Equal array lengths mean each saree index also selects a body, so index 4 must show
        // bodies[4].
        assertEquals(SareeImages.bodies.length, SareeImages.modernSarees.length);
        assertEquals((int) SareeImages.bodies[4], bodyShown());
        View layout = SareeModernSelectedActivity.eraserLayout;
        EraserView eraser = SareeModernSelectedActivity.eraserView;
        assertSame(layout, eraser.getParent());
        Bitmap shot = Bitmap.createBitmap(eraser.getWidth(), eraser.getHeight(), Bitmap.Config.ARGB_8888);
        eraser.draw(new Canvas(shot));
        // The centre pixel is magenta and the corner pixel at (2,2) is fully transparent, so the
        // cut-out fills the middle of the eraser view while its edge stays clear.
        assertEquals(Color.MAGENTA, shot.getPixel(eraser.getWidth() / 2, eraser.getHeight() / 2));
        assertEquals(0, Color.alpha(shot.getPixel(2, 2)));

        // Dragging one finger from (100,100) to (130,150) moves the layout by the finger delta: 30
        // across and 50 down.
        CroppingActivityTest.trace(layout, 100, 100, 130, 150, 130, 150);
        assertEquals(30f, layout.getTranslationX(), 0f);
        assertEquals(50f, layout.getTranslationY(), 0f);
        layout.dispatchTouchEvent(fingers(ACTION_DOWN, 100, 100));
        // The second finger lands 100 px from the first; moving it to 300 makes the spread 200,
        // twice the start, so scale becomes 2 on both axes.
        layout.dispatchTouchEvent(fingers(ACTION_POINTER_DOWN | 1 << ACTION_POINTER_INDEX_SHIFT, 100, 100, 200, 100));
        layout.dispatchTouchEvent(fingers(ACTION_MOVE, 100, 100, 300, 100));
        assertEquals(2f, layout.getScaleX(), 0.001f);
        assertEquals(2f, layout.getScaleY(), 0.001f);
    }

    @Test
    public void eraserStrokesFollowSizeOffsetAndBlurAndUndoRedoDimTheButtons() throws Exception {
        startWithPhoto();
        // Opening the erase tab switches one-finger drags from moving the layout to erasing, which
        // the zero translation below confirms.
        tap(R.id.tab_erase);
        assertEquals(View.VISIBLE, visibility(R.id.eraserSubLayoutLinear));
        ((SeekBar) activity.findViewById(R.id.eraserSizeSeekbar)).setProgress(60);
        ((SeekBar) activity.findViewById(R.id.xValue)).setProgress(10);
        ((SeekBar) activity.findViewById(R.id.yValue)).setProgress(20);
        ((SeekBar) activity.findViewById(R.id.blurSeekbar)).setProgress(5);
        // The seek bars above set size 60, x offset 10, y offset 20 and blur 5, and every number
        // asserted below follows from them.
        View layout = SareeModernSelectedActivity.eraserLayout;
        EraserView eraser = SareeModernSelectedActivity.eraserView;
        layout.dispatchTouchEvent(fingers(ACTION_DOWN, 100, 100));
        layout.dispatchTouchEvent(fingers(ACTION_MOVE, 150, 120));
        assertEquals(0f, layout.getTranslationX(), 0f);

        Canvas canvas = new Canvas(Bitmap.createBitmap(eraser.getWidth(), eraser.getHeight(), Bitmap.Config.ARGB_8888));
        eraser.draw(canvas);
        ShadowCanvas drawn = shadowOf(canvas);
        // The stroke width equals the size seek bar value, and the mask filter is present because
        // blur is nonzero.
        assertEquals(60f, drawn.getDrawnPathPaint(0).getStrokeWidth(), 0f);
        assertNotNull(drawn.getDrawnPathPaint(0).getMaskFilter());
        // the erase point sits the x and y offsets away from the finger
        assertEquals(140f, drawn.getDrawnCircle(0).centerX, 0f);
        assertEquals(100f, drawn.getDrawnCircle(0).centerY, 0f);
        // The circle radius 30 is half of the size 60.
        assertEquals(30f, drawn.getDrawnCircle(0).radius, 0f);

        ImageView undo = SareeModernSelectedActivity.undoButton;
        ImageView redo = SareeModernSelectedActivity.redoButton;
        // The finger is still down, so no stroke is committed yet and undo stays dimmed at half
        // alpha.
        assertEquals(0.5f, undo.getAlpha(), 0f);
        layout.dispatchTouchEvent(fingers(ACTION_UP, 150, 120));
        // Lifting the finger commits the stroke: the eraser now draws a path, undo turns fully
        // opaque and redo stays dimmed.
        assertTrue(describe(eraser).contains("Path ["));
        assertEquals(1f, undo.getAlpha(), 0f);
        assertEquals(0.5f, redo.getAlpha(), 0f);

        // Undo removes the only stroke and swaps the dimming; redo then restores the stroke and
        // the first dimming state.
        tap(R.id.eraser_undo_card);
        assertFalse(describe(eraser).contains("Path ["));
        assertEquals(0.5f, undo.getAlpha(), 0f);
        assertEquals(1f, redo.getAlpha(), 0f);
        tap(R.id.eraser_redo_card);
        assertTrue(describe(eraser).contains("Path ["));
        assertEquals(1f, undo.getAlpha(), 0f);
        assertEquals(0.5f, redo.getAlpha(), 0f);
    }

    @Test
    public void erasingAJpegPhotoLeavesTransparentPartsAlsoAfterAnUndo() throws Exception {
        startWithPhoto();
        tap(R.id.tab_erase);
        View layout = SareeModernSelectedActivity.eraserLayout;
        EraserView eraser = SareeModernSelectedActivity.eraserView;
        // Each tap is its own down and up, giving two strokes, so the undo below removes one
        // stroke and keeps the other.
        for (int x : new int[] {100, 140}) {
            layout.dispatchTouchEvent(fingers(ACTION_DOWN, x, 100));
            layout.dispatchTouchEvent(fingers(ACTION_UP, x, 100));
        }
        // erased pixels are drawn see-through, not black, only in a picture that has alpha
        assertTrue(ReflectionHelpers.<Bitmap>getField(eraser, "edited").hasAlpha());
        tap(R.id.eraser_undo_card);
        assertTrue(ReflectionHelpers.<Bitmap>getField(eraser, "edited").hasAlpha());
    }

    @Test
    public void theEraserKeepsTheUsersSizeWhenReopened() throws Exception {
        startWithPhoto();
        tap(R.id.tab_erase);
        SeekBar size = activity.findViewById(R.id.eraserSizeSeekbar);
        // 40 is the size on first opening; the two taps below close and reopen the panel, and the
        // chosen 60 must survive.
        assertEquals(40, size.getProgress());
        size.setProgress(60);
        tap(R.id.tab_erase);
        tap(R.id.tab_erase);
        assertEquals(60, size.getProgress());
    }

    @Test
    public void backFromTheEraserPanelLeavesEraseMode() throws Exception {
        startWithPhoto();
        tap(R.id.tab_erase);
        activity.onBackPressed();
        // The panel is hidden as INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, visibility(R.id.eraserSubLayoutLinear));
        // a one-finger drag moves the photo again
        View layout = SareeModernSelectedActivity.eraserLayout;
        // The same drag as in the try-on test moves the layout by 30 again, showing that leaving
        // the panel also leaves erase mode.
        CroppingActivityTest.trace(layout, 100, 100, 130, 150, 130, 150);
        assertEquals(30f, layout.getTranslationX(), 0f);
    }

    @Test
    public void eraserUndoKeepsTheLaterStrokesAndANewStrokeDropsTheRedo() {
        Bitmap photo = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
        // Built directly, without an activity; it is not attached to a window, so it is laid out
        // by hand to 50x50 to give describe a nonzero size.
        EraserView eraser = new EraserView(RuntimeEnvironment.getApplication(), photo, 50, 50, 50, 50);
        eraser.setEraseOffset(10);
        eraser.layout(0, 0, 50, 50);
        eraser.dispatchTouchEvent(fingers(ACTION_DOWN, 5, 5));
        eraser.dispatchTouchEvent(fingers(ACTION_UP, 5, 5));
        eraser.dispatchTouchEvent(fingers(ACTION_DOWN, 40, 40));
        eraser.dispatchTouchEvent(fingers(ACTION_UP, 40, 40));
        // Undo drops only the later stroke at (40,40); the earlier path starting at (5,5) is still
        // drawn.
        eraser.undo();
        assertTrue(describe(eraser).contains("Point(5.0,5.0,MOVE_TO)"));
        assertFalse(describe(eraser).contains("Point(40.0,40.0,MOVE_TO)"));

        eraser.dispatchTouchEvent(fingers(ACTION_DOWN, 20, 20));
        eraser.dispatchTouchEvent(fingers(ACTION_UP, 20, 20));
        // A new stroke after an undo clears the redo history.
        assertFalse(eraser.canRedo());
        eraser.setEraseOffset(0);
        assertFalse(eraser.dispatchTouchEvent(fingers(ACTION_DOWN, 30, 30)));
    }

    @Test
    public void theFingerLeftAfterAPinchDragsOnWithoutAJump() {
        // A bare View with only the touch listener isolates the pinch-then-drag handling from the
        // activity.
        View view = new View(RuntimeEnvironment.getApplication());
        view.setOnTouchListener(new touch.MultiTouchListener());
        view.dispatchTouchEvent(fingers(ACTION_DOWN, 100, 100));
        view.dispatchTouchEvent(fingers(ACTION_POINTER_DOWN | 1 << ACTION_POINTER_INDEX_SHIFT, 100, 100, 200, 100));
        // No index is shifted into this action, so the action index is 0, which is what makes the
        // first finger the one lifted.
        view.dispatchTouchEvent(fingers(ACTION_POINTER_UP, 100, 100, 200, 100));
        // the first finger lifted: the one left, at 200, moves on by 10
        view.dispatchTouchEvent(fingers(ACTION_MOVE, 200, 100));
        // The move to 200 only sets the new reference point; the move to 210 then gives a
        // translation of exactly 10, with no jump from the 100 px gap between the fingers.
        view.dispatchTouchEvent(fingers(ACTION_MOVE, 210, 100));
        assertEquals(10f, view.getTranslationX(), 0f);
    }

    @Test
    public void bodiesCardChangesTheBodyAndAsksForAVideoForALockedOne() throws Exception {
        // Unlocked indices are stored comma-separated under "key_name" in the "rewarded"
        // preferences; "0,7" unlocks body 7, while 11 stays locked.
        RuntimeEnvironment.getApplication().getSharedPreferences("rewarded", 0).edit().putString("key_name", "0,7").commit();
        startWithPhoto();
        tap(R.id.tab_body_change);
        assertEquals(View.VISIBLE, visibility(R.id.eraser_bodies_card));
        assertEquals(View.INVISIBLE, item(R.id.bodies_recycle, 7).findViewById(R.id.lock).getVisibility());
        assertEquals(View.VISIBLE, item(R.id.bodies_recycle, 11).findViewById(R.id.lock).getVisibility());

        // Tapping unlocked body 7 changes the body at once; tapping locked 11 shows the video
        // dialog instead.
        tapItem(R.id.bodies_recycle, 7);
        assertEquals((int) SareeImages.bodies[7], bodyShown());
        tapItem(R.id.bodies_recycle, 11);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        ask.findViewById(R.id.videoButton).performClick();
        // After the video button and a 2 s wait a dialog is still showing, but body 7 stays and 11
        // keeps its lock, because no reward has been given yet.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals((int) SareeImages.bodies[7], bodyShown());
        assertEquals(View.VISIBLE, item(R.id.bodies_recycle, 11).findViewById(R.id.lock).getVisibility());

        // only test code can give the reward that a watched video would
        SareesModernListActivityTest.rewardListener().onRewarded();
        // onRewarded then onDismissed applies the reward: body 11 is shown and 11 is appended to
        // the stored list, giving "0,7,11".
        SareesModernListActivityTest.rewardListener().onDismissed();
        assertEquals((int) SareeImages.bodies[11], bodyShown());
        assertEquals("0,7,11", activity.getSharedPreferences("rewarded", 0).getString("key_name", ""));
        assertEquals(View.INVISIBLE, item(R.id.bodies_recycle, 11).findViewById(R.id.lock).getVisibility());
    }

    @Test
    public void backgroundsCardSetsABackgroundOrCropsOneFromTheGallery() throws Exception {
        startWithPhoto();
        tap(R.id.tab_eraser_bgs);
        assertEquals(View.VISIBLE, visibility(R.id.eraser_bgs_card));
        ImageView background = activity.findViewById(R.id.backgroundImageV);
        // Position 2 sets a built-in background, whose resource id must match
        // SareeImages.backgrounds[2].
        tapItem(R.id.backgroundsRecycler, 2);
        assertEquals((int) SareeImages.backgrounds[2], shadowOf(background.getDrawable()).getCreatedFromResId());

        tapItem(R.id.backgroundsRecycler, 0);
        // Position 0 opens the gallery picker with request code 1; the picked photo goes to
        // CropImage, started for result with request code 123.
        Intent crop = SareesModernListActivityTest.pickPhoto(activity, 1);
        assertEquals(CropImage.class.getName(), crop.getComponent().getClassName());
        assertEquals(123, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        CropImage cropper = Robolectric.buildActivity(CropImage.class, crop).setup().get();
        cropper.findViewById(R.id.crop_save).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        // The result carries no data; the test then compares the shown bitmap's size with the file
        // named by the crop intent's image-path extra.
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, null);

        Bitmap cropped = BitmapFactory.decodeFile(crop.getStringExtra("image-path"));
        Bitmap shown = ((BitmapDrawable) background.getDrawable()).getBitmap();
        assertEquals(cropped.getWidth(), shown.getWidth());
        assertEquals(cropped.getHeight(), shown.getHeight());
    }

    @Test
    public void textFromTheTextEditorBecomesASticker() throws Exception {
        startWithPhoto();
        tap(R.id.tab_eraser_text);
        // The text tab starts MyTextActivity for a result; the editor is built from that same
        // intent so its done click yields RESULT_OK.
        Intent text = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MyTextActivity.class.getName(), text.getComponent().getClassName());
        MyTextActivity editor = Robolectric.buildActivity(MyTextActivity.class, text).setup().get();
        ((EditText) editor.findViewById(R.id.et_text)).setText("Hi");
        editor.findViewById(R.id.img_btn_done).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        shadowOf(activity).receiveResult(text, Activity.RESULT_OK, null);

        // The sticker list and the sticker's text are private, so they are read by field name; a
        // rename in StickerView or TextSticker breaks this test.
        Field field = StickerView.class.getDeclaredField("stickers");
        field.setAccessible(true);
        List<?> stickers = (List<?>) field.get(activity.findViewById(R.id.eraser_sticker_view));
        assertEquals(1, stickers.size());
        Field words = TextSticker.class.getDeclaredField("text");
        words.setAccessible(true);
        assertEquals("Hi", words.get(stickers.get(0)).toString());
    }

    @Test
    public void saveStoresThePictureInTheDressAlbumAndOpensShare() throws Exception {
        startWithPhoto();
        tap(R.id.saveImage);
        // the picture is taken 200 ms after the bounce
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
        // MainActivityTest.next returns the activity started next, which must be the share screen.
        Intent share = MainActivityTest.next(activity);

        assertEquals(MyShareActivity.class.getName(), share.getComponent().getClassName());
        // The default true makes this assertion fail if the extra is missing.
        assertFalse(share.getBooleanExtra("isFromCreations", true));
        ParcelableRecord record = share.getParcelableExtra("media_object");
        Uri saved = Uri.parse(record.getUri());
        // The record's id must equal the last segment of its content URI, so the record and the
        // stored row refer to the same image.
        assertEquals(record.getId().longValue(), Long.parseLong(saved.getLastPathSegment()));
        try (Cursor row = activity.getContentResolver().query(saved, new String[] {MediaStore.Images.Media.BUCKET_DISPLAY_NAME}, null, null, null)) {
            row.moveToFirst();
            // The bucket name is the album; the picture must be stored under the beauty_dress
            // string.
            assertEquals(activity.getString(R.string.beauty_dress), row.getString(0));
        }
        Bitmap picture = BitmapFactory.decodeFile(FakeMediaStore.path(activity, saved));
        // The saved width equals the saving layout's width, so the picture is that layout captured
        // at its own size.
        assertEquals(activity.findViewById(R.id.saving_layout).getWidth(), picture.getWidth());
    }

    @Test
    public void backClosesTheOpenPanelsFirstThenAsksToExit() throws Exception {
        startWithPhoto();
        tap(R.id.tab_erase);
        tap(R.id.eraser_size_card);
        assertEquals(View.VISIBLE, visibility(R.id.erase_size_seek_card));
        // Back closes panels innermost first: first the size seek card, then the eraser panel, and
        // only a third press shows the exit dialog.
        activity.onBackPressed();
        assertEquals(View.INVISIBLE, visibility(R.id.erase_size_seek_card));
        assertEquals(View.VISIBLE, visibility(R.id.eraserSubLayoutLinear));
        activity.onBackPressed();
        assertEquals(View.INVISIBLE, visibility(R.id.eraserSubLayoutLinear));
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertEquals("Exit?", ((TextView) exit.findViewById(R.id.alert_title)).getText().toString());
        // Only the dialog's positive button finishes the activity.
        exit.findViewById(R.id.alert_positive).performClick();
        assertTrue(activity.isFinishing());
    }
}
