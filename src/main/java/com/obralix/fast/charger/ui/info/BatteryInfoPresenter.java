/*
 * Feeds battery readings to the battery info view while the screen is started. onStart registers a
 * receiver for the battery-changed broadcast, then sends a force-update broadcast. onStop
 * unregisters the receiver, so the two calls must alternate or unregisterReceiver throws. Each
 * received BatteryInfo extra goes to the view only while a view is attached.
 */
package com.obralix.fast.charger.ui.info;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import io.reactivex.disposables.CompositeDisposable;

import com.obralix.fast.charger.ui.base.BasePresenter;

public class BatteryInfoPresenter<V extends BatteryInfoView> extends BasePresenter<V> implements BatteryInfoPresenterContract<V> {

    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.obralix.fastcharger.ACTION_BATTERY_CHANGED_SEND")) {
                if (isViewAttached()) {
                    // The extra is forwarded without a null check, so an intent missing
                    // BATTERY_INFO_KEY hands null to showBatteryInfo.
                    getMvpView().showBatteryInfo(intent.getParcelableExtra("BATTERY_INFO_KEY"));
                }
            }
        }
    };

    private final CompositeDisposable subscriptions = new CompositeDisposable();

    private final Handler handler = new Handler();

    BatteryInfoPresenter(Context context) {
        super(context);
    }

    @Override
    public void detachView() {
        super.detachView();
        // clear disposes held subscriptions but keeps the container reusable for a later attach.
        subscriptions.clear();
    }

    @Override
    public void onStop() {
        super.onStop();
        context.unregisterReceiver(batteryReceiver);
    }

    @Override
    public void onStart() {
        super.onStart();
        IntentFilter intentFilter = new IntentFilter("com.obralix.fastcharger.ACTION_BATTERY_CHANGED_SEND");
        context.registerReceiver(batteryReceiver, intentFilter);
        // The force-update request is sent only after registering. Any broadcast sent in response
        // therefore finds the receiver in place, and the screen does not wait for the next natural
        // battery change.
        context.sendBroadcast(new Intent("com.obralix.fastcharger.ACTION_BATTERY_FORCE_UPDATE"));
    }
}
