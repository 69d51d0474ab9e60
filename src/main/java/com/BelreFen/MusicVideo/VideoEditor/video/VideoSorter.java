/*
 * Sorts videos in place by dateAdded, newest first, using bubble sort. Only adjacent pairs whose
 * first date is smaller are swapped, so ties keep their order. A null or empty list is left
 * untouched.
 */
package com.BelreFen.MusicVideo.VideoEditor.video;

import java.util.ArrayList;

public class VideoSorter {
    public static void sortByDateDescending(ArrayList<SelectedVideo> videos) {
        if (videos != null && videos.size() != 0) {
            for(int i = 0; i < videos.size(); ++i) {
                for(int j = 1; j < videos.size() - i; ++j) {
                    SelectedVideo tmpVideo;
                    if (videos.get(j - 1).getDateAdded() < videos.get(j).getDateAdded()) {
                        tmpVideo = videos.get(j - 1);
                        videos.set(j - 1, videos.get(j));
                        videos.set(j, tmpVideo);
                    }
                }
            }
        }
    }
}
