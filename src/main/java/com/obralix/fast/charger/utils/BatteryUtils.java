/*
 * Static helpers in three groups. One reads the sticky battery broadcast. One keeps a
 * charge-session record through SharedPrefs. One reads and changes system settings for radios,
 * sync, sound, brightness, screen timeout and rotation. isOptimized and isMaxPowerSavingMode
 * compare the current state against the reduced values defined here. Nothing is cached, so every
 * call reads fresh values and results can change between calls.
 */
package com.obralix.fast.charger.utils;

import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.blankj.utilcode.util.Utils;
import com.utility.SharedPrefs;

import java.lang.reflect.Method;

/**
 * Battery state and charge-session records, plus the device settings that the optimize screen
 * and the quick-toggle panel read and change.
 */
public class BatteryUtils {

    /** Used when the device's power profile gives no capacity. */
    private static final double DEFAULT_BATTERY_CAPACITY = 3000;
    /**
     * 15 seconds; isMaxPowerSavingMode accepts any timeout at or below it.
     */
    private static final int REDUCED_SCREEN_TIMEOUT = 15000;
    /**
     * A percent of full brightness, compared against getBrightness's rounded percent.
     */
    private static final int REDUCED_BRIGHTNESS = 25;

    /** The sticky battery broadcast, or null when none was sent yet. */
    public static Intent getBatteryIntent() {
        // A null receiver registers nothing and only returns the last sticky
        // ACTION_BATTERY_CHANGED intent. Utils.getApp() needs Utils.init, which
        // BaseApplication.onCreate runs.
        return Utils.getApp().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    public static int getBatteryLevel(Context context) {
        Intent intent = getBatteryIntent();
        if (intent == null) {
            return 0;
        }
        // Integer math truncates: level 57 of scale 100 gives 57, and level 1 of scale 3 gives 33
        // rather than 33.3.
        return intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100 / intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
    }

    public static boolean isCharging(Context context) {
        Intent intent = getBatteryIntent();
        // -1 when there is no broadcast; it matches neither status below, so the result is false.
        int status = intent == null ? -1 : intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        // A full battery also returns true, not only one that is actively charging.
        return status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
    }

    /** Design capacity in mAh from the device's power profile. */
    public static double getBatteryCapacity(Context context) {
        double capacity = 0;
        try {
            // PowerProfile is reached by reflection. Any failure, including a missing class or
            // method, leaves capacity at 0.
            Class<?> powerProfile = Class.forName("com.android.internal.os.PowerProfile");
            Object profile = powerProfile.getConstructor(Context.class).newInstance(context);
            capacity = (double) powerProfile.getMethod("getAveragePower", String.class).invoke(profile, "battery.capacity");
        } catch (Exception ignored) {
        }
        // 0 or a negative value falls back to 3000 mAh, so callers never get 0 to divide by.
        return capacity > 0 ? capacity : DEFAULT_BATTERY_CAPACITY;
    }

    /** Starts a charge session: remembers when it began and at which level. */
    public static void resetChargingStats(Context context) {
        // Start time in epoch milliseconds and start level in percent. A later call overwrites
        // both, so only the latest session start is kept.
        SharedPrefs.put(context, "charge_start_time", System.currentTimeMillis());
        SharedPrefs.put(context, "charge_start_level", getBatteryLevel(context));
    }

    /** Ends the charge session at unplug and keeps it as the last session. */
    public static void saveBatteryHistory(Context context) {
        // Copies the current session's start into the last-session keys; when no session was
        // recorded they become 0. Must run before resetChargingStats overwrites the start for the
        // next session.
        SharedPrefs.put(context, "last_charge_start_time", SharedPrefs.get(context, "charge_start_time", 0L));
        SharedPrefs.put(context, "last_charge_start_level", SharedPrefs.get(context, "charge_start_level", 0));
        SharedPrefs.put(context, "last_charge_end_time", System.currentTimeMillis());
        SharedPrefs.put(context, "last_charge_end_level", getBatteryLevel(context));
    }

    /** The first charge after install began before any plug-in was seen, so its session starts now. */
    public static void handleFirstCharge(Context context) {
        resetChargingStats(context);
    }

    public static boolean isWifiEnabled(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifiManager.isWifiEnabled();
    }

    public static boolean isBluetoothEnabled(Context context) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // No adapter, as on a device without Bluetooth, counts as off.
        return adapter != null && adapter.isEnabled();
    }

    public static boolean isGpsEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public static boolean isMobileDataEnabled(Context context) {
        try {
            // On Android 8.0 and later TelephonyManager answers directly; below that the hidden
            // getMobileDataEnabled is called by reflection. Any exception, such as a missing
            // permission or method, returns false.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                return telephonyManager.isDataEnabled();
            }
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            Method method = ConnectivityManager.class.getDeclaredMethod("getMobileDataEnabled");
            method.setAccessible(true);
            return (boolean) method.invoke(cm);
        } catch (Exception e) {
            return false;
        }
    }

    public static int getRingerMode(Context context) {
        return ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).getRingerMode();
    }

    public static void setRingerMode(Context context, int mode) {
        ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(mode);
    }

    /** Brightness as a percent of the 0..255 system value. */
    public static int getBrightness(Context context) {
        // A missing setting defaults to 255, which is 100 percent. A system value of 128 gives
        // 128*100/255 = 50.2, rounded to 50.
        return Math.round(Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255) * 100 / 255f);
    }

    /** Sets brightness in percent and switches auto brightness off. */
    public static void setBrightness(Context context, int percent) {
        // Auto brightness is switched off first, so the system does not keep adjusting the manual
        // value written next.
        setAutoBrightness(context, false);
        // 25 percent writes round(63.75) = 64, which getBrightness reads back as round(25.1) = 25,
        // so the reduced value still counts as at or below 25.
        Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, Math.round(percent * 255 / 100f));
    }

    public static boolean isAutoBrightness(Context context) {
        return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
    }

    public static void setAutoBrightness(Context context, boolean auto) {
        Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                auto ? Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC : Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
    }

    /** Screen-off timeout in milliseconds. */
    public static int getScreenTimeout(Context context) {
        // 60000 ms when the setting is missing.
        return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 60000);
    }

    public static void setScreenTimeout(Context context, int millis) {
        Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, millis);
    }

    public static void turnOffInternet(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Only Wi-Fi is switched off; mobile data is left as it is.
        wifiManager.setWifiEnabled(false);
    }

    public static void disableAutoRotate(Context context) {
        // 0 locks the orientation; isAutoRotate treats only 1 as on.
        Settings.System.putInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
    }

    public static void turnOffBluetooth(Context context) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null) {
            adapter.disable();
        }
    }

    public static void turnOffAutoSync(Context context) {
        // Affects sync for every account on the device, not just this app.
        ContentResolver.setMasterSyncAutomatically(false);
    }

    /** Vibrate: no sound, and unlike silent it needs no Do Not Disturb access. */
    public static void turnOffSound(Context context) {
        setRingerMode(context, AudioManager.RINGER_MODE_VIBRATE);
    }

    public static void reduceScreenOffTimeout(Context context) {
        setScreenTimeout(context, REDUCED_SCREEN_TIMEOUT);
    }

    public static void reduceBrightness(Context context) {
        setBrightness(context, REDUCED_BRIGHTNESS);
    }

    /** Every optimization switched on in the settings is already in effect. */
    public static boolean isOptimized(Context context) {
        // Each clause passes when its optimization is switched off in settings or already applied.
        // Example: rotation switched on in settings while auto-rotate is enabled gives false.
        // Sync, sound and timeout are not part of this check.
        return (!DeviceUtils.shouldTurnOffInternet(context) || !isWifiEnabled(context))
                && (!DeviceUtils.shouldDisableRotation(context) || !isAutoRotate(context))
                && (!DeviceUtils.shouldTurnOffBluetooth(context) || !isBluetoothEnabled(context))
                && (!DeviceUtils.shouldReduceBrightness(context) || isBrightnessReduced(context));
    }

    /** Every optimization is in effect. */
    public static boolean isMaxPowerSavingMode(Context context) {
        // Checks all seven reductions whatever the settings say. Vibrate and silent both satisfy
        // the ringer clause, and any timeout up to 15000 ms passes.
        return !isWifiEnabled(context)
                && !isAutoRotate(context)
                && !isBluetoothEnabled(context)
                && !ContentResolver.getMasterSyncAutomatically()
                && getRingerMode(context) != AudioManager.RINGER_MODE_NORMAL
                && getScreenTimeout(context) <= REDUCED_SCREEN_TIMEOUT
                && isBrightnessReduced(context);
    }

    private static boolean isAutoRotate(Context context) {
        // A missing setting reads as 0, so it counts as off.
        return Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1;
    }

    private static boolean isBrightnessReduced(Context context) {
        // Automatic mode never counts as reduced, even at a low level, because the stored manual
        // value is not what the screen is using.
        return !isAutoBrightness(context) && getBrightness(context) <= REDUCED_BRIGHTNESS;
    }
}
