/*
 * Receives a tap on an image view together with its position in the list.
 */
package com.BelreFen.MusicVideo.VideoEditor.picker.listener;

import android.view.View;

public interface ImageSelectionListener {
    void onImageClick(View view, int position);
}
