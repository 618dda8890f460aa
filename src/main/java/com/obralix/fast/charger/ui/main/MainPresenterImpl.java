/*
 * Decides what back at the home screen does, and closes the activity on a locale change.
 * Registration on the default EventBus lasts from attachView to detachView, which bounds when
 * onEvent can arrive. A back press first calls AppLicenseUtils.start. If it reports waiting, a 100
 * ms poll on the handler watches for it to finish; otherwise the stored exit-dialog flag picks
 * between asking the view and finishing.
 */
package com.obralix.fast.charger.ui.main;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.Ingeniums.topsafecharge.R;
import com.obralix.fast.charger.data.AppDataManager;
import com.obralix.fast.charger.events.EventType;
import com.obralix.fast.charger.ui.base.BasePresenter;
import com.obralix.lib.AppLicenseUtils;

import io.reactivex.disposables.CompositeDisposable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MainPresenterImpl<V extends MainView> extends BasePresenter<V>
        implements MainPresenter<V> {

    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Bound to the looper of the thread that constructs the presenter.
     */
    private final Handler handler = new Handler();

    /**
     * The context must be an Activity, because back handling, polling and locale events all cast
     * it in order to finish.
     */
    MainPresenterImpl(Context context) {
        super(context);
    }

    @Override
    public void attachView(V mvpView) {
        super.attachView(mvpView);
        EventBus.getDefault().register(this);
    }

    @Override
    public void detachView() {
        super.detachView();
        EventBus.getDefault().unregister(this);
        disposables.clear();
    }

    @Override
    public void hideSplashScreen() {
        if (isViewAttached()) {
            getView().hideSplash();
        }
    }

    @Override
    public void handleBackPress() {
        boolean waiting = AppLicenseUtils.start(context, 1, "app@mail.example",
                context.getString(R.string.app_name));
        if (waiting) scheduleAdsCheck();
        else if (AppDataManager.getInstance().getUsageCounter().isExitDialogEnabled()) {
            if (isViewAttached()) ((MainView) getView()).onExitRequested();
        } else ((Activity) context).finish();
    }

    // Polls every 100 ms until the exit check has finished
    private Runnable adsPollTask = new Runnable() {
        @Override
        public void run() {
            if (AppLicenseUtils.isFinished()) {
                // Drops any copy still queued so the polling stops.
                handler.removeCallbacks(this);
                if (AppLicenseUtils.shouldExit()) {
                    ((Activity) context).finish();
                }

                // Both flags are reset so the next back press starts a fresh check instead of
                // reading this result.
                AppLicenseUtils.setShouldExit(false);
                AppLicenseUtils.setFinished(false);
            } else handler.postDelayed(this, 100);
        }
    };

    private void scheduleAdsCheck() {
        handler.postDelayed(adsPollTask, 100);
    }

    @Subscribe
    public void onEvent(EventType event) {
        if (event == EventType.LOCALE_CHANGED) {
            ((Activity) context).finish();
        }
    }
}
