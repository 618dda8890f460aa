/*
 * Main screen contract: base view and banner-ad listener callbacks, plus an exit request.
 */
package com.obralix.fast.charger.ui.main;

import com.obralix.fast.charger.ui.base.BaseView;
import com.obralix.fast.charger.utils.ads.BannerAdController;

public interface MainView extends BaseView, BannerAdController.Listener {
    void onExitRequested();
}
