/*
 * Lets the user browse the device's songs, play one through the shared MusicManager singleton and
 * confirm the choice. SongLoader fills the songs list through a callback, and SongAdapter renders
 * that list and starts playback when a row is tapped. The bottom bar shows the current song and a
 * play/pause toggle. Apply stops playback and finishes with RESULT_OK, and back finishes with
 * RESULT_CANCELED. onPause, onResume and onDestroy share the pausedByScreen flag so that playback
 * interrupted by leaving the screen is resumed or stopped correctly.
 */
package com.BelreFen.MusicVideo.VideoEditor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import com.BelreFen.MusicVideo.VideoEditor.base.BaseActivity;
import com.BelreFen.MusicVideo.VideoEditor.gallerynew.ui.ToolbarView;
import com.BelreFen.MusicVideo.VideoEditor.music.MusicItem;
import com.BelreFen.MusicVideo.VideoEditor.music.MusicManager;
import com.BelreFen.MusicVideo.VideoEditor.music.PlayPauseView;
import com.BelreFen.MusicVideo.VideoEditor.music.SongLoader;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.ads.AdSize;

import java.util.ArrayList;

public class MusicActivity extends BaseActivity implements View.OnClickListener, ToolbarView.ToolbarBackListener, ToolbarView.ToolbarCloseListener {

    private ImageView thumbnail;
    private TextView songNameView;
    private TextView artistView;
    private PlayPauseView playPauseButton;
    private ListView songList;
    private SongAdapter songAdapter;
    private ToolbarView toolbar;
    private Button applyButton;
    /**
     * Set only in onPause when a song was playing. onResume clears it and resumes that song.
     * onDestroy also stops playback when it is set, because a song paused this way no longer
     * reports isPlaying().
     */
    private boolean pausedByScreen;

    /**
     * The loader callback replaces this list. The adapter reads the field directly, so each
     * replacement must be followed by notifyDataSetChanged.
     */
    private ArrayList<MusicItem> songs = new ArrayList<>();

    /**
     * Makes the bottom bar match MusicManager's state. With no current song it does nothing, and
     * the bar keeps its layout defaults.
     */
    private void updateNowPlaying() {
        MusicItem song = MusicManager.getInstance().getCurrentSong();
        if (song != null) {
            if (MusicManager.getInstance().isPlaying())
                playPauseButton.showPlaying();
            else
                playPauseButton.showPaused();
            showSong(song);
        }
    }

    /**
     * Assumes a current song exists. onClick checks this before calling, and the button icon is
     * switched to match the new state.
     */
    private void togglePlayback() {
        if (MusicManager.getInstance().isPlaying()) {
            MusicManager.getInstance().pause(MusicManager.getInstance().getCurrentSong());
            playPauseButton.showPaused();
        } else {
            MusicManager.getInstance().resume(MusicManager.getInstance().getCurrentSong());
            playPauseButton.showPlaying();
        }
    }

    private void loadSongs() {
        SongLoader loader = SongLoader.getInstance();
        // The callback is set on the SongLoader class rather than on the instance, and it is set
        // before load runs so it is in place for the results.
        SongLoader.setCallback(new SongLoader.SongLoadCallback() {
            @Override
            public void onSongsLoaded(ArrayList<MusicItem> songs) {
                MusicActivity.this.songs = songs;
                songAdapter.notifyDataSetChanged();
                // Called after the list arrives so that a song already playing in MusicManager
                // shows up in the bottom bar.
                updateNowPlaying();
            }
        });
        loader.load(this, -1L, SongLoader.SongSortOrder.All, "");
    }

    private void bindViews() {
        songList = (ListView) findViewById(R.id.recycler_allSongs);
        // The adapter must exist before loadSongs, because the load callback calls
        // notifyDataSetChanged on it; onCreate runs bindViews first.
        songAdapter = new SongAdapter(this);
        songList.setAdapter(songAdapter);

        songNameView = (TextView) findViewById(R.id.txt_playesongname);
        artistView = (TextView) findViewById(R.id.txt_songartistname);
        thumbnail = (ImageView) findViewById(R.id.img_bottom_slideone);
        playPauseButton = (PlayPauseView) findViewById(R.id.bottombar_play);
        playPauseButton.setOnClickListener(this);

        applyButton = (Button) findViewById(R.id.btnApply);
        applyButton.setOnClickListener(this);
        loadBanner(R.id.admobBanner, AppConstants.admobBannerId, AdSize.SMART_BANNER);
    }

    public void showSong(MusicItem song) {
        String thumbString = "content://media/external/audio/media/" + song.getId() + "/albumart";
        Glide.with(this)
                .load(thumbString)
                .error(R.mipmap.bg_default_album_art)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(thumbnail);
        songNameView.setText(song.getTitle());
        artistView.setText(song.getArtist());
    }


    @Override
    public void onBackClick() {
        onBackPressed();
    }

    @Override
    public void onNavigateBack() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Both toolbar back callbacks route here, so every back path returns RESULT_CANCELED with
        // an empty intent.
        Intent intent = new Intent();
        setResult(Activity.RESULT_CANCELED, intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bottombar_play:
                // The play button is ignored until a song has been chosen, which keeps
                // togglePlayback from acting on a null song.
                if (MusicManager.getInstance().getCurrentSong() != null)
                    togglePlayback();
                break;
            case R.id.btnApply:
                // Playback is stopped only if it is running. A paused song is left as is before
                // the activity finishes with RESULT_OK.
                if (MusicManager.getInstance().isPlaying()) {
                    MusicManager.getInstance().stop(MusicActivity.this, true, true);
                }
                Intent intent = new Intent();
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, which is why the window setup
        // precedes it.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_list_audio);

        trackScreen("MusicActivity");

        toolbar = (ToolbarView) findViewById(R.id.mMainToolbar);
        toolbar.setToolbarBackListener(this);
        toolbar.setToolbarCloseListener(this);
        toolbar.setTitle(getString(R.string.music_activity_name));
        toolbar.showBackButton();

        // bindViews must run before loadSongs so the views and adapter the callback touches
        // already exist.
        bindViews();
        loadSongs();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a song that is playing, and also one paused by onPause, so no song is left held in
        // MusicManager after the screen is gone.
        if (MusicManager.getInstance().isPlaying() || pausedByScreen) {
            MusicManager.getInstance().stop(MusicActivity.this, true, true);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A song that plays is paused while the screen is away, and goes on when it comes back.
        if (MusicManager.getInstance().isPlaying()) {
            MusicManager.getInstance().pause(MusicManager.getInstance().getCurrentSong());
            playPauseButton.showPaused();
            pausedByScreen = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (pausedByScreen) {
            pausedByScreen = false;
            MusicManager.getInstance().resume(MusicManager.getInstance().getCurrentSong());
            playPauseButton.showPlaying();
        }
    }

    public class SongAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        private Context context = null;

        public SongAdapter(Context context) {
            super();
            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // A null list counts as empty, so the ListView shows no rows.
            return songs != null ? songs.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View rowView, ViewGroup rowViewGroup) {

            ViewHolder viewHolder;
            // New rows are inflated once and their child views cached in a ViewHolder tag.
            // Recycled rows reuse the tag instead of calling findViewById again.
            if (rowView == null) {
                // Create view
                viewHolder = new ViewHolder();
                rowView = inflater.inflate(R.layout.songs_item, null);

                viewHolder.rowLayout = (LinearLayout) rowView
                        .findViewById(R.id.inflate_allsong_row);

                viewHolder.titleView = (TextView) rowView
                        .findViewById(R.id.inflate_allsong_textsongname);

                viewHolder.subtitleView = (TextView) rowView
                        .findViewById(R.id.inflate_allsong_textsongArtisName_duration);

                viewHolder.thumbView = (ImageView) rowView
                        .findViewById(R.id.inflate_allsong_imgSongThumb);

                rowView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) rowView.getTag();
            }


            MusicItem song = songs.get(position);

            // If getDuration is not a number, parseLong throws, the exception is caught and the
            // string stays empty. The subtitle then shows only the artist. Otherwise it reads
            // "<formatted duration> | <artist>".
            String stringDuration = "";
            try {

                stringDuration = SongLoader.formatDuration(Long.parseLong(song.getDuration()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            viewHolder.subtitleView.setText(((stringDuration.isEmpty() ? "" : stringDuration + " | ") + song.getArtist()));
            viewHolder.titleView.setText(song.getTitle());


            String thumbString = "content://media/external/audio/media/" + song.getId() + "/albumart";
            Glide.with(this.context)
                    .load(thumbString)
                    .error(R.mipmap.bg_default_album_art)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(viewHolder.thumbView);


            // A new listener is set on every bind, which replaces the one a recycled row carried.
            // The tapped song is read from songs at click time using this row's position.
            rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MusicItem song = songs.get(position);
                    showSong(song);
                    // Tapping the current song while it is paused resumes it. Tapping any other
                    // song, or the current one while it plays, calls playList with the whole list,
                    // starting from that song.
                    if (MusicManager.getInstance().isCurrent(song)
                            && !MusicManager.getInstance().isPlaying()) {
                        MusicManager.getInstance().resume(song);
                        playPauseButton.showPlaying();
                    } else {
                        MusicManager.getInstance().playList(songs, song, SongLoader.SongSortOrder.All.ordinal(), -1);
                        playPauseButton.showPlaying();
                    }
                }
            });

            return rowView;
        }

        class ViewHolder {
            LinearLayout rowLayout;
            TextView titleView;
            TextView subtitleView;
            ImageView thumbView;
        }

    }
}
