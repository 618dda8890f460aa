/*
 * Base activity for MVP screens: onCreate fixes the layout direction, registers a receiver that
 * finishes the activity on an exit broadcast, applies the opening transition, builds the notice
 * dialog and creates the presenter. Lifecycle callbacks go to the presenter, resume and pause
 * only, and to an optional LifecycleDispatcher for all five events. onDestroy closes dialogs,
 * detaches the presenter and unregisters the receiver. Banner and promotion helpers share static
 * ad objects in AdManager and do nothing when ads are disabled.
 */
package com.obralix.fast.charger.ui.base;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.Ingeniums.topsafecharge.R;
import com.afollestad.materialdialogs.MaterialDialog;
import com.obralix.fast.charger.AppConfig;
import com.obralix.fast.charger.ui.base.lifecycle.LifecycleDispatcher;
import com.obralix.fast.charger.ui.base.lifecycle.LifecycleEvent;
import com.obralix.fast.charger.ui.base.lifecycle.LifecycleListener;
import com.obralix.fast.charger.utils.TemperatureUtils;
import com.obralix.fast.charger.utils.ads.AdManager;
import com.obralix.fast.charger.utils.ads.InterstitialAd;
import com.obralix.fast.charger.utils.ads.PromotionView;
import com.utility.LogUtils;

import java.util.Locale;

public abstract class MvpActivity<P extends MvpPresenter> extends AppCompatActivity implements BaseView {
  protected Context context;
  protected P presenter;
  private MaterialDialog progressDialog;
  private MaterialDialog noticeDialog;
  /**
   * Stays null until the first listener is added, so events raised before that are dropped.
   */
  private LifecycleDispatcher lifecycleDispatcher;

  private BroadcastReceiver exitReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      // The isFinishing check keeps a second broadcast from calling finish again on an activity
      // that is already closing.
      if (!isFinishing()) finish();
    }
  };

  private void initPresenter() {
    // A failure in createPresenter is only logged, leaving presenter null, which the lifecycle
    // methods check for.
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
  public boolean dispatchTouchEvent(MotionEvent ev) {
    try {
      // Only a finger-down counts. Raw screen coordinates are compared with the field's on-screen
      // rectangle: with a field at (0,100)-(1080,200), a tap at (500,600) lies outside, so focus
      // is cleared and the keyboard hidden, and the touch is still dispatched below.
      if (ev.getAction() == MotionEvent.ACTION_DOWN) {
        View v = getCurrentFocus();
        if (v instanceof EditText) {
          Rect outRect = new Rect();
          v.getGlobalVisibleRect(outRect);
          // Hide the keyboard when touching outside the focused text field
          if (!outRect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
            v.clearFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            assert imm != null;
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
          }
        }
      }
      return super.dispatchTouchEvent(ev);
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    // Reached only when an exception was thrown, so the event is then reported as not handled.
    return false;
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
      Configuration config = getResources().getConfiguration();
      // Runs before subclasses inflate layouts in their own onCreate; when RTL is off, the English
      // locale sets a left-to-right direction.
      if (!TemperatureUtils.isRtlEnabled(this)) config.setLayoutDirection(Locale.ENGLISH);
      getResources().updateConfiguration(config, getResources().getDisplayMetrics());
    }
    context = this;
    // Unregistered in onDestroy, where the field is then set to null so a second unregister is
    // skipped.
    registerReceiver(exitReceiver, new IntentFilter("com.obralix.fastcharger.ACTION_EXIT_APP"));
    // Calling overridePendingTransition during onCreate sets the animation used to open this
    // activity; subclasses return false from shouldApplyTransition to keep the default.
    if (shouldApplyTransition()) applyTransitionAnimation();

    initNoticeDialog();
    initPresenter();
  }

  private void initNoticeDialog() {
    noticeDialog = TemperatureUtils.createNoticeDialog(this);
  }

  public void addLifecycleListener(LifecycleListener listener) {
    if (lifecycleDispatcher == null) {
      lifecycleDispatcher = new LifecycleDispatcher();
    }
    lifecycleDispatcher.addListener(listener);
  }

  protected void loadBanner(ViewGroup layout) {
    // The top and bottom slots use separate static InterstitialAd instances, each created once and
    // then shared by every activity.
    if (AppConfig.adsEnabled) {
      if (AdManager.topBannerAd == null) {
        AdManager.topBannerAd = new InterstitialAd();
      }
      AdManager.topBannerAd.showTop(getApplicationContext(), layout);
    }
  }

  public void showBanner(ViewGroup adView) {
    if (AppConfig.adsEnabled) {
      if (AdManager.bottomBannerAd == null) {
        AdManager.bottomBannerAd = new InterstitialAd();
      }
      AdManager.bottomBannerAd.showBottom(getApplicationContext(), adView);
    }
  }

  protected boolean isBannerAdEnabled() {
    return AppConfig.adsEnabled;
  }

  public void showPromotionView(View layout) {
    if (AppConfig.adsEnabled) {
      if (AdManager.promotionView == null) {
        AdManager.promotionView = new PromotionView();
      }
      AdManager.promotionView.show(getApplicationContext(), layout);
    }
  }

  public void dismissProgressDialog() {
    // Does nothing when the dialog is absent or not showing.
    if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
  }

  public void dismissNoticeDialog() {
    if (noticeDialog != null && noticeDialog.isShowing()) noticeDialog.dismiss();
  }

  public Context getActivityContext() {
    return this;
  }

  @Override
  protected void onStart() {
    super.onStart();
    // Only the dispatcher hears about start and stop; the presenter gets just resume and pause
    // from the activity.
    dispatchLifecycleEvent(LifecycleEvent.ON_START);
  }

  @Override
  protected void onResume() {
    super.onResume();
    if (presenter != null) presenter.onResume();
    dispatchLifecycleEvent(LifecycleEvent.ON_RESUME);
  }

  @Override
  protected void onPause() {
    super.onPause();
    if (presenter != null) presenter.onPause();
    dispatchLifecycleEvent(LifecycleEvent.ON_PAUSE);
  }

  @Override
  protected void onStop() {
    super.onStop();
    dispatchLifecycleEvent(LifecycleEvent.ON_STOP);
  }

  @Override
  protected void onDestroy() {
    // Dialogs are dismissed before super.onDestroy so their windows are not left attached to a
    // destroyed activity; listeners hear ON_DESTROY before the superclass finishes.
    dismissProgressDialog();
    dismissNoticeDialog();
    noticeDialog = null;
    progressDialog = null;
    if (presenter != null) {
      presenter.detachView();
    }

    if (exitReceiver != null) {
      unregisterReceiver(exitReceiver);
      exitReceiver = null;
    }
    dispatchLifecycleEvent(LifecycleEvent.ON_DESTROY);
    super.onDestroy();
  }

  private void dispatchLifecycleEvent(LifecycleEvent event) {
    if (lifecycleDispatcher != null) {
      lifecycleDispatcher.dispatch(event);
    }
  }

  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  private void applyTransitionAnimation() {
    // Repeats the version guard at run time, because the annotation only silences the lint check.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
      return;
    }
    overridePendingTransition(R.anim.anim_slide_in_from_right, R.anim.anim_fade_out);
  }

  protected abstract BasePresenter createPresenter();

  protected boolean shouldApplyTransition() {
    return true;
  }
}
