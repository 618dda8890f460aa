/*
 * Handles the notification-permission step at launch: shouldRun is true only on API 33 or higher
 * while POST_NOTIFICATIONS is not granted, and run asks for it through PermissionUtils, which
 * sends the result to the callback. run does not check the version itself, so it belongs after
 * shouldRun returns true.
 */
package com.obralix.fast.charger.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.PermissionUtils;

/**
 * The launch step: on Android 13+, asks for the notification permission that the battery service
 * and the battery alerts need, while it is not granted.
 */
public class LaunchHelper {

    public static boolean shouldRun(Activity activity) {
        return Build.VERSION.SDK_INT >= 33 && ContextCompat.checkSelfPermission(activity,
                Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED;
    }

    public static void run(Activity activity, PermissionUtils.SimpleCallback callback) {
        PermissionUtils.permission(Manifest.permission.POST_NOTIFICATIONS).callback(callback).request();
    }
}
