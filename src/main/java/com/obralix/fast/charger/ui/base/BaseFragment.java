/*
 * Base fragment for MVP screens: onCreate asks the subclass for a presenter, attaches itself as
 * its view and then forwards start, stop, resume and pause to it. onAttach records the host when
 * it is an MvpActivity, so onDestroy can close that activity's dialogs before detaching the
 * presenter. The promotion helpers share the static PromotionView in AdManager with MvpActivity.
 */
package com.obralix.fast.charger.ui.base;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.obralix.fast.charger.AppConfig;
import com.obralix.fast.charger.utils.ads.AdManager;
import com.obralix.fast.charger.utils.ads.PromotionView;
import com.utility.LogUtils;

public abstract class BaseFragment<P extends MvpPresenter> extends Fragment implements BaseView {
  /**
   * Both fields hold the hosting activity from onCreate on and are null before that.
   */
  protected Context context;
  protected Context mContext;
  protected P presenter;
  private MvpActivity parentActivity;

  public MvpActivity getParentActivity() {
    return parentActivity;
  }

  /**
   * If createPresenter throws, the exception is only logged and presenter stays null, which is why
   * every lifecycle hook below checks for null.
   */
  private void initPresenter() {
    try {
      BasePresenter presenter = createPresenter();
      if (presenter != null) {
        presenter.attachView(this);
        this.presenter = (P) presenter;
      }
    } catch (Exception e) {
      LogUtils.log(e);
    }
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    context = getActivity();
    mContext = context;
    setHasOptionsMenu(false);
    initPresenter();
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // Hosts that are not an MvpActivity leave parentActivity null, so onDestroy then skips closing
    // dialogs.
    if (context instanceof MvpActivity) {
      parentActivity = (MvpActivity) context;
    }
  }

  protected void showPromotion(View bannerLayout) {
    if (AppConfig.adsEnabled) {
      // Created once and shared through AdManager; getContext is only non-null while the fragment
      // is attached.
      if (AdManager.promotionView == null) {
        AdManager.promotionView = new PromotionView();
      }
      AdManager.promotionView.show(getContext().getApplicationContext(), bannerLayout);
    }
  }

  /**
   * A click on the promotion slot; no ad service is here, so there is nothing to open.
   */
  protected void showPromotion() {
  }

  protected void hideBanner() {
    // Works even with ads turned off: it only hides a view that was created earlier.
    if (AdManager.promotionView != null) {
      AdManager.promotionView.hide();
    }
  }

  @Override
  public void onStart() {
    super.onStart();
    if (presenter != null) presenter.onStart();
  }

  @Override
  public void onStop() {
    super.onStop();
    if (presenter != null) presenter.onStop();
  }

  @Override
  public void onResume() {
    super.onResume();
    if (presenter != null) presenter.onResume();
  }

  @Override
  public void onPause() {
    super.onPause();
    if (presenter != null) presenter.onPause();
  }

  @Override
  public void onDestroy() {
    // Dialogs are dismissed and the view is detached before super.onDestroy, so no presenter
    // callback reaches a destroyed fragment.
    if (parentActivity != null) parentActivity.dismissNoticeDialog();
    if (parentActivity != null) parentActivity.dismissProgressDialog();
    if (presenter != null) presenter.detachView();
    super.onDestroy();
  }

  protected abstract BasePresenter createPresenter();
}
