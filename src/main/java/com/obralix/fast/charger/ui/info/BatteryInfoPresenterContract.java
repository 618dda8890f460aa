/*
 * Presenter contract for the battery-info screen; it adds nothing to MvpPresenter.
 */
package com.obralix.fast.charger.ui.info;

import com.obralix.fast.charger.ui.base.MvpPresenter;

public interface BatteryInfoPresenterContract<V extends BatteryInfoView> extends MvpPresenter<V> {
}
