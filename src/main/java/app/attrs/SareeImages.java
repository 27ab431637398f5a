package app.attrs;

import com.ralrodor.beautify.yourself.R;

import java.util.Arrays;
import java.util.List;

/**
 * The app's static tables of drawable ids. It extends EditorState so the editors reach the
 * shared state and its enums through either name.
 */
public class SareeImages extends EditorState {

    // text editor and sticker picker

    /**
     * The text editor's per-character colours: the same list object as EditorState.spanColors,
     * read under this name by the editors that build the text sticker.
     */
    public static final List<Integer> textColors = spanColors;

    /**
     * Raster tiles that ShaderFragment repeats over the preview text, one array per page.
     */
    public static int[] candyShaders = {R.drawable.candy_shader_1, R.drawable.candy_shader_2, R.drawable.candy_shader_3, R.drawable.candy_shader_4};
    public static int[] woodShaders = {R.drawable.wood_shader_1, R.drawable.wood_shader_2, R.drawable.wood_shader_3, R.drawable.wood_shader_4};
    public static int[] textureShaders = {R.drawable.texture_shader_1, R.drawable.texture_shader_2, R.drawable.texture_shader_3, R.drawable.texture_shader_4};

    /**
     * Sticker drawables by category, in the sticker picker's tab order (hairs, eye-lashes,
     * eye-lence, eye-brow, lips, nose-rings, ear-rings, bindi, crowns, flower crowns, necklace,
     * spectacles, tattoos).
     */
    private static final int[][] stickers = {
            {R.drawable.sticker_hair_1, R.drawable.sticker_hair_2, R.drawable.sticker_hair_3},
            {R.drawable.sticker_eye_lash_1, R.drawable.sticker_eye_lash_2, R.drawable.sticker_eye_lash_3},
            {R.drawable.sticker_eye_lence_1, R.drawable.sticker_eye_lence_2, R.drawable.sticker_eye_lence_3},
            {R.drawable.sticker_eye_brow_1, R.drawable.sticker_eye_brow_2, R.drawable.sticker_eye_brow_3},
            {R.drawable.sticker_lips_1, R.drawable.sticker_lips_2, R.drawable.sticker_lips_3},
            {R.drawable.sticker_nose_ring_1, R.drawable.sticker_nose_ring_2, R.drawable.sticker_nose_ring_3},
            {R.drawable.sticker_ear_ring_1, R.drawable.sticker_ear_ring_2, R.drawable.sticker_ear_ring_3},
            {R.drawable.sticker_bindi_1, R.drawable.sticker_bindi_2, R.drawable.sticker_bindi_3},
            {R.drawable.sticker_crown_1, R.drawable.sticker_crown_2, R.drawable.sticker_crown_3},
            {R.drawable.sticker_flwr_crwn_1, R.drawable.sticker_flwr_crwn_2, R.drawable.sticker_flwr_crwn_3},
            {R.drawable.sticker_neck_1, R.drawable.sticker_neck_2, R.drawable.sticker_neck_3},
            {R.drawable.sticker_spet_1, R.drawable.sticker_spet_2, R.drawable.sticker_spet_3},
            {R.drawable.sticker_tatto_1, R.drawable.sticker_tatto_2, R.drawable.sticker_tatto_3}};

    /**
     * The sticker drawables of one category, or null for a category that does not exist.
     */
    public static int[] getStickerIds(int category) {
        return category >= 0 && category < stickers.length ? stickers[category] : null;
    }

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
    /**
     * Collage layout thumbnails, 12 per photo count (1 to 6), shown by the collage list and the
     * collage editor; key_image_pos indexes them. They are drawn tinted, so the placeholders
     * differ in shape and alpha, not colour.
     */
    public static int[] singleFrames = frames(R.drawable.collage_thumb_1);
    public static int[] doubleFrames = frames(R.drawable.collage_thumb_2);
    public static int[] tripleFrames = frames(R.drawable.collage_thumb_3);
    public static int[] fourFrames = frames(R.drawable.collage_thumb_4);
    public static int[] fiveFrames = frames(R.drawable.collage_thumb_5);
    public static int[] sixFrames = frames(R.drawable.collage_thumb_6);

    private static int[] frames(int thumbnail) {
        int[] ids = new int[12];
        Arrays.fill(ids, thumbnail);
        return ids;
    }

}
