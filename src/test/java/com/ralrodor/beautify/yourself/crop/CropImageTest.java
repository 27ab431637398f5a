/*
 * Runs the crop activity end to end under Robolectric. Each test writes a 200x100 blue PNG to the
 * cache as the picked picture and opens the activity with that picture's file URI and an output
 * path. It then clicks save or cancel, or drags a corner, and checks the result code and the size
 * of the JPEG saved at the output path. The expected sizes follow from the starting rectangle,
 * which covers 80% of each side, and from the aspect limit set by the extras.
 */
package com.ralrodor.beautify.yourself.crop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.ralrodor.beautify.yourself.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class CropImageTest {

    private final File dir = RuntimeEnvironment.getApplication().getCacheDir();
    /**
     * Kept in an "out" subfolder of the cache; the unreadable-picture test checks that no file
     * appears here.
     */
    private final File output = new File(dir, "out/temp_photo.jpg");

    /** The extras MainActivity sends: a 200x100 picture, the temp path, free aspect unless given. */
    private CropImage open(String uriPath, int aspectX, int aspectY) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CropImage.class);
        intent.putExtra("image-path", output.getPath());
        intent.putExtra("uri_path", uriPath);
        intent.putExtra("scale", true);
        intent.putExtra("aspectX", aspectX);
        intent.putExtra("aspectY", aspectY);
        return Robolectric.buildActivity(CropImage.class, intent).setup().get();
    }

    /**
     * Returns a file URI string because the activity takes the picture through the uri_path string
     * extra.
     */
    private String picture() throws Exception {
        File file = new File(dir, "picked.png");
        Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file).toString();
    }

    @Test
    public void saveWritesTheCroppedJpegAndReturnsOk() throws Exception {
        CropImage activity = open(picture(), 0, 0);

        activity.findViewById(R.id.crop_save).performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // the rectangle starts at 80% of each side, centred
        Bitmap saved = BitmapFactory.decodeFile(output.getPath());
        // 160 is 80% of 200 and 80 is 80% of 100, so the save writes the rectangle at the
        // picture's own resolution.
        assertEquals(160, saved.getWidth());
        assertEquals(80, saved.getHeight());
    }

    @Test
    public void draggingACornerKeepsTheAspectInsideThePicture() throws Exception {
        CropImage activity = open(picture(), 1, 1);
        CropImageView view = activity.findViewById(R.id.crop_image_view);
        // a 1:1 rectangle starts at 80x80 from (60, 10); its bottom-right corner on the view:
        float scale = Math.min(view.getWidth() / 200f, view.getHeight() / 100f);
        float x = (view.getWidth() - 200 * scale) / 2 + 140 * scale;
        float y = (view.getHeight() - 100 * scale) / 2 + 90 * scale;

        // The down event must land on the rectangle's corner for the drag to resize it instead of
        // moving it.
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        // Drags to the view's bottom-right corner, which lies past the picture's edge on at least
        // one axis.
        touch(view, MotionEvent.ACTION_MOVE, view.getWidth(), view.getHeight());
        touch(view, MotionEvent.ACTION_UP, view.getWidth(), view.getHeight());
        activity.findViewById(R.id.crop_save).performClick();

        // pulled past the picture: 140 wide and 90 high are free, the 1:1 aspect keeps 90x90
        Bitmap saved = BitmapFactory.decodeFile(output.getPath());
        assertEquals(90, saved.getWidth());
        assertEquals(90, saved.getHeight());
    }

    @Test
    public void cancelAndAnUnreadablePictureReturnCanceled() throws Exception {
        CropImage cancelled = open(picture(), 0, 0);
        cancelled.findViewById(R.id.crop_cancel).performClick();
        assertTrue(cancelled.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).getResultCode());

        // The file does not exist, so the activity finishes by itself during setup without any
        // click.
        CropImage unreadable = open(Uri.fromFile(new File(dir, "missing.jpg")).toString(), 0, 0);
        assertTrue(unreadable.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(unreadable).getResultCode());
        assertTrue(!output.exists());
    }

    private static void touch(CropImageView view, int action, float x, float y) {
        // The down time and the event time are the same; each event is recycled once the view has
        // handled it.
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
