/*
 * Converts temperatures read in tenths of a degree Celsius to the unit chosen in DeviceUtils,
 * using the application context from Utils.getApp rather than a context passed in. It also
 * converts between Celsius and whole Fahrenheit for picker values. The rest are independent
 * helpers: toasts, a notice dialog with a title and an OK button, the manifest RTL flag, and the
 * ringer-mode checks, where isVolumeAllowed builds on checkRingerModePermission.
 */
package com.obralix.fast.charger.utils;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.media.AudioManager;
import android.os.Build;
import android.provider.Settings;
import android.widget.Toast;

import com.Ingeniums.topsafecharge.R;
import com.afollestad.materialdialogs.MaterialDialog;
import com.blankj.utilcode.util.Utils;

/**
 * Temperature conversion and display in the chosen unit, plus small UI helpers (toasts, notice
 * dialog, RTL and ringer-mode permission checks).
 */
public class TemperatureUtils {

    public static float celsiusToFahrenheit(float celsius) {
        // For example, 45 gives 45 * 9 / 5 + 32 = 113.
        return celsius * 9 / 5 + 32;
    }

    /** Tenths of a degree Celsius to degrees in the chosen unit. */
    public static float toDisplayTemperature(int tenthsCelsius) {
        // Dividing by 10f keeps the fraction, for example 367 gives 36.7.
        float celsius = tenthsCelsius / 10f;
        return DeviceUtils.getTemperatureUnit(Utils.getApp()) == 1 ? celsiusToFahrenheit(celsius) : celsius;
    }

    /** For example, 450 gives "45°C", or "113°F" with Fahrenheit chosen. */
    public static String formatTemperature(int tenthsCelsius) {
        Context context = Utils.getApp();
        // Rounds to a whole number before adding the unit, for example 36.7 shows as 37.
        return Math.round(toDisplayTemperature(tenthsCelsius))
                + context.getResources().getStringArray(R.array.temp_units)[DeviceUtils.getTemperatureUnit(context)];
    }

    public static int toWheelValue(float celsius) {
        return Math.round(celsiusToFahrenheit(celsius));
    }

    public static int toStorageValue(int fahrenheit) {
        // (fahrenheit - 32) * 5 is exact integer math and the division by 9f is done in float, so
        // nothing is lost before rounding. For example, 113 gives 405 / 9 = 45, and 100 gives 340
        // / 9 ≈ 37.8, which rounds to 38.
        return Math.round((fahrenheit - 32) * 5 / 9f);
    }

    public static void showMessage(Context context, int resId) {
        showTextMessage(context, context.getString(resId));
    }

    public static void showTextMessage(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, int resId) {
        // Takes a resource id and shows for the long duration, unlike showTextMessage, which shows
        // for the short one.
        Toast.makeText(context, resId, Toast.LENGTH_LONG).show();
    }

    public static boolean isRtlEnabled(Context context) {
        // Reads the manifest's RTL support flag, not the current layout direction.
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_SUPPORTS_RTL) != 0;
    }

    public static MaterialDialog createNoticeDialog(Activity activity) {
        return new MaterialDialog.Builder(activity)
                .title(R.string.lbl_notice)
                .positiveText(R.string.action_ok)
                .build();
    }

    /**
     * From Android N, changing the ringer mode from or to silent needs notification-policy access.
     * When it is missing and request is true, its settings screen is opened.
     */
    public static boolean checkRingerModePermission(Context context, boolean request) {
        // Because of the short-circuit, the system service is never queried below Android N.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N
                || ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).isNotificationPolicyAccessGranted()) {
            return true;
        }
        if (request) {
            // NEW_TASK is needed because the context may not be an activity.
            context.startActivity(new Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
        return false;
    }

    /** Whether the sound can be turned down: the volume is not fixed and the ringer mode may change. */
    public static boolean isVolumeAllowed(Context context, boolean request) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // With a fixed volume the && short-circuits, so false comes back without checking access
        // or opening settings.
        return !audioManager.isVolumeFixed() && checkRingerModePermission(context, request);
    }
}
