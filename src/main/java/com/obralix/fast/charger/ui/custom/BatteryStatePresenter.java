/*
 * Tracks battery level and charging state while a view is attached, and relays a set of system
 * broadcasts to that view. attachView registers the receiver and starts a one-second polling
 * timer; detachView unregisters and cancels them, so the two calls are meant to be paired. When a
 * poll sees a change it updates the cached value, posts the matching view callback through the
 * handler and sends the force-update broadcast. Receiver events send the same broadcast and then
 * call onActionReceived, except for transitional Bluetooth and Wi-Fi states, which are dropped.
 */
package com.obralix.fast.charger.ui.custom;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;

import com.utility.LogUtils;
import com.obralix.fast.charger.ui.base.BasePresenter;
import com.obralix.fast.charger.utils.BatteryUtils;

import java.util.Timer;
import java.util.TimerTask;

public class BatteryStatePresenter<V extends BatteryEventView> extends BasePresenter<V> {

    /**
     * Last values seen by a poll; a callback fires only when a new reading differs from these.
     */
    private int lastLevel;

    private boolean lastCharging;

    /**
     * Bound to the looper of the thread that builds the presenter, so the view callbacks posted
     * from the timer thread run there instead.
     */
    private Handler handler = new Handler();

    BatteryStatePresenter(Context context) {
        super(context);
        // Seeding from the current readings means the first poll reports only changes since
        // construction, not the initial state.
        lastLevel = BatteryUtils.getBatteryLevel(context);
        lastCharging = BatteryUtils.isCharging(context);
    }

    @Override
    public void attachView(V view) {
        super.attachView(view);
        registerActionReceivers();
        startPolling();
    }

    @Override
    public void detachView() {
        // unregisterReceiver throws if the receiver is not registered; catching it lets the timer
        // cancel and view detach still run.
        try {
            context.unregisterReceiver(batteryReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        pollTimer.cancel();
        super.detachView();
    }

    private void registerActionReceivers() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(AudioManager.RINGER_MODE_CHANGED_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction("com.android.sync.SYNC_CONN_STATUS_CHANGED");
        filter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION);
        context.registerReceiver(batteryReceiver, filter);
    }

    private Timer pollTimer;

    // Checks battery level and charging state once per second
    private void startPolling() {
        // Cancelling any earlier timer keeps a repeated attach from running two pollers at once.
        if (pollTimer != null) {
            pollTimer.cancel();
            pollTimer = null;
        }
        pollTimer = new Timer();
        // The first check runs 1000 ms after scheduling and then every 1000 ms.
        pollTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (getMvpView() != null) {
                    int newLevel = BatteryUtils.getBatteryLevel(context);
                    boolean newCharging = BatteryUtils.isCharging(context);
                    // Example: lastLevel 50 and a reading of 51 stores 51, posts onLevelChanged
                    // and broadcasts once; a level and a charging change in the same tick give two
                    // callbacks and two broadcasts.
                    if (newLevel != lastLevel && isViewAttached()) {
                        lastLevel = newLevel;
                        handler.post(this::notifyLevelChanged);
                        context.sendBroadcast(new Intent("com.obralix.fastcharger.ACTION_BATTERY_FORCE_UPDATE"));
                    }
                    if (lastCharging != newCharging && isViewAttached()) {
                        lastCharging = newCharging;
                        handler.post(this::notifyChargingChanged);
                        context.sendBroadcast(new Intent("com.obralix.fastcharger.ACTION_BATTERY_FORCE_UPDATE"));
                    }
                }
            }

            private void notifyLevelChanged() {
                // The view is checked again because it may detach between the post and the moment
                // the handler runs this.
                if (BatteryStatePresenter.this.getMvpView() != null) {
                    BatteryStatePresenter.this.getMvpView().onLevelChanged();
                }
            }

            private void notifyChargingChanged() {
                if (BatteryStatePresenter.this.getMvpView() != null) {
                    BatteryStatePresenter.this.getMvpView().onChargingChanged();
                }
            }
        }, 1000, 1000);
    }

    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction() != null) {
                LogUtils.log("Action: " + intent.getAction());
                if (isViewAttached()) {
                    if (intent.getAction().equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                        // A missing extra yields ERROR, which is not filtered and so is still
                        // forwarded.
                        int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                        if (state == BluetoothAdapter.STATE_TURNING_OFF || state == BluetoothAdapter.STATE_TURNING_ON) {
                            // we do not need these states
                            return;
                        }
                    }
                    if (intent.getAction().equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
                        NetworkInfo networkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                        // A null NetworkInfo is not filtered; only the connecting and
                        // disconnecting states are dropped.
                        if (networkInfo != null && (NetworkInfo.State.DISCONNECTING.equals(networkInfo.getState())
                                || NetworkInfo.State.CONNECTING.equals(networkInfo.getState()))) {
                            // we do not need these states
                            return;
                        }
                    }
                    // The broadcast goes out before the view callback, and only when a view is
                    // attached.
                    BatteryStatePresenter.this.context.sendBroadcast(new Intent("com.obralix.fastcharger.ACTION_BATTERY_FORCE_UPDATE"));
                    getMvpView().onActionReceived(intent.getAction());
                }
            }
        }
    };
}
