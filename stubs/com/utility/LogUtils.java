package com.utility;

// Stand-in for the utility library's logger: writes to android.util.Log.

import android.util.Log;

public class LogUtils {

    private static final String TAG = "LogUtils";

    public static void log(String msg) {
        Log.d(TAG, msg);
    }

    public static void log(Throwable t) {
        Log.e(TAG, t.getMessage(), t);
    }
}
