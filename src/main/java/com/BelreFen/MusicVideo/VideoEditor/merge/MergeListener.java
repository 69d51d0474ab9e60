/*
 * MergeAdapter calls onItemClick with a tapped row's 0-based position.
 */
package com.BelreFen.MusicVideo.VideoEditor.merge;

public interface MergeListener {
    void onItemClick(int pos);
}
