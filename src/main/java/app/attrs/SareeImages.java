package app.attrs;

/**
 * The app's static tables of drawable ids. It extends EditorState so the editors reach the
 * shared state and its enums through either name.
 */
public class SareeImages extends EditorState {

    // text editor and sticker picker

    // dress try-on

    // collage list
    /**
     * Collage layout thumbnails, 12 per photo count (1 to 6), shown by the collage list and the
     * collage editor; key_image_pos indexes them. They are drawn tinted, so the placeholders
     * differ in shape and alpha, not colour.
     */
    public static int[] singleFrames = frames(com.ralrodor.beautify.yourself.R.drawable.collage_thumb_1);
    public static int[] doubleFrames = frames(com.ralrodor.beautify.yourself.R.drawable.collage_thumb_2);
    public static int[] tripleFrames = frames(com.ralrodor.beautify.yourself.R.drawable.collage_thumb_3);
    public static int[] fourFrames = frames(com.ralrodor.beautify.yourself.R.drawable.collage_thumb_4);
    public static int[] fiveFrames = frames(com.ralrodor.beautify.yourself.R.drawable.collage_thumb_5);
    public static int[] sixFrames = frames(com.ralrodor.beautify.yourself.R.drawable.collage_thumb_6);

    private static int[] frames(int thumbnail) {
        int[] ids = new int[12];
        java.util.Arrays.fill(ids, thumbnail);
        return ids;
    }

    // collage editor

}
