package core.extras.app.callback;

/**
 * Work handed to BaseActivity.runInBackground: onRun runs off the main thread, then onDone runs on
 * the main thread once onRun has returned.
 */
public interface OnActionCallback {
    /**
     * @param inBackground true when called off the main thread
     */
    void onRun(boolean inBackground);

    void onDone();
}
