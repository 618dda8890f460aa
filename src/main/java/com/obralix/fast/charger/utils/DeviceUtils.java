/*
 * Reads and writes the app's charging settings and state through SharedPrefs, using fixed string
 * keys, and each read passes its own default. It also reads live device state: the plug status
 * from the battery broadcast held by BatteryUtils, whether an app screen is started, and the app's
 * recent tasks. Many settings have a second accessor that only forwards to the first, so changing
 * a key or default in the primary method changes both names at once. The four remaining-time
 * methods all go through minutes(), which combines the capacity from BatteryUtils with a fixed
 * current, and the class itself keeps no state between calls.
 */
package com.obralix.fast.charger.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.blankj.utilcode.util.ActivityUtils;
import com.utility.SharedPrefs;

/**
 * Stored settings and state. Where two names are given for one setting, both read or write the
 * same stored value.
 */
public class DeviceUtils {

    /**
     * These strings are the stored identifiers, so renaming one means values saved under the old
     * name are no longer read and the default comes back.
     */
    private static final String PLUG_ACTION = "PLUG_ACTION";
    private static final String WARNING_LEVEL = "WARNING_LEVEL";
    private static final String TEMPERATURE_WARNING = "TEMPERATURE_WARNING";
    private static final String NOTIFICATION_FLAGS = "NOTIFICATION_FLAGS";
    private static final String IS_OPTIMIZING = "IS_OPTIMIZING";
    private static final String BATTERY_STATUS_BAR = "BATTERY_STATUS_BAR";
    private static final String BATTERY_FULL_ALERT = "BATTERY_FULL_ALERT";
    private static final String AUTO_EXIT = "AUTO_EXIT";
    /**
     * Written by setChargerConnected, but there is no typed getter here, so it is read through
     * getBoolean with this same key string, falling back to false.
     */
    private static final String IS_CHARGER_CONNECTED = "IS_CHARGER_CONNECTED";
    private static final String AUTO_RESTORE = "AUTO_RESTORE";
    private static final String OPTIMIZE_MEMORY = "OPTIMIZE_MEMORY";
    private static final String OPTIMIZE_BRIGHTNESS = "OPTIMIZE_BRIGHTNESS";
    private static final String OPTIMIZE_BLUETOOTH = "OPTIMIZE_BLUETOOTH";
    private static final String OPTIMIZE_ROTATION = "OPTIMIZE_ROTATION";
    private static final String OPTIMIZE_WIFI = "OPTIMIZE_WIFI";
    private static final String LAST_CONNECT_TIME = "LAST_CONNECT_TIME";
    private static final String LAST_DISCONNECT_TIME = "LAST_DISCONNECT_TIME";
    /**
     * Only written in this class; nothing here reads it back.
     */
    private static final String PLUG_TYPE = "PLUG_TYPE";
    private static final String TEMPERATURE_UNIT = "TEMPERATURE_UNIT";
    private static final String RECORDING_ENABLED = "RECORDING_ENABLED";
    private static final String FORCE_UPDATE = "FORCE_UPDATE";

    // Plain current estimates in mA for the remaining-time figures.
    private static final int AC_CHARGE_MA = 1500;
    private static final int USB_CHARGE_MA = 500;
    private static final int DRAIN_MA = 300;
    /**
     * Lower than DRAIN_MA, so for the same level getRemainingMinutes never reports fewer minutes
     * than getRemainingMinutesByLevel, even after truncation.
     */
    private static final int OPTIMIZED_DRAIN_MA = 200;

    /**
     * Falls back to ASK_2_RUN when nothing is stored; the value is kept as free text and nothing
     * here checks it against a fixed set.
     */
    public static String getPlugAction(Context context) {
        return SharedPrefs.get(context, PLUG_ACTION, "ASK_2_RUN");
    }

    public static void setPlugAction(Context context, String action) {
        SharedPrefs.put(context, PLUG_ACTION, action);
    }

    /**
     * The same stored value as getPlugAction, including its default.
     */
    public static String getAutoRunMode(Context context) {
        return getPlugAction(context);
    }

    /** Positive: warning on at that level; negative: off, keeping the number. */
    public static int getWarningLevel(Context context) {
        // The default 15 is positive, so the low-level warning starts enabled at 15; nothing here
        // rejects zero, which is neither positive nor negative.
        return SharedPrefs.get(context, WARNING_LEVEL, 15);
    }

    public static void setWarningLevel(Context context, int level) {
        SharedPrefs.put(context, WARNING_LEVEL, level);
    }

    /**
     * Returns the signed value unchanged, so showAlert prints a negative number if it runs while
     * the warning is off.
     */
    public static int getLevelLimit(Context context) {
        return getWarningLevel(context);
    }

    /** In degrees Celsius, with the same sign rule as the warning level. */
    public static int getTemperatureWarning(Context context) {
        // The default 45 is positive, so the temperature warning starts enabled; showAlert
        // multiplies this whole-degree value by 10 before formatting it.
        return SharedPrefs.get(context, TEMPERATURE_WARNING, 45);
    }

    public static void setTemperatureWarning(Context context, int celsius) {
        SharedPrefs.put(context, TEMPERATURE_WARNING, celsius);
    }

    public static int getTemperatureLimit(Context context) {
        return getTemperatureWarning(context);
    }

    /** Alert bits: 1 full, 2 temperature, 4 low level; a set bit lets that alert fire. */
    public static int getNotificationFlags(Context context) {
        // The default is 7, so all three alerts are allowed; for example, a stored 5 (1 | 4)
        // allows the full and low-level alerts and blocks the temperature one.
        return SharedPrefs.get(context, NOTIFICATION_FLAGS, 1 | 2 | 4);
    }

    public static void setNotificationFlags(Context context, int flags) {
        SharedPrefs.put(context, NOTIFICATION_FLAGS, flags);
    }

    public static int getFlags(Context context) {
        return getNotificationFlags(context);
    }

    public static void setFlags(Context context, int flags) {
        setNotificationFlags(context, flags);
    }

    public static boolean isOptimizing(Context context) {
        return SharedPrefs.get(context, IS_OPTIMIZING, false);
    }

    public static void setOptimizing(Context context, boolean optimizing) {
        SharedPrefs.put(context, IS_OPTIMIZING, optimizing);
    }

    /**
     * Writes the same key as setOptimizing.
     */
    public static void setOptimizeState(Context context, boolean optimizing) {
        setOptimizing(context, optimizing);
    }

    public static boolean isBatteryStatusBarEnabled(Context context) {
        return SharedPrefs.get(context, BATTERY_STATUS_BAR, true);
    }

    public static void setBatteryStatusBarEnabled(Context context, boolean enabled) {
        SharedPrefs.put(context, BATTERY_STATUS_BAR, enabled);
    }

    /**
     * Reads the status-bar setting; there is no separate notification switch behind this name.
     */
    public static boolean isNotificationEnabled(Context context) {
        return isBatteryStatusBarEnabled(context);
    }

    public static boolean isBatteryFullAlertEnabled(Context context) {
        return SharedPrefs.get(context, BATTERY_FULL_ALERT, true);
    }

    public static void setBatteryFullAlertEnabled(Context context, boolean enabled) {
        SharedPrefs.put(context, BATTERY_FULL_ALERT, enabled);
    }

    /**
     * Reads the battery-full alert setting under another name.
     */
    public static boolean isChargeStatusTracked(Context context) {
        return isBatteryFullAlertEnabled(context);
    }

    public static boolean isAutoExitEnabled(Context context) {
        return SharedPrefs.get(context, AUTO_EXIT, false);
    }

    public static void setAutoExitEnabled(Context context, boolean enabled) {
        SharedPrefs.put(context, AUTO_EXIT, enabled);
    }

    public static boolean isExitPending(Context context) {
        return isAutoExitEnabled(context);
    }

    /**
     * Writes AUTO_EXIT, so marking an exit as pending also turns the auto-exit setting on, and
     * clearing it turns the setting off.
     */
    public static void setExitPending(Context context, boolean pending) {
        setAutoExitEnabled(context, pending);
    }

    public static void setChargerConnected(Context context, boolean connected) {
        SharedPrefs.put(context, IS_CHARGER_CONNECTED, connected);
    }

    /**
     * Reads any key with false as the fallback, so for a key whose typed getter defaults to true,
     * an unset value reads as false here.
     */
    public static boolean getBoolean(Context context, String key) {
        return SharedPrefs.get(context, key, false);
    }

    public static boolean isAutoRestoreEnabled(Context context) {
        return SharedPrefs.get(context, AUTO_RESTORE, false);
    }

    public static void setAutoRestoreEnabled(Context context, boolean enabled) {
        SharedPrefs.put(context, AUTO_RESTORE, enabled);
    }

    /**
     * All five optimize switches default to true, so every optimization is on until the user
     * changes it; each should... method beside them is the same read.
     */
    public static boolean isMemoryOptimized(Context context) {
        return SharedPrefs.get(context, OPTIMIZE_MEMORY, true);
    }

    public static void setMemoryOptimized(Context context, boolean enabled) {
        SharedPrefs.put(context, OPTIMIZE_MEMORY, enabled);
    }

    public static boolean shouldKillProcesses(Context context) {
        return isMemoryOptimized(context);
    }

    public static boolean isBrightnessOptimized(Context context) {
        return SharedPrefs.get(context, OPTIMIZE_BRIGHTNESS, true);
    }

    public static void setBrightnessOptimized(Context context, boolean enabled) {
        SharedPrefs.put(context, OPTIMIZE_BRIGHTNESS, enabled);
    }

    public static boolean shouldReduceBrightness(Context context) {
        return isBrightnessOptimized(context);
    }

    public static boolean isBluetoothOptimized(Context context) {
        return SharedPrefs.get(context, OPTIMIZE_BLUETOOTH, true);
    }

    public static void setBluetoothOptimized(Context context, boolean enabled) {
        SharedPrefs.put(context, OPTIMIZE_BLUETOOTH, enabled);
    }

    public static boolean shouldTurnOffBluetooth(Context context) {
        return isBluetoothOptimized(context);
    }

    public static boolean isRotationOptimized(Context context) {
        return SharedPrefs.get(context, OPTIMIZE_ROTATION, true);
    }

    public static void setRotationOptimized(Context context, boolean enabled) {
        SharedPrefs.put(context, OPTIMIZE_ROTATION, enabled);
    }

    public static boolean shouldDisableRotation(Context context) {
        return isRotationOptimized(context);
    }

    public static boolean isWifiOptimized(Context context) {
        return SharedPrefs.get(context, OPTIMIZE_WIFI, true);
    }

    public static void setWifiOptimized(Context context, boolean enabled) {
        SharedPrefs.put(context, OPTIMIZE_WIFI, enabled);
    }

    public static boolean shouldTurnOffInternet(Context context) {
        return isWifiOptimized(context);
    }

    public static long getLastConnectTime(Context context) {
        // Returns 0 when no time has been recorded; the unit is whatever the caller stored.
        return SharedPrefs.get(context, LAST_CONNECT_TIME, 0L);
    }

    public static void setLastConnectTime(Context context, long time) {
        SharedPrefs.put(context, LAST_CONNECT_TIME, time);
    }

    public static long getLastDisconnectTime(Context context) {
        return SharedPrefs.get(context, LAST_DISCONNECT_TIME, 0L);
    }

    public static void setLastDisconnectTime(Context context, long time) {
        SharedPrefs.put(context, LAST_DISCONNECT_TIME, time);
    }

    public static void setPlugType(Context context, int plugType) {
        SharedPrefs.put(context, PLUG_TYPE, plugType);
    }

    /** 0 Celsius, 1 Fahrenheit: the index into R.array.temp_units. */
    public static int getTemperatureUnit(Context context) {
        // Callers index R.array.temp_units with this value, so a stored number outside that
        // array's range would fail there.
        return SharedPrefs.get(context, TEMPERATURE_UNIT, 0);
    }

    public static void setTemperatureUnit(Context context, int unit) {
        SharedPrefs.put(context, TEMPERATURE_UNIT, unit);
    }

    /** Whether the device is on plug power now, from the sticky battery broadcast. */
    public static boolean isFromPlugPower(Context context) {
        Intent intent = BatteryUtils.getBatteryIntent();
        // A null broadcast counts as not plugged in; EXTRA_PLUGGED is 0 when running on battery
        // and a nonzero plug kind otherwise.
        return intent != null && intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0;
    }

    /** Whether one of the app's screens is started now. */
    public static boolean isActivityShowing(Context context) {
        // A null top activity, or one that is not a LifecycleOwner, fails the instanceof check and
        // gives false.
        Activity top = ActivityUtils.getTopActivity();
        return top instanceof LifecycleOwner
                && ((LifecycleOwner) top).getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED);
    }

    public static boolean isRecordingEnabled(Context context) {
        return SharedPrefs.get(context, RECORDING_ENABLED, true);
    }

    public static boolean shouldForceUpdate(Context context) {
        return SharedPrefs.get(context, FORCE_UPDATE, true);
    }

    /** Finishes this app's recent tasks other than the one of the given activity. */
    public static void clearRecentTasks(Context context) {
        // With a context that is not an activity, -1 is used as the task to keep.
        int currentTask = context instanceof Activity ? ((Activity) context).getTaskId() : -1;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // getAppTasks lists only this app's own tasks, so tasks of other apps are never touched.
        for (ActivityManager.AppTask task : am.getAppTasks()) {
            if (task.getTaskInfo().id != currentTask) {
                task.finishAndRemoveTask();
            }
        }
    }

    /** Minutes to full on AC power. */
    public static int getRemainingMinutesAc(Context context, int level) {
        // At level 100 this gives 0 minutes; a level above 100 makes the share negative, and so
        // does the result.
        return minutes(context, 100 - level, AC_CHARGE_MA);
    }

    /** Minutes to full on USB power. */
    public static int getRemainingMinutesUsb(Context context, int level) {
        return minutes(context, 100 - level, USB_CHARGE_MA);
    }

    /** Minutes to empty at the usual drain. */
    public static int getRemainingMinutesByLevel(Context context, int level) {
        // Uses the level itself as the share still to be drained, for example 50 percent of
        // capacity at 300 mA.
        return minutes(context, level, DRAIN_MA);
    }

    /** Minutes to empty at the drain after optimizing. */
    public static int getRemainingMinutes(Context context, int level) {
        return minutes(context, level, OPTIMIZED_DRAIN_MA);
    }

    // The share of capacity (percent) moved at the given current, in minutes.
    private static int minutes(Context context, int percent, int milliAmps) {
        // Capacity times the percent share gives the charge to move; dividing by the current gives
        // hours, and 60 turns that into minutes. For example, with a capacity of 3000 at level 15
        // on AC: 3000 * 85 / 100 = 2550, times 60 = 153000, divided by 1500 = 102 minutes. The
        // cast truncates, and a zero capacity gives 0.
        return (int) (BatteryUtils.getBatteryCapacity(context) * percent / 100 * 60 / milliAmps);
    }
}
