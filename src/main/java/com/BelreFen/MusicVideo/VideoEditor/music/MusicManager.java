package com.BelreFen.MusicVideo.VideoEditor.music;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays songs through one MediaPlayer and remembers the current song, also after stop, so a screen
 * can read the song chosen on another.
 */
public class MusicManager {
    private static final String TAG = MusicManager.class.getSimpleName();
    private static MusicManager instance;

    private MediaPlayer player;
    private MusicItem currentSong;
    private boolean stopped;
    private List<MusicItem> playlist = new ArrayList<>();

    public static MusicManager getInstance() {
        if (instance == null) {
            instance = new MusicManager();
        }
        return instance;
    }

    /**
     * Plays song, then the songs after it in the list. sortOrder and albumId say which SongLoader
     * list the songs come from.
     */
    public void playList(List<MusicItem> songs, MusicItem song, int sortOrder, long albumId) {
        playlist = new ArrayList<>(songs);
        play(song);
    }

    private void play(MusicItem song) {
        releasePlayer();
        currentSong = song;
        stopped = false;
        player = new MediaPlayer();
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                int next = playlist.indexOf(currentSong) + 1;
                if (next > 0 && next < playlist.size()) {
                    play(playlist.get(next));
                }
            }
        });
        try {
            player.setDataSource(song.getPath());
            player.prepare();
            player.start();
        } catch (Exception e) {
            Log.e(TAG, "Cannot play " + song.getPath(), e);
            releasePlayer();
        }
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    public boolean isCurrent(MusicItem song) {
        return song != null && currentSong != null && song.getId().equals(currentSong.getId());
    }

    public void pause(MusicItem song) {
        if (isCurrent(song) && isPlaying()) {
            player.pause();
        }
    }

    /** Goes on with the current song, or starts it again after stop; null does nothing. */
    public void resume(MusicItem song) {
        if (song == null) {
            return;
        }
        if (isCurrent(song) && player != null && !stopped) {
            player.start();
        } else {
            play(song);
        }
    }

    /**
     * Stops playing. release frees the player; keepSong false also forgets the current song.
     */
    public void stop(Context context, boolean release, boolean keepSong) {
        if (player != null) {
            player.stop();
            stopped = true;
            if (release) {
                releasePlayer();
            }
        }
        if (!keepSong) {
            currentSong = null;
        }
    }

    public MusicItem getCurrentSong() {
        return currentSong;
    }

    private void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
