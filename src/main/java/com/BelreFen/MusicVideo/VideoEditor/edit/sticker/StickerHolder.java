package com.BelreFen.MusicVideo.VideoEditor.edit.sticker;

import android.graphics.Bitmap;

/**
 * A sticker view on the photo; the listeners of EditPhotoActivity remove it through this holder.
 */
public class StickerHolder {
    public StickerView view;

    public StickerHolder(StickerView view, Bitmap bitmap) {
        this.view = view;
    }
}
