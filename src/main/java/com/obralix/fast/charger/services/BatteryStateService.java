/*
 * Runs as a foreground service that registers the charge-state receiver and a locale receiver,
 * which forwards locale changes as LOCALE_CHANGED events on the default EventBus. onCreate and
 * every onStartCommand post the same foreground notification under id 10002, built once and
 * reused. Start intents can carry a stop action, which posts and then removes the notification, or
 * a start action, which sends a forced battery update broadcast. When destroyed, the service
 * unregisters both receivers and starts itself again.
 */
package com.obralix.fast.charger.services;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.Ingeniums.topsafecharge.R;
import com.obralix.fast.charger.events.EventType;
import com.obralix.fast.charger.receivers.BatteryChargeStateReceiver;
import com.obralix.fast.charger.utils.DeviceUtils;
import com.obralix.fast.charger.utils.MyNotificationManager;

import org.greenrobot.eventbus.EventBus;

public class BatteryStateService extends Service {
  /**
   * Built lazily on the first call to startForegroundNotification on Android O and later, then
   * reused, so each later call posts the same notification again.
   */
  private Notification.Builder notificationBuilder;

  @Override
  public void onCreate() {
    super.onCreate();
    // Both receivers registered here are unregistered in onDestroy; unregistering a receiver that
    // was never registered throws IllegalArgumentException, so the two methods must stay paired.
    BatteryChargeStateReceiver.register(this);
    registerReceiver(localeReceiver, new IntentFilter(Intent.ACTION_LOCALE_CHANGED));
    if (DeviceUtils.shouldForceUpdate(this)) {
      sendBroadcast(new Intent("com.obralix.fastcharger.ACTION_BATTERY_FORCE_UPDATE"));
    }
    // On O and later, a service launched through startForegroundService must call startForeground
    // soon after, so the notification is posted here already, before any onStartCommand runs.
    startForegroundNotification();
  }

  @Override
  public void onDestroy() {
    // The restart intent below has no action, so the new instance takes the default path in
    // onStartCommand and posts the notification.
    unregisterReceiver(localeReceiver);
    BatteryChargeStateReceiver.unregister(this);
    // Start the service again so that it keeps running
    ContextCompat.startForegroundService(this, new Intent(this, BatteryStateService.class));
    super.onDestroy();
  }

  @Nullable
  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }

  /**
   * Field initializers run before onCreate, so this receiver already exists when onCreate
   * registers it.
   */
  private BroadcastReceiver localeReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      EventBus.getDefault().post(EventType.LOCALE_CHANGED);
    }
  };

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    // A null intent, as after a sticky restart, or an intent without an action skips both branches
    // and only posts the notification.
    if (intent != null && intent.getAction() != null) {
      if (intent.getAction().equals("com.obralix.fastcharger.ACTION_STOP_FOREGROUND_NOTIFICATION")) {
        // startForegroundService still asks for startForeground, so the notification is posted
        // first and removed at once, and not posted again below.
        startForegroundNotification();
        MyNotificationManager.stopForegroundNotification(this);
        return super.onStartCommand(intent, flags, startId);
      } else if (intent.getAction().equals("com.obralix.fastcharger.ACTION_START_FOREGROUND_NOTIFICATION")) {
        // After this broadcast, control falls through to the notification call below, so the
        // notification is still posted.
        sendBroadcast(new Intent("com.obralix.fastcharger.ACTION_BATTERY_FORCE_UPDATE"));
      }
    }
    startForegroundNotification();
    return super.onStartCommand(intent, flags, startId);
  }

  private void startForegroundNotification() {
    // Below O nothing is posted and startForeground is never called, so on those versions the
    // service does not run in the foreground.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      if (notificationBuilder == null) {
        notificationBuilder = new Notification.Builder(getBaseContext(), createNotificationChannelId
            (getApplicationContext()))
            .setSmallIcon(R.drawable.app_icon_black_white)
            .setContentTitle(getString(R.string.txt_running))
            .setOngoing(true)
            .setCategory (Notification.CATEGORY_SERVICE)
            .setShowWhen(false)
            .setContentText(getString(R.string.txt_should_keep));
      }
      // The fixed id makes each call replace the notification already shown instead of adding a
      // second one.
      startForeground(10002, notificationBuilder.build());
    }
  }

  @Override
  public void onTaskRemoved(Intent rootIntent) {
    // Only the default behaviour runs here; removing the task triggers no restart in this method.
    super.onTaskRemoved(rootIntent);
  }

  @TargetApi(Build.VERSION_CODES.O)
  public static String createNotificationChannelId(Context context) {
    String channelId = "BatteryStateService_foreground";
    NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    NotificationChannel channel = new NotificationChannel(channelId, "FastCharger_Foreground", NotificationManager
        .IMPORTANCE_LOW);
    channel.enableVibration(false);
    channel.setVibrationPattern(null);
    channel.setSound(null, null);
    manager.createNotificationChannel(channel);
    return channelId;
  }

}
