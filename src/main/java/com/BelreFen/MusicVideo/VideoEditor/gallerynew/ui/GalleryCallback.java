package com.BelreFen.MusicVideo.VideoEditor.gallerynew.ui;

import com.BelreFen.MusicVideo.VideoEditor.picker.model.ImageAlbum;
import com.BelreFen.MusicVideo.VideoEditor.picker.model.ImageItem;

import java.util.List;

/**
 * What the picker's presenter reports to its screen, always on the main thread.
 */
public interface GalleryCallback {
    void hideContent();

    void onError(Throwable throwable);

    void onSelectionConfirmed(List<ImageItem> images);

    void onImagesLoaded(List<ImageItem> images, List<ImageAlbum> albums);

    void setLoading(boolean loading);
}
