package com.obralix.lib;

// Stand-in for the licence check library: asks no server and never grants anything; start
// reports that no check is under way, and the flags hold what their setters stored.

import android.content.Context;

public class AppLicenseUtils {

    private static boolean finished;
    private static boolean shouldExit;

    public static boolean start(Context context, int id, String mail, String appName) {
        return false;
    }

    public static boolean isFinished() {
        return finished;
    }

    public static void setFinished(boolean value) {
        finished = value;
    }

    public static boolean shouldExit() {
        return shouldExit;
    }

    public static void setShouldExit(boolean value) {
        shouldExit = value;
    }
}
