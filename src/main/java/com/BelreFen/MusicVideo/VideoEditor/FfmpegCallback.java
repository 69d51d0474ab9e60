/*
 * Receives the asynchronous FFmpeg completion for one run and logs that run's output. It then
 * hands the return code, plus the segment index it was created with (or 555 for the concat run),
 * to an EncodeCompletionTask through BaseFFmpegActivity.postCallable.
 */
package com.BelreFen.MusicVideo.VideoEditor;

import android.util.Log;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.ExecuteCallback;
import com.BelreFen.MusicVideo.VideoEditor.base.BaseFFmpegActivity;

class FfmpegCallback implements ExecuteCallback {
    final MergeActivity activity;
    final int segmentIndex;

    FfmpegCallback(MergeActivity activity, int segmentIndex) {
        this.activity = activity;
        this.segmentIndex = segmentIndex;
    }

    @Override
    public void apply(long executionId, int returnCode) {
        Log.e(MergeActivity.TAG, "FFmpeg process output:");
        Config.printLastCommandOutput(Log.ERROR);
        BaseFFmpegActivity.postCallable(new EncodeCompletionTask(this, returnCode));
    }
}
