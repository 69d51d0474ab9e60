/*
 * Builds a MediaStore audio query from the album and title filters, runs it on the calling thread,
 * turns each row into a MusicItem, and passes the whole list to the static callback. The callback
 * is shared by all callers, so it must be set before load, and setting it again replaces the
 * previous one. When no callback is set, the loaded list is dropped.
 */
package com.BelreFen.MusicVideo.VideoEditor.music;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.BelreFen.MusicVideo.VideoEditor.util.TimeFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the device's songs from MediaStore and hands them to the registered callback.
 */
public class SongLoader {
    private static SongLoader instance;
    /**
     * Static, so it outlives any one screen until it is replaced or set to null.
     */
    private static SongLoadCallback callback;

    public interface SongLoadCallback {
        void onSongsLoaded(ArrayList<MusicItem> songs);
    }

    public enum SongSortOrder {
        All
    }

    public static SongLoader getInstance() {
        if (instance == null) {
            instance = new SongLoader();
        }
        return instance;
    }

    public static void setCallback(SongLoadCallback songLoadCallback) {
        callback = songLoadCallback;
    }

    /**
     * albumId -1 takes every album; a non-empty filter keeps the titles that contain it. All sorts
     * by title.
     */
    public void load(Context context, long albumId, SongSortOrder order, String filter) {
        // Leaves out audio that MediaStore does not flag as music.
        StringBuilder selection = new StringBuilder(MediaStore.Audio.Media.IS_MUSIC + " != 0");
        List<String> args = new ArrayList<>();
        if (albumId != -1) {
            // Values go in as ? arguments, added to args in the same order as their placeholders.
            selection.append(" AND " + MediaStore.Audio.Media.ALBUM_ID + " = ?");
            args.add(String.valueOf(albumId));
        }
        if (filter != null && !filter.isEmpty()) {
            selection.append(" AND " + MediaStore.Audio.Media.TITLE + " LIKE ?");
            // The % signs on both sides make a substring match; a % or _ typed into the filter
            // also acts as a wildcard.
            args.add("%" + filter + "%");
        }
        String[] projection = {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.DATA};
        ArrayList<MusicItem> songs = new ArrayList<>();
        // Sorting by title with COLLATE NOCASE puts "apple" and "Apple" together.
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection,
                selection.toString(), args.toArray(new String[0]), MediaStore.Audio.Media.TITLE + " COLLATE NOCASE");
        // A null cursor gives an empty list, which is still delivered.
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    songs.add(new MusicItem(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID)),
                            cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE)),
                            cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST)),
                            cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION)),
                            cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA))));
                }
            } finally {
                // The finally block closes the cursor even when a column lookup throws partway
                // through.
                cursor.close();
            }
        }
        if (callback != null) {
            callback.onSongsLoaded(songs);
        }
    }

    /** Example: 65000 ms gives "1:05". */
    public static String formatDuration(long millis) {
        return TimeFormatter.formatMinutesSeconds(millis);
    }
}
