/*
 * Runs ImageSource.load on one background thread and hands the results to the GalleryCallback on
 * the main thread. Every report first sets the loading flag, then delivers images and albums or
 * the error, and is posted through report, which checks the callback when the report runs. reset
 * cancels the current task and drops queued reports; release stops the thread for good and clears
 * the callback. setSelected calls the callback directly, so it needs a callback set and must not
 * follow release.
 */
package com.BelreFen.MusicVideo.VideoEditor.picker.core;

import android.os.Handler;
import android.os.Looper;

import com.BelreFen.MusicVideo.VideoEditor.gallerynew.ui.GalleryCallback;
import com.BelreFen.MusicVideo.VideoEditor.picker.model.ImageAlbum;
import com.BelreFen.MusicVideo.VideoEditor.picker.model.ImageItem;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Loads images off the main thread and reports the results to the callback on the main thread.
 */
public class ImagePresenter {
    private final ImageSource source;
    /**
     * One thread, so loads run one after another in the order they were submitted.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private GalleryCallback callback;
    private Future<?> task;

    public ImagePresenter(ImageSource source) {
        this.source = source;
    }

    public void setSelectionListener(GalleryCallback callback) {
        this.callback = callback;
    }

    /**
     * Reads all images; with albums true also groups them into albums (else the album list is
     * empty).
     */
    public void load(final boolean albums) {
        report(new Runnable() {
            @Override
            public void run() {
                // Posted, not called, so it reaches the callback only after the main thread
                // finishes its current work.
                callback.setLoading(true);
            }
        });
        task = executor.submit(new Runnable() {
            @Override
            public void run() {
                final List<ImageItem> images = new ArrayList<>();
                final List<ImageAlbum> albumList = new ArrayList<>();
                try {
                    source.load(images, albumList);
                    // The source always builds albums; this flag only throws them away.
                    if (!albums) {
                        albumList.clear();
                    }
                    report(new Runnable() {
                        @Override
                        public void run() {
                            callback.setLoading(false);
                            callback.onImagesLoaded(images, albumList);
                        }
                    });
                } catch (final RuntimeException e) {
                    report(new Runnable() {
                        @Override
                        public void run() {
                            callback.setLoading(false);
                            callback.onError(e);
                        }
                    });
                }
            }
        });
    }

    public void setSelected(List<ImageItem> images) {
        callback.onSelectionConfirmed(images);
    }

    /**
     * Cancels a load in progress and drops the reports not yet delivered.
     */
    public void reset() {
        if (task != null) {
            // A task that has not started is removed. A running one is interrupted, which it
            // notices only if the source checks for interruption.
            task.cancel(true);
            task = null;
        }
        // Removes every pending post, including a queued setLoading(true) or setLoading(false).
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Stops the loader thread and drops the callback.
     */
    public void release() {
        // After shutdownNow, a later load fails with RejectedExecutionException from submit.
        executor.shutdownNow();
        callback = null;
    }

    private void report(final Runnable action) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Reports that arrive after release find no callback and are dropped.
                if (callback != null) {
                    action.run();
                }
            }
        });
    }
}
