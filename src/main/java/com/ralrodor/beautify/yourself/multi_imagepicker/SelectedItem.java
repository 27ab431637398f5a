package com.ralrodor.beautify.yourself.multi_imagepicker;

/**
 * One entry of the selection, in the order the photos were tapped.
 */
public class SelectedItem {
    private final Photo photo;

    public SelectedItem(Photo photo) {
        this.photo = photo;
    }

    public Photo getPhoto() {
        return photo;
    }
}
