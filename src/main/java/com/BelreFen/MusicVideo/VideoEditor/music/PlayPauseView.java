package com.BelreFen.MusicVideo.VideoEditor.music;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.BelreFen.MusicVideo.VideoEditor.R;

/**
 * The play/pause button: while a song plays it shows the pause sign, otherwise the play sign.
 */
public class PlayPauseView extends ImageView {

    public PlayPauseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        showPaused();
    }

    public void showPlaying() {
        setImageResource(android.R.drawable.ic_media_pause);
        setContentDescription(getContext().getString(R.string.maker_pause));
    }

    public void showPaused() {
        setImageResource(android.R.drawable.ic_media_play);
        setContentDescription(getContext().getString(R.string.maker_play));
    }
}
