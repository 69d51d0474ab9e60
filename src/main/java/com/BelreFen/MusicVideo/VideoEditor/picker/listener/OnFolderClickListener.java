/*
 * Receives the album whose folder entry the user tapped.
 */
package com.BelreFen.MusicVideo.VideoEditor.picker.listener;

import com.BelreFen.MusicVideo.VideoEditor.picker.model.ImageAlbum;

public interface OnFolderClickListener {
    void onFolderClick(ImageAlbum album);
}
