/*
 * Parcelable record of one video, holding its path, display name, folder, date added, duration, an
 * index and a selection flag. writeToParcel and the Parcel constructor must handle the fields in
 * the same order: index, dateAdded, path, name, folder, selected as one byte, then duration. If
 * the order changes on only one side, the fields read back are shifted. CREATOR lets Android
 * rebuild instances from a Parcel.
 */
package com.BelreFen.MusicVideo.VideoEditor.video;

import android.os.Parcel;
import android.os.Parcelable;

public class SelectedVideo implements Parcelable {
    /**
     * Until the setters run, index, dateAdded and duration hold -1 and the text fields hold empty
     * strings.
     */
    private int index = -1;
    private String path = "";
    private String name = "";
    private String folder = "";
    private boolean selected = false;
    private long dateAdded = -1L;
    private long duration = -1L;

    public SelectedVideo() {
    }

    public long getDateAdded() {
        return this.dateAdded;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getDuration() {
        return this.duration;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setDateAdded(long dateAdded) {
        this.dateAdded = dateAdded;
    }

    public String getName() {
        return this.name;
    }

    public void setFolder(String folder) {
        this.folder = folder;
    }

    public String getPath() {
        return this.path;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.index);
        dest.writeLong(this.dateAdded);
        dest.writeString(this.path);
        dest.writeString(this.name);
        dest.writeString(this.folder);
        // The flag is written as 1 or 0, and any non-zero byte reads back as true.
        dest.writeByte((byte)(this.selected?1:0));
        dest.writeLong(this.duration);
    }

    protected SelectedVideo(Parcel in) {
        this.index = in.readInt();
        this.dateAdded = in.readLong();
        this.path = in.readString();
        this.name = in.readString();
        this.folder = in.readString();
        this.selected = in.readByte() != 0;
        this.duration = in.readLong();
    }

    public static final Creator<SelectedVideo> CREATOR = new Creator<SelectedVideo>() {
        public SelectedVideo createFromParcel(Parcel source) {
            return new SelectedVideo(source);
        }

        public SelectedVideo[] newArray(int size) {
            return new SelectedVideo[size];
        }
    };
}
