// Stand-in for the BetterVideoPlayer library's video view (com.libs.player): a plain view that keeps
// the source, position and playing state and draws the border over itself. It decodes no video.
package com.libs.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Keeps the source, position and play state without decoding video. Unlike the real player, the
 * position never advances and onBuffering, onCompletion and progress updates are never sent.
 * setSource prepares synchronously, and taps toggle start and pause.
 */
public class BetterVideoPlayer extends View {
    private Uri source;
    private int position;
    private boolean playing;
    private boolean prepared;
    private boolean autoPlay;
    private boolean controlsShown = true;
    private Drawable border;
    private BetterVideoCallback callback;
    private BetterVideoProgressCallback progressCallback;

    public BetterVideoPlayer(Context context) {
        this(context, null);
    }

    public BetterVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A tap pauses or resumes, as the user would with the player's controls.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (playing) {
                    pause();
                    if (progressCallback != null) progressCallback.onUserPaused();
                } else if (prepared) {
                    start();
                    if (progressCallback != null) progressCallback.onUserResumed();
                }
            }
        });
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setCallback(BetterVideoCallback callback) {
        this.callback = callback;
    }

    public void setProgressCallback(BetterVideoProgressCallback progressCallback) {
        this.progressCallback = progressCallback;
    }

    /** Prepares the new source at once; a missing file is reported as an error. */
    public void setSource(Uri source) {
        this.source = source;
        position = 0;
        playing = false;
        prepared = false;
        if (callback != null) callback.onPreparing(this);
        // Only file URIs are checked; any other source counts as prepared straight away.
        if ("file".equals(source.getScheme()) && !new File(source.getPath()).exists()) {
            if (callback != null) callback.onError(this, new FileNotFoundException(source.getPath()));
            return;
        }
        prepared = true;
        if (callback != null) callback.onPrepared(this);
        if (autoPlay) start();
    }

    public void start() {
        if (!prepared) return;
        playing = true;
        if (callback != null) callback.onStarted(this);
    }

    public void pause() {
        if (!playing) return;
        playing = false;
        if (callback != null) callback.onPaused(this);
    }

    public boolean isPlaying() {
        return playing;
    }

    public void seekTo(int position) {
        this.position = position;
    }

    public int getCurrentPosition() {
        return position;
    }

    /** Hides the player's controls (this stand-in has none to draw). */
    public void hideControls() {
        if (!controlsShown) return;
        controlsShown = false;
        if (callback != null) callback.onToggleControls(this, false);
    }

    /** Stops and forgets the source. */
    public void reset() {
        playing = false;
        prepared = false;
        position = 0;
        source = null;
    }

    public void release() {
        reset();
        callback = null;
        progressCallback = null;
    }

    public void setBorder(Bitmap bitmap) {
        border = bitmap == null ? null : new BitmapDrawable(getResources(), bitmap);
        invalidate();
    }

    public void setBorder(int resId) {
        border = getContext().getDrawable(resId);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (border != null) {
            border.setBounds(0, 0, getWidth(), getHeight());
            border.draw(canvas);
        }
    }
}
