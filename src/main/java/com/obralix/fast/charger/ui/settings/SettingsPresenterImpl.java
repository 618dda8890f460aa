/*
 * Settings presenter that only passes its Context to BasePresenter and adds no behavior of its
 * own.
 */
package com.obralix.fast.charger.ui.settings;

import android.content.Context;

import com.obralix.fast.charger.ui.base.BasePresenter;

/**
 * SettingsFragment reads and writes its preferences itself, so this presenter only holds the view.
 */
public class SettingsPresenterImpl<V extends SettingsView> extends BasePresenter<V> implements SettingsPresenter<V> {
    public SettingsPresenterImpl(Context context) {
        super(context);
    }
}
