/*
 * Turns the return code of one FFmpeg run into a message for the merge activity's main-thread
 * handler. The handler then drives the next merge step. Success on a segment encode reports
 * progress, success on the concat run (index 555) reports completion, and every other outcome
 * reports failure.
 */
package com.BelreFen.MusicVideo.VideoEditor;

import android.util.Log;

import java.util.concurrent.Callable;

class EncodeCompletionTask implements Callable<Object> {
    final FfmpegCallback callback;
    final int resultCode;

    EncodeCompletionTask(FfmpegCallback callback, int resultCode) {
        this.callback = callback;
        this.resultCode = resultCode;
    }

    @Override
    public Object call() {
        if (resultCode == 0) {
            Log.e(MergeActivity.TAG, "Encode completed successfully");
            // An index below the segment count means a per-segment encode finished; the handler
            // counts these 333 messages to know when all segments are ready.
            if (callback.segmentIndex < callback.activity.segments.size()) {
                callback.activity.handler.sendEmptyMessage(333);
            } else {
                // 555 marks the final concat run
                if (callback.segmentIndex == 555) {
                    callback.activity.handler.sendEmptyMessage(444);
                } else {
                    // Any other index at or past the segment count is reported as failure (1000),
                    // even though the return code was 0.
                    callback.activity.handler.sendEmptyMessage(1000);
                    Log.e(MergeActivity.TAG, "Error:" + callback.segmentIndex);
                }
            }
        } else {
            Log.e(MergeActivity.TAG, String.format("Encode failed with rc=%d", resultCode));
            callback.activity.handler.sendEmptyMessage(1000);
        }
        return null;
    }
}
