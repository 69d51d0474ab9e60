package com.BelreFen.MusicVideo.VideoEditor.picker.core;

import android.content.Context;

/**
 * How the picker selects: albums first or not, whether a pick is confirmed at once, the largest
 * selection, and the mode (2: multiple selection; any other: one image at a time).
 */
public class SelectionOptions {
    private boolean albumsEnabled;
    private boolean notifyOnSelect;
    private int maxCount;
    private int mode = 2;

    public SelectionOptions(Context context) {
    }

    public boolean isAlbumsEnabled() {
        return albumsEnabled;
    }

    public void setAlbumsEnabled(boolean albumsEnabled) {
        this.albumsEnabled = albumsEnabled;
    }

    public boolean isNotifyOnSelect() {
        return notifyOnSelect;
    }

    public void setNotifyOnSelect(boolean notifyOnSelect) {
        this.notifyOnSelect = notifyOnSelect;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public int getMode() {
        return mode;
    }
}
