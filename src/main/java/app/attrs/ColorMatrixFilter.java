package app.attrs;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * 3x3 convolution of a Bitmap using kernel, divisor and offset. applyFilter reads kernel indices
 * 0..2 only, so size must be at least 3.
 */
public class ColorMatrixFilter {
    public static Bitmap filteredBitmap;
    public double[][] kernel;
    public double divisor = 1;
    /**
     * With the defaults, 1 is added to every channel before clamping, e.g. an identity kernel
     * turns red 100 into 101.
     */
    public double offset = 1;

    public ColorMatrixFilter(int size) {
        this.kernel = new double[size][size];
    }

    public void fillKernel(double value) {
        for (int i = 0; i < 3; i++) {
            for (int y = 0; y < 3; y++) {
                kernel[i][y] = value;
            }
        }
    }

    /**
     * Each 3x3 window writes only its centre, so the outermost rows and columns of the result are
     * never written. Images under 3 pixels wide or high come back with no pixels written. The
     * result also replaces the static filteredBitmap on every call.
     */
    public static Bitmap applyFilter(Bitmap src, ColorMatrixFilter filter) {
        // Get the dimensions of the source bitmap
        int width = src.getWidth();
        int height = src.getHeight();

        // Create a new bitmap with the same dimensions and config as the source bitmap
        filteredBitmap = Bitmap.createBitmap(width, height, src.getConfig());

        // Create a pixel matrix for 3x3 kernel
        int[][] pixels = new int[3][3];

        // Iterate over the image, skipping the border pixels
        for (int y = 0; y < height - 2; y++) {
            for (int x = 0; x < width - 2; x++) {
                // Get the surrounding 9 pixels
                for (int i = 0; i < 3; i++) {
                    for (int j = 0; j < 3; j++) {
                        // i steps along x and j along y, so kernel[i][j] is indexed column first
                        // relative to the image.
                        pixels[i][j] = src.getPixel(x + i, y + j);
                    }
                }

                // Center pixel's alpha
                int alpha = Color.alpha(pixels[1][1]);

                // Apply the filter to the pixels
                double sumR = 0;
                double sumG = 0;
                double sumB = 0;

                for (int i = 0; i < 3; i++) {
                    for (int j = 0; j < 3; j++) {
                        sumR += Color.red(pixels[i][j]) * filter.kernel[i][j];
                        sumG += Color.green(pixels[i][j]) * filter.kernel[i][j];
                        sumB += Color.blue(pixels[i][j]) * filter.kernel[i][j];
                    }
                }

                // Divide the sum by the divisor and add the offset
                int finalR = (int) (sumR / filter.divisor + filter.offset);
                int finalG = (int) (sumG / filter.divisor + filter.offset);
                int finalB = (int) (sumB / filter.divisor + filter.offset);

                // Ensure the RGB values are in the valid range [0, 255]
                finalR = finalR < 0 ? 0 : (finalR > 255 ? 255 : finalR);
                finalG = finalG < 0 ? 0 : (finalG > 255 ? 255 : finalG);
                finalB = finalB < 0 ? 0 : (finalB > 255 ? 255 : finalB);

                // Set the pixel in the output bitmap
                filteredBitmap.setPixel(x + 1, y + 1, Color.argb(alpha, finalR, finalG, finalB));
            }
        }

        return filteredBitmap;
    }

}
