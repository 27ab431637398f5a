/*
 * Checks ColorMatrixFilter.applyFilter on small uniform bitmaps: each colour channel is the
 * kernel-weighted sum of the 3×3 neighbourhood, divided by divisor, plus offset, and capped at
 * 255. Alpha comes from the centre pixel. The first test also shows that border pixels stay unset
 * and that the result is kept in the static filteredBitmap.
 */
package app.attrs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ColorMatrixFilterTest {

    @Test
    public void convolvesInteriorPixelsWithDivisorAndOffsetClampedAndKeepsAlpha() {
        Bitmap src = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
        src.eraseColor(Color.argb(128, 100, 200, 10));
        // Only this pixel's alpha differs, so alpha 77 at (1,1) but 128 at (2,1) shows alpha is
        // taken from the centre, not from the neighbours.
        src.setPixel(1, 1, Color.argb(77, 100, 200, 10));
        ColorMatrixFilter filter = new ColorMatrixFilter(3);
        filter.fillKernel(1);
        filter.divisor = 3;
        filter.offset = -5;

        Bitmap out = ColorMatrixFilter.applyFilter(src, filter);

        // 9 * 100 / 3 - 5 = 295 and 9 * 200 / 3 - 5 = 595 clamp to 255; 9 * 10 / 3 - 5 = 25
        assertEquals(Color.argb(77, 255, 255, 25), out.getPixel(1, 1));
        assertEquals(Color.argb(128, 255, 255, 25), out.getPixel(2, 1));
        // the outer rows and columns are never written
        assertEquals(0, out.getPixel(0, 0));
        assertEquals(0, out.getPixel(3, 1));
        assertEquals(0, out.getPixel(1, 2));
        assertSame(out, ColorMatrixFilter.filteredBitmap);
    }

    @Test
    public void keepsTheFractionOfEveryWeightedTerm() {
        Bitmap src = Bitmap.createBitmap(3, 3, Bitmap.Config.ARGB_8888);
        src.eraseColor(Color.rgb(3, 5, 7));
        ColorMatrixFilter filter = new ColorMatrixFilter(3);
        filter.fillKernel(0.25);
        // 2.25 is the kernel sum, 9 × 0.25, so a uniform colour should come back unchanged; if
        // each term 3 × 0.25 = 0.75 were cut to 0, the pixel would be black.
        filter.divisor = 2.25;
        filter.offset = 0;

        // 9 * (3 * 0.25) / 2.25 = 3: a dark area blurred keeps its colour, not black
        assertEquals(Color.rgb(3, 5, 7), ColorMatrixFilter.applyFilter(src, filter).getPixel(1, 1));
    }

}
