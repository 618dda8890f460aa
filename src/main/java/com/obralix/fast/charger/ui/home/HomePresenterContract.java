/*
 * Presenter contract for the home screen; it adds nothing to MvpPresenter.
 */
package com.obralix.fast.charger.ui.home;

import com.obralix.fast.charger.ui.base.MvpPresenter;

public interface HomePresenterContract<V extends HomeView> extends MvpPresenter<V> {
}
