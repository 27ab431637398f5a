/*
 * Robolectric tests that drive the home screen through its cards and the back key. Each test reads
 * the intents the screen starts and hands results back with receiveResult, so flows with several
 * steps run screen by screen: pick, then crop, then the editor, or back, then the exit page. setUp
 * sends RxJava's io work to the trampoline scheduler, installs the fake media store and grants the
 * photo permission before it builds the activity, so the activity's first lifecycle pass already
 * sees all three. tap and next absorb delayed or off-thread starts, and tearDown undoes the
 * scheduler hook so it cannot reach other test classes.
 */
package com.ralrodor.beautify.yourself.activities;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.ralrodor.beautify.yourself.R;
import com.ralrodor.beautify.yourself.crop.CropImage;
import com.ralrodor.beautify.yourself.exitpage.ExitActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import testsupport.FakeMediaStore;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The only permission setUp grants; the permission tests deny it before tapping so that a tap
     * asks for it instead of acting.
     */
    static final String PHOTOS = Manifest.permission.READ_MEDIA_IMAGES;

    /**
     * The Robolectric application, whose shadow grants and denies permissions and through which
     * FakeMediaStore adds images.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity main;

    /** Cards and buttons act when their bounce ends. */
    static void tap(View view) {
        view.performClick();
        // Moves the main looper's clock 300 ms ahead so the handler posted for after the bounce
        // runs before the caller looks for a started screen.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /** The next screen the activity starts; after an ad step it is started from another thread. */
    public static Intent next(Activity activity) throws InterruptedException {
        // Returns at once if a screen was already started; otherwise it polls up to 250 times at
        // 20 ms, about 5 seconds, and then returns null, so a missing start fails on the null
        // instead of hanging.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        for (int i = 0; intent == null && i < 250; i++) {
            Thread.sleep(20);
            // Idling after each sleep runs anything the other thread posted to the main looper,
            // such as the startActivity call.
            shadowOf(getMainLooper()).idle();
            intent = shadowOf(activity).getNextStartedActivity();
        }
        return intent;
    }

    static String screen(Intent intent) {
        // getComponent is null for implicit intents such as ACTION_PICK, so this is only called on
        // intents that name a class.
        return intent.getComponent().getClassName();
    }

    @Before
    public void setUp() {
        // The trampoline scheduler runs io work at once on the thread that subscribes, so
        // background results are ready when the call returns.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        FakeMediaStore.install();
        shadowOf(app).grantPermissions(PHOTOS);
        // setup() runs create, start and resume, so the cards exist and have their listeners when
        // the tests look them up.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    @Test
    public void editorStartPicksAPhotoCropsItAndOpensTheEditor() throws Exception {
        tap(main.findViewById(R.id.editor_card_start));
        Intent pick = next(main);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());

        // Adds a 200×100 bitmap to a "Camera" album; the returned content uri is what the fake
        // gallery result hands back.
        Uri photo = FakeMediaStore.addImage(app, "Camera", Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888));
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        Intent crop = next(main);
        assertEquals(CropImage.class.getName(), screen(crop));
        assertEquals(photo.toString(), crop.getStringExtra("uri_path"));
        assertTrue(crop.getBooleanExtra("scale", false));
        // The -1 defaults make a missing extra fail the check instead of passing as 0.
        assertEquals(0, crop.getIntExtra("aspectX", -1));
        assertEquals(0, crop.getIntExtra("aspectY", -1));

        // The crop screen is built from the intent the home screen started, so it reads the same
        // uri_path extra.
        CropImage cropper = Robolectric.buildActivity(CropImage.class, crop).setup().get();
        cropper.findViewById(R.id.crop_save).performClick();
        // Robolectric does not connect the two activities, so the cropper's code and data are
        // handed back to the home screen here.
        shadowOf(main).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        Intent editor = next(main);
        assertEquals(ImageCropActivity.class.getName(), screen(editor));
        // The editor gets the path that was placed in the crop request's image-path extra, and
        // decodeFile shows that a readable image was written there.
        assertEquals(crop.getStringExtra("image-path"), editor.getStringExtra("final_crop_image"));
        assertNotNull(BitmapFactory.decodeFile(editor.getStringExtra("final_crop_image")));
    }

    @Test
    public void dressAndCollageStartOpenTheirLists() throws Exception {
        tap(main.findViewById(R.id.dress_card_start));
        // next polls, so this passes whether the list opens at once or after a delay.
        assertEquals(SareesModernListActivity.class.getName(), screen(next(main)));
        tap(main.findViewById(R.id.colz_card_start));
        assertEquals(PhotoCollegeListActivity.class.getName(), screen(next(main)));
    }

    @Test
    public void creationsCardsOpenMyCreationsWithTheirAlbum() throws Exception {
        // a full album goes through the ad step first, an empty one opens at once
        FakeMediaStore.addImage(app, app.getString(R.string.beauty_edit), Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        // cards and options are paired by index: tapping the i-th card must open My Creations with
        // the i-th check_option.
        int[] cards = {R.id.editor_card_creation, R.id.dress_card_creation, R.id.colz_card_creation};
        String[] options = {"editor", "dresses", "collage"};
        for (int i = 0; i < cards.length; i++) {
            tap(main.findViewById(cards[i]));
            Intent intent = next(main);
            assertEquals(MyCreationsActivity.class.getName(), screen(intent));
            assertEquals(options[i], intent.getStringExtra("check_option"));
        }
    }

    @Test
    public void rateMoreAndShareOpenTheStorePagesAndAChooser() {
        tap(main.findViewById(R.id.rateus_card));
        // The store and share intents are read straight after the tap, without next, so these
        // starts must be done once the looper has idled.
        Intent rate = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(main.getString(R.string.app_url), rate.getDataString());
        tap(main.findViewById(R.id.more_app_card));
        assertEquals(main.getString(R.string.more_app_url), shadowOf(main).getNextStartedActivity().getDataString());

        tap(main.findViewById(R.id.share_card));
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the actual send intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals(main.getString(R.string.app_url), send.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** Back opens the exit page; the home screen finishes only when the page answers RESULT_OK. */
    private void answerExitPage(int button) {
        // The exit page is read without polling, so the back key must start it synchronously.
        main.onBackPressed();
        Intent exit = shadowOf(main).getNextStartedActivity();
        assertEquals(ExitActivity.class.getName(), screen(exit));
        // The exit page is built from the started intent, and its result code and data are handed
        // back to the home screen by hand.
        ExitActivity page = Robolectric.buildActivity(ExitActivity.class, exit).setup().get();
        page.findViewById(button).performClick();
        assertTrue(page.isFinishing());
        shadowOf(main).receiveResult(exit, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
    }

    @Test
    public void backAsksOnTheExitPageAndLeavesOnlyOnYes() {
        // No must come first: after yes the home screen is finishing, and a second round would no
        // longer show that no keeps it open.
        answerExitPage(R.id.exit_no);
        assertFalse(main.isFinishing());
        answerExitPage(R.id.exit_yes);
        assertTrue(main.isFinishing());
    }

    @Test
    public void aCardAsksForThePermissionAndActsWhenItIsGranted() throws Exception {
        shadowOf(app).denyPermissions(PHOTOS);
        tap(main.findViewById(R.id.dress_card_start));
        // Robolectric records the system permission dialog as a started activity with
        // ACTION_REQUEST_PERMISSIONS.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(main).getNextStartedActivity().getAction());
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertArrayEquals(new String[] {PHOTOS}, request.requestedPermissions);

        // Granting before the callback means any recheck of the permission inside
        // onRequestPermissionsResult also sees it as granted.
        shadowOf(app).grantPermissions(PHOTOS);
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});
        // Lets the delayed card action run after the grant, as a tap would.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(SareesModernListActivity.class.getName(), screen(next(main)));
    }

    @Test
    public void aDeniedPermissionRunsNothing() {
        shadowOf(app).denyPermissions(PHOTOS);
        tap(main.findViewById(R.id.colz_card_start));
        shadowOf(main).getNextStartedActivity(); // the system's permission dialog
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED});
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
        // After the denial no screen is started, and only the toast remains.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals("Allow Beautify Yourself to access your photos in Settings", ShadowToast.getTextOfLatestToast());
    }
}
