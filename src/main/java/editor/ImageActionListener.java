package editor;

/**
 * Told which collage cell the user asked to refill, by its 1-based number; a double tap on a cell
 * reports it here.
 */
public interface ImageActionListener {
    void changeImage(int index);
}
