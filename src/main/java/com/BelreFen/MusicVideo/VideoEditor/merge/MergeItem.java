/*
 * MergeAdapter reads path, fullDuration and the selected flag to draw a row, and its selectItem
 * writes the flag.
 */
package com.BelreFen.MusicVideo.VideoEditor.merge;

/**
 * Holds one merge candidate. selected starts false and changes only through setSelected. fullDuration,
 * addedTime and duration stay zero until set.
 */
public class MergeItem {
    private String path;
    private long fullDuration;
    private long addedTime;
    /**
     * Kept apart from fullDuration; MergeAdapter only displays fullDuration.
     */
    private long duration;
    private boolean selected = false;

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public long getFullDuration() {
        return fullDuration;
    }

    public void setFullDuration(long fullDuration) {
        this.fullDuration = fullDuration;
    }

    public String getPath() {
        return path;
    }

    public void setAddedTime(long addedTime) {
        this.addedTime = addedTime;
    }

    public long getAddedTime() {
        return addedTime;
    }

    public boolean isSelected() {
        return selected;
    }
}
