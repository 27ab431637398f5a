package effects;

import android.graphics.Bitmap;
import android.graphics.ColorMatrix;

/**
 * The colour effects of the photo editor and the collage editor, numbered from 1 to 30. Each is a
 * per-pixel colour transform: most are a 4x5 colour matrix, three are tone curves.
 */
public final class ColorEffects {

    private static final int THRESHOLD = 22, POSTERIZE = 23, SOLARIZE = 24;

    private ColorEffects() {
    }

    /**
     * Returns a new bitmap: src with effect effectNo (1..30). Any other number gives an unchanged
     * copy. src itself is left as it is.
     */
    public static Bitmap apply(int effectNo, Bitmap src) {
        int width = src.getWidth(), height = src.getHeight();
        int[] pixels = new int[width * height];
        src.getPixels(pixels, 0, width, 0, 0, width, height);
        float[] m = matrixOf(effectNo);
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            int a = p >>> 24, r = (p >> 16) & 0xff, g = (p >> 8) & 0xff, b = p & 0xff;
            if (m != null) {
                pixels[i] = clamp(m[15] * r + m[16] * g + m[17] * b + m[18] * a + m[19]) << 24
                        | clamp(m[0] * r + m[1] * g + m[2] * b + m[3] * a + m[4]) << 16
                        | clamp(m[5] * r + m[6] * g + m[7] * b + m[8] * a + m[9]) << 8
                        | clamp(m[10] * r + m[11] * g + m[12] * b + m[13] * a + m[14]);
            } else {
                pixels[i] = a << 24 | curve(effectNo, r) << 16 | curve(effectNo, g) << 8 | curve(effectNo, b);
            }
        }
        Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        out.setPixels(pixels, 0, width, 0, 0, width, height);
        return out;
    }

    /** The tone curves, per channel. */
    private static int curve(int effectNo, int c) {
        switch (effectNo) {
            case THRESHOLD:
                return c < 128 ? 0 : 255;
            case POSTERIZE:
                // four levels: 0, 85, 170, 255
                return Math.min(3, c / 64) * 85;
            default: // SOLARIZE: the bright half is inverted
                return c > 128 ? 255 - c : c;
        }
    }

    /** The colour matrix of the effect, or null for the tone curves. */
    private static float[] matrixOf(int effectNo) {
        ColorMatrix cm = new ColorMatrix();
        switch (effectNo) {
            case 1: // grayscale
                cm.setSaturation(0);
                break;
            case 2: // sepia
                cm.set(new float[]{0.393f, 0.769f, 0.189f, 0, 0, 0.349f, 0.686f, 0.168f, 0, 0, 0.272f, 0.534f, 0.131f, 0, 0, 0, 0, 0, 1, 0});
                break;
            case 3: // negative
                cm.set(new float[]{-1, 0, 0, 0, 255, 0, -1, 0, 0, 255, 0, 0, -1, 0, 255, 0, 0, 0, 1, 0});
                break;
            case 4: // warm
                cm.setScale(1.15f, 1f, 0.8f, 1);
                break;
            case 5: // cool
                cm.setScale(0.8f, 1f, 1.2f, 1);
                break;
            case 6: // vivid
                cm.setSaturation(1.8f);
                break;
            case 7: // faded
                cm.setSaturation(0.5f);
                cm.postConcat(contrast(0.8f, 20));
                break;
            case 8: // bright
                cm.set(contrast(1f, 45));
                break;
            case 9: // dark
                cm.setScale(0.65f, 0.65f, 0.65f, 1);
                break;
            case 10: // high contrast
                cm.set(contrast(1.6f, 0));
                break;
            case 11: // low contrast
                cm.set(contrast(0.6f, 0));
                break;
            case 12:
            case 13:
            case 14:
            case 15:
            case 16: // hue turned by 60, 120, 180, 240 and 300 degrees
                cm.set(hue((effectNo - 11) * 60));
                break;
            case 17: // rose monochrome
                tinted(cm, 1f, 0.55f, 0.6f);
                break;
            case 18: // green monochrome
                tinted(cm, 0.3f, 1f, 0.3f);
                break;
            case 19: // blue monochrome
                tinted(cm, 0.35f, 0.6f, 1f);
                break;
            case 20: // vintage: sepia, softened and lifted
                cm.set(matrixOf(2));
                cm.postConcat(contrast(0.85f, 15));
                break;
            case 21: // lomo: stronger colour and contrast, a little warm
                cm.setSaturation(1.3f);
                cm.postConcat(contrast(1.3f, 0));
                cm.postConcat(scale(1.05f, 1f, 0.9f));
                break;
            case THRESHOLD:
            case POSTERIZE:
            case SOLARIZE:
                return null;
            case 25: // red and blue swapped
                cm.set(new float[]{0, 0, 1, 0, 0, 0, 1, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0, 1, 0});
                break;
            case 26: // red and green swapped
                cm.set(new float[]{0, 1, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1, 0});
                break;
            case 27: // magenta tint
                cm.setScale(1.1f, 0.8f, 1.1f, 1);
                break;
            case 28: // golden
                cm.setScale(1.2f, 1.05f, 0.6f, 1);
                break;
            case 29: // cross process: yellow-green lights, blue shadows
                cm.setScale(1.1f, 1.15f, 0.75f, 1);
                cm.postConcat(new ColorMatrix(new float[]{1, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1, 0, 40, 0, 0, 0, 1, 0}));
                break;
            case 30: // pastel: a third of the way to white
                cm.setScale(0.65f, 0.65f, 0.65f, 1);
                cm.postConcat(contrast(1f, 89));
                break;
            default: // no effect
                break;
        }
        return cm.getArray();
    }

    /** Scales each colour about mid grey, then adds offset. */
    private static ColorMatrix contrast(float scale, float offset) {
        float t = 128 * (1 - scale) + offset;
        return new ColorMatrix(new float[]{scale, 0, 0, 0, t, 0, scale, 0, 0, t, 0, 0, scale, 0, t, 0, 0, 0, 1, 0});
    }

    private static ColorMatrix scale(float r, float g, float b) {
        ColorMatrix cm = new ColorMatrix();
        cm.setScale(r, g, b, 1);
        return cm;
    }

    /** Grey, then each channel scaled: a one-colour picture. */
    private static void tinted(ColorMatrix cm, float r, float g, float b) {
        cm.setSaturation(0);
        cm.postConcat(scale(r, g, b));
    }

    /** Turns the hue by the angle, keeping the luminance (the hueRotate matrix of SVG filters). */
    private static ColorMatrix hue(float degrees) {
        double rad = Math.toRadians(degrees);
        float cos = (float) Math.cos(rad), sin = (float) Math.sin(rad);
        float lr = 0.213f, lg = 0.715f, lb = 0.072f;
        return new ColorMatrix(new float[]{
                lr + cos * (1 - lr) - sin * lr, lg - cos * lg - sin * lg, lb - cos * lb + sin * (1 - lb), 0, 0,
                lr - cos * lr + sin * 0.143f, lg + cos * (1 - lg) + sin * 0.140f, lb - cos * lb - sin * 0.283f, 0, 0,
                lr - cos * lr - sin * (1 - lr), lg - cos * lg + sin * lg, lb + cos * (1 - lb) + sin * lb, 0, 0,
                0, 0, 0, 1, 0});
    }

    private static int clamp(float v) {
        return v < 0 ? 0 : v > 255 ? 255 : (int) v;
    }
}
