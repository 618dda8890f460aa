/*
 * Connects the views of an ExtendOptimizeView layout to its fields and routes clicks to its
 * handler. The constructor looks up eight clickable views, assigns them to the target's fields and
 * gives each a debouncing listener that calls target.onViewClicked with the clicked view. It also
 * assigns eight label TextViews that get no listener. unbind nulls every field on the target and
 * strips the listeners, and may be called only once per binding.
 */
package com.obralix.fast.charger.ui.custom;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.Ingeniums.topsafecharge.R;

public class ExtendOptimizeView_ViewBinding implements Unbinder {
  /**
   * Null after unbind; unbind uses this to detect a second call.
   */
  private ExtendOptimizeView target;

  /**
   * Kept apart from the target's fields so unbind can still reach the clickable views to clear
   * their listeners after those fields are nulled.
   */
  private View wifiView;
  private View mobileView;
  private View bluetoothView;
  private View syncView;
  private View soundView;
  private View brightView;
  private View delayView;
  private View gpsView;

  @UiThread
  public ExtendOptimizeView_ViewBinding(ExtendOptimizeView target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from source; the description names the field and
    // method for that error.
    view = Utils.findRequiredView(source, R.id.iv_wifi, "field 'ivWifi' and method 'onViewClicked'");
    target.ivWifi = Utils.castView(view, R.id.iv_wifi, "field 'ivWifi'", ImageView.class);
    wifiView = view;
    // The debouncing listener suppresses rapid repeat clicks before calling doClick; every one of
    // the eight views calls the same onViewClicked, which must tell them apart by the view passed
    // in.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_mobile, "field 'ivMobile' and method 'onViewClicked'");
    target.ivMobile = Utils.castView(view, R.id.iv_mobile, "field 'ivMobile'", ImageView.class);
    mobileView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_bluetooth, "field 'ivBluetooth' and method 'onViewClicked'");
    target.ivBluetooth = Utils.castView(view, R.id.iv_bluetooth, "field 'ivBluetooth'", ImageView.class);
    bluetoothView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_sync, "field 'ivSync' and method 'onViewClicked'");
    target.ivSync = Utils.castView(view, R.id.iv_sync, "field 'ivSync'", ImageView.class);
    syncView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_sound, "field 'ivSound' and method 'onViewClicked'");
    target.ivSound = Utils.castView(view, R.id.iv_sound, "field 'ivSound'", ImageView.class);
    soundView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_bright, "field 'ivBright' and method 'onViewClicked'");
    target.ivBright = Utils.castView(view, R.id.iv_bright, "field 'ivBright'", ImageView.class);
    brightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_delay, "field 'ivDelay' and method 'onViewClicked'");
    // Unlike the other clickable views, iv_delay is cast to TextView, so the target's ivDelay
    // field must have that type.
    target.ivDelay = Utils.castView(view, R.id.iv_delay, "field 'ivDelay'", TextView.class);
    delayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_gps, "field 'ivGps' and method 'onViewClicked'");
    target.ivGps = Utils.castView(view, R.id.iv_gps, "field 'ivGps'", ImageView.class);
    gpsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // These labels are display-only and get no click listener, so unbind only nulls them.
    target.tvWifi = Utils.findRequiredViewAsType(source, R.id.tv_wifi, "field 'tvWifi'", TextView.class);
    target.tvMobile = Utils.findRequiredViewAsType(source, R.id.tv_mobile, "field 'tvMobile'", TextView.class);
    target.tvBluetooth = Utils.findRequiredViewAsType(source, R.id.tv_bluetooth, "field 'tvBluetooth'", TextView.class);
    target.tvSync = Utils.findRequiredViewAsType(source, R.id.tv_sync, "field 'tvSync'", TextView.class);
    target.tvSound = Utils.findRequiredViewAsType(source, R.id.tv_sound, "field 'tvSound'", TextView.class);
    target.tvBrightness = Utils.findRequiredViewAsType(source, R.id.tv_brightness, "field 'tvBrightness'", TextView.class);
    target.tvTimeout = Utils.findRequiredViewAsType(source, R.id.tv_timeout, "field 'tvTimeout'", TextView.class);
    target.tvGps = Utils.findRequiredViewAsType(source, R.id.tv_gps, "field 'tvGps'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ExtendOptimizeView target = this.target;
    // A second unbind throws instead of silently running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the field nulling so the binding no longer holds the target.
    this.target = null;

    target.ivWifi = null;
    target.ivMobile = null;
    target.ivBluetooth = null;
    target.ivSync = null;
    target.ivSound = null;
    target.ivBright = null;
    target.ivDelay = null;
    target.ivGps = null;
    target.tvWifi = null;
    target.tvMobile = null;
    target.tvBluetooth = null;
    target.tvSync = null;
    target.tvSound = null;
    target.tvBrightness = null;
    target.tvTimeout = null;
    target.tvGps = null;

    // Removing each listener drops the anonymous class's reference to the target; the view fields
    // are then nulled too.
    wifiView.setOnClickListener(null);
    wifiView = null;
    mobileView.setOnClickListener(null);
    mobileView = null;
    bluetoothView.setOnClickListener(null);
    bluetoothView = null;
    syncView.setOnClickListener(null);
    syncView = null;
    soundView.setOnClickListener(null);
    soundView = null;
    brightView.setOnClickListener(null);
    brightView = null;
    delayView.setOnClickListener(null);
    delayView = null;
    gpsView.setOnClickListener(null);
    gpsView = null;
  }
}
