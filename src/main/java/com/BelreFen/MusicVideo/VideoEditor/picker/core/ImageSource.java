/*
 * Runs a single MediaStore images query sorted by DATE_ADDED descending. Each row becomes an
 * ImageItem that goes both into the flat list and into its folder's album. A LinkedHashMap keyed
 * by folder keeps albums in the order their first image appears, which puts the folder with the
 * newest image first.
 */
package com.BelreFen.MusicVideo.VideoEditor.picker.core;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.BelreFen.MusicVideo.VideoEditor.picker.model.ImageAlbum;
import com.BelreFen.MusicVideo.VideoEditor.picker.model.ImageItem;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the device's images from MediaStore, newest first, and groups them into albums by folder.
 */
public class ImageSource {
    private final Context context;

    public ImageSource(Context context) {
        this.context = context;
    }

    /**
     * Fills images and, in the order their folders first appear, albums. A null cursor (no
     * MediaStore to ask) throws NullPointerException.
     */
    public void load(List<ImageItem> images, List<ImageAlbum> albums) {
        String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        // Keyed by parent directory path rather than bucket name, so two folders with the same
        // display name become two albums.
        Map<String, ImageAlbum> folders = new LinkedHashMap<>();
        int idColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
        int pathColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        int bucketColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
        try {
            while (cursor.moveToNext()) {
                ImageItem image = new ImageItem(cursor.getLong(idColumn), cursor.getString(pathColumn));
                // A path with no parent directory gives a null key, which LinkedHashMap accepts as
                // one shared album.
                String folder = new File(image.getPath()).getParent();
                ImageAlbum album = folders.get(folder);
                if (album == null) {
                    // An album takes the bucket name of the first row seen for its folder.
                    album = new ImageAlbum(cursor.getString(bucketColumn));
                    folders.put(folder, album);
                }
                album.getImages().add(image);
                images.add(image);
            }
        } finally {
            cursor.close();
        }
        // Appends without clearing, so repeated calls on the same lists add the images again.
        albums.addAll(folders.values());
    }
}
