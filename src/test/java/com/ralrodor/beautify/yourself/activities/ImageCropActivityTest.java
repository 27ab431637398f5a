/*
 * Robolectric tests for the photo editor that opens on the file path of a cropped JPEG and offers
 * effect thumbnails, stickers, text, a face-edit round trip, saving and an exit prompt. open
 * writes a gradient picture to the cache, starts the screen on its path, then polls with waitFor
 * until the effects strip has an adapter. Helpers read the bitmap an image view shows, tap strip
 * items by adapter position, read StickerView's sticker list by reflection, and turn what the
 * sticker view draws into legacy graphics' text record. Static state such as EditorState and
 * MyTextActivity.previewText is written and read directly to pass data between the screens.
 */
package com.ralrodor.beautify.yourself.activities;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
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
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralrodor.beautify.yourself.R;
import com.ralrodor.beautify.yourself.stickerView_New.StickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.attrs.EditorState;
import app.attrs.ParcelableRecord;
import app.attrs.SareeImages;
import effects.ColorEffects;
import sticker.Sticker;
import sticker.TextSticker;
import testsupport.FakeMediaStore;

@RunWith(RobolectricTestRunner.class)
public class ImageCropActivityTest {

    private ActivityController<ImageCropActivity> controller;
    private ImageCropActivity activity;

    /** Opens the editor as MainActivity does after the crop: the path of the cropped JPEG. */
    private void open() throws Exception {
        // 320 by 160 gives the 2:1 aspect that several tests check.
        open(320, 160);
    }

    private void open(int width, int height) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "temp_photo.jpg");
        // the frame's size on Robolectric's screen, so that legacy graphics copies it unscaled
        Bitmap picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Red grows with x and blue with y while green stays 120, so effects change visible
        // pixels; with integer division, x = 160 of 320 gives red 160*255/320 = 127.
        for (int x = 0; x < width; x++)
            for (int y = 0; y < height; y++)
                picture.setPixel(x, y, Color.rgb(x * 255 / width, 120, y * 255 / height));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The compression is lossy, so tests compare against the decoded bitmap the screen
            // shows, never against picture itself.
            picture.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageCropActivity.class)
                .putExtra("final_crop_image", file.getAbsolutePath());
        // The thumbnails arrive after setup returns, hence the wait for the adapter.
        controller = Robolectric.buildActivity(ImageCropActivity.class, intent).setup();
        activity = controller.get();
        waitFor(() -> recycler(R.id.effects_recycle).getAdapter() != null);
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Checked once before polling, so a condition that already holds costs no sleep.
        boolean ok = done.getAsBoolean();
        // At most 500 rounds of a 20 ms sleep, about 10 seconds in all; each round runs the main
        // looper's queue so that results posted back from other threads are delivered.
        for (int i = 0; i < 500 && !ok; i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
            ok = done.getAsBoolean();
        }
        // Fails the test if the condition never held within the rounds.
        assertTrue(ok);
    }

    private RecyclerView recycler(int id) {
        // Idles first so that pending layout and adapter updates are done before the view is read.
        shadowOf(getMainLooper()).idle();
        return activity.findViewById(id);
    }

    private Bitmap shown(int imageViewId) {
        // Throws ClassCastException if the image view holds anything but a BitmapDrawable.
        return ((BitmapDrawable) ((ImageView) activity.findViewById(imageViewId)).getDrawable()).getBitmap();
    }

    private int visibility(int id) {
        return activity.findViewById(id).getVisibility();
    }

    /** Taps item n of a thumbnail strip. */
    private void tapItem(int recyclerId, int n) {
        RecyclerView strip = recycler(recyclerId);
        // The view holder exists only once position n is laid out; otherwise
        // findViewHolderForAdapterPosition returns null and the click throws a
        // NullPointerException.
        strip.findViewHolderForAdapterPosition(n).itemView.findViewById(R.id.item_card_view).performClick();
    }

    /** Taps thumbnail n and waits for the effect to be shown. */
    private Bitmap applyEffect(int n) throws InterruptedException {
        Bitmap before = shown(R.id.sel_img_view);
        tapItem(R.id.effects_recycle, n);
        // Compares references: waiting for a different Bitmap object avoids reading the picture
        // that was shown before the tap.
        waitFor(() -> shown(R.id.sel_img_view) != before);
        return shown(R.id.sel_img_view);
    }

    private static void assertSamePixels(Bitmap expected, Bitmap actual) {
        // Each array is sized from its own bitmap, so bitmaps of different sizes fail on array
        // length.
        int[] a = new int[expected.getWidth() * expected.getHeight()];
        int[] b = new int[actual.getWidth() * actual.getHeight()];
        expected.getPixels(a, 0, expected.getWidth(), 0, 0, expected.getWidth(), expected.getHeight());
        actual.getPixels(b, 0, actual.getWidth(), 0, 0, actual.getWidth(), actual.getHeight());
        assertArrayEquals(a, b);
    }

    private Intent tabOpens(int tabId, Class<?> screen) {
        activity.findViewById(tabId).performClick();
        // Returns the launch intent so that a test can feed a result back with receiveResult.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return started;
    }

    /** The stickers the sticker view holds. */
    @SuppressWarnings("unchecked")
    private List<Sticker> stickers() throws Exception {
        // stickers is a field of StickerView read by reflection.
        return (List<Sticker>) field(activity.findViewById(R.id.stickr_view_beauty), StickerView.class, "stickers");
    }

    private static Object field(Object owner, Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        // setAccessible lets non-public fields such as this one be read.
        field.setAccessible(true);
        return field.get(owner);
    }

    /** What the sticker view draws (legacy graphics records it as text). */
    private String drawnStickers() {
        View view = activity.findViewById(R.id.stickr_view_beauty);
        Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        // The view must already be laid out; a zero width or height would make createBitmap throw.
        view.draw(new Canvas(shot));
        return shadowOf(shot).getDescription();
    }

    @Test
    public void opensWithThePictureAtItsAspectAndThirtyEffectThumbnails() throws Exception {
        open();
        View frame = activity.findViewById(R.id.final_rel_layout);
        // 320 by 160 is 2:1, so the frame must keep that ratio within 0.02.
        assertEquals(2.0, frame.getWidth() / (double) frame.getHeight(), 0.02);
        assertEquals(320, shown(R.id.sel_img_view).getWidth());
        assertEquals(30, recycler(R.id.effects_recycle).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, visibility(R.id.effects_beauty_card));
    }

    @Test
    public void tallAndSquarePicturesKeepTheirAspectOnceTheEffectsStripIsFilled() throws Exception {
        // open runs twice in one test, replacing controller and activity each time; the expected
        // ratios are 240/360, about 0.667, and 1.0.
        for (int[] size : new int[][] {{240, 360}, {320, 320}}) {
            open(size[0], size[1]);
            View frame = activity.findViewById(R.id.final_rel_layout);
            assertEquals(size[0] / (double) size[1], frame.getWidth() / (double) frame.getHeight(), 0.02);
        }
    }

    @Test
    public void thumbnailNShowsEffectNPlusOneOnTheUneditedPicture() throws Exception {
        open();
        Bitmap base = shown(R.id.sel_img_view);
        // Thumbnail 1 is applied first, so the second tap happens with an effect already on
        // screen; thumbnail 2 must still equal ColorEffects effect 3 applied to base.
        applyEffect(1);
        // the next effect starts again from the picture, not from the sepia one
        assertSamePixels(ColorEffects.apply(3, base), applyEffect(2));
    }

    @Test
    public void holdingOriginalShowsTheUneditedPicture() throws Exception {
        open();
        Bitmap base = shown(R.id.sel_img_view);
        // An effect is applied first so that the original view has something different to reveal.
        applyEffect(0);
        View button = activity.findViewById(R.id.img_btn_original);
        long t = SystemClock.uptimeMillis();
        // The down and event times match; the point (5,5) only needs to fall on the button.
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertEquals(View.VISIBLE, visibility(R.id.original_img_view));
        assertSamePixels(base, shown(R.id.original_img_view));
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, 5, 0));
        assertEquals(View.GONE, visibility(R.id.original_img_view));
    }

    @Test
    public void aStickerFromThePickerIsAddedWithItsCategoryStripAndAStripTapSwapsIt() throws Exception {
        open();
        Intent started = tabOpens(R.id.tab_stickers, MyStickersActivity.class);
        // The sticker ids of category 4, the same position the result below names.
        int[] lips = SareeImages.getStickerIds(4);
        // what MyStickersActivity returns for the second sticker of its fifth tab
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK,
                new Intent().putExtra("seltd_tab_pos", 4).putExtra("sticker", lips[1]));

        // Legacy graphics names the drawable's resource in its record, so the resource name
        // identifies which sticker was drawn.
        assertTrue(drawnStickers().contains(activity.getResources().getResourceName(lips[1])));
        assertEquals(View.VISIBLE, visibility(R.id.seltd_stckr_card));
        // The strip holds every sticker of that category.
        assertEquals(lips.length, recycler(R.id.seltd_sticker_recycle).getAdapter().getItemCount());
        // Tapping item 2 replaces the drawn sticker instead of adding a second one.
        tapItem(R.id.seltd_sticker_recycle, 2);
        String drawn = drawnStickers();
        assertTrue(drawn.contains(activity.getResources().getResourceName(lips[2])));
        assertFalse(drawn.contains(activity.getResources().getResourceName(lips[1])));
        // The sticker keeps its category, 4.
        assertEquals(4, stickers().get(0).getTabPosition());
    }

    @Test
    public void theTextScreensResultAddsATextStickerStyledLikeItsPreview() throws Exception {
        // The text screen runs on its own first: the editor's result below carries null data, so
        // the sticker's text, colour, shadow and shader must come from the static previewText.
        // Tapping colour cell 2 should give entry 1 of SareeImages.textColors on the second
        // character, and intensity 6 should give a shadow radius of 6.
        MyTextActivity text = Robolectric.buildActivity(MyTextActivity.class).setup().get();
        ((EditText) text.findViewById(R.id.et_text)).setText("Hi");
        ((RecyclerView) text.findViewById(R.id.colors_recycle_view)).getChildAt(2).performClick();
        ((SeekBar) text.findViewById(R.id.seek_bar_intencity)).setProgress(6);
        // The gradient sets a shader on the preview paint, which the sticker must share.
        text.findViewById(R.id.img_btn_gradient).performClick();
        text.findViewById(R.id.img_btn_done).performClick();
        // Lets the work posted by the done click run before the preview paint is read.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
        TextPaint preview = MyTextActivity.previewText.getPaint();

        open();
        Intent started = tabOpens(R.id.tab_text, MyTextActivity.class);
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, null);

        TextSticker sticker = (TextSticker) stickers().get(0);
        assertEquals("text", sticker.getType());
        // text and paint are TextSticker fields read by reflection.
        Spanned spanned = (Spanned) field(sticker, TextSticker.class, "text");
        assertEquals("Hi", spanned.toString());
        ForegroundColorSpan[] colours = spanned.getSpans(1, 2, ForegroundColorSpan.class);
        assertEquals((int) SareeImages.textColors.get(1), colours[0].getForegroundColor());
        TextPaint paint = (TextPaint) field(sticker, TextSticker.class, "paint");
        assertEquals(preview.getTypeface(), paint.getTypeface());
        assertEquals(6f, shadowOf(paint).getShadowRadius(), 0f);
        assertNotNull(paint.getShader());
        // The shader must equal the preview's, not merely exist.
        assertEquals(preview.getShader(), paint.getShader());
    }

    @Test
    public void aTextStickersCopyIsATextStickerThatOpensNoStrip() throws Exception {
        open();
        Intent started = tabOpens(R.id.tab_text, MyTextActivity.class);
        // The text screen is built from the editor's own launch intent, and its real result code
        // is passed back with no data.
        MyTextActivity text = Robolectric.buildActivity(MyTextActivity.class, started).setup().get();
        ((EditText) text.findViewById(R.id.et_text)).setText("Copy me");
        text.findViewById(R.id.img_btn_done).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
        shadowOf(activity).receiveResult(started, shadowOf(text).getResultCode(), null);

        // The shared helper duplicates the first sticker and touches the copy.
        MainCollageWorkActivityTest.copyTheFirstStickerAndTouchTheCopy(activity.findViewById(R.id.stickr_view_beauty), stickers());
        assertEquals(2, stickers().size());
        assertEquals("text", stickers().get(1).getType());
        shadowOf(getMainLooper()).idle();
        // A text sticker has no category strip, so touching its copy leaves the strip card hidden.
        assertEquals(View.INVISIBLE, visibility(R.id.seltd_stckr_card));
    }

    @Test
    public void theFaceTabHandsThePictureOnAndTheEditedPictureBecomesTheBase() throws Exception {
        open();
        Intent started = tabOpens(R.id.tab_face_sel, CroppingActivity.class);
        // The face screen receives the same file path the editor opened.
        assertEquals(activity.getIntent().getStringExtra("final_crop_image"), started.getStringExtra("face_sel_image"));
        // EditorState.previewBitmap must hold the same pixels the editor shows.
        assertSamePixels(shown(R.id.sel_img_view), EditorState.previewBitmap);

        // what FaceBrightnessActivity leaves when it finishes
        Bitmap edited = Bitmap.createBitmap(300, 150, Bitmap.Config.ARGB_8888);
        edited.eraseColor(Color.rgb(30, 200, 90));
        EditorState.originalBitmap = edited;
        EditorState.isEdited = true;
        // On the way back through restart, the screen picks up the edited picture that
        // EditorState.isEdited announces.
        controller.pause().stop().restart().start().resume();
        // The edited bitmap itself becomes the shown picture.
        assertEquals(edited, shown(R.id.sel_img_view));
        // The flag is reset once the picture has been taken.
        assertFalse(EditorState.isEdited);
        // Effects now start from the edited picture: thumbnail 1 gives ColorEffects effect 2
        // applied to it.
        assertSamePixels(ColorEffects.apply(2, edited), applyEffect(1));
    }

    @Test
    public void saveWritesTheJpegIntoTheAlbumAndOpensTheShareScreenWithItsRecord() throws Exception {
        // Saving inserts into the media store, so the fake store is installed before the screen
        // opens.
        FakeMediaStore.install();
        open();
        // Lower bound for the timestamp that names the saved file.
        long before = System.currentTimeMillis();
        activity.findViewById(R.id.img_save_btn).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
        // A one-element array lets the lambda store the intent it finds.
        Intent[] share = new Intent[1];
        // after the interstitial step, which runs its callback on a new thread
        waitFor(() -> (share[0] = shadowOf(activity).getNextStartedActivity()) != null);

        assertEquals(MyShareActivity.class.getName(), share[0].getComponent().getClassName());
        // The default is true, so only an explicit false passes.
        assertFalse(share[0].getBooleanExtra("isFromCreations", true));
        ParcelableRecord record = share[0].getParcelableExtra("media_object");
        Uri uri = Uri.parse(record.getUri());
        // The record's id is the row id at the end of its URI.
        assertEquals(ContentUris.parseId(uri), (long) record.getId());
        String[] columns = {MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        try (Cursor row = activity.getContentResolver().query(uri, columns, null, null, null)) {
            assertTrue(row.moveToFirst());
            // The display name is the save time in milliseconds plus ".jpg", so stripping the
            // suffix must leave a time between the two clock readings.
            long time = Long.parseLong(row.getString(0).replace(".jpg", ""));
            assertTrue(time >= before && time <= System.currentTimeMillis());
            assertEquals(activity.getString(R.string.beauty_edit), row.getString(1));
        }
        // FakeMediaStore.path maps the URI to the file that holds the JPEG.
        Bitmap saved = BitmapFactory.decodeFile(FakeMediaStore.path(activity, uri));
        // The saved picture keeps the source's 320 by 160 size.
        assertEquals(320, saved.getWidth());
        assertEquals(160, saved.getHeight());
    }

    @Test
    public void backClosesTheOpenCardThenAsksBeforeLeaving() throws Exception {
        open();
        // The effects card is open after start, so the first back press only closes it and shows
        // no dialog.
        activity.onBackPressed();
        assertEquals(View.INVISIBLE, visibility(R.id.effects_beauty_card));
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));

        // With no card open, back asks for confirmation instead of leaving.
        activity.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertEquals("Exit?", ((TextView) exit.findViewById(R.id.alert_title)).getText().toString());
        // The negative button dismisses the prompt and keeps the editor open.
        exit.findViewById(R.id.alert_negative).performClick();
        assertFalse(exit.isShowing());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        // Confirming the prompt finishes the editor.
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_positive).performClick();
        assertTrue(activity.isFinishing());
    }
}
