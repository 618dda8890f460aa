/*
 * Optimize-screen presenter contract: the lifecycle calls plus startTimer.
 */
package com.obralix.fast.charger.ui.optimize;

import com.obralix.fast.charger.ui.base.MvpPresenter;

public interface OptimizePresenterContract<V extends OptimizeView> extends MvpPresenter<V> {
    void startTimer();
}
