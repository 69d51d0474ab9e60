/*
 * Holds one song's fields as strings; after construction only the path can change. getFileName
 * takes the last part of the path, so "/sdcard/Music/a.mp3" gives "a.mp3", and a null path throws
 * NullPointerException there.
 */
package com.BelreFen.MusicVideo.VideoEditor.music;

import java.io.File;

/**
 * One song of the device's MediaStore. The duration is kept as the String of its milliseconds.
 */
public class MusicItem {
    private String id;
    private String title;
    private String artist;
    private String duration;
    private String path;

    public MusicItem(String id, String title, String artist, String duration, String path) {
        this.id = id;
        this.title = title;
        this.artist = artist;
        this.duration = duration;
        this.path = path;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getArtist() {
        return artist;
    }

    public String getDuration() {
        return duration;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getFileName() {
        return new File(path).getName();
    }
}
