/*
 * Runs a screen's ad steps through its Listener: start reports the ads as finished at once,
 * showExitAd goes straight to the exit dialog, and refresh, pause and resume do nothing.
 * hideSplash is never called from this class.
 */
package com.obralix.fast.charger.utils.ads;

// Plain stand-in: no ad service is here, so startup and exit go straight to the listener.

import android.content.Context;
import android.widget.FrameLayout;

public class BannerAdController {
    private final Listener listener;

    public BannerAdController(Context context, FrameLayout loadingView, Listener listener) {
        this.listener = listener;
    }

    public void start() {
        listener.onAdsFinished();
    }

    public void refresh() {
    }

    public void pause() {
    }

    public void resume() {
    }

    public void showExitAd() {
        listener.showExitDialog();
    }

    public interface Listener {
        void onAdsFinished();

        void showExitDialog();

        void hideSplash();
    }
}
