/*
 * Callbacks for ConfirmAdsDialog's Save and No buttons; Cancel has none.
 */
package com.BelreFen.MusicVideo.VideoEditor.dialog;

public interface DialogActionListener {
    void onSaveClicked();

    void onNoClicked();
}
