/*
 * Runs once an encode has finished. On a zero return code it sends the EncodeCallback's message
 * code to the activity's handler, which starts the next step of the encode chain. A non-zero code
 * ends the chain with a logged error and a user message.
 */
package com.BelreFen.MusicVideo.VideoEditor;

import android.util.Log;

import java.util.concurrent.Callable;

/**
 * Turns an ffmpeg return code into a handler message; 0 means success. Only the four known codes
 * are forwarded, and a failure is logged and shown to the user.
 */
class EncodeResultTask implements Callable<Object> {
  final EncodeCallback callback;
  final int code;

  EncodeResultTask(EncodeCallback callback, int code) {
    this.callback = callback;
    this.code = code;
  }

  @Override
  public Object call() {
    if (code == 0) {
      Log.e(VideoMakerActivity.TAG, "Encode completed successfully; playing video.");
      int messageCode;
      // Each case maps a code to itself, so the switch only filters. For example, 111 is forwarded
      // and the slide video plays, while 99 returns without sending a message.
      switch (callback.code) {
        case VideoMakerActivity.MESSAGE_ADD_AUDIO_COMPLETE:
          messageCode = VideoMakerActivity.MESSAGE_ADD_AUDIO_COMPLETE;
          break;
        case VideoMakerActivity.MESSAGE_FINISH_CREATE_VIDEO:
          messageCode = VideoMakerActivity.MESSAGE_FINISH_CREATE_VIDEO;
          break;
        case VideoMakerActivity.MESSAGE_BORDER_AUDIO_COMPLETE:
          messageCode = VideoMakerActivity.MESSAGE_BORDER_AUDIO_COMPLETE;
          break;
        case VideoMakerActivity.MESSAGE_MERGE_AUDIO_COMPLETE:
          messageCode = VideoMakerActivity.MESSAGE_MERGE_AUDIO_COMPLETE;
          break;
        default:
          return null;
      }
      callback.activity.messageHandler.sendEmptyMessage(messageCode);
    } else {
      Log.e(VideoMakerActivity.TAG, String.format("Encode failed with rc=%d", code));
      callback.activity.showMessage(callback.activity.getString(R.string.encode_fail));
    }
    return null;
  }
}
