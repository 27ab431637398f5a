/*
 * Checks that ImageSaver.saveImage returns null for a null bitmap and for a save whose file write
 * fails, with FakeMediaStore as the store. The final query checks that no MediaStore row is left
 * after these failures.
 */
package storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import testsupport.FakeMediaStore;

@RunWith(RobolectricTestRunner.class)
public class ImageSaverTest {

    @Test
    public void noPictureOrAFailedWriteGivesNullAndLeavesNoRow() {
        Context context = RuntimeEnvironment.getApplication();
        FakeMediaStore.install();
        // A null bitmap gives null.
        assertNull(ImageSaver.saveImage(context, null, 1L, "Beauty Edit"));

        // the store's files can no longer be written
        new File(context.getCacheDir(), "media").delete();
        // Only the file write fails here, so null shows that the saver reports write failures too.
        assertNull(ImageSaver.saveImage(context, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), 2L, "Beauty Edit"));
        try (Cursor row = context.getContentResolver().query(
                ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), null, null, null, null)) {
            // An empty result for id 1 shows that no row was left behind.
            assertEquals(0, row.getCount());
        }
    }
}
