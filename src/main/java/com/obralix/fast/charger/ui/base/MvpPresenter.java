/*
 * Lifecycle callbacks a presenter receives from its view, plus detachView.
 */
package com.obralix.fast.charger.ui.base;

public interface MvpPresenter<V extends MvpView> {
    void detachView();

    void onPause();

    void onResume();

    void onStart();

    void onStop();
}
