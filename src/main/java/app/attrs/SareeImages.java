package app.attrs;

import com.ralrodor.beautify.yourself.R;

/**
 * The app's static tables of drawable ids. It extends EditorState so the editors reach the
 * shared state and its enums through either name.
 */
public class SareeImages extends EditorState {

    // text editor and sticker picker

    // dress try-on
    /** The saree list; ids 7, 11, 12, 17, 18, 23, 25 and 29 start locked. */
    public static Integer[] modernSarees = {
            R.drawable.modern_saree_1, R.drawable.modern_saree_2, R.drawable.modern_saree_3,
            R.drawable.modern_saree_4, R.drawable.modern_saree_5, R.drawable.modern_saree_6,
            R.drawable.modern_saree_7, R.drawable.modern_saree_8, R.drawable.modern_saree_9,
            R.drawable.modern_saree_10, R.drawable.modern_saree_11, R.drawable.modern_saree_12,
            R.drawable.modern_saree_13, R.drawable.modern_saree_14, R.drawable.modern_saree_15,
            R.drawable.modern_saree_16, R.drawable.modern_saree_17, R.drawable.modern_saree_18,
            R.drawable.modern_saree_19, R.drawable.modern_saree_20, R.drawable.modern_saree_21,
            R.drawable.modern_saree_22, R.drawable.modern_saree_23, R.drawable.modern_saree_24,
            R.drawable.modern_saree_25, R.drawable.modern_saree_26, R.drawable.modern_saree_27,
            R.drawable.modern_saree_28, R.drawable.modern_saree_29, R.drawable.modern_saree_30
    };
    /** The body under the photo for each saree, in the same order as modernSarees. */
    public static Integer[] bodies = {
            R.drawable.saree_body_1, R.drawable.saree_body_2, R.drawable.saree_body_3,
            R.drawable.saree_body_4, R.drawable.saree_body_5, R.drawable.saree_body_6,
            R.drawable.saree_body_7, R.drawable.saree_body_8, R.drawable.saree_body_9,
            R.drawable.saree_body_10, R.drawable.saree_body_11, R.drawable.saree_body_12,
            R.drawable.saree_body_13, R.drawable.saree_body_14, R.drawable.saree_body_15,
            R.drawable.saree_body_16, R.drawable.saree_body_17, R.drawable.saree_body_18,
            R.drawable.saree_body_19, R.drawable.saree_body_20, R.drawable.saree_body_21,
            R.drawable.saree_body_22, R.drawable.saree_body_23, R.drawable.saree_body_24,
            R.drawable.saree_body_25, R.drawable.saree_body_26, R.drawable.saree_body_27,
            R.drawable.saree_body_28, R.drawable.saree_body_29, R.drawable.saree_body_30
    };
    /** Try-on backgrounds; the first item picks a photo from the gallery instead. */
    public static Integer[] backgrounds = {
            R.drawable.dress_bg_0, R.drawable.dress_bg_1, R.drawable.dress_bg_2,
            R.drawable.dress_bg_3, R.drawable.dress_bg_4, R.drawable.dress_bg_5,
            R.drawable.dress_bg_6, R.drawable.dress_bg_7, R.drawable.dress_bg_8,
            R.drawable.dress_bg_9
    };

    // collage list

    // collage editor

}
