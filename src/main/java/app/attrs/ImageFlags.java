package app.attrs;

/**
 * Process-wide flags of the collage screens, kept in static fields like EditorState.
 */
public class ImageFlags {
    /**
     * Cleared by the photo picker whenever a photo is added to the selection.
     */
    public static boolean selectionSaved;

    /**
     * flagN is true while collage cell N shows its colour-effect bitmap instead of its photo.
     */
    public static boolean flag1;
    public static boolean flag2;
    public static boolean flag3;
    public static boolean flag4;
    public static boolean flag5;
    public static boolean flag6;

    /**
     * Clears the cell flags, so a new collage shows its own photos.
     */
    public static void reset() {
        flag1 = false;
        flag2 = false;
        flag3 = false;
        flag4 = false;
        flag5 = false;
        flag6 = false;
    }
}
