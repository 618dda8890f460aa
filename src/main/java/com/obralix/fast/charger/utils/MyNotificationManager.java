/*
 * Wraps one process-wide instance around the application context and the system
 * NotificationManager; the constructor creates a low-importance status channel and a
 * high-importance alert channel before anything is posted. updateBatteryNotification replaces the
 * ongoing status entry under a single fixed id on every call. showAlert picks the title and text
 * by alert id and posts under that same id, so each alert replaces only its own earlier entry. The
 * static helpers cancel by id, rebuild channel names, and take a service out of the foreground,
 * and every notification opens MainActivity when tapped.
 */
package com.obralix.fast.charger.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.Ingeniums.topsafecharge.R;
import com.obralix.fast.charger.ui.main.MainActivity;

/**
 * Posts the status-bar battery notification (id 10001) and the alerts: 1 battery full, 2
 * temperature too high, 4 level low, each under its own id.
 */
public class MyNotificationManager {

    private static final int BATTERY_NOTIFICATION_ID = 10001;
    private static final String STATUS_CHANNEL = "battery_status";
    private static final String ALERT_CHANNEL = "battery_alerts";

    private static MyNotificationManager instance;

    private final Context context;
    private final NotificationManager manager;

    private MyNotificationManager(Context context) {
        // Keeps the application context, so the instance held in the static field never holds on
        // to an activity.
        this.context = context.getApplicationContext();
        manager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
        createChannels();
    }

    /**
     * Synchronized so two threads cannot build two instances; only the first caller's context is
     * used, and later contexts are ignored.
     */
    public static synchronized MyNotificationManager getInstance(Context context) {
        if (instance == null) {
            instance = new MyNotificationManager(context);
        }
        return instance;
    }

    // Creating a channel again only updates its name, so this also follows a locale change.
    private void createChannels() {
        // Channels exist only from API 26; below that, NotificationCompat ignores the channel id
        // given to the builder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(STATUS_CHANNEL,
                    context.getString(R.string.channel_battery_status), NotificationManager.IMPORTANCE_LOW));
            manager.createNotificationChannel(new NotificationChannel(ALERT_CHANNEL,
                    context.getString(R.string.channel_battery_alerts), NotificationManager.IMPORTANCE_HIGH));
        }
    }

    private NotificationCompat.Builder builder(String channel) {
        // Every notification shares request code 0 and the same intent, so they share one
        // PendingIntent; FLAG_IMMUTABLE is required when targeting API 31 or higher.
        PendingIntent openApp = PendingIntent.getActivity(context, 0, new Intent(context, MainActivity.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        return new NotificationCompat.Builder(context, channel)
                .setSmallIcon(R.drawable.app_icon_black_white)
                .setContentIntent(openApp);
    }

    /** The temperature is already in the chosen unit. */
    public void updateBatteryNotification(int level, float temperature, int hours, int minutes, boolean charging) {
        // The unit suffix comes from the stored unit index; the caller must pass the temperature
        // already converted to that unit.
        String unit = context.getResources().getStringArray(R.array.temp_units)[DeviceUtils.getTemperatureUnit(context)];
        // Ongoing keeps the user from swiping it away, and only-alert-once keeps repeated updates
        // under the same id silent.
        manager.notify(BATTERY_NOTIFICATION_ID, builder(STATUS_CHANNEL)
                .setContentTitle(context.getString(R.string.notif_battery_title, level, temperature, unit))
                .setContentText(context.getString(charging ? R.string.notif_time_to_full : R.string.notif_time_left, hours, minutes))
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .setShowWhen(false)
                .build());
    }

    public void showAlert(int id) {
        String title;
        String text;
        // Any id other than 1 or 2 falls to the low-level branch, and is still posted under that
        // id.
        if (id == 1) {
            title = context.getString(R.string.alert_full_title);
            text = context.getString(R.string.alert_full_text);
        } else if (id == 2) {
            title = context.getString(R.string.alert_hot_title);
            // The limit is stored in whole degrees Celsius, and times 10 gives the tenths that
            // formatTemperature expects; for example, 45 becomes 450, shown as 45°C or 113°F.
            text = context.getString(R.string.alert_hot_text,
                    TemperatureUtils.formatTemperature(DeviceUtils.getTemperatureLimit(context) * 10));
        } else {
            title = context.getString(R.string.alert_low_title);
            text = context.getString(R.string.alert_low_text, DeviceUtils.getLevelLimit(context));
        }
        // The alert ids 1, 2 and 4 differ from 10001, so an alert never replaces the status
        // notification; auto-cancel removes it when tapped.
        manager.notify(id, builder(ALERT_CHANNEL)
                .setContentTitle(title)
                .setContentText(text)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setAutoCancel(true)
                .build());
    }

    public static void cancelNotification(Context context, int id) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(id);
    }

    /** Rebuilds the channel names in the current locale. */
    public static void refreshNotifications(Context context) {
        // This creates the instance if none exists yet, which also builds the channels once in the
        // constructor.
        getInstance(context).createChannels();
    }

    /**
     * Clears the shown alert after its setting changed; the caller re-arms its bit, so the next
     * battery update shows it afresh when it still applies.
     */
    public static void showNotification(Context context, int id) {
        cancelNotification(context, id);
    }

    /** Used when the status-bar notification is turned off. */
    public static void stopForegroundNotification(Service service) {
        // Removes the foreground notification, then cancels id 10001 as well, to cover the case
        // where it was posted only through notify.
        service.stopForeground(true);
        cancelNotification(service, BATTERY_NOTIFICATION_ID);
    }
}
