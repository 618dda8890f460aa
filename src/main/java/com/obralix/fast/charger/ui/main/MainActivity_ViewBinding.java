/*
 * Connects MainActivity's annotated fields and click handler to views under a given root. Each
 * required view is looked up by id and cast, and a missing or wrongly typed view throws at bind
 * time. The splash view's debounced listener forwards to onFakeClick. unbind nulls the fields and
 * that listener, and a second call throws.
 */
package com.obralix.fast.charger.ui.main;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.Ingeniums.topsafecharge.R;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  private View splashView;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    target.frBottomBanner = Utils.findRequiredViewAsType(source, R.id.fr_bottom_banner, "field 'frBottomBanner'", FrameLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.fr_splash, "field 'frSplash' and method 'onFakeClick'");
    target.frSplash = Utils.castView(view, R.id.fr_splash, "field 'frSplash'", FrameLayout.class);
    splashView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onFakeClick();
      }
    });
    target.mProgressLoading = Utils.findRequiredViewAsType(source, R.id.progress_loading, "field 'mProgressLoading'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared first, which is what makes a repeated unbind fail.
    this.target = null;

    target.frBottomBanner = null;
    target.frSplash = null;
    target.mProgressLoading = null;

    splashView.setOnClickListener(null);
    splashView = null;
  }
}
