package app.attrs;

/**
 * The app's static tables of drawable ids. It extends EditorState so the editors reach the
 * shared state and its enums through either name.
 */
public class SareeImages extends EditorState {

    // text editor and sticker picker

    // dress try-on

    // collage list

    // collage editor

}
