/*
 * Holds a view reference from attachView until detachView clears it; isViewAttached lets callers
 * check before using getView or getMvpView, which return the same reference. The four lifecycle
 * hooks are empty defaults for subclasses.
 */
package com.obralix.fast.charger.ui.base;

import android.content.Context;

public abstract class BasePresenter<V extends MvpView> implements MvpPresenter<V> {
  private V view;
  protected Context context;

  public BasePresenter(Context context) {
    this.context = context;
  }

  public void attachView(V view) {
    this.view = view;
  }

  @Override
  public void detachView() {
    this.view = null;
  }

  public boolean isViewAttached() {
    return view != null;
  }

  public V getView() {
    return view;
  }

  public V getMvpView() {
    return view;
  }

  @Override
  public void onPause() {
  }

  @Override
  public void onResume() {
  }

  @Override
  public void onStart() {
  }

  @Override
  public void onStop() {
  }
}
