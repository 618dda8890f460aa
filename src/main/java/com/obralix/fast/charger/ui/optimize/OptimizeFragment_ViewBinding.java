/*
 * Connects OptimizeFragment's annotated view fields and click handler to the inflated layout;
 * ButterKnife.bind in onCreateView creates this object. The constructor looks up each required
 * view by ID, casts it to the field's type and stores it on the target, and it wires two views to
 * onViewClicked. unbind reverses this by clearing every field and both listeners. It may run only
 * once per binding.
 */
package com.obralix.fast.charger.ui.optimize;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.Ingeniums.topsafecharge.R;
import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.appbar.AppBarLayout;
import com.hanks.htextview.rainbow.RainbowTextView;
import com.obralix.fast.charger.ui.custom.CountAnimationTextView;
import com.obralix.fast.charger.ui.custom.ExtendOptimizeView;

public class OptimizeFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound; set to null by unbind, which is how a second unbind is detected.
   */
  private OptimizeFragment target;

  /**
   * Kept so unbind can remove the click listener set on it.
   */
  private View maxQuickChargeView;

  private View fragmentContainerView;

  @UiThread
  public OptimizeFragment_ViewBinding(final OptimizeFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup throws an exception naming the field when the ID is missing from the layout or
    // has another view type, so a mismatch shows up at bind time.
    target.ivScan = Utils.findRequiredViewAsType(source, R.id.iv_scan, "field 'ivScan'", LottieAnimationView.class);
    target.llOptimizedScreen = Utils.findRequiredView(source, R.id.ll_optimized_screen, "field 'llOptimizedScreen'");
    target.tvHour = Utils.findRequiredViewAsType(source, R.id.tv_hour_value, "field 'tvHour'", CountAnimationTextView.class);
    target.tvMinute = Utils.findRequiredViewAsType(source, R.id.tv_minute_value, "field 'tvMinute'", CountAnimationTextView.class);
    target.ivBattery = Utils.findRequiredViewAsType(source, R.id.iv_battery, "field 'ivBattery'", ImageView.class);
    target.tvTitleState = Utils.findRequiredViewAsType(source, R.id.tv_title_state, "field 'tvTitleState'", RainbowTextView.class);
    target.ivScanAlert = Utils.findRequiredViewAsType(source, R.id.iv_scan_alert, "field 'ivScanAlert'", ImageView.class);
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_btn_back, "field 'ivBack'", ImageView.class);
    target.ivClose = Utils.findRequiredViewAsType(source, R.id.iv_close, "field 'ivClose'", ImageView.class);
    target.tvScanStatus = Utils.findRequiredViewAsType(source, R.id.tv_scan_status, "field 'tvScanStatus'", TextView.class);
    target.appBar = Utils.findRequiredViewAsType(source, R.id.app_bar, "field 'appBar'", AppBarLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.ivScanDone = Utils.findRequiredViewAsType(source, R.id.iv_done, "field 'ivScanDone'", ImageView.class);
    target.tvOptimized = Utils.findRequiredViewAsType(source, R.id.tv_optimized, "field 'tvOptimized'", TextView.class);
    target.tvHours = Utils.findRequiredViewAsType(source, R.id.tv_hours, "field 'tvHours'", TextView.class);
    target.tvMinutes = Utils.findRequiredViewAsType(source, R.id.tv_minutes, "field 'tvMinutes'", TextView.class);
    target.mExtendView = Utils.findRequiredViewAsType(source, R.id.extend_optimize_view, "field 'mExtendView'", ExtendOptimizeView.class);
    view = Utils.findRequiredView(source, R.id.fl_max_quick_charge, "method 'onViewClicked'");
    maxQuickChargeView = view;
    // The debouncing listener drops further clicks until the main thread has handled the first, so
    // one burst of taps cannot restart the scan twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Both views route to onViewClicked, which tells them apart by ID.
    view = Utils.findRequiredView(source, R.id.fragment_container, "method 'onViewClicked'");
    fragmentContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The four stars are collected in declaration order into the list that showStep and
    // onViewClicked iterate.
    target.ivStars = Utils.listFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.iv_star1, "field 'ivStars'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.iv_star2, "field 'ivStars'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.iv_star3, "field 'ivStars'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.iv_star4, "field 'ivStars'", ImageView.class));
  }

  @Override
  @CallSuper
  public void unbind() {
    OptimizeFragment target = this.target;
    // A second unbind fails here instead of nulling fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivScan = null;
    target.llOptimizedScreen = null;
    target.tvHour = null;
    target.tvMinute = null;
    target.ivBattery = null;
    target.tvTitleState = null;
    target.ivScanAlert = null;
    target.ivBack = null;
    target.ivClose = null;
    target.tvScanStatus = null;
    target.appBar = null;
    target.tvTitle = null;
    target.ivScanDone = null;
    target.tvOptimized = null;
    target.tvHours = null;
    target.tvMinutes = null;
    target.mExtendView = null;
    target.ivStars = null;

    // Removes the listeners so the views no longer reach the fragment.
    maxQuickChargeView.setOnClickListener(null);
    maxQuickChargeView = null;
    fragmentContainerView.setOnClickListener(null);
    fragmentContainerView = null;
  }
}
