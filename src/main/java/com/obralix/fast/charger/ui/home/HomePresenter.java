/*
 * Passes live battery readings and optimize events to the home view. Between onStart and onStop, a
 * broadcast receiver forwards the BatteryInfo carried by each battery-changed intent. While a view
 * is attached, the presenter is registered on the default EventBus and turns START_OPTIMIZE events
 * into setOptimizing(false). Both paths check isViewAttached, so nothing reaches a detached view.
 * onStart and onStop must alternate, because unregisterReceiver throws for a receiver that is not
 * registered.
 */
package com.obralix.fast.charger.ui.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import io.reactivex.disposables.CompositeDisposable;

import com.obralix.fast.charger.events.ActionEvent;
import com.obralix.fast.charger.events.EventType;
import com.obralix.fast.charger.ui.base.BasePresenter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomePresenter<V extends HomeView> extends BasePresenter<V> implements HomePresenterContract<V> {

    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.obralix.fastcharger.ACTION_BATTERY_CHANGED_SEND")) {
                if (isViewAttached()) {
                    // The extra is read by key and passed on unchecked. If a sender leaves it out,
                    // getParcelableExtra returns null and the view receives null.
                    getMvpView().showBatteryInfo(intent.getParcelableExtra("BATTERY_INFO_KEY"));
                }
            }
        }
    };

    private final CompositeDisposable subscriptions = new CompositeDisposable();

    private final Handler handler = new Handler();

    HomePresenter(Context context) {
        super(context);
    }

    @Override
    public void attachView(V view) {
        super.attachView(view);
        // EventBus registration spans exactly the attached period, and detachView undoes it.
        // Registering twice without a detach in between makes EventBus throw.
        EventBus.getDefault().register(this);
    }

    @Override
    public void detachView() {
        super.detachView();
        // clear disposes any held subscriptions but leaves the container usable, so a later
        // attachView can add new ones.
        subscriptions.clear();
        EventBus.getDefault().unregister(this);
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
    }

    /**
     * ThreadMode.MAIN delivers the event on the main thread whatever thread posted it, so the view
     * can be touched here directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ActionEvent event) {
        if (event.type == EventType.START_OPTIMIZE) {
            if (isViewAttached()) {
                getMvpView().setOptimizing(false);
            }
        }
    }
}
