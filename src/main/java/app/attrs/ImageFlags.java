package app.attrs;

/**
 * Process-wide flags shared by the photo picker and the collage editor.
 */
public class ImageFlags {
    /**
     * Cleared by the photo picker whenever a photo is added to the selection.
     */
    public static boolean selectionSaved;
}
