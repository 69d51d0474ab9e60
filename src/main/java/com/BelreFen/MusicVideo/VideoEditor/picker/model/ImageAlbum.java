/*
 * Holds an album's name, fixed at construction, and its images. getImages returns the list field
 * itself, so callers such as ImageSource fill the album by adding to it.
 */
package com.BelreFen.MusicVideo.VideoEditor.picker.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The images of one device folder.
 */
public class ImageAlbum {
    private final String name;
    private final List<ImageItem> images = new ArrayList<>();

    public ImageAlbum(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public List<ImageItem> getImages() {
        return images;
    }
}
