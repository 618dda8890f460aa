package com.obralix.fast.charger.ui.base;

/**
 * The view type that activities, fragments and the screen view interfaces share.
 */
public interface BaseView extends MvpView {
}
