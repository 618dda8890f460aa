/*
 * Binds the battery info screen's views into a BatteryInfoFragment and wires three clickable views
 * to its onViewClicked. Each clickable view is also kept in a field of this binding, so unbind can
 * detach its listener. unbind nulls the fragment's fields, removes the three listeners and can run
 * only once. The binding must be built on the UI thread, against a layout holding every id used.
 */
package com.obralix.fast.charger.ui.info;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.Ingeniums.topsafecharge.R;
import com.obralix.fast.charger.ui.custom.ColorArcProgressBar;

public class BatteryInfoFragment_ViewBinding implements Unbinder {
    private BatteryInfoFragment target;

    /**
     * Held only so unbind can remove listeners. The back button and container have no fragment
     * field, so these are the only references to them.
     */
    private View viewPromotionAds;

    private View viewBack;

    private View viewFragmentContainer;

    @UiThread
    public BatteryInfoFragment_ViewBinding(final BatteryInfoFragment target, View source) {
        this.target = target;

        View view;
        // A single lookup serves both the click listener and the field. castView then checks that
        // the found view is an ImageView.
        view = Utils.findRequiredView(source, R.id.iv_btn_promotion_ads, "field 'ivPromotionAds' and method 'OnClick'");
        target.ivPromotionAds = Utils.castView(view, R.id.iv_btn_promotion_ads, "field 'ivPromotionAds'", ImageView.class);
        viewPromotionAds = view;
        // All three listeners call the same onViewClicked, which tells them apart by view id. The
        // debouncing listener drops a second click that arrives before the first has been handled.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.pbTemperature = Utils.findRequiredViewAsType(source, R.id.pb_temperature, "field 'pbTemperature'", ColorArcProgressBar.class);
        target.pbVoltage = Utils.findRequiredViewAsType(source, R.id.pb_voltage, "field 'pbVoltage'", ColorArcProgressBar.class);
        target.pbCapacity = Utils.findRequiredViewAsType(source, R.id.pb_capacity, "field 'pbCapacity'", ColorArcProgressBar.class);
        target.tvHealthStatus = Utils.findRequiredViewAsType(source, R.id.tv_health_status, "field 'tvHealthStatus'", TextView.class);
        target.tvTechnologyStatus = Utils.findRequiredViewAsType(source, R.id.tv_technology_status, "field 'tvTechnologyStatus'", TextView.class);
        target.tvCapacityStatus = Utils.findRequiredViewAsType(source, R.id.tv_capacity_status, "field 'tvCapacityStatus'", TextView.class);
        target.tvStatus = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'tvStatus'", TextView.class);
        target.tvTemperature = Utils.findRequiredViewAsType(source, R.id.tv_temperature, "field 'tvTemperature'", TextView.class);
        target.tvVoltage = Utils.findRequiredViewAsType(source, R.id.tv_voltage, "field 'tvVoltage'", TextView.class);
        target.tvCapacity = Utils.findRequiredViewAsType(source, R.id.tv_capacity, "field 'tvCapacity'", TextView.class);
        view = Utils.findRequiredView(source, R.id.iv_btn_back, "method 'OnClick'");
        viewBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // fragment_container gets a listener as well, so it takes clicks even though onViewClicked
        // does nothing for that id.
        view = Utils.findRequiredView(source, R.id.fragment_container, "method 'OnClick'");
        viewFragmentContainer = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        BatteryInfoFragment target = this.target;
        // target is nulled before anything is cleared, so a second unbind throws
        // IllegalStateException instead of touching already-cleared fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivPromotionAds = null;
        target.pbTemperature = null;
        target.pbVoltage = null;
        target.pbCapacity = null;
        target.tvHealthStatus = null;
        target.tvTechnologyStatus = null;
        target.tvCapacityStatus = null;
        target.tvStatus = null;
        target.tvTemperature = null;
        target.tvVoltage = null;
        target.tvCapacity = null;

        // Each anonymous listener captures the final target parameter. Removing the listeners
        // stops the views from keeping the fragment reachable after unbinding.
        viewPromotionAds.setOnClickListener(null);
        viewPromotionAds = null;
        viewBack.setOnClickListener(null);
        viewBack = null;
        viewFragmentContainer.setOnClickListener(null);
        viewFragmentContainer = null;
    }
}
