/*
 * Runs the optimization timer and relays events to the attached OptimizeView. attachView registers
 * a battery broadcast receiver and an EventBus subscription, startTimer ticks showStep from a
 * Timer thread, and detachView stops the scan and tears all of it down. Battery broadcasts become
 * showBatteryInfo calls, and SEND_MESSAGE events become showScanStatus calls on the main thread.
 */
package com.obralix.fast.charger.ui.optimize;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.obralix.fast.charger.data.models.BatteryInfo;
import com.obralix.fast.charger.events.ActionEvent;
import com.obralix.fast.charger.events.EventType;
import com.obralix.fast.charger.ui.base.BasePresenter;
import com.obralix.fast.charger.utils.DeviceUtils;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OptimizePresenter<V extends OptimizeView> extends BasePresenter<V> implements OptimizePresenterContract<V> {
    private Timer refreshTimer;
    /**
     * Forwards the BatteryInfo extra from each matching broadcast to the view.
     */
    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.obralix.fastcharger.ACTION_BATTERY_CHANGED_SEND")) {
                BatteryInfo info = intent.getParcelableExtra("BATTERY_INFO_KEY");
                getView().showBatteryInfo(info);
            }
        }
    };

    OptimizePresenter(Context context) {
        super(context);
    }

    @Override
    public void attachView(V view) {
        super.attachView(view);
        registerBatteryReceiver();
        EventBus.getDefault().register(this);
    }

    /**
     * Stops the view's scan before super.detachView drops the view. It then clears the in-progress
     * flag and releases the receiver, the timer and the EventBus registration.
     */
    @Override
    public void detachView() {
        if (getView() != null) {
            getView().stopScan();
        }

        super.detachView();
        DeviceUtils.setOptimizing(context, false);

        context.unregisterReceiver(batteryReceiver);
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }

        EventBus.getDefault().unregister(this);
    }

    private void registerBatteryReceiver() {
        IntentFilter filter = new IntentFilter("com.obralix.fastcharger.ACTION_BATTERY_CHANGED_SEND");
        context.registerReceiver(batteryReceiver, filter);
    }

    /**
     * Delivered on the main thread, so status text posted by the fragment's worker threads can
     * reach a view.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ActionEvent event) {
        // The first argument carries the message text.
        if (event.type == EventType.SEND_MESSAGE && isViewAttached()) {
            getView().showScanStatus(String.valueOf(event.args[0]));
        }
    }

    /**
     * The step number passed to showStep: one per timer tick, starting at 1.
     */
    int currentStep = 0;

    @Override
    public void startTimer() {
        // A restart cancels the old timer so two timers never tick at once.
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }

        currentStep = 0;

        // Advances the view one optimization step per tick
        refreshTimer = new Timer();
        // First tick after 1000 ms, then one every 800 ms; ticks while no view is attached leave
        // the step unchanged.
        refreshTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (isViewAttached()) {
                    currentStep++;
                    getView().showStep(currentStep);
                }
            }
        }, 1000, 800);
    }
}
