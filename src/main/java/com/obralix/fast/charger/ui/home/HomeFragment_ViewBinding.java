/*
 * Binds the home screen's views into a HomeFragment's fields and clears them again. The
 * constructor looks up each view in the inflated root by resource id and stores it, cast to the
 * field's type, directly on the fragment. unbind reverses this by nulling every field. The binding
 * holds the fragment in target until unbind runs, so a binding can be cleared only once. It must
 * be built on the UI thread, from a layout that contains every id listed here.
 */
package com.obralix.fast.charger.ui.home;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.Ingeniums.topsafecharge.R;
import com.airbnb.lottie.LottieAnimationView;
import com.obralix.fast.charger.ui.custom.ColorArcProgressBar;
import com.obralix.fast.charger.ui.custom.CountAnimationTextView;
import com.obralix.fast.charger.ui.custom.ExtendOptimizeView;

public class HomeFragment_ViewBinding implements Unbinder {
    /**
     * The fragment being bound. It is set to null by unbind, which marks this binding as spent.
     */
    private HomeFragment target;

    @UiThread
    public HomeFragment_ViewBinding(HomeFragment target, View source) {
        this.target = target;

        // Every lookup is required. findRequiredViewAsType throws if the id is absent from source
        // or the view is not of the given class, and the quoted field name appears in the message.
        // A layout edit that drops or retypes one of these views therefore fails here at bind
        // time, not later as a null or a bad cast.
        target.csbBatteryLevel = Utils.findRequiredViewAsType(source, R.id.csb_battery_level, "field 'csbBatteryLevel'", ColorArcProgressBar.class);
        target.btnOptimize = Utils.findRequiredViewAsType(source, R.id.btn_optimize, "field 'btnOptimize'", Button.class);
        target.ivPromotionAds = Utils.findRequiredViewAsType(source, R.id.iv_btn_promotion_ads, "field 'ivPromotionAds'", ImageView.class);
        target.ivBattery = Utils.findRequiredViewAsType(source, R.id.iv_battery, "field 'ivBattery'", RelativeLayout.class);
        target.ivBatteryState = Utils.findRequiredViewAsType(source, R.id.iv_battery_state, "field 'ivBatteryState'", ImageView.class);
        target.tvBatteryLevel = Utils.findRequiredViewAsType(source, R.id.tv_battery_level, "field 'tvBatteryLevel'", TextView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.tvTitleTime = Utils.findRequiredViewAsType(source, R.id.tv_title_time, "field 'tvTitleTime'", TextView.class);
        target.tvHourValue = Utils.findRequiredViewAsType(source, R.id.tv_hour_value, "field 'tvHourValue'", CountAnimationTextView.class);
        target.tvMinuteValue = Utils.findRequiredViewAsType(source, R.id.tv_minute_value, "field 'tvMinuteValue'", CountAnimationTextView.class);
        target.tvHourText = Utils.findRequiredViewAsType(source, R.id.tv_hour, "field 'tvHourText'", TextView.class);
        target.tvMinuteText = Utils.findRequiredViewAsType(source, R.id.tv_minute, "field 'tvMinuteText'", TextView.class);
        // llShowTime uses findRequiredView with no class argument, so no type check runs and any
        // View is accepted for that field.
        target.llShowTime = Utils.findRequiredView(source, R.id.ll_show_time, "field 'llShowTime'");
        target.ivBtnSetting = Utils.findRequiredViewAsType(source, R.id.iv_btn_setting, "field 'ivBtnSetting'", ImageView.class);
        target.pbTemperature = Utils.findRequiredViewAsType(source, R.id.pb_temperature, "field 'pbTemperature'", ColorArcProgressBar.class);
        target.pbVoltage = Utils.findRequiredViewAsType(source, R.id.pb_voltage, "field 'pbVoltage'", ColorArcProgressBar.class);
        target.pbCapacity = Utils.findRequiredViewAsType(source, R.id.pb_capacity, "field 'pbCapacity'", ColorArcProgressBar.class);
        target.btnBatteryInfo = Utils.findRequiredViewAsType(source, R.id.btn_battery_info, "field 'btnBatteryInfo'", TextView.class);
        target.lavBubble = Utils.findRequiredViewAsType(source, R.id.lav_bubble, "field 'lavBubble'", LottieAnimationView.class);
        target.tvTemperature = Utils.findRequiredViewAsType(source, R.id.tv_temperature, "field 'tvTemperature'", TextView.class);
        target.tvVoltage = Utils.findRequiredViewAsType(source, R.id.tv_voltage, "field 'tvVoltage'", TextView.class);
        target.tvCapacity = Utils.findRequiredViewAsType(source, R.id.tv_capacity, "field 'tvCapacity'", TextView.class);
        target.mExtendView = Utils.findRequiredViewAsType(source, R.id.extend_optimize_view, "field 'mExtendView'", ExtendOptimizeView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // The fragment is copied to a local and the field is nulled before clearing, so a second
        // call finds target null and throws instead of running twice.
        HomeFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling every field drops the fragment's hold on the old view tree. The fragment must
        // not touch these fields after this point until a new binding sets them again.
        target.csbBatteryLevel = null;
        target.btnOptimize = null;
        target.ivPromotionAds = null;
        target.ivBattery = null;
        target.ivBatteryState = null;
        target.tvBatteryLevel = null;
        target.tvTitle = null;
        target.tvTitleTime = null;
        target.tvHourValue = null;
        target.tvMinuteValue = null;
        target.tvHourText = null;
        target.tvMinuteText = null;
        target.llShowTime = null;
        target.ivBtnSetting = null;
        target.pbTemperature = null;
        target.pbVoltage = null;
        target.pbCapacity = null;
        target.btnBatteryInfo = null;
        target.lavBubble = null;
        target.tvTemperature = null;
        target.tvVoltage = null;
        target.tvCapacity = null;
        target.mExtendView = null;
    }
}
