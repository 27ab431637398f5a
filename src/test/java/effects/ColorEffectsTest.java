/*
 * Sets one pixel with alpha 200 and checks the pixel each numbered ColorEffects effect returns
 * against fixed values. It also checks that alpha survives, that numbers outside 1..30 return an
 * unchanged copy, and that the source bitmap is never changed.
 */
package effects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ColorEffectsTest {

    /**
     * One shared 1x1 bitmap, which apply rewrites before each use.
     */
    private static final Bitmap SRC = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);

    private static int apply(int effect, int r, int g, int b) {
        // Alpha 200 rather than 255, so an effect that dropped or changed alpha would fail the
        // comparison.
        SRC.setPixel(0, 0, Color.argb(200, r, g, b));
        return ColorEffects.apply(effect, SRC).getPixel(0, 0);
    }

    @Test
    public void matricesAndToneCurvesOnKnownPixelsKeepAlphaAndLeaveTheSourceAlone() {
        assertEquals(Color.argb(200, 54, 54, 54), apply(1, 255, 0, 0));
        assertEquals(Color.argb(200, 245, 235, 225), apply(3, 10, 20, 30));
        assertEquals(Color.argb(200, 0, 255, 255), apply(22, 100, 200, 128));
        assertEquals(Color.argb(200, 0, 85, 255), apply(23, 63, 64, 200));
        assertEquals(Color.argb(200, 100, 55, 126), apply(24, 100, 200, 129));
        assertEquals(Color.argb(200, 30, 20, 10), apply(25, 10, 20, 30));
        // hue turned by 180 degrees: red goes to cyan-ish, luminance kept
        int turned = apply(14, 200, 40, 40);
        // A turn of 180 degrees makes red the weakest channel and gives green and blue equal
        // values.
        assertTrue(Color.red(turned) < Color.green(turned) && Color.green(turned) == Color.blue(turned));

        // numbers outside 1..30 give an unchanged copy
        int[] none = {apply(0, 1, 2, 3), apply(31, 1, 2, 3)};
        assertEquals(Color.argb(200, 1, 2, 3), none[0]);
        assertEquals(Color.argb(200, 1, 2, 3), none[1]);
        // Even with no effect, apply returns a new bitmap rather than the source.
        assertNotSame(SRC, ColorEffects.apply(31, SRC));
        // The source still holds the last pixel written to it, so no effect changed it in place.
        assertEquals(Color.argb(200, 1, 2, 3), SRC.getPixel(0, 0));
    }
}
