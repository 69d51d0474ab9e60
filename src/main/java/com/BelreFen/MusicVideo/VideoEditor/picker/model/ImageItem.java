package com.BelreFen.MusicVideo.VideoEditor.picker.model;

import android.content.ContentUris;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;

import java.io.File;

/**
 * One image: its MediaStore id (-1 for none), its file path and how many times it is selected.
 */
public class ImageItem implements Parcelable {
    private long id;
    private String path;
    private int count;

    public ImageItem(long id, String path) {
        this.id = id;
        this.path = path;
    }

    protected ImageItem(Parcel in) {
        this.id = in.readLong();
        this.path = in.readString();
        this.count = in.readInt();
    }

    public long getId() {
        return id;
    }

    public String getPath() {
        return path;
    }

    /**
     * The MediaStore content Uri for an image with an id, otherwise the Uri of its file.
     */
    public Uri getUri() {
        return id != -1 ? ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id)
                : Uri.fromFile(new File(path));
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(path);
        dest.writeInt(count);
    }

    public static final Creator<ImageItem> CREATOR = new Creator<ImageItem>() {
        @Override
        public ImageItem createFromParcel(Parcel in) {
            return new ImageItem(in);
        }

        @Override
        public ImageItem[] newArray(int size) {
            return new ImageItem[size];
        }
    };
}
