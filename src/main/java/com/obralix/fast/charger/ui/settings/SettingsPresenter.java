/*
 * Settings-screen presenter contract; it declares nothing beyond MvpPresenter.
 */
package com.obralix.fast.charger.ui.settings;

import com.obralix.fast.charger.ui.base.MvpPresenter;

public interface SettingsPresenter<V extends SettingsView> extends MvpPresenter<V> {
}
