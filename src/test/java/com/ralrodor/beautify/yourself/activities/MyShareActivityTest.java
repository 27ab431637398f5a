/*
 * Robolectric tests of the share screen that shows one saved picture. Each test saves a 40 by 30
 * picture into the edits album, opens the screen with an Intent carrying a ParcelableRecord for
 * it, and checks the picture, the share Intents its buttons start, the home Intent and the delete
 * flow. open, showsPicture and inStore are package-visible and reused by MyCreationsActivityTest.
 * GuardedStore is registered in one test as the media-store provider: its delete fails with
 * SecurityException until the static approved flag is set, and its call returns a PendingIntent,
 * which lets that test drive a delete that needs the user's approval.
 */
package com.ralrodor.beautify.yourself.activities;

import static android.os.Looper.getMainLooper;
import static com.ralrodor.beautify.yourself.activities.MainActivityTest.next;
import static com.ralrodor.beautify.yourself.activities.MainActivityTest.screen;
import static com.ralrodor.beautify.yourself.activities.MainActivityTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ContentUris;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.attrs.ParcelableRecord;

import com.ralrodor.beautify.yourself.R;

import dialogs.TypedAlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import storage.ImageSaver;
import testsupport.FakeMediaStore;

@RunWith(RobolectricTestRunner.class)
public class MyShareActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The picture saved in setUp; every test but the last opens the screen on it.
     */
    private Uri saved;

    /** A MediaStore that, like Android 11+ for pictures another app saved, lets a delete through only once the user approved it. */
    public static class GuardedStore extends FakeMediaStore {
        /**
         * Static so the test can switch between a denied and an approved delete without a
         * reference to the provider instance Robolectric creates.
         */
        static boolean approved;

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Until approved, every delete fails the way the system refuses to delete a picture
            // this app does not own.
            if (!approved) {
                throw new SecurityException("not the owner");
            }
            return super.delete(uri, selection, args);
        }

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle result = new Bundle();
            result.putParcelable("result", PendingIntent.getActivity(getContext(), 0,
                    new Intent(method), PendingIntent.FLAG_IMMUTABLE));
            return result;
        }
    }

    @Before
    public void setUp() {
        // Installed before saving, since ImageSaver writes through the media store and inStore
        // reads it back.
        FakeMediaStore.install();
        // Time 1000 in the edits album, matching the name "1000.jpg" that open puts in the record.
        saved = ImageSaver.saveImage(app, Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888), 1000L, app.getString(R.string.beauty_edit));
    }

    /** Opens the share screen as an editor's save (or My creations, with isFromCreations) does. */
    static MyShareActivity open(Uri uri, boolean fromCreations) {
        ParcelableRecord record = new ParcelableRecord();
        record.setUri(uri.toString());
        record.setName("1000.jpg");
        // The id is the uri's last path segment, parsed as a number by ContentUris.parseId.
        record.setId(ContentUris.parseId(uri));
        Bundle bundle = new Bundle();
        bundle.putParcelable("media_object", record);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyShareActivity.class).putExtras(bundle);
        if (fromCreations) {
            intent.putExtra("isFromCreations", true);
        }
        // setup takes the screen through create, start, resume and visible.
        return Robolectric.buildActivity(MyShareActivity.class, intent).setup().get();
    }

    /** Glide decodes on its own threads and shows the picture on the main one. */
    static boolean showsPicture(Activity share) throws InterruptedException {
        ImageView image = share.findViewById(R.id.image_content);
        for (int i = 0; image.getDrawable() == null && i < 250; i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
        return image.getDrawable() != null;
    }

    static boolean inStore(Uri uri) {
        // A picture counts as stored while the fake store can still map its uri to a path.
        return FakeMediaStore.path(RuntimeEnvironment.getApplication(), uri) != null;
    }

    /** Whether an app that takes only JPEG pictures, as the editors save them, is offered the share. */
    private boolean takesAJpeg(Intent send) throws Exception {
        // resolve is false, so only the Intent's own declared type is compared with image/jpeg;
        // match returns a negative code when the filter rejects the Intent, and "share" is only a
        // log tag.
        return new IntentFilter(Intent.ACTION_SEND, "image/jpeg").match(app.getContentResolver(), send, false, "share") >= 0;
    }

    @Test
    public void showsTheSavedImageWithoutDeleteAfterAnEditor() throws Exception {
        MyShareActivity share = open(saved, false);
        assertTrue(showsPicture(share));
        // Delete stays hidden because isFromCreations was not set.
        assertEquals(View.GONE, share.findViewById(R.id.delete).getVisibility());
    }

    @Test
    public void socialButtonsSendTheImageToAnInstalledAppOrSayItIsMissing() throws Exception {
        MyShareActivity share = open(saved, false);
        // The three arrays run in parallel: the button, the app name in the toast, and the package
        // the share is addressed to.
        int[] buttons = {R.id.facebook, R.id.whatsapp, R.id.twitter, R.id.instagram};
        String[] apps = {"Facebook", "WhatsApp", "Twitter", "Instagram"};
        String[] packages = {"com.facebook.katana", "com.whatsapp", "com.twitter.android", "com.instagram.android"};
        for (int i = 0; i < buttons.length; i++) {
            tap(share.findViewById(buttons[i]));
            // Before the package is installed, a tap only shows the toast and starts nothing.
            assertEquals(apps[i] + " is not currently installed on your phone", ShadowToast.getTextOfLatestToast());
            assertEquals(null, shadowOf(share).getNextStartedActivity());

            PackageInfo info = new PackageInfo();
            info.packageName = packages[i];
            // Registers the package with the shadow package manager so the next tap finds it
            // installed.
            shadowOf(app.getPackageManager()).installPackage(info);
            tap(share.findViewById(buttons[i]));
            Intent send = shadowOf(share).getNextStartedActivity();
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals(packages[i], send.getPackage());
            // The share carries the saved uri as EXTRA_STREAM and is addressed to that one
            // package.
            assertEquals(saved, send.getParcelableExtra(Intent.EXTRA_STREAM));
            assertTrue(takesAJpeg(send));
        }
    }

    @Test
    public void moreOffersAChooserAndHomeGoesBackToTheHomeScreen() throws Exception {
        MyShareActivity share = open(saved, false);
        tap(share.findViewById(R.id.more));
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual SEND Intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(saved, send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(takesAJpeg(send));

        tap(share.findViewById(R.id.homeb));
        Intent home = next(share);
        assertEquals(MainActivity.class.getName(), screen(home));
        // Only the two flag bits are masked and compared, so other flags on the home Intent do not
        // fail the test.
        int flags = Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP;
        assertEquals(flags, home.getFlags() & flags);
    }

    @Test
    public void cancellingTheDeleteKeepsTheImage() {
        // Opened as if from My creations, so the delete button is shown.
        MyShareActivity share = open(saved, true);
        tap(share.findViewById(R.id.delete));
        TypedAlertDialog dialog = (TypedAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Are you sure?", ((TextView) dialog.findViewById(R.id.alert_title)).getText().toString());
        dialog.findViewById(R.id.alert_cancel).performClick();
        // Cancelling first rewrites the dialog's title instead of closing it at once.
        assertEquals("Cancelled!", ((TextView) dialog.findViewById(R.id.alert_title)).getText().toString());
        // Advances the main looper 700 ms so the delayed dismissal has run.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(700));
        assertFalse(dialog.isShowing());
        assertFalse(share.isFinishing());
        assertTrue(inStore(saved));
    }

    @Test
    public void aDeleteTheSystemMustApproveIsDoneWhenApproved() {
        // Replaces the media store for this test with GuardedStore under the MediaStore authority.
        Robolectric.setupContentProvider(GuardedStore.class, MediaStore.AUTHORITY);
        // The flag is static, so it is set explicitly instead of relying on a value left by an
        // earlier test.
        GuardedStore.approved = false;
        // Saved under the album name "Camera" at time 2000.
        Uri other = ImageSaver.saveImage(app, Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888), 2000L, "Camera");
        MyShareActivity share = open(other, true);
        tap(share.findViewById(R.id.delete));
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_confirm).performClick();
        // The refused delete made the screen launch the PendingIntent for approval; its request
        // code is kept so it can be answered below.
        int request = shadowOf(share).getLastIntentSenderRequest().requestCode;
        assertTrue(inStore(other));
        assertFalse(share.isFinishing());

        GuardedStore.approved = true;
        // Answers that request with RESULT_OK once deletes are allowed; the delete then goes
        // through and the screen finishes with RESULT_OK.
        shadowOf(share).callOnActivityResult(request, Activity.RESULT_OK, null);
        assertTrue(share.isFinishing());
        assertFalse(inStore(other));
        assertEquals(Activity.RESULT_OK, shadowOf(share).getResultCode());
    }
}
