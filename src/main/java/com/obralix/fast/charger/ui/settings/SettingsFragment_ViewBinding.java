/*
 * Binds SettingsFragment to its layout. The constructor looks up each view by id in source, stores
 * most of them in the fragment's fields, and attaches listeners that forward checked changes to
 * target.onCheckedChanged and clicks to target.onViewClicked. Every view that gets a listener is
 * also kept in a View field here, because unbind needs it to remove that listener again. Create
 * one instance on the main thread once the fragment's layout exists, and call unbind exactly once
 * when that layout is torn down. Afterwards the fragment's bound fields are all null.
 */
package com.obralix.fast.charger.ui.settings;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.Ingeniums.topsafecharge.R;

/**
 * Binds SettingsFragment's views, routes the row clicks to target.OnClick and the switch and check
 * box changes to target.onCheckedChanged; unbind undoes every step.
 */
public class SettingsFragment_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and cleared by unbind. unbind uses the null to detect that it already
     * ran, and throws on a second call.
     */
    private SettingsFragment target;

    /**
     * Each of these holds a view that received a listener, so unbind can still remove it after the
     * fragment's fields are cleared. The nine from viewLevelWarning on belong to rows the fragment
     * keeps no field for, so these are the only references to them here.
     */
    private View viewSwOptimizeMemory;
    private View viewSwOptimizeBrightness;
    private View viewSwOptimizeBluetooth;
    private View viewSwOptimizeRotation;
    private View viewSwOptimizeWifi;
    private View viewCbAutoExitApp;
    private View viewCbAutoRestoreStateWhenUnplugCharger;
    private View viewCbAlertWhenTheBatteryIsFull;
    private View viewCbBatteryStatusBar;
    private View viewLlPromotionAds;
    private View viewFrBuyProVersion;
    private View viewLevelWarning;
    private View viewTemperatureWarning;
    private View viewTemperatureUnit;
    private View viewBack;
    private View viewMoreApp;
    private View viewShareApp;
    private View viewRateUs;
    private View viewPromotionAdsButton;
    private View viewReportProblem;

    /**
     * Every lookup is required. If an id is missing from source, findRequiredView throws
     * IllegalStateException, with the quoted text naming the field or method in the message.
     * castView throws the same way when the view has another class. Binding stops at the first
     * failure, so the layout must contain every id below.
     */
    @UiThread
    public SettingsFragment_ViewBinding(final SettingsFragment target, View source) {
        this.target = target;

        // Scratch variable reused by each block that also attaches a listener. Its value is copied
        // into the matching View field before the next lookup.
        View view;
        // Text and radio views are only looked up, cast and stored; findRequiredViewAsType does
        // both steps in one call.
        target.tvLevelWarning = Utils.findRequiredViewAsType(source, R.id.tv_level_warning, "field 'tvLevelWarning'", TextView.class);
        target.tvTemperatureWarning = Utils.findRequiredViewAsType(source, R.id.tv_temperature_warning, "field 'tvTemperatureWarning'", TextView.class);
        target.tvTemperatureUnit = Utils.findRequiredViewAsType(source, R.id.tv_temperature_unit, "field 'tvTemperatureUnit'", TextView.class);
        // The plug-action radio group and its four buttons get no listener here. Any reaction to
        // their selection has to be set up by the fragment itself.
        target.rgActionWhenPlug = Utils.findRequiredViewAsType(source, R.id.rg_action_when_plug, "field 'rgActionWhenPlug'", RadioGroup.class);
        target.rbDoNothing = Utils.findRequiredViewAsType(source, R.id.rb_do_nothing, "field 'rbDoNothing'", RadioButton.class);
        target.rbShowAskDialog = Utils.findRequiredViewAsType(source, R.id.rb_show_ask_dialog, "field 'rbShowAskDialog'", RadioButton.class);
        target.rbAutoOptimize = Utils.findRequiredViewAsType(source, R.id.rb_auto_optimize, "field 'rbAutoOptimize'", RadioButton.class);
        target.rbAutoMaxOptimize = Utils.findRequiredViewAsType(source, R.id.rb_auto_optimize_max, "field 'rbAutoMaxOptimize'", RadioButton.class);
        // Pattern for each toggle below: find the view, cast it and store it in the fragment, keep
        // it in a View field, then forward checked changes. A CompoundButton calls its listener
        // whenever its state changes, including through setChecked from code. Writing saved values
        // into these controls after binding therefore also reaches onCheckedChanged.
        view = Utils.findRequiredView(source, R.id.sw_optimize_memory, "field 'swOptimizeMemory' and method 'onCheckedChanged'");
        target.swOptimizeMemory = Utils.castView(view, R.id.sw_optimize_memory, "field 'swOptimizeMemory'", SwitchCompat.class);
        viewSwOptimizeMemory = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The listener captures the constructor's target parameter, not this.target.
                // Clearing that field in unbind does not silence it; only removing the listener
                // does, which is why unbind nulls each one.
                target.onCheckedChanged(buttonView, isChecked);
            }
        });
        // All nine toggles call the same onCheckedChanged; buttonView is the only argument that
        // tells which one changed.
        view = Utils.findRequiredView(source, R.id.sw_optimize_brightness, "field 'swOptimizeBrightness' and method 'onCheckedChanged'");
        target.swOptimizeBrightness = Utils.castView(view, R.id.sw_optimize_brightness, "field 'swOptimizeBrightness'", SwitchCompat.class);
        viewSwOptimizeBrightness = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                target.onCheckedChanged(buttonView, isChecked);
            }
        });
        // isChecked is the new state, already applied to the switch by the time the callback runs.
        view = Utils.findRequiredView(source, R.id.sw_optimize_bluetooth, "field 'swOptimizeBluetooth' and method 'onCheckedChanged'");
        target.swOptimizeBluetooth = Utils.castView(view, R.id.sw_optimize_bluetooth, "field 'swOptimizeBluetooth'", SwitchCompat.class);
        viewSwOptimizeBluetooth = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                target.onCheckedChanged(buttonView, isChecked);
            }
        });
        // These callbacks run on the main thread, inside the click or setChecked call that changed
        // the state.
        view = Utils.findRequiredView(source, R.id.sw_optimize_rotation, "field 'swOptimizeRotation' and method 'onCheckedChanged'");
        target.swOptimizeRotation = Utils.castView(view, R.id.sw_optimize_rotation, "field 'swOptimizeRotation'", SwitchCompat.class);
        viewSwOptimizeRotation = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                target.onCheckedChanged(buttonView, isChecked);
            }
        });
        // Wi-Fi switch, the last of the SwitchCompat fields.
        view = Utils.findRequiredView(source, R.id.sw_optimize_wifi, "field 'swOptimizeWifi' and method 'onCheckedChanged'");
        target.swOptimizeWifi = Utils.castView(view, R.id.sw_optimize_wifi, "field 'swOptimizeWifi'", SwitchCompat.class);
        viewSwOptimizeWifi = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                target.onCheckedChanged(buttonView, isChecked);
            }
        });
        // The four check boxes follow the same pattern. castView checks for AppCompatCheckBox
        // instead of SwitchCompat, while the listener is attached through the CompoundButton cast
        // that both types share.
        view = Utils.findRequiredView(source, R.id.cb_auto_exit_app, "field 'cbAutoExitApp' and method 'onCheckedChanged'");
        target.cbAutoExitApp = Utils.castView(view, R.id.cb_auto_exit_app, "field 'cbAutoExitApp'", AppCompatCheckBox.class);
        viewCbAutoExitApp = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                target.onCheckedChanged(buttonView, isChecked);
            }
        });
        view = Utils.findRequiredView(source, R.id.cb_auto_restore_state_when_unplug_charger, "field 'cbAutoRestoreStateWhenUnplugCharger' and method 'onCheckedChanged'");
        target.cbAutoRestoreStateWhenUnplugCharger = Utils.castView(view, R.id.cb_auto_restore_state_when_unplug_charger, "field 'cbAutoRestoreStateWhenUnplugCharger'", AppCompatCheckBox.class);
        viewCbAutoRestoreStateWhenUnplugCharger = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                target.onCheckedChanged(buttonView, isChecked);
            }
        });
        view = Utils.findRequiredView(source, R.id.cb_alert_when_the_battery_is_full, "field 'cbAlertWhenTheBatteryIsFull' and method 'onCheckedChanged'");
        target.cbAlertWhenTheBatteryIsFull = Utils.castView(view, R.id.cb_alert_when_the_battery_is_full, "field 'cbAlertWhenTheBatteryIsFull'", AppCompatCheckBox.class);
        viewCbAlertWhenTheBatteryIsFull = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                target.onCheckedChanged(buttonView, isChecked);
            }
        });
        // Last toggle bound; nine checked-change listeners are now attached.
        view = Utils.findRequiredView(source, R.id.cb_battery_status_bar, "field 'cbBatteryStatusBar' and method 'onCheckedChanged'");
        target.cbBatteryStatusBar = Utils.castView(view, R.id.cb_battery_status_bar, "field 'cbBatteryStatusBar'", AppCompatCheckBox.class);
        viewCbBatteryStatusBar = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                target.onCheckedChanged(buttonView, isChecked);
            }
        });
        // The version text is looked up between the toggles and the clickable rows and, like the
        // texts above, gets no listener.
        target.tvVersion = Utils.findRequiredViewAsType(source, R.id.tv_app_version, "field 'tvVersion'", TextView.class);
        // Pattern for each clickable row below. The debounced listener turns clicks off for every
        // debounced view, posts a task that turns them back on, and then calls doClick. A second
        // tap that arrives before that task runs on the main thread is dropped, so a quick double
        // tap runs onViewClicked once. All rows share onViewClicked, which receives the clicked
        // view.
        view = Utils.findRequiredView(source, R.id.ll_promotion_ads, "field 'llPromotionAds' and method 'OnClick'");
        target.llPromotionAds = Utils.castView(view, R.id.ll_promotion_ads, "field 'llPromotionAds'", LinearLayout.class);
        viewLlPromotionAds = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The buy-pro frame is bound like the promotion row and is also stored as a FrameLayout
        // field.
        view = Utils.findRequiredView(source, R.id.fr_buy_pro_version, "field 'frBuyProVersion' and method 'OnClick'");
        target.frBuyProVersion = Utils.castView(view, R.id.fr_buy_pro_version, "field 'frBuyProVersion'", FrameLayout.class);
        viewFrBuyProVersion = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // From here on the rows are found only to attach the click listener. The fragment has no
        // field for them, yet a missing id still fails here at bind time.
        view = Utils.findRequiredView(source, R.id.ll_level_warning, "method 'OnClick'");
        viewLevelWarning = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_temperature_warning, "method 'OnClick'");
        viewTemperatureWarning = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_temperature_unit, "method 'OnClick'");
        viewTemperatureUnit = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The back button is wired like any other row; what it does is decided in onViewClicked
        // from the view it receives.
        view = Utils.findRequiredView(source, R.id.iv_btn_back, "method 'OnClick'");
        viewBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_more_app, "method 'OnClick'");
        viewMoreApp = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_share_app, "method 'OnClick'");
        viewShareApp = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_rate_us, "method 'OnClick'");
        viewRateUs = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_btn_promotion_ads, "method 'OnClick'");
        viewPromotionAdsButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_report_problem, "method 'OnClick'");
        viewReportProblem = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    /**
     * Clears the fragment's fields first, then removes every listener and drops the view
     * references kept here. After that, the views no longer reach the fragment through these
     * listeners.
     */
    @Override
    @CallSuper
    public void unbind() {
        SettingsFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before any other step, so a second call fails at the check above even if this
        // one stopped partway.
        this.target = null;

        // From here the fragment's bound views are null. Fragment code that runs after unbind and
        // touches them gets a NullPointerException.
        target.tvLevelWarning = null;
        target.tvTemperatureWarning = null;
        target.tvTemperatureUnit = null;
        target.rgActionWhenPlug = null;
        target.rbDoNothing = null;
        target.rbShowAskDialog = null;
        target.rbAutoOptimize = null;
        target.rbAutoMaxOptimize = null;
        target.swOptimizeMemory = null;
        target.swOptimizeBrightness = null;
        target.swOptimizeBluetooth = null;
        target.swOptimizeRotation = null;
        target.swOptimizeWifi = null;
        target.cbAutoExitApp = null;
        target.cbAutoRestoreStateWhenUnplugCharger = null;
        target.cbAlertWhenTheBatteryIsFull = null;
        target.cbBatteryStatusBar = null;
        target.tvVersion = null;
        target.llPromotionAds = null;
        target.frBuyProVersion = null;

        ((CompoundButton) viewSwOptimizeMemory).setOnCheckedChangeListener(null);
        viewSwOptimizeMemory = null;
        ((CompoundButton) viewSwOptimizeBrightness).setOnCheckedChangeListener(null);
        viewSwOptimizeBrightness = null;
        ((CompoundButton) viewSwOptimizeBluetooth).setOnCheckedChangeListener(null);
        viewSwOptimizeBluetooth = null;
        ((CompoundButton) viewSwOptimizeRotation).setOnCheckedChangeListener(null);
        viewSwOptimizeRotation = null;
        ((CompoundButton) viewSwOptimizeWifi).setOnCheckedChangeListener(null);
        viewSwOptimizeWifi = null;
        ((CompoundButton) viewCbAutoExitApp).setOnCheckedChangeListener(null);
        viewCbAutoExitApp = null;
        ((CompoundButton) viewCbAutoRestoreStateWhenUnplugCharger).setOnCheckedChangeListener(null);
        viewCbAutoRestoreStateWhenUnplugCharger = null;
        ((CompoundButton) viewCbAlertWhenTheBatteryIsFull).setOnCheckedChangeListener(null);
        viewCbAlertWhenTheBatteryIsFull = null;
        ((CompoundButton) viewCbBatteryStatusBar).setOnCheckedChangeListener(null);
        viewCbBatteryStatusBar = null;
        // For the click rows, setting the listener to null drops the DebouncingOnClickListener
        // and, with it, the fragment it captured.
        viewLlPromotionAds.setOnClickListener(null);
        viewLlPromotionAds = null;
        viewFrBuyProVersion.setOnClickListener(null);
        viewFrBuyProVersion = null;
        viewLevelWarning.setOnClickListener(null);
        viewLevelWarning = null;
        viewTemperatureWarning.setOnClickListener(null);
        viewTemperatureWarning = null;
        viewTemperatureUnit.setOnClickListener(null);
        viewTemperatureUnit = null;
        viewBack.setOnClickListener(null);
        viewBack = null;
        viewMoreApp.setOnClickListener(null);
        viewMoreApp = null;
        viewShareApp.setOnClickListener(null);
        viewShareApp = null;
        viewRateUs.setOnClickListener(null);
        viewRateUs = null;
        viewPromotionAdsButton.setOnClickListener(null);
        viewPromotionAdsButton = null;
        viewReportProblem.setOnClickListener(null);
        viewReportProblem = null;
    }
}
