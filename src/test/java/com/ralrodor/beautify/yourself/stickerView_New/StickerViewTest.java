/*
 * Drives a StickerView laid out at 400x400 with one-finger gestures and checks where a sticker's
 * corners end up, along with which listener methods fire. The listener is a dynamic proxy that
 * records each method name in calls and its first argument in last, so no listener method needs
 * writing out. getCorners returns four x,y pairs, and corner i also holds icon i, so tapping a
 * corner taps its icon. The single test runs in order: add, move, scale-rotate, flip, duplicate,
 * delete, then hit tests.
 */
package com.ralrodor.beautify.yourself.stickerView_New;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import sticker.BitmapSticker;
import sticker.Sticker;

@RunWith(RobolectricTestRunner.class)
public class StickerViewTest {

    private final StickerView view = new StickerView(RuntimeEnvironment.getApplication());
    private final List<String> calls = new ArrayList<>();
    private Sticker last;

    /** One finger from the first point to the second; returns whether the view took the touch. */
    private boolean touch(float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        // Only the down event's return value is reported; the move and up events are sent whatever
        // it is.
        boolean taken = view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x1, y1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x1, y1, 0));
        return taken;
    }

    /** A tap on corner icon i of the sticker (0 delete, 1 flip, 2 duplicate, 3 scale-rotate). */
    private void tapIcon(Sticker sticker, int i) {
        float[] c = sticker.getCorners();
        // A tap is a down and an up at the same point, with no movement between them.
        touch(c[2 * i], c[2 * i + 1], c[2 * i], c[2 * i + 1]);
    }

    private static void assertPoint(float x, float y, float[] points, int i) {
        // A tolerance of half a pixel absorbs floating-point error in the sticker's matrix.
        assertEquals(x, points[2 * i], 0.5f);
        assertEquals(y, points[2 * i + 1], 0.5f);
    }

    @Test
    public void touchesMoveAndTheCornerIconsScaleRotateFlipDuplicateAndDelete() {
        view.layout(0, 0, 400, 400);
        view.setOnStickerOperationListener((StickerView.OnStickerOperationListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[] {StickerView.OnStickerOperationListener.class},
                (proxy, method, args) -> {
                    calls.add(method.getName());
                    // Assumes that each listener method called here takes the sticker as its first
                    // argument.
                    last = (Sticker) args[0];
                    return null;
                }));
        Sticker sticker = new BitmapSticker(Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888));
        sticker.setType("image");
        sticker.setTabPosition(3);
        view.addSticker(sticker);
        // half the view's shorter side for the longer side, centred
        assertPoint(100, 150, sticker.getCorners(), 0);
        assertPoint(300, 250, sticker.getCorners(), 3);

        touch(200, 200, 250, 220);
        // A drag in the sticker's body moves its centre by the finger's offset of (50, 20).
        assertPoint(250, 220, sticker.getCenter(), 0);
        assertEquals("onStickerDragFinished", calls.get(calls.size() - 1));

        // the scale-rotate icon dragged to twice its distance from the centre, a quarter turn on
        float[] c = sticker.getCorners();
        // With corner 3 at offset (dx, dy) from the centre (250, 220), the target (250 - 2dy, 220
        // + 2dx) is that offset turned a quarter turn and doubled.
        touch(c[6], c[7], 250 - 2 * (c[7] - 220), 220 + 2 * (c[6] - 250));
        assertPoint(250, 220, sticker.getCenter(), 0);
        c = sticker.getCorners();
        // The top edge ran (200, 0) from corner 0 to corner 1; doubled and turned a quarter turn,
        // it runs (0, 400).
        assertPoint(0, 400, new float[] {c[2] - c[0], c[3] - c[1]}, 0);

        tapIcon(sticker, 1);
        float[] flipped = sticker.getCorners();
        // The flip swaps the positions of corners 0 and 1 and leaves the shape where it was.
        assertPoint(c[2], c[3], flipped, 0);
        assertPoint(c[0], c[1], flipped, 1);
        assertEquals("onStickerFlipped", calls.get(calls.size() - 1));

        tapIcon(sticker, 2);
        Sticker copy = last;
        assertEquals("onStickerDuplicated", calls.get(calls.size() - 1));
        assertNotSame(sticker, copy);
        assertEquals(3, copy.getTabPosition());
        float[] shift = {copy.getCenter()[0] - 250, copy.getCenter()[1] - 220};
        // The copy is placed diagonally down and to the right of the original, shifted by the same
        // positive amount on both axes.
        assertTrue(shift[0] > 0 && shift[0] == shift[1]);
        // a point inside the copy only
        float x = 250 + 100 + shift[0] / 2, y = 220 + 200 + shift[1] / 2;

        tapIcon(copy, 0);
        assertEquals("onStickerDeleted", calls.get(calls.size() - 1));
        assertEquals(copy, last);
        // With the copy deleted, that point hits no sticker, so the view does not take the touch.
        assertFalse(touch(x, y, x, y));
        assertTrue(touch(250, 220, 250, 220));
    }
}
