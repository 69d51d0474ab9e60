// Stand-in for mobile-ffmpeg's Config (com.arthenica.mobileffmpeg): keeps the output of the last run.
package com.arthenica.mobileffmpeg;

import android.util.Log;

public class Config {
    static final int RETURN_CODE_CANCEL = 255;
    static final String TAG = "mobile-ffmpeg";

    private static volatile String lastCommandOutput = "";

    static void setLastCommandOutput(String output) {
        lastCommandOutput = output;
    }

    public static void printLastCommandOutput(int logPriority) {
        Log.println(logPriority, TAG, lastCommandOutput);
    }
}
