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
     * colorEffectN is true while collage cell N shows its colour-effect bitmap instead of its photo.
     */
    public static boolean colorEffect1;
    public static boolean colorEffect2;
    public static boolean colorEffect3;
    public static boolean colorEffect4;
    public static boolean colorEffect5;
    public static boolean colorEffect6;

    /**
     * Clears the cell flags, so a new collage shows its own photos.
     */
    public static void reset() {
        colorEffect1 = false;
        colorEffect2 = false;
        colorEffect3 = false;
        colorEffect4 = false;
        colorEffect5 = false;
        colorEffect6 = false;
    }
}
