package com.ralrodor.beautify.yourself.multi_imagepicker;

import java.util.ArrayList;
import java.util.List;

/**
 * One MediaStore bucket: its name, the path of the photo shown as its cover, and its photos,
 * newest first. The photo list is live, so callers may add to it.
 */
public class Folder {
    private final String name;
    private String coverPath;
    private final List<Photo> photos = new ArrayList<>();

    public Folder(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public List<Photo> getPhotos() {
        return photos;
    }
}
