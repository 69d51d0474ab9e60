// Stand-in for the BetterVideoPlayer library's progress callback (com.libs.player).
package com.libs.player;

public interface BetterVideoProgressCallback {
    void onVideoProgressUpdate(int position, int duration);

    /** The user paused the video. */
    void onUserPaused();

    /** The user resumed the video. */
    void onUserResumed();
}
