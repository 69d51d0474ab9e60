/*
 * Handles the end of one ffmpeg run: it logs the command output, hides the progress view and posts
 * an EncodeResultTask with the return code and the message code given here.
 */
package com.BelreFen.MusicVideo.VideoEditor;

import android.util.Log;

import com.BelreFen.MusicVideo.VideoEditor.base.BaseFFmpegActivity;
import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.ExecuteCallback;

class EncodeCallback implements ExecuteCallback {
  final VideoMakerActivity activity;
  final int code;

  EncodeCallback(VideoMakerActivity activity, int code) {
    this.activity = activity;
    this.code = code;
  }

  @Override
  public void apply(long executionId, int returnCode) {
    Config.printLastCommandOutput(Log.ERROR);
    activity.hideProgress();
    BaseFFmpegActivity.postCallable(new EncodeResultTask(this, returnCode));
  }
}
