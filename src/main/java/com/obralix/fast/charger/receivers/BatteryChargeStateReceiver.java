/*
 * Listens for power, battery, locale, radio and sync broadcasts and keeps one static BatteryInfo
 * snapshot current. From that snapshot it drives charging alerts, the battery notification and the
 * automatic opening of app screens. System battery changes and several force-update triggers all
 * go through updateBatteryInfo. That method recomputes level, temperature and time left, then
 * broadcasts NEED_UPDATE, which this same receiver handles by publishing the snapshot and checking
 * alerts. Bits in the DeviceUtils flags arm an alert (1 full charge, 2 temperature, 4 low level),
 * and each bit is cleared when its alert fires, so an alert shows once per arming.
 */
package com.obralix.fast.charger.receivers;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;

import androidx.core.content.ContextCompat;

import com.Ingeniums.topsafecharge.R;
import com.blankj.utilcode.util.ActivityUtils;
import com.google.android.gms.ads.AdActivity;
import com.obralix.fast.charger.BaseApplication;
import com.obralix.fast.charger.data.models.BatteryInfo;
import com.obralix.fast.charger.services.BatteryStateService;
import com.obralix.fast.charger.ui.asktorun.FloatActivity;
import com.obralix.fast.charger.ui.main.MainActivity;
import com.obralix.fast.charger.utils.MyNotificationManager;
import com.obralix.fast.charger.utils.BatteryUtils;
import com.obralix.fast.charger.utils.DeviceUtils;
import com.obralix.fast.charger.utils.TemperatureUtils;

public class BatteryChargeStateReceiver extends BroadcastReceiver {

	/**
	 * Holds the instance created by register, which unregister needs; a second register call
	 * replaces it.
	 */
	private static BatteryChargeStateReceiver receiver = null;
	/**
	 * Shared by every receiver instance and overwritten field by field on each update; the
	 * NEED_UPDATE branch and updateNotifications read it.
	 */
	private static BatteryInfo batteryInfo = new BatteryInfo();

	public static void showNotification(Context context, int soundRes) {
	}

	public static void register(Context context) {
		try {
			// Battery Receiver
			IntentFilter batteryFilter = new IntentFilter();
			batteryFilter.addAction(Intent.ACTION_POWER_CONNECTED);
			batteryFilter.addAction(Intent.ACTION_POWER_DISCONNECTED);
			batteryFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
			batteryFilter.addAction(Intent.ACTION_LOCALE_CHANGED);
			batteryFilter.addAction("com.obralix.fastcharger.ACTION_BATTERY_FORCE_UPDATE");
			batteryFilter.addAction("com.obralix.fastcharger.ACTION_BATTERY_NEED_UPDATE");
			batteryFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
			batteryFilter.addAction(AudioManager.RINGER_MODE_CHANGED_ACTION);
			batteryFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
			batteryFilter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION);
			batteryFilter.addAction("com.android.sync.SYNC_CONN_STATUS_CHANGED");

			receiver = new BatteryChargeStateReceiver();
			context.registerReceiver(receiver, batteryFilter);
			// Forces an immediate refresh, so the snapshot is filled without waiting for the next
			// system battery broadcast.
			context.sendBroadcast(new Intent("com.obralix.fastcharger.ACTION_BATTERY_FORCE_UPDATE"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void unregister(Context context) {
		try {
			// The null check makes repeated unregister calls harmless, and clearing the field
			// makes any later call a no-op.
			if (receiver != null) {
				context.unregisterReceiver(receiver);
				receiver = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onReceive(final Context context, Intent intent) {
		if (intent == null || intent.getAction() == null) {
			return;
		}

		// One timestamp is shared by the debounce checks in this call.
		long now = System.currentTimeMillis();
		switch (intent.getAction()) {
			case Intent.ACTION_BATTERY_CHANGED:
				// The system intent already carries the battery extras, so it is parsed directly.
				updateBatteryInfo(context, intent);
				break;

			case Intent.ACTION_SCREEN_ON:
				context.sendBroadcast(new Intent("com.obralix.fastcharger.ACTION_BATTERY_FORCE_UPDATE"));
				break;

			case Intent.ACTION_LOCALE_CHANGED:
				// On a locale change the low-level (4) and temperature (2) alerts are cancelled
				// and the notifications rebuilt, then a forced update refreshes the data.
				MyNotificationManager.cancelNotification(context, 4);

				MyNotificationManager.cancelNotification(context, 2);

				MyNotificationManager.refreshNotifications(context);

				context.sendBroadcast(new Intent("com.obralix.fastcharger.ACTION_BATTERY_FORCE_UPDATE"));
				break;

			case "com.obralix.fastcharger.ACTION_BATTERY_FORCE_UPDATE":
			case BluetoothAdapter.ACTION_STATE_CHANGED:
			case AudioManager.RINGER_MODE_CHANGED_ACTION:
			case WifiManager.NETWORK_STATE_CHANGED_ACTION:
			case LocationManager.PROVIDERS_CHANGED_ACTION:
			case "com.android.sync.SYNC_CONN_STATUS_CHANGED":
				// These triggers carry no battery extras, so the current battery intent from
				// BatteryUtils is parsed instead.
				updateBatteryInfo(context, BatteryUtils.getBatteryIntent());
				break;

			case "com.obralix.fastcharger.ACTION_BATTERY_NEED_UPDATE":
				// This action arrives after updateBatteryInfo sends it, so the snapshot is already
				// current when it is broadcast to other components.
				context.sendBroadcast(new Intent("com.obralix.fastcharger.ACTION_BATTERY_CHANGED_SEND").putExtra("BATTERY_INFO_KEY", batteryInfo));
				updateNotifications(context);
				if (DeviceUtils.isNotificationEnabled(context)) {
					// Both CHARGING and FULL count as charging for the persistent notification.
					MyNotificationManager.getInstance(context).updateBatteryNotification(
							batteryInfo.level,
							TemperatureUtils.toDisplayTemperature(batteryInfo.temperature),
							batteryInfo.hourleft,
							batteryInfo.minleft,
							batteryInfo.status == BatteryManager.BATTERY_STATUS_CHARGING
									|| batteryInfo.status == BatteryManager.BATTERY_STATUS_FULL
					);
				}
				break;

			case Intent.ACTION_POWER_CONNECTED:
				// Debounce: a connect within 5 s of the previous one is ignored while
				// isFromPlugPower holds. For example, a last connect at 10 000 ms and now at 13
				// 000 ms gives 3 000 < 5 000, so nothing happens.
				if (DeviceUtils.isFromPlugPower(context) && (now - DeviceUtils.getLastConnectTime(context)) < 5000L) {

					return;
				}

				// A reconnect within 1 s of an unplug counts as the same session and keeps the
				// stats. A 600 ms gap keeps them; a 1 500 ms gap resets them.
				if ((now - DeviceUtils.getLastDisconnectTime(context)) > 1000L) {

					BatteryUtils.resetChargingStats(context);
				}
				DeviceUtils.setLastConnectTime(context, now);
				showNotification(context, R.raw.charging);
				DeviceUtils.setChargerConnected(context, true);
				int flags = DeviceUtils.getFlags(context);
				// re-arm the temperature (2) and full-charge (1) alerts
				flags |= (2 | 1);
				DeviceUtils.setFlags(context, flags);
				context.sendBroadcast(new Intent("com.obralix.fastcharger.ACTION_BATTERY_FORCE_UPDATE"));
				// startForegroundService requires the started service to call startForeground
				// promptly on Android 8 and later.
				ContextCompat.startForegroundService(context, new Intent(context, BatteryStateService.class));

				MyNotificationManager.cancelNotification(context, 4);
				MyNotificationManager.cancelNotification(context, 2);

				// At 100 % no screen is opened. Otherwise the auto-run mode selects FloatActivity,
				// MainActivity, or MainActivity in max mode, and any other mode value opens
				// nothing.
				if (batteryInfo.level != 100) {
					if (DeviceUtils.getAutoRunMode(context).equals("ASK_2_RUN")) {
						if (!DeviceUtils.isActivityShowing(context)) {
							// Each launch is posted 50 ms later on the application handler, and
							// only when DeviceUtils reports no activity showing.
							BaseApplication.getInstance().getHandler().postDelayed(() ->
											startFloatActivity(context)
									, 50);
						}
					} else if (DeviceUtils.getAutoRunMode(context).equals("AUTO_RUN")) {
						if (!DeviceUtils.isActivityShowing(context)) {
							BaseApplication.getInstance().getHandler().postDelayed(() ->
											startAutoRunActivity(context)
									, 50);
						}
					} else {
						if (DeviceUtils.getAutoRunMode(context).equals("MAX_AUTO_RUN")) {
							if (!DeviceUtils.isActivityShowing(context)) {
								BaseApplication.getInstance().getHandler().postDelayed(() ->
												startMaxAutoRunActivity(context)
										, 50);
							}
						}
					}
				}
				break;

			case Intent.ACTION_POWER_DISCONNECTED:
				// This mirrors the connect debounce: a repeated disconnect within 5 seconds, while
				// already flagged disconnected, is ignored.
				if (!DeviceUtils.getBoolean(context, "IS_CHARGER_CONNECTED")
						&& !DeviceUtils.isFromPlugPower(context)
						&& (now - DeviceUtils.getLastDisconnectTime(context)) < 5000L) {

					return;
				}

				// History is saved only if the charger stayed connected longer than 1 s, recording
				// is on and no activity is showing. It runs on a new thread, so onReceive returns
				// without waiting for it.
				if ((now - DeviceUtils.getLastConnectTime(context)) > 1000L) {
					if (DeviceUtils.isRecordingEnabled(context)) {
						if (!DeviceUtils.isActivityShowing(context)) {
							new Thread(new Runnable() {
								@Override
								public void run() {
									BatteryUtils.saveBatteryHistory(context);
								}
							}).start();
						}
					}
				}
				// Recorded so the next connect can tell a quick replug (under 1 s) from a new
				// session.
				DeviceUtils.setLastDisconnectTime(context, now);
				showNotification(context, R.raw.charging);
				DeviceUtils.setChargerConnected(context, false);
				int unplugFlags = DeviceUtils.getFlags(context);
				// re-arm the temperature (2) and low-level (4) alerts
				unplugFlags |= (2 | 4);
				DeviceUtils.setFlags(context, unplugFlags);

				// -1 marks that no plug type applies while unplugged.
				DeviceUtils.setPlugType(context, -1);

				// Charging has stopped, so the full-charge alert (1) is withdrawn.
				MyNotificationManager.cancelNotification(context, 1);
				context.sendBroadcast(new Intent("com.obralix.fastcharger.ACTION_BATTERY_FORCE_UPDATE"));
				// After 50 ms, a pending exit is cleared first so it acts only once, then the app
				// is told to exit and any open AdActivity is finished.
				BaseApplication.getInstance().getHandler().postDelayed(new Runnable() {
					@Override
					public void run() {
						if (DeviceUtils.isExitPending(context)) {
							DeviceUtils.setExitPending(context, false);
							context.sendBroadcast(new Intent("com.obralix.fastcharger.ACTION_EXIT_APP"));
							ActivityUtils.finishActivity(AdActivity.class);
						}
					}
				}, 50);

				break;
		}
	}

	/**
	 * The flags reuse an existing top instance instead of stacking a new one. NEW_TASK is required
	 * to start an activity from a receiver's context.
	 */
	private static void startFloatActivity(Context context) {
		context.startActivity(new Intent(context, FloatActivity.class)
				.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP |
						Intent.FLAG_ACTIVITY_NEW_TASK |
						Intent.FLAG_ACTIVITY_CLEAR_TOP));
	}

	/**
	 * Opens MainActivity with action POWER_CONNECTED; MAX_OPTIMAL false is what sets this launch
	 * apart from startMaxAutoRunActivity.
	 */
	private static void startAutoRunActivity(Context context) {
		context.startActivity(new Intent(context, MainActivity.class)
				.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP |
						Intent.FLAG_ACTIVITY_NEW_TASK |
						Intent.FLAG_ACTIVITY_CLEAR_TOP)
				.putExtra("MAX_OPTIMAL", false)
				.setAction(Intent.ACTION_POWER_CONNECTED));
	}

	private static void startMaxAutoRunActivity(Context context) {
		context.startActivity(new Intent(context, MainActivity.class)
				.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP |
						Intent.FLAG_ACTIVITY_NEW_TASK |
						Intent.FLAG_ACTIVITY_CLEAR_TOP)
				.putExtra("MAX_OPTIMAL", true)
				.setAction(Intent.ACTION_POWER_CONNECTED));
	}

	/**
	 * Parses the battery extras into the shared snapshot, updates the full-charge alert bit,
	 * estimates the time left, then hands off to the NEED_UPDATE branch by broadcast.
	 */
	private void updateBatteryInfo(Context context, Intent intent) {
		if (intent == null) {
			return;
		}
		// upper bound for the charging time estimate, by battery capacity
		double capacity = BatteryUtils.getBatteryCapacity(context);
		// The hour cap grows with battery capacity: 3 600 gives 25, 3 200 gives 20, 2 800 gives
		// 15, and 2 500 or less keeps 12.
		int maxHours = 12;
		if (capacity > 3500) {
			maxHours = 25;
		} else if (capacity > 3000) {
			maxHours = 20;
		} else if (capacity > 2500) {
			maxHours = 15;
		}

		batteryInfo.scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
		// Converts the raw level to a percentage, e.g. a level of 90 on a scale of 200 gives 45.
		batteryInfo.level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100 / batteryInfo.scale;
		batteryInfo.voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, -1);
		batteryInfo.technology = intent.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY);
		batteryInfo.health = intent.getIntExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_GOOD);
		batteryInfo.status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
		batteryInfo.setTemperature(intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, -1));
		// Any condition short of a tracked, plug-powered full battery re-arms bit 1. Once all
		// conditions hold, the bit is cleared and the alert shown, so it fires once until
		// re-armed.
		if (!(batteryInfo.status == BatteryManager.BATTERY_STATUS_CHARGING || batteryInfo.status == BatteryManager.BATTERY_STATUS_FULL)
				|| batteryInfo.level != 100 || !DeviceUtils.isFromPlugPower(context) || !DeviceUtils.isChargeStatusTracked(context)) {
			DeviceUtils.setFlags(context, DeviceUtils.getFlags(context) | 1);
		} else {
			if ((DeviceUtils.getFlags(context) & 1) != 0) {
				DeviceUtils.setFlags(context, DeviceUtils.getFlags(context) & ~1);
				MyNotificationManager.getInstance(context).showAlert(1);
			}
		}
		if (batteryInfo.status == BatteryManager.BATTERY_STATUS_CHARGING
				|| batteryInfo.status == BatteryManager.BATTERY_STATUS_FULL) {
			batteryInfo.plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
			int minleft = 0;
			if (batteryInfo.plugged == BatteryManager.BATTERY_PLUGGED_USB) {
				minleft = DeviceUtils.getRemainingMinutesUsb(context, batteryInfo.level);
			} else {
				minleft = DeviceUtils.getRemainingMinutesAc(context, batteryInfo.level);
			}
			// Only the hours are capped; the minutes keep their remainder. For example, 1 530
			// minutes gives 25 h 30 min, which a 12-hour cap turns into 12 h 30 min.
			batteryInfo.hourleft = minleft / 60;
			if (batteryInfo.hourleft > maxHours) {
				batteryInfo.hourleft = maxHours;
			}
			batteryInfo.minleft = minleft % 60;
			// While charging below 100 %, an estimate of 0 h 0 min is shown as 1 minute.
			if (batteryInfo.minleft == 0 && batteryInfo.hourleft == 0 && batteryInfo.level != 100) {
				batteryInfo.minleft = 1;
			}
		} else {
			// When not charging, the estimate comes from DeviceUtils by level alone, with no hour
			// cap.
			int minleft = DeviceUtils.getRemainingMinutesByLevel(context, batteryInfo.level);
			batteryInfo.hourleft = minleft / 60;
			batteryInfo.minleft = minleft % 60;
		}
		// This receiver is registered for this action, so the NEED_UPDATE branch runs next and
		// publishes the refreshed snapshot.
		context.sendBroadcast(new Intent("com.obralix.fastcharger.ACTION_BATTERY_NEED_UPDATE"));
	}

	/**
	 * Fires or cancels the low-level and temperature alerts from the snapshot, using the flag bits
	 * so each alert shows once per arming.
	 */
	private void updateNotifications(Context context) {
		if (!(batteryInfo.status == BatteryManager.BATTERY_STATUS_CHARGING
				|| batteryInfo.status == BatteryManager.BATTERY_STATUS_FULL)
				&& (DeviceUtils.getFlags(context) & 4) != 0) {
			// A limit of 0 or below turns the low-level alert off. Otherwise it fires once the
			// level drops below the limit while not charging; with a limit of 20, a level of 19
			// fires it.
			if (DeviceUtils.getLevelLimit(context) > 0 && batteryInfo.level < DeviceUtils.getLevelLimit(context)) {
				DeviceUtils.setFlags(context, DeviceUtils.getFlags(context) & ~4);
				MyNotificationManager.getInstance(context).showAlert(4);
			} else {
				MyNotificationManager.cancelNotification(context, 4);
			}
		}

		// The temperature alert is checked whether or not the battery is charging.
		if ((DeviceUtils.getFlags(context) & 2) != 0) {
			// The limit is multiplied by ten to match the reading's tenths-of-a-degree scale, so a
			// limit of 45 fires the alert at a reading of 451 or more.
			if (DeviceUtils.getTemperatureLimit(context) > 0
					&& batteryInfo.temperature > DeviceUtils.getTemperatureLimit(context) * 10) {
				DeviceUtils.setFlags(context, DeviceUtils.getFlags(context) & ~2);
				MyNotificationManager.getInstance(context).showAlert(2);
			} else {
				MyNotificationManager.cancelNotification(context, 2);
			}
		}
	}
}
