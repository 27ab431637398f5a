/*
 * Covers the multi-photo picker: the folder list, the selection limit set by the layout's frame
 * count, the checks that run on done, and how the chosen photos are scaled and turned upright into
 * the static EditorState slots before the collage editor opens. The last test calls FolderLoader
 * directly to check GIF filtering and photos without a folder. Setup replaces RxJava's IO
 * scheduler with a trampoline so background loads run on the calling thread, installs
 * FakeMediaStore as the image source, and clears the slots. The main looper is then drained after
 * each UI step, because the results are delivered through it.
 */
package com.ralrodor.beautify.yourself.multi_imagepicker;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.attrs.EditorState;

import com.ralrodor.beautify.yourself.R;
import com.ralrodor.beautify.yourself.activities.MainActivityTest;
import com.ralrodor.beautify.yourself.activities.MainCollageWorkActivity;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import testsupport.FakeMediaStore;

@RunWith(RobolectricTestRunner.class)
public class PhotoPickerActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private PhotoPickerActivity activity;

    @Before
    public void setUp() throws Exception {
        // A trampoline runs IO work right away on the calling thread, so loads finish before the
        // looper is drained.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        FakeMediaStore.install();
        // The slots are static and would otherwise carry photos over from earlier tests.
        EditorState.cell1Photo = EditorState.cell2Photo = null;
    }

    @After
    public void tearDown() {
        // Removes the scheduler override so that later test classes get RxJava's normal
        // schedulers.
        RxJavaPlugins.reset();
    }

    static Bitmap picture(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // A plain colour, because the tests only compare dimensions.
        bitmap.eraseColor(Color.rgb(40, 160, 90));
        return bitmap;
    }

    /** Opens the picker as the collage list does for a layout of the given count. */
    void start(EditorState.FrameCount count) {
        // key_image_pos 4 is passed through unchanged to the editor's intent, where the done test
        // reads it back; my_tab_pos is the frame count's ordinal.
        Intent intent = new Intent(app, PhotoPickerActivity.class)
                .putExtra("no_of_frames", count).putExtra("key_image_pos", 4).putExtra("my_tab_pos", count.ordinal());
        activity = Robolectric.buildActivity(PhotoPickerActivity.class, intent).setup().get();
        // Runs the folder-load result posted to the main thread, so the adapters are filled when
        // start returns.
        shadowOf(getMainLooper()).idle();
    }

    /** fragment_photo_picker's RecyclerView; the fragment tag gives it the tag's id. */
    RecyclerView grid() {
        return activity.findViewById(R.id.photoPickerFragment);
    }

    RecyclerView strip() {
        return activity.findViewById(R.id.selected_photos);
    }

    void tap(RecyclerView recycler, int position) {
        // findViewHolderForAdapterPosition returns null for items that are not laid out; these
        // tests use few enough photos that every item is on screen.
        recycler.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(getMainLooper()).idle();
    }

    boolean marked(int position) {
        // A grid item counts as selected when its iv_selected overlay is visible.
        return grid().findViewHolderForAdapterPosition(position).itemView
                .findViewById(R.id.iv_selected).getVisibility() == View.VISIBLE;
    }

    void done() {
        activity.findViewById(R.id.done).performClick();
        // Also moves the main clock forward 300 ms, so work that done posts with a short delay
        // runs as well.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    @Test
    public void foldersListAllPhotosFirstAndATapShowsThatFoldersPhotos() throws Exception {
        FakeMediaStore.addImage(app, "Camera", picture(40, 30));
        FakeMediaStore.addImage(app, "Holiday", picture(40, 30));
        FakeMediaStore.addImage(app, "Camera", picture(40, 30));
        start(EditorState.FrameCount.TWOFRAMES);

        ListView folders = activity.findViewById(R.id.gridview);
        // Three rows: All photos first, then one row for each of the two folders.
        assertEquals(3, folders.getAdapter().getCount());
        assertEquals("All photos", ((TextView) folders.getChildAt(0).findViewById(R.id.tv_folder_name)).getText().toString());
        assertEquals("3", ((TextView) folders.getChildAt(0).findViewById(R.id.tv_folder_count)).getText().toString());
        assertEquals(3, grid().getAdapter().getItemCount());
        // The order of the two folder rows is not fixed, so the test finds which row is Holiday;
        // the other one, 3 - 1 = 2 or 3 - 2 = 1, is Camera.
        int holiday = "Holiday".equals(((TextView) folders.getChildAt(1).findViewById(R.id.tv_folder_name)).getText().toString()) ? 1 : 2;
        int camera = 3 - holiday;
        assertEquals("Camera", ((TextView) folders.getChildAt(camera).findViewById(R.id.tv_folder_name)).getText().toString());

        // Clicking a folder row limits the grid to that folder's photos: one from Holiday, then
        // two from Camera.
        folders.performItemClick(folders.getChildAt(holiday), holiday, holiday);
        shadowOf(getMainLooper()).idle();
        assertEquals(1, grid().getAdapter().getItemCount());
        folders.performItemClick(folders.getChildAt(camera), camera, camera);
        shadowOf(getMainLooper()).idle();
        assertEquals(2, grid().getAdapter().getItemCount());
    }

    @Test
    public void tapsSelectUpToTheLayoutsCountAndAStripTapRemovesOne() throws Exception {
        for (int i = 0; i < 3; i++) {
            FakeMediaStore.addImage(app, "Camera", picture(40, 30));
        }
        start(EditorState.FrameCount.TWOFRAMES);
        tap(grid(), 0);
        tap(grid(), 1);
        // The third tap goes over the TWOFRAMES limit of 2, is refused with a toast, and leaves
        // item 2 unmarked.
        tap(grid(), 2);
        assertEquals("Maximum 2 images only", ShadowToast.getTextOfLatestToast());
        assertEquals(2, strip().getAdapter().getItemCount());
        assertTrue(marked(0) && marked(1));
        assertFalse(marked(2));

        // The first strip entry is grid photo 0, so removing it clears that photo's mark.
        tap(strip(), 0);
        assertEquals(1, strip().getAdapter().getItemCount());
        assertFalse(marked(0));
        // the removal makes room for another
        tap(grid(), 2);
        assertEquals(2, strip().getAdapter().getItemCount());
        assertTrue(marked(1) && marked(2));
    }

    @Test
    public void doneWantsTheLayoutsCountThenFillsThePhotoSlotsAndOpensTheCollageEditor() throws Exception {
        FakeMediaStore.addImage(app, "Camera", picture(1000, 750));
        FakeMediaStore.addImage(app, "Camera", picture(300, 200));
        start(EditorState.FrameCount.TWOFRAMES);
        // Done with nothing selected and done with too few selected give two different toasts;
        // only the full count opens the editor.
        done();
        assertEquals("Please select the images", ShadowToast.getTextOfLatestToast());
        tap(grid(), 0);
        done();
        assertEquals("Please select 2 images", ShadowToast.getTextOfLatestToast());
        tap(grid(), 1);
        done();

        // one slot per photo; the large one comes down to 500 px
        Bitmap small = EditorState.cell1Photo.getWidth() == 300 ? EditorState.cell1Photo : EditorState.cell2Photo;
        Bitmap large = small == EditorState.cell1Photo ? EditorState.cell2Photo : EditorState.cell1Photo;
        assertEquals(200, small.getHeight());
        assertEquals(500, large.getWidth());
        // 1000x750 scaled to a width of 500 keeps 4:3, giving a height of 375; the 300x200 photo
        // is under the limit and keeps its size.
        assertEquals(375, large.getHeight());
        Intent next = MainActivityTest.next(activity);
        assertEquals(MainCollageWorkActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(EditorState.FrameCount.TWOFRAMES, next.getSerializableExtra("no_of_frames"));
        assertEquals(4, next.getIntExtra("key_image_pos", -1));
    }

    @Test
    public void aPhotoIsTurnedUprightByItsExif() throws Exception {
        Uri uri = FakeMediaStore.addImage(app, "Camera", picture(400, 300));
        // FakeMediaStore.path gives the file behind the URI, so its EXIF data can be rewritten in
        // place.
        ExifInterface exif = new ExifInterface(FakeMediaStore.path(app, uri));
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        start(EditorState.FrameCount.SINGLEFRAMES);
        tap(grid(), 0);
        done();

        Bitmap slot = EditorState.cell1Photo;
        assertNotNull(slot);
        assertEquals(300, slot.getWidth());
        // The stored 400x300 picture carries a 90-degree EXIF rotation, so its slot holds the
        // upright 300x400 version.
        assertEquals(400, slot.getHeight());
    }

    @Test
    public void aPhotoFromTheCameraIsSelectedAndDoneTakesIt() throws Exception {
        Uri uri = FakeMediaStore.addImage(app, "Camera", picture(40, 30));
        start(EditorState.FrameCount.SINGLEFRAMES);
        // Puts the photo's path where the picker helper keeps the captured photo's path, as if the
        // camera had just written it there; the result with request code 1 and RESULT_OK then adds
        // that path to the strip.
        ReflectionHelpers.setField(ReflectionHelpers.getField(activity, "imagePickerHelper"), "capturedPhotoPath", FakeMediaStore.path(app, uri));
        activity.onActivityResult(1, Activity.RESULT_OK, null);
        assertEquals(1, strip().getAdapter().getItemCount());
        done();
        assertNotNull(EditorState.cell1Photo);
        assertEquals(MainCollageWorkActivity.class.getName(), MainActivityTest.next(activity).getComponent().getClassName());
    }

    List<Folder> load(boolean showGif) {
        Bundle args = new Bundle();
        args.putBoolean("SHOW_GIF", showGif);
        List<List<Folder>> result = new ArrayList<>();
        new FolderLoader(app, args, result::add).execute();
        assertTrue(result.isEmpty()); // answered on the main thread, later
        shadowOf(getMainLooper()).idle();
        // The first list the loader delivered.
        return result.get(0);
    }

    @Test
    public void theLoaderLeavesGifsOutUnlessAskedAndKeepsPhotosWithoutABucketInAllPhotosOnly() throws Exception {
        FakeMediaStore.addImage(app, "Camera", picture(40, 30));
        ContentValues gif = new ContentValues();
        gif.put(MediaStore.Images.Media.MIME_TYPE, "image/gif");
        gif.put(MediaStore.Images.Media.RELATIVE_PATH, "Pictures/Anim");
        app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, gif);
        // An insert with no values gives a row with no folder.
        app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());

        List<Folder> folders = load(false);
        // With GIFs left out, All photos holds the Camera image and the row without a folder, and
        // only Camera gets a folder row of its own.
        assertEquals(2, folders.size());
        assertEquals("All photos", folders.get(0).getName());
        assertEquals(2, folders.get(0).getPhotos().size());
        assertEquals("Camera", folders.get(1).getName());
        // A folder's cover is the path of its first photo.
        assertEquals(folders.get(1).getPhotos().get(0).getPath(), folders.get(1).getCoverPath());

        folders = load(true);
        // With GIFs shown, the Anim folder is added and All photos counts three; the test does not
        // fix Anim's position after the first row.
        assertEquals(3, folders.size());
        assertEquals(3, folders.get(0).getPhotos().size());
        assertTrue("Anim".equals(folders.get(1).getName()) || "Anim".equals(folders.get(2).getName()));
    }
}
