package com.BelreFen.MusicVideo.VideoEditor.edit.color;

/**
 * Told the colour the user picked.
 */
public interface ColorChangeListener {
    void onColorChanged(int color);
}
