/*
 * Robolectric tests of the collage editor. open() puts two solid-colour 40×30 photos in
 * EditorState's cell fields as the picker would, builds the activity and waits until the effects
 * strip has an adapter, which shows the background preview work is done. The helpers drive the UI:
 * tab clicks a bottom-bar tab, item and pick scroll a strip and click an item's card, event and
 * touch build multi-finger MotionEvents, and until idles the looper until a condition holds or
 * about 5 seconds pass. The tests check views, static fields of EditorState, ImageFlags and
 * ZoomableRelativeLayout, and the intents the editor starts, handing results back by hand with
 * receiveResult.
 */
package com.ralrodor.beautify.yourself.activities;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.attrs.EditorState;
import app.attrs.ImageFlags;
import app.attrs.SareeImages;

import com.ralrodor.beautify.yourself.R;
import com.ralrodor.beautify.yourself.ZoomableRelativeLayout;
import com.ralrodor.beautify.yourself.multi_imagepicker.DeletedImageActivity;
import com.ralrodor.beautify.yourself.stickerView_New.StickerView;

import editor.fragments.CollageImageFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import sticker.Sticker;
import sticker.TextSticker;
import testsupport.FakeMediaStore;

@RunWith(RobolectricTestRunner.class)
public class MainCollageWorkActivityTest {
    /**
     * Different colours make the two photos distinct objects, and the tests compare them with
     * assertSame to tell which bitmap a cell shows.
     */
    private static final Bitmap FIRST = photo(Color.RED), SECOND = photo(Color.BLUE);

    static Bitmap photo(int color) {
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    /**
     * Opens the editor as PhotoPickerActivity does, its two picks in slots 0 and 1, and waits for
     * the effect previews it builds in the background.
     */
    static MainCollageWorkActivity open(EditorState.FrameCount frames, int position) throws InterruptedException {
        // These are set before the activity is built, because the cells must show FIRST and SECOND
        // as soon as it opens.
        EditorState.cell1Photo = FIRST;
        EditorState.cell2Photo = SECOND;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainCollageWorkActivity.class);
        // frames picks the number of cells, and key_image_pos picks a layout among them; for
        // example TWOFRAMES with position 3 gives the fragment tag "2f4" and
        // fouth_fragment_layout.
        intent.putExtra("no_of_frames", frames);
        intent.putExtra("key_image_pos", position);
        MainCollageWorkActivity activity = Robolectric.buildActivity(MainCollageWorkActivity.class, intent).setup().get();
        RecyclerView effects = activity.findViewById(R.id.color_effects_view);
        // The effects adapter is set only once the previews exist, so waiting for it keeps tests
        // from racing the background task.
        until(() -> effects.getAdapter() != null);
        return activity;
    }

    static void settle() {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /** Idles the main looper until the background work (AsyncTask, ad thread) shows its result. */
    static void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; !done.getAsBoolean(); i++) {
            // Fails after 250 rounds of 20 ms, about 5 seconds, instead of looping forever when
            // the result never comes.
            assertTrue(i < 250);
            Thread.sleep(20);
            settle();
        }
    }

    static CollageImageFragment collage(Activity activity) {
        // The collage is a platform fragment inside R.id.fragment_layout, so it is found through
        // getFragmentManager and not a support manager; it is null while a new layout is still
        // loading.
        return (CollageImageFragment) activity.getFragmentManager().findFragmentById(R.id.fragment_layout);
    }

    static Bitmap shown(ImageView cell) {
        // This cast throws if the cell holds a drawable that is not a BitmapDrawable.
        return ((BitmapDrawable) cell.getDrawable()).getBitmap();
    }

    static void tab(Activity activity, int id) {
        activity.findViewById(id).performClick();
        settle();
    }

    /** The item at this position of a bottom-bar strip, scrolled into view. */
    static View item(Activity activity, int stripId, int position) {
        RecyclerView strip = activity.findViewById(stripId);
        // RecyclerView only binds holders near the visible range, so it scrolls first; otherwise
        // findViewHolderForAdapterPosition can return null for a far position.
        strip.scrollToPosition(position);
        settle();
        return strip.findViewHolderForAdapterPosition(position).itemView;
    }

    static void pick(Activity activity, int stripId, int position) {
        // The click goes to the inner colz_item_card view, which has the listener, not to the
        // item's root view.
        item(activity, stripId, position).findViewById(R.id.colz_item_card).performClick();
        settle();
    }

    /** A touch event; xy holds each finger's x and y. */
    static MotionEvent event(long time, int action, float... xy) {
        // Coordinates come in x,y pairs, so (40, 30, 140, 30) gives two fingers with pointer ids 0
        // and 1.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Down time 0 and the given event time; meta and button state, device, edge flags, source
        // and flags are 0, and both precisions are 1.
        return MotionEvent.obtain(0, time, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    static void touch(View view, long time, int action, float... xy) {
        view.dispatchTouchEvent(event(time, action, xy));
    }

    /** Taps the first sticker's duplicate icon (its bottom left corner), then the copy. */
    static void copyTheFirstStickerAndTouchTheCopy(View stickerView, List<Sticker> stickers) {
        // A down and an up at the same point 50 ms apart make a tap; the copy is expected at index
        // 1 of the list.
        float[] corners = stickers.get(0).getCorners();
        touch(stickerView, 0, MotionEvent.ACTION_DOWN, corners[4], corners[5]);
        touch(stickerView, 50, MotionEvent.ACTION_UP, corners[4], corners[5]);
        float[] centre = stickers.get(1).getCenter();
        // Starts a new gesture a full second later, on the copy's centre, so it is not read as
        // part of the first tap.
        touch(stickerView, 1000, MotionEvent.ACTION_DOWN, centre[0], centre[1]);
        touch(stickerView, 1050, MotionEvent.ACTION_UP, centre[0], centre[1]);
    }

    static Dialog dialogSaying(String title) {
        // Only the most recent dialog is checked: it must be showing and have this exact title.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(title, ((TextView) dialog.findViewById(R.id.alert_title)).getText().toString());
        return dialog;
    }

    static void assertMatrix(Matrix expected, Matrix actual) {
        // The matrices are compared value by value with a 0.01 tolerance, because the scaling and
        // the 90° turn leave float rounding.
        float[] e = new float[9], a = new float[9];
        expected.getValues(e);
        actual.getValues(a);
        for (int i = 0; i < 9; i++) {
            assertEquals(e[i], a[i], 0.01f);
        }
    }

    @Test
    public void opensTheChosenLayoutWithOnePhotoPerCell() throws Exception {
        MainCollageWorkActivity activity = open(EditorState.FrameCount.TWOFRAMES, 3);
        CollageImageFragment fragment = collage(activity);
        // Position 3 maps to the tag "2f4" and the fourth layout, with FIRST and SECOND kept in
        // cells 1 and 2.
        assertEquals("2f4", fragment.getTag());
        assertEquals(R.layout.fouth_fragment_layout, fragment.getArguments().getInt("layout"));
        assertSame(FIRST, shown(fragment.imageView1));
        assertSame(SECOND, shown(fragment.imageView2));
    }

    @Test
    public void oneFingerDragsACellsPhotoAndTwoFingersScaleAndTurnIt() throws Exception {
        ImageView cell = collage(open(EditorState.FrameCount.TWOFRAMES, 0)).imageView1;
        Matrix expected = new Matrix(cell.getImageMatrix());
        touch(cell, 0, MotionEvent.ACTION_DOWN, 10, 10);
        touch(cell, 10, MotionEvent.ACTION_MOVE, 40, 30);
        // The finger moved from (10,10) to (40,30), so the photo moves by (30,20).
        expected.postTranslate(30, 20);
        assertMatrix(expected, cell.getImageMatrix());
        // Second finger down at pointer index 1: the fingers are 100 apart along x, with midpoint
        // (90,30).
        touch(cell, 20, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 40, 30, 140, 30);
        // Moving the second finger to (40,230) makes the distance 200, giving scale 2, and turns
        // the line between the fingers from horizontal to vertical, a 90° turn.
        touch(cell, 30, MotionEvent.ACTION_MOVE, 40, 30, 40, 230);
        // twice the fingers' distance about their first midpoint, then a quarter turn about the cell's centre
        expected.postScale(2, 2, 90, 30);
        // Integer division: the centre is rounded down to whole pixels.
        expected.postRotate(90, cell.getMeasuredWidth() / 2, cell.getMeasuredHeight() / 2);
        assertMatrix(expected, cell.getImageMatrix());
        assertEquals(ImageView.ScaleType.MATRIX, cell.getScaleType());
    }

    @Test
    public void effectsApplyToTheTouchedCellOrAskForOneFirst() throws Exception {
        MainCollageWorkActivity activity = open(EditorState.FrameCount.TWOFRAMES, 0);
        RecyclerView effects = activity.findViewById(R.id.color_effects_view);
        // The strip shows 21 effect previews.
        assertEquals(21, effects.getAdapter().getItemCount());
        tab(activity, R.id.tab_colz_effects);
        // No cell has been touched yet, so this pick only shows a toast asking for a cell; until
        // waits because the toast can come after background work.
        pick(activity, R.id.color_effects_view, 0);
        until(() -> "Please Select the Gallery Image to Apply Color Effects".equals(ShadowToast.getTextOfLatestToast()));

        ImageView cell = collage(activity).imageView2;
        // A down and an up on the second cell select it as the target of the next effect.
        touch(cell, 0, MotionEvent.ACTION_DOWN, 5, 5);
        touch(cell, 10, MotionEvent.ACTION_UP, 5, 5);
        pick(activity, R.id.color_effects_view, 2);
        // ImageFlags.colorEffect2 turns true once the effect is applied; the result is stored in
        // cell2Effect and shown in cell 2, while cell 1 keeps FIRST.
        until(() -> ImageFlags.colorEffect2);
        assertNotNull(EditorState.cell2Effect);
        assertSame(EditorState.cell2Effect, shown(cell));
        assertSame(FIRST, shown(collage(activity).imageView1));
    }

    @Test
    public void aDoubleTapAsksThenRefillsTheCellFromTheGallery() throws Exception {
        // The refill goes through the gallery, so the fake media store must be in place before the
        // activity opens.
        FakeMediaStore.install();
        MainCollageWorkActivity activity = open(EditorState.FrameCount.TWOFRAMES, 0);
        ImageView cell = collage(activity).imageView1;
        // Two taps at 0–50 ms and 150–200 ms at the same point form the double tap that opens the
        // "Gallery!" dialog.
        touch(cell, 0, MotionEvent.ACTION_DOWN, 5, 5);
        touch(cell, 50, MotionEvent.ACTION_UP, 5, 5);
        touch(cell, 150, MotionEvent.ACTION_DOWN, 5, 5);
        touch(cell, 200, MotionEvent.ACTION_UP, 5, 5);
        Dialog dialog = dialogSaying("Gallery!");
        assertEquals("Are You Sure want to Change Image ?",
                ((TextView) dialog.findViewById(R.id.alert_message)).getText().toString());
        dialog.findViewById(R.id.alert_positive).performClick();
        settle();

        // The dialog's positive button starts DeletedImageActivity with from=0, the index of the
        // first cell.
        Intent change = shadowOf(activity).getNextStartedActivity();
        assertEquals(DeletedImageActivity.class.getName(), change.getComponent().getClassName());
        assertEquals(0, change.getIntExtra("from", -1));
        DeletedImageActivity picker = Robolectric.buildActivity(DeletedImageActivity.class, change).setup().get();
        // The picker starts a gallery pick as soon as it is created.
        Intent gallery = shadowOf(picker).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        Uri picked = FakeMediaStore.addImage(picker, "Camera", photo(Color.GREEN));
        shadowOf(picker).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertTrue(picker.isFinishing());
        // The picked image replaces EditorState.cell1Photo before the picker finishes with
        // RESULT_OK.
        assertNotSame(FIRST, EditorState.cell1Photo);

        // The editor gets no data in the result; the cell then shows the new
        // EditorState.cell1Photo while cell 2 keeps SECOND.
        shadowOf(activity).receiveResult(change, Activity.RESULT_OK, null);
        assertSame(EditorState.cell1Photo, shown(cell));
        assertSame(SECOND, shown(collage(activity).imageView2));
    }

    @Test
    public void eachTabOpensItsCardAloneAndASecondTapClosesIt() throws Exception {
        MainCollageWorkActivity activity = open(EditorState.FrameCount.TWOFRAMES, 0);
        // Each row pairs a tab with the card it opens.
        int[][] tabsAndCards = {{R.id.tab_colz_color, R.id.colz_colr_card}, {R.id.tab_colz_size, R.id.colz_size_card},
                {R.id.tab_colz_bgs, R.id.colz_bg_card}, {R.id.tab_colz_collage, R.id.colz_frames_card},
                {R.id.tab_colz_borders, R.id.colz_border_card}, {R.id.tab_colz_effects, R.id.colz_effects_card}};
        for (int[] tabAndCard : tabsAndCards) {
            tab(activity, tabAndCard[0]);
            for (int[] other : tabsAndCards) {
                // The identity check other == tabAndCard picks the tab's own row; every other card
                // must be INVISIBLE, not GONE.
                assertEquals(other == tabAndCard ? View.VISIBLE : View.INVISIBLE,
                        activity.findViewById(other[1]).getVisibility());
            }
        }
        // The effects tab was the last one opened, so tapping it again closes its card.
        tab(activity, R.id.tab_colz_effects);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.colz_effects_card).getVisibility());
    }

    @Test
    public void colourAfterATouchOnTheBarThenNoneOrATiledBackground() throws Exception {
        MainCollageWorkActivity activity = open(EditorState.FrameCount.TWOFRAMES, 0);
        tab(activity, R.id.tab_colz_color);
        SeekBar colors = activity.findViewById(R.id.bg_color_seekbar);
        View container = collage(activity).container;
        // Setting the progress alone leaves the background white; only a touch on the bar picks a
        // colour.
        colors.setProgress(colors.getMax() / 3);
        assertEquals(Color.WHITE, ((ColorDrawable) container.getBackground()).getColor());
        // A press a quarter of the way along the bar, halfway down its height.
        touch(colors, 0, MotionEvent.ACTION_DOWN, colors.getWidth() / 4f, colors.getHeight() / 2f);
        int chosen = ((ColorDrawable) container.getBackground()).getColor();
        assertNotEquals(Color.WHITE, chosen);
        // The picked colour is also stored in EditorState.backgroundColor, which is what a later
        // layout change reuses.
        assertEquals(EditorState.backgroundColor, chosen);

        tab(activity, R.id.tab_colz_bgs);
        // 31 backgrounds: position 3 tiles bg_icon3 with REPEAT, and position 0 brings back the
        // chosen colour.
        assertEquals(31, ((RecyclerView) activity.findViewById(R.id.bg_view1)).getAdapter().getItemCount());
        pick(activity, R.id.bg_view1, 3);
        BitmapDrawable tiles = (BitmapDrawable) container.getBackground();
        assertEquals(Shader.TileMode.REPEAT, tiles.getTileModeX());
        // Robolectric's bitmap shadow records which resource a bitmap was decoded from.
        assertEquals(R.drawable.bg_icon3, shadowOf(tiles.getBitmap()).getCreatedFromResId());
        pick(activity, R.id.bg_view1, 0);
        assertEquals(chosen, ((ColorDrawable) container.getBackground()).getColor());
    }

    @Test
    public void sizeSetsTheBorderBetweenCellsAndTheCornerRadius() throws Exception {
        MainCollageWorkActivity activity = open(EditorState.FrameCount.TWOFRAMES, 0);
        tab(activity, R.id.tab_colz_size);
        ((SeekBar) activity.findViewById(R.id.seekBar_size)).setProgress(30);
        // A size of 30 gives the second cell a left margin of 15, half the progress.
        assertEquals(15, collage(activity).layoutParams2.leftMargin);
        ((SeekBar) activity.findViewById(R.id.seekBar_corner)).setProgress(40);
        // The corner progress is stored unchanged as the static cornerRadius, so 40 gives 40, and
        // the cell sits inside a ZoomableRelativeLayout.
        assertEquals(40, ZoomableRelativeLayout.cornerRadius);
        assertTrue(collage(activity).imageView1.getParent() instanceof ZoomableRelativeLayout);
    }

    @Test
    public void anUnlockedLayoutReloadsTheCollageALockedOneOffersAVideoAndStaysLocked() throws Exception {
        MainCollageWorkActivity activity = open(EditorState.FrameCount.TWOFRAMES, 0);
        tab(activity, R.id.tab_colz_collage);
        RecyclerView frames = activity.findViewById(R.id.frames_view);
        // 12 layouts; picking position 1 replaces the fragment, so until waits for the new "2f2"
        // fragment, which still shows SECOND in cell 2.
        assertEquals(12, frames.getAdapter().getItemCount());
        pick(activity, R.id.frames_view, 1);
        until(() -> collage(activity) != null && "2f2".equals(collage(activity).getTag()));
        assertSame(SECOND, shown(collage(activity).imageView2));

        // Position 4 shows a lock; picking it opens an offer dialog instead of loading the layout.
        assertEquals(View.VISIBLE, item(activity, R.id.frames_view, 4).findViewById(R.id.lock).getVisibility());
        pick(activity, R.id.frames_view, 4);
        Dialog offer = ShadowDialog.getLatestDialog();
        offer.findViewById(R.id.videoButton).performClick();
        settle();
        // The video button closes the offer, but the layout stays locked and the collage keeps the
        // "2f2" tag.
        assertFalse(offer.isShowing());
        assertEquals(View.VISIBLE, item(activity, R.id.frames_view, 4).findViewById(R.id.lock).getVisibility());
        assertEquals("2f2", collage(activity).getTag());
    }

    @Test
    public void aBorderOverlaysTheCollageAndNoneTakesItAway() throws Exception {
        MainCollageWorkActivity activity = open(EditorState.FrameCount.TWOFRAMES, 0);
        tab(activity, R.id.tab_colz_borders);
        ImageView overlay = activity.findViewById(R.id.effect_image);
        pick(activity, R.id.border_view, 2);
        // Border position 2 sets image2 on the overlay, and position 0 clears it to null.
        assertEquals(R.drawable.image2, shadowOf(overlay.getDrawable()).getCreatedFromResId());
        pick(activity, R.id.border_view, 0);
        assertNull(overlay.getDrawable());
    }

    @Test
    public void aStickerFromMyStickersOpensItsCategoryStripWhichSwapsIt() throws Exception {
        MainCollageWorkActivity activity = open(EditorState.FrameCount.TWOFRAMES, 0);
        tab(activity, R.id.tab_colz_stickers);
        // The stickers tab starts MyStickersActivity for a result instead of opening a card.
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        MyStickersActivity stickers = Robolectric.buildActivity(MyStickersActivity.class, asked.intent).setup().get();
        ViewPager pager = stickers.findViewById(R.id.view_pager);
        // Page 4, then item 1 of that page's grid, picks a sticker from category 4.
        pager.setCurrentItem(4, false);
        settle();
        GridView grid = (GridView) ((FragmentPagerAdapter) pager.getAdapter()).getItem(4).getView();
        grid.performItemClick(grid.getChildAt(1), 1, 0);
        shadowOf(activity).receiveResult(asked.intent, shadowOf(stickers).getResultCode(), shadowOf(stickers).getResultIntent());
        settle();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.colz_stickers_card).getVisibility());
        RecyclerView strip = activity.findViewById(R.id.colz_stickers_recycle);
        assertEquals(SareeImages.getStickerIds(4).length, strip.getAdapter().getItemCount());
        // The editor's stickerView is static, and its private stickers list is read by reflection.
        List<Sticker> added = ReflectionHelpers.getField(MainCollageWorkActivity.stickerView, "stickers");
        Sticker first = added.get(0);
        // Picking from the strip replaces the current sticker: the list still has one item, but a
        // new object with tab position 4.
        pick(activity, R.id.colz_stickers_recycle, 2);
        assertEquals(1, added.size());
        assertNotSame(first, added.get(0));
        assertEquals(4, added.get(0).getTabPosition());
    }

    @Test
    public void textFromMyTextBecomesATextSticker() throws Exception {
        MainCollageWorkActivity activity = open(EditorState.FrameCount.TWOFRAMES, 0);
        tab(activity, R.id.tab_colz_text);
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        MyTextActivity text = Robolectric.buildActivity(MyTextActivity.class, asked.intent).setup().get();
        ((EditText) text.findViewById(R.id.et_text)).setText("Hello");
        // Done finishes MyTextActivity; only its result code is handed back, with a null intent.
        text.findViewById(R.id.img_btn_done).performClick();
        settle();
        shadowOf(activity).receiveResult(asked.intent, shadowOf(text).getResultCode(), null);

        StickerView stickerView = MainCollageWorkActivity.stickerView;
        List<Sticker> added = ReflectionHelpers.getField(stickerView, "stickers");
        assertEquals(1, added.size());
        assertEquals("text", added.get(0).getType());
        assertTrue(added.get(0) instanceof TextSticker);
        // its duplicate icon makes a text copy, which opens no sticker strip
        copyTheFirstStickerAndTouchTheCopy(stickerView, added);
        // The duplicate icon adds the copy at the end of the list as a second text sticker.
        assertEquals(2, added.size());
        assertEquals("text", added.get(1).getType());
        settle();
        // Touching a text sticker leaves the stickers card INVISIBLE.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.colz_stickers_card).getVisibility());
    }

    @Test
    public void saveStoresTheCollageInItsAlbumAndOpensShare() throws Exception {
        FakeMediaStore.install();
        MainCollageWorkActivity activity = open(EditorState.FrameCount.TWOFRAMES, 0);
        activity.findViewById(R.id.colz_img_done).performClick();
        // A one-element array lets the lambda store the intent it finds.
        Intent[] share = new Intent[1];
        until(() -> (share[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(MyShareActivity.class.getName(), share[0].getComponent().getClassName());
        // The true default makes a missing extra fail this check.
        assertFalse(share[0].getBooleanExtra("isFromCreations", true));
        // The saved item's uri is read back from the media store, and its bucket must be the
        // beauty_collage album name.
        app.attrs.ParcelableRecord record = share[0].getParcelableExtra("media_object");
        Uri saved = Uri.parse(record.getUri());
        try (android.database.Cursor row = activity.getContentResolver().query(saved,
                new String[] {MediaStore.Images.Media.BUCKET_DISPLAY_NAME}, null, null, null)) {
            assertTrue(row.moveToFirst());
            assertEquals(activity.getString(R.string.beauty_collage), row.getString(0));
        }
    }

    @Test
    public void backClosesTheOpenCardThenAsksToExitAndCancelKeepsTheSettings() throws Exception {
        MainCollageWorkActivity activity = open(EditorState.FrameCount.TWOFRAMES, 0);
        tab(activity, R.id.tab_colz_color);
        SeekBar colors = activity.findViewById(R.id.bg_color_seekbar);
        // Picks a colour by touch and records it, then sets the corner radius to 45.
        touch(colors, 0, MotionEvent.ACTION_DOWN, colors.getWidth() / 4f, colors.getHeight() / 2f);
        int chosen = EditorState.backgroundColor;
        tab(activity, R.id.tab_colz_size);
        ((SeekBar) activity.findViewById(R.id.seekBar_corner)).setProgress(45);
        // The first back only closes the open size card.
        activity.onBackPressed();
        settle();
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.colz_size_card).getVisibility());
        activity.onBackPressed();
        settle();
        // The second back asks "Exit?", and the negative button keeps the activity and its corner
        // radius of 45.
        dialogSaying("Exit?").findViewById(R.id.alert_negative).performClick();
        assertFalse(activity.isFinishing());
        assertEquals(45, ZoomableRelativeLayout.cornerRadius);

        // the next layout change keeps the chosen colour
        tab(activity, R.id.tab_colz_collage);
        pick(activity, R.id.frames_view, 1);
        // After the layout reload the new fragment's container still has the chosen colour.
        until(() -> collage(activity) != null && "2f2".equals(collage(activity).getTag()));
        assertEquals(chosen, ((ColorDrawable) collage(activity).container.getBackground()).getColor());
        // Two backs again: the first closes the layouts card and the second asks to exit; the
        // positive button finishes.
        activity.onBackPressed();
        activity.onBackPressed();
        settle();
        dialogSaying("Exit?").findViewById(R.id.alert_positive).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void okOnTheBackButtonsExitResetsTheSettingsForTheNextCollage() throws Exception {
        MainCollageWorkActivity activity = open(EditorState.FrameCount.TWOFRAMES, 0);
        tab(activity, R.id.tab_colz_bgs);
        pick(activity, R.id.bg_view1, 3);
        tab(activity, R.id.tab_colz_size);
        ((SeekBar) activity.findViewById(R.id.seekBar_corner)).setProgress(45);
        // The back button in the bar leads to the same "Exit?" dialog.
        activity.findViewById(R.id.colz_img_back).performClick();
        settle();
        dialogSaying("Exit?").findViewById(R.id.alert_positive).performClick();
        assertTrue(activity.isFinishing());

        MainCollageWorkActivity next = open(EditorState.FrameCount.TWOFRAMES, 0);
        // Leaving through OK resets the settings, so the next collage starts with corner radius 15
        // instead of 45 and a white background instead of the tiles.
        assertEquals(15, ZoomableRelativeLayout.cornerRadius);
        assertEquals(Color.WHITE, ((ColorDrawable) collage(next).container.getBackground()).getColor());
    }
}
