package com.BelreFen.MusicVideo.VideoEditor.base;

import android.os.Handler;
import android.os.Looper;

import com.arthenica.mobileffmpeg.ExecuteCallback;
import com.arthenica.mobileffmpeg.FFmpeg;

import java.util.concurrent.Callable;

/**
 * Base of the screens that run ffmpeg.
 */
public class BaseFFmpegActivity extends BaseActivity {
    /** Length of the video being made, in ms. */
    protected int totalDuration;

    /**
     * Runs the ffmpeg command (arguments without the leading "ffmpeg") off the main thread; the
     * callback gets its return code on the main thread.
     */
    public static void executeCommand(ExecuteCallback callback, String command) {
        FFmpeg.executeAsync(command, callback);
    }

    /**
     * Calls the task on the main thread.
     */
    public static void postCallable(final Callable<?> task) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    task.call();
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
    }
}
