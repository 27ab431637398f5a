package com.ralrodor.beautify.yourself.multi_imagepicker;

/**
 * One image from MediaStore: its id, its absolute path and whether it is selected. The same
 * Photo object stands in "all photos" and in its own folder, so a mark shows in both.
 */
public class Photo {
    private final int id;
    private final String path;
    /**
     * How many times the photo is in the selection; a photo may fill more than one slot.
     */
    private int selections;

    public Photo(int id, String path) {
        this.id = id;
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public boolean isSelected() {
        return selections > 0;
    }

    public void select() {
        selections++;
    }

    public void deselect() {
        if (selections > 0) {
            selections--;
        }
    }
}
