/*
 * Robolectric tests of the screen that lists saved creations in a grid. Pictures are written
 * through ImageSaver into a named album, the screen is opened with an Intent, and the tests check
 * its grid adapter, its empty view and the Intents its cells start. Helpers build and idle the
 * screen, read its grid and tap a cell, returning the share-screen Intent so a test can open that
 * screen itself or hand a result back. Setup runs RxJava io work on the calling thread, and
 * teardown undoes that, so background loads run synchronously within each test.
 */
package com.ralrodor.beautify.yourself.activities;

import static android.os.Looper.getMainLooper;
import static com.ralrodor.beautify.yourself.activities.MainActivityTest.next;
import static com.ralrodor.beautify.yourself.activities.MainActivityTest.tap;
import static com.ralrodor.beautify.yourself.activities.MyShareActivityTest.inStore;
import static com.ralrodor.beautify.yourself.activities.MyShareActivityTest.showsPicture;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;

import app.attrs.ParcelableRecord;

import com.ralrodor.beautify.yourself.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import storage.ImageSaver;
import testsupport.FakeMediaStore;

@RunWith(RobolectricTestRunner.class)
public class MyCreationsActivityTest {
    /**
     * The Robolectric application shared by the helpers; saves and album names are resolved
     * through it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Makes every io-scheduled RxJava task run at once on the thread that schedules it, so
        // loading the album's pictures completes before the assertions instead of racing them.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        // Must come before save(), which writes through the media store that inStore later reads
        // back.
        FakeMediaStore.install();
        // Grants MainActivityTest.PHOTOS up front, so each test runs with those permissions
        // already held.
        shadowOf(app).grantPermissions(MainActivityTest.PHOTOS);
    }

    @After
    public void tearDown() {
        // Restores RxJava's default scheduler handlers so the trampoline does not carry over into
        // other test classes.
        RxJavaPlugins.reset();
    }

    /** Saves a picture into an album as the editors do. */
    private Uri save(int album, long time) {
        // The bitmap is a blank 40 by 30 picture; time is passed on as the picture's time, which
        // the listing test uses to check order, and album is a string resource id whose text names
        // the album.
        return ImageSaver.saveImage(app, Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888), time, app.getString(album));
    }

    /**
     * Builds the screen through create, start, resume and visible, then idles the main looper so
     * work posted while starting has run before the caller reads the grid.
     */
    private static MyCreationsActivity open(Intent intent) {
        MyCreationsActivity creations = Robolectric.buildActivity(MyCreationsActivity.class, intent).setup().get();
        shadowOf(getMainLooper()).idle();
        return creations;
    }

    private static GridView grid(MyCreationsActivity creations) {
        return creations.findViewById(R.id.creation_grid_view);
    }

    /** Taps a picture of the grid; it opens the share screen. */
    private static Intent tapCell(MyCreationsActivity creations, int position) {
        // getChildAt counts laid-out child views, which match adapter positions here because the
        // grid is never scrolled; the click goes to the card view inside the cell.
        grid(creations).getChildAt(position).findViewById(R.id.creation_item_card).performClick();
        // Pops the Intent the click started from the shadow's queue; it is null if nothing was
        // started.
        return shadowOf(creations).getNextStartedActivity();
    }

    @Test
    public void anImageAnEditorSavedShowsInMyEditsOpensInTheShareScreenAndCanBeDeleted() throws Exception {
        // Saved into the album the editors use before the home screen opens, so the My edits list
        // has exactly one picture.
        Uri saved = save(R.string.beauty_edit, System.currentTimeMillis());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The home screen's creation card leads here; next returns the Intent that tap started,
        // and the creations screen is opened with it.
        tap(main.findViewById(R.id.editor_card_creation));
        MyCreationsActivity creations = open(next(main));
        assertEquals(1, grid(creations).getAdapter().getCount());

        Intent opened = tapCell(creations, 0);
        MyShareActivity share = Robolectric.buildActivity(MyShareActivity.class, opened).setup().get();
        assertTrue(showsPicture(share));
        tap(share.findViewById(R.id.delete));
        // Confirms the dialog that the delete button raised.
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_confirm).performClick();
        assertEquals("Deleted successfully", ShadowToast.getTextOfLatestToast());
        assertTrue(share.isFinishing());
        assertFalse(inStore(saved));

        // Hands the share screen's result code and data back to the creations screen as if Back
        // had returned to it; on that result the list comes back empty and the empty view shows.
        shadowOf(creations).receiveResult(opened, shadowOf(share).getResultCode(), shadowOf(share).getResultIntent());
        assertEquals(0, grid(creations).getAdapter().getCount());
        assertEquals(View.VISIBLE, creations.findViewById(R.id.noImage).getVisibility());
    }

    @Test
    public void listsOnlyItsAlbumNewestFirstOrShowsTheEmptyView() {
        // Timestamps 1000, 2000 and 3000: two pictures in the dresses album and one in the edits
        // album, which must not be listed.
        save(R.string.beauty_dress, 1000L);
        Uri newer = save(R.string.beauty_dress, 2000L);
        save(R.string.beauty_edit, 3000L);
        // The "check_option" extra picks the album: "dresses" here, "collage" below.
        MyCreationsActivity dresses = open(new Intent(app, MyCreationsActivity.class).putExtra("check_option", "dresses"));
        assertEquals(2, grid(dresses).getAdapter().getCount());
        // Cell 0 must hold the picture saved at 2000, not the one at 1000, which proves
        // newest-first order.
        Intent opened = tapCell(dresses, 0);
        assertEquals(newer.toString(), opened.<ParcelableRecord>getParcelableExtra("media_object").getUri());
        // The cell marks the share screen as opened from the creations list, which is what makes
        // its delete button visible in MyShareActivityTest.
        assertTrue(opened.getBooleanExtra("isFromCreations", false));

        // Nothing was saved in the collage album, so the empty view shows instead of pictures.
        MyCreationsActivity collages = open(new Intent(app, MyCreationsActivity.class).putExtra("check_option", "collage"));
        assertEquals(View.VISIBLE, collages.findViewById(R.id.noImage).getVisibility());
    }

    @Test
    public void aResultReachingTheScreenRecreatedBeforeItsListLoadsLeavesTheListToTheLoad() throws Exception {
        save(R.string.beauty_edit, 1000L);
        Intent intent = new Intent(app, MyCreationsActivity.class).putExtra("check_option", "editor");
        // This first screen only supplies the Intent a tapped cell starts; the screen checked is a
        // second one built from the same Intent.
        Intent opened = tapCell(open(intent), 0);
        // rotated while the share screen was open: Back brings a new screen whose list is loading
        ActivityController<MyCreationsActivity> controller = Robolectric.buildActivity(MyCreationsActivity.class, intent).create().start();
        // RESULT_CANCELED with no data, as when Back leaves the share screen without deleting.
        shadowOf(controller.get()).receiveResult(opened, Activity.RESULT_CANCELED, null);
        MyCreationsActivity creations = controller.resume().visible().get();
        shadowOf(getMainLooper()).idle();
        // After resume and idle the load alone fills the list: one picture, and the empty view
        // gone.
        assertEquals(1, grid(creations).getAdapter().getCount());
        assertEquals(View.GONE, creations.findViewById(R.id.noImage).getVisibility());
    }
}
