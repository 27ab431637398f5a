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
    public  static int selectedIndex = 0;
    public  static int frameIndex;
    public  static BitmapDrawable backgroundDrawable;
    public  static Bitmap previewBitmap;
    public  static Bitmap thumbnailBitmap;
    public  static Bitmap originalBitmap;
    public  static Bitmap stickerPreview;
    public  static int brushSize = 10;
    public  static int strokeWidth = 10;
    public  static int maxStickers = 15;
    /**
     * -1 means no sticker is selected; reset() restores this value.
     */
    public  static int selectedStickerId = -1;

    public  static int rotationDegrees = 0;

    public  static Bitmap backgroundBitmap;
    public  static Bitmap stickerBitmap;
    public  static Bitmap effectBitmap;
    public  static Bitmap overlayBitmap ;
    public  static boolean isEdited;
    public  static Bitmap borderBitmap;

    public  static Bitmap frameBitmap;
    public  static Bitmap shadowBitmap;

    public  static Bitmap maskBitmap;
    public  static Bitmap cropBitmap;
    public  static Bitmap colorEffectBitmap;
    /**
     * The text editor's preview colour for each character, in text order. SareeImages.textColors
     * is the same list.
     */
    public  static final ArrayList<Integer> spanColors = new ArrayList<>();

    // Reset variables to default state
    public  static void reset() {
        // Only the selection and brush defaults are restored; bitmaps, frameIndex, rotationDegrees
        // and isEdited keep their values.
        selectedStickerId = -1;
        brushSize = 10;
        strokeWidth = 10;
        maxStickers = 15;
        selectedIndex=0;
    }



}
