package app.attrs;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import java.util.ArrayList;

/**
 * Process-wide editor state kept in static fields, so every screen reads and writes the same
 * values and they outlive any single activity.
 */
public class EditorState {
  public     static enum EffectTab {
        COLOR_EFFECTS,
        STICKERS
    };
 public static enum FrameCount {
        SINGLEFRAMES,
        TWOFRAMES,
        THREEFRAMES,
        FOURFRAMES,
        FIVEFRAMES,
        SIXFRAMES

    };
   public static enum TextOption {
        COLOR_LIST,
        FONTS,
        SHADERS
    };

  public static enum ItemCategory {
        BACKGROUND,
        FRAMES,
        OVERLAYS,
        EFFECTS,
        SELECTED_STICKERS;
    };

    public    static Bitmap resultBitmap;
    public  static int overlayResId = 0;
    public  static int frameIndex;
    public  static BitmapDrawable backgroundDrawable;
    public  static Bitmap previewBitmap;
    public  static Bitmap cell6Photo;
    public  static Bitmap originalBitmap;
    public  static Bitmap cell2Effect;
    public  static int cellMargin = 10;
    public  static int borderSize = 10;
    public  static int cornerRadius = 15;
    /**
     * The collage's background colour from the colour bar; -1 is opaque white, which reset()
     * restores.
     */
    public  static int backgroundColor = -1;

    /**
     * 0 for the background colour, 1 for the picture in backgroundDrawable.
     */
    public  static int backgroundType = 0;

    public  static Bitmap cell5Photo;
    public  static Bitmap cell4Photo;
    public  static Bitmap cell3Photo;
    public  static Bitmap cell2Photo ;
    public  static boolean isEdited;
    public  static Bitmap cell6Effect;

    public  static Bitmap cell1Photo;
    public  static Bitmap cell4Effect;

    public  static Bitmap cell5Effect;
    public  static Bitmap cell3Effect;
    public  static Bitmap cell1Effect;
    /**
     * The text editor's preview colour for each character, in text order. SareeImages.textColors
     * is the same list.
     */
    public  static final ArrayList<Integer> spanColors = new ArrayList<>();

    // Reset variables to default state
    public  static void reset() {
        // Only the background colour, overlay and slider defaults are restored; bitmaps, frameIndex, backgroundType
        // and isEdited keep their values.
        backgroundColor = -1;
        cellMargin = 10;
        borderSize = 10;
        cornerRadius = 15;
        overlayResId=0;
    }



}
