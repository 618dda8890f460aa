/*
 * Presenter contract for the main screen: hiding the splash and deciding what back does.
 */
package com.obralix.fast.charger.ui.main;

import com.obralix.fast.charger.ui.base.MvpPresenter;

public interface MainPresenter<V extends MainView> extends MvpPresenter<V> {
    void hideSplashScreen();

    void handleBackPress();
}
