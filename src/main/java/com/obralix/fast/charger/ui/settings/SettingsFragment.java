/*
 * Shows the settings screen: it loads each stored preference from DeviceUtils into its bound
 * widget when the view is created, and writes the preference back through DeviceUtils whenever
 * that widget changes. ButterKnife binds the views and sends check changes and clicks to two
 * dispatcher methods keyed by view id. Warning thresholds are edited in a shared wheel dialog. Its
 * positive callback stores the value, keeps a disabled threshold as its negative so the magnitude
 * survives, and then broadcasts a force-update intent. The single dialog field tracks whichever
 * dialog was shown last, so it can be dismissed when the view is destroyed.
 */
package com.obralix.fast.charger.ui.settings;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.core.text.TextUtilsCompat;
import androidx.core.view.ViewCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.Ingeniums.topsafecharge.R;
import com.afollestad.materialdialogs.MaterialDialog;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.StringUtils;
import com.cncoderx.wheelview.Wheel3DView;
import com.obralix.fast.charger.BuildConfig;
import com.obralix.fast.charger.services.BatteryStateService;
import com.obralix.fast.charger.ui.base.BaseFragment;
import com.obralix.fast.charger.ui.base.BasePresenter;
import com.obralix.fast.charger.utils.DeviceUtils;
import com.obralix.fast.charger.utils.MyNotificationManager;
import com.obralix.fast.charger.utils.TemperatureUtils;
import com.obralix.fast.charger.utils.rate.RateUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SettingsFragment extends BaseFragment<SettingsPresenter> implements SettingsView {

    @BindView(R.id.tv_level_warning)
    TextView tvLevelWarning;
    @BindView(R.id.tv_temperature_warning)
    TextView tvTemperatureWarning;
    @BindView(R.id.tv_temperature_unit)
    TextView tvTemperatureUnit;
    @BindView(R.id.rg_action_when_plug)
    RadioGroup rgActionWhenPlug;
    @BindView(R.id.rb_do_nothing)
    RadioButton rbDoNothing;
    @BindView(R.id.rb_show_ask_dialog)
    RadioButton rbShowAskDialog;
    @BindView(R.id.rb_auto_optimize)
    RadioButton rbAutoOptimize;
    @BindView(R.id.rb_auto_optimize_max)
    RadioButton rbAutoMaxOptimize;

    @BindView(R.id.sw_optimize_memory)
    SwitchCompat swOptimizeMemory;
    @BindView(R.id.sw_optimize_brightness)
    SwitchCompat swOptimizeBrightness;
    @BindView(R.id.sw_optimize_bluetooth)
    SwitchCompat swOptimizeBluetooth;
    @BindView(R.id.sw_optimize_rotation)
    SwitchCompat swOptimizeRotation;
    @BindView(R.id.sw_optimize_wifi)
    SwitchCompat swOptimizeWifi;

    @BindView(R.id.cb_auto_exit_app)
    AppCompatCheckBox cbAutoExitApp;
    @BindView(R.id.cb_auto_restore_state_when_unplug_charger)
    AppCompatCheckBox cbAutoRestoreStateWhenUnplugCharger;
    @BindView(R.id.cb_alert_when_the_battery_is_full)
    AppCompatCheckBox cbAlertWhenTheBatteryIsFull;
    @BindView(R.id.cb_battery_status_bar)
    AppCompatCheckBox cbBatteryStatusBar;
    @BindView(R.id.tv_app_version)
    TextView tvVersion;
    @BindView(R.id.ll_promotion_ads)
    LinearLayout llPromotionAds;
    @BindView(R.id.fr_buy_pro_version)
    FrameLayout frBuyProVersion;

    /**
     * Holds the latest dialog this fragment opened. Each new dialog replaces the reference, so
     * onDestroyView can dismiss only the most recent one.
     */
    private MaterialDialog dialog;

    /**
     * Builds the fragment with an empty argument bundle; the shown code reads no arguments back.
     */
    public static SettingsFragment newInstance() {
        Bundle args = new Bundle();
        SettingsFragment fragment = new SettingsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected BasePresenter createPresenter() {
        return new SettingsPresenterImpl<>(context);
    }

    @SuppressLint("DefaultLocale")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_settings, container, false);
        // Binding must come before every widget access below, including updateLayoutDirection,
        // because the fields stay null until ButterKnife fills them.
        ButterKnife.bind(this, rootView);

        updateLayoutDirection();

        // A positive stored level is shown as, for example, "80%". Zero or a negative value (a
        // disabled warning) shows the off label instead.
        tvLevelWarning.setText(DeviceUtils.getWarningLevel(context) > 0 ?
                String.format("%d%%", DeviceUtils.getWarningLevel(context)) : getString(R.string.txt_off));
        // The stored temperature threshold is multiplied by ten before formatTemperature, so a
        // stored 45 is passed as 450. Non-positive values show the off label.
        tvTemperatureWarning.setText(DeviceUtils.getTemperatureWarning(context) > 0 ?
                TemperatureUtils.formatTemperature(DeviceUtils.getTemperatureWarning(context) * 10) : getString(R.string.txt_off));
        // The stored unit is an index into the temp_units array, the same index that the unit
        // dialog writes back.
        tvTemperatureUnit.setText(StringUtils.getStringArray(R.array.temp_units)[DeviceUtils.getTemperatureUnit(context)]);

        swOptimizeMemory.setChecked(DeviceUtils.isMemoryOptimized(context));
        swOptimizeBrightness.setChecked(DeviceUtils.isBrightnessOptimized(context));
        swOptimizeBluetooth.setChecked(DeviceUtils.isBluetoothOptimized(context));
        swOptimizeRotation.setChecked(DeviceUtils.isRotationOptimized(context));
        swOptimizeWifi.setChecked(DeviceUtils.isWifiOptimized(context));

        cbAutoExitApp.setChecked(DeviceUtils.isAutoExitEnabled(context));
        cbAutoRestoreStateWhenUnplugCharger.setChecked(DeviceUtils.isAutoRestoreEnabled(context));
        cbAlertWhenTheBatteryIsFull.setChecked(DeviceUtils.isBatteryFullAlertEnabled(context));
        cbBatteryStatusBar.setChecked(DeviceUtils.isBatteryStatusBarEnabled(context));

        // Maps the stored plug-action string to a radio id. Any value other than the three named
        // strings, including "AUTO_RUN", selects the auto-optimize button. The check runs before
        // the listener below is attached, so restoring the saved choice does not write it back.
        rgActionWhenPlug.check(DeviceUtils.getPlugAction(context).equals("NO_RUN") ? R.id.rb_do_nothing :
                DeviceUtils.getPlugAction(context).equals("ASK_2_RUN") ? R.id.rb_show_ask_dialog :
                        DeviceUtils.getPlugAction(context).equals("MAX_AUTO_RUN") ? R.id.rb_auto_optimize_max :
                                R.id.rb_auto_optimize);

        // Saves each radio id as the same string the mapping above reads. The last case needs no
        // break because it ends the switch.
        rgActionWhenPlug.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
                case R.id.rb_auto_optimize:
                    DeviceUtils.setPlugAction(context, "AUTO_RUN");
                    break;
                case R.id.rb_do_nothing:
                    DeviceUtils.setPlugAction(context, "NO_RUN");
                    break;
                case R.id.rb_show_ask_dialog:
                    DeviceUtils.setPlugAction(context, "ASK_2_RUN");
                    break;
                case R.id.rb_auto_optimize_max:
                    DeviceUtils.setPlugAction(context, "MAX_AUTO_RUN");
            }
        });

        // The version line joins the app name, the version label and the version name, separated
        // by spaces.
        tvVersion.setText(String.format("%s %s %s", AppUtils.getAppName(), getString(R.string.lbl_version), AppUtils.getAppVersionName()));
        llPromotionAds.setVisibility(View.INVISIBLE);
        // Pro builds hide the buy-pro entry with GONE, so it takes up no space.
        if (BuildConfig.isProVersion)
            frBuyProVersion.setVisibility(View.GONE);
        return rootView;
    }

    /**
     * Re-applied on each configuration change, because the locale, and with it the direction rule,
     * may have changed.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateLayoutDirection();
    }

    /**
     * When the default locale is right-to-left and its language matches the system locale's
     * language, the radio buttons and check boxes are forced left-to-right. In every other case,
     * including any left-to-right locale, they are forced right-to-left. Only these eight widgets
     * are touched; the switches and text views keep the layout's direction.
     */
    private void updateLayoutDirection() {
        boolean isRtl = TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) != ViewCompat.LAYOUT_DIRECTION_LTR;
        if (isRtl && Locale.getDefault().getLanguage().equals(Resources.getSystem().getConfiguration().locale.getLanguage())) {
            rbDoNothing.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            rbShowAskDialog.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            rbAutoOptimize.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            rbAutoMaxOptimize.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);

            cbAutoExitApp.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            cbAutoRestoreStateWhenUnplugCharger.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            cbAlertWhenTheBatteryIsFull.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            cbBatteryStatusBar.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        } else {
            rbDoNothing.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            rbShowAskDialog.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            rbAutoOptimize.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            rbAutoMaxOptimize.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

            cbAutoExitApp.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            cbAutoRestoreStateWhenUnplugCharger.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            cbAlertWhenTheBatteryIsFull.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            cbBatteryStatusBar.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The promotion container was set INVISIBLE in onCreateView and is handed to showPromotion
        // on every resume.
        showPromotion(llPromotionAds);
    }

    /**
     * One handler serves all five switches and four check boxes. Each id writes its own
     * DeviceUtils flag with the new checked state.
     */
    @OnCheckedChanged({
            R.id.sw_optimize_memory,
            R.id.sw_optimize_brightness,
            R.id.sw_optimize_bluetooth,
            R.id.sw_optimize_rotation,
            R.id.sw_optimize_wifi,
            R.id.cb_auto_exit_app,
            R.id.cb_auto_restore_state_when_unplug_charger,
            R.id.cb_alert_when_the_battery_is_full,
            R.id.cb_battery_status_bar})
    public void onCheckedChanged(CompoundButton checkBox, boolean isChecked) {
        switch (checkBox.getId()) {
            case R.id.sw_optimize_memory:
                DeviceUtils.setMemoryOptimized(context, isChecked);
                break;
            case R.id.sw_optimize_brightness:
                DeviceUtils.setBrightnessOptimized(context, isChecked);
                break;
            case R.id.sw_optimize_bluetooth:
                DeviceUtils.setBluetoothOptimized(context, isChecked);
                break;
            case R.id.sw_optimize_rotation:
                DeviceUtils.setRotationOptimized(context, isChecked);
                break;
            case R.id.sw_optimize_wifi:
                DeviceUtils.setWifiOptimized(context, isChecked);
                break;
            case R.id.cb_auto_exit_app:
                DeviceUtils.setAutoExitEnabled(context, isChecked);
                break;
            case R.id.cb_auto_restore_state_when_unplug_charger:
                DeviceUtils.setAutoRestoreEnabled(context, isChecked);
                break;
            case R.id.cb_alert_when_the_battery_is_full:
                DeviceUtils.setBatteryFullAlertEnabled(context, isChecked);
                break;
            case R.id.cb_battery_status_bar:
                DeviceUtils.setBatteryStatusBarEnabled(context, isChecked);
                // Besides saving the flag, the status-bar option tells BatteryStateService to
                // start or stop its foreground notification. Both actions are sent through
                // startForegroundService.
                Intent startIntent = new Intent(context, BatteryStateService.class);
                if (isChecked)
                    startIntent.setAction("com.obralix.fastcharger.ACTION_START_FOREGROUND_NOTIFICATION");
                else
                    startIntent.setAction("com.obralix.fastcharger.ACTION_STOP_FOREGROUND_NOTIFICATION");
                ContextCompat.startForegroundService(context, startIntent);
                break;
        }
    }

    /**
     * Click dispatcher for rows and buttons. The two warning rows and the unit row open dialogs,
     * and the rest delegate to the parent activity or to RateUtils.
     */
    @OnClick({R.id.ll_level_warning, R.id.ll_temperature_warning, R.id.ll_temperature_unit,
            R.id.iv_btn_back, R.id.fr_buy_pro_version, R.id.ll_more_app, R.id.ll_share_app,
            R.id.ll_rate_us, R.id.iv_btn_promotion_ads, R.id.ll_promotion_ads, R.id.ll_report_problem})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_level_warning:
                // The wheel opens with its switch on only when the stored level is positive.
                // Math.abs recovers the magnitude of a disabled level, so the wheel starts at the
                // previous value.
                showWheelDialog("%", DeviceUtils.getWarningLevel(context) > 0,
                        Math.abs(DeviceUtils.getWarningLevel(context)),
                        (dialog, which) -> {
                            // The lambda parameter dialog is the wheel dialog passed in by
                            // MaterialDialog, and it shadows the field. Bit 4 is ORed into the
                            // notification flags, leaving the other bits as they were.
                            MyNotificationManager.showNotification(context, 4);
                            DeviceUtils.setNotificationFlags(context, DeviceUtils.getNotificationFlags(context) | 4);
                            // The wheel entries are decimal strings, so the current item parses
                            // back to the chosen number.
                            int value = Integer.parseInt(((Wheel3DView) dialog.findViewById(R.id.wheel_value)).getCurrentItem().toString());
                            Switch swOnOff = dialog.findViewById(R.id.sw_OnOff);
                            if (swOnOff.isChecked()) {
                                DeviceUtils.setWarningLevel(context, value);
                                tvLevelWarning.setText(String.format("%d", value) + " %");
                            } else {
                                // Off is stored as the negated value, so 80 becomes -80 and the
                                // next open restores 80 with the switch off.
                                DeviceUtils.setWarningLevel(context, -value);
                                tvLevelWarning.setText(R.string.txt_off);
                            }
                            // Broadcast only after storing, so receivers read the new threshold.
                            context.sendBroadcast(new Intent("com.obralix.fastcharger.ACTION_BATTERY_FORCE_UPDATE"));
                        });
                break;
            case R.id.ll_temperature_unit:
                dialog = new MaterialDialog.Builder(context)
                        .items(StringUtils.getStringArray(R.array.temp_units))
                        .itemsCallbackSingleChoice(DeviceUtils.getTemperatureUnit(context), this::onTemperatureUnitSelected)
                        .show();

                // The width is set to 260dp after show() because the dialog window is available
                // only once the dialog is shown.
                dialog.getWindow().setLayout(SizeUtils.dp2px(260), ViewGroup.LayoutParams.WRAP_CONTENT);
                break;
            case R.id.ll_temperature_warning:
                // The unit label passed as type also picks the wheel range inside showWheelDialog;
                // only the label at index 1 of temp_units selects the converted range.
                showWheelDialog(StringUtils.getStringArray(R.array.temp_units)[DeviceUtils.getTemperatureUnit(context)],
                        DeviceUtils.getTemperatureWarning(context) > 0,
                        Math.abs(DeviceUtils.getTemperatureWarning(context)),
                        (dialog, which) -> {
                            // Mirrors the level warning but raises bit 2 of the notification
                            // flags.
                            MyNotificationManager.showNotification(context, 2);
                            DeviceUtils.setNotificationFlags(context, DeviceUtils.getNotificationFlags(context) | 2);
                            int value = Integer.parseInt(((Wheel3DView) dialog.findViewById(R.id.wheel_value)).getCurrentItem().toString());
                            Switch swOnOff = dialog.findViewById(R.id.sw_OnOff);
                            if (swOnOff.isChecked()) {

                                // With unit index 1 selected, the wheel value goes through
                                // toStorageValue before it is saved; otherwise it is saved as is.
                                // The label still shows the raw wheel value followed by the
                                // current unit suffix.
                                DeviceUtils.setTemperatureWarning(context,
                                        DeviceUtils.getTemperatureUnit(context) == 1 ?
                                                TemperatureUtils.toStorageValue(value) : value);
                                tvTemperatureWarning.setText(String.valueOf(value)
                                        + StringUtils.getStringArray(R.array.temp_units)[DeviceUtils.getTemperatureUnit(context)]);
                            } else {
                                // A disabled threshold is stored as the negated storage value,
                                // mirroring the level warning.
                                DeviceUtils.setTemperatureWarning(context,
                                        DeviceUtils.getTemperatureUnit(context) == 1 ?
                                                -TemperatureUtils.toStorageValue(value) : -value);
                                tvTemperatureWarning.setText(R.string.txt_off);
                            }
                            context.sendBroadcast(new Intent("com.obralix.fastcharger.ACTION_BATTERY_FORCE_UPDATE"));
                        });
                break;
            case R.id.iv_btn_back:
                // The back button forwards to the hosting activity's back handling.
                getParentActivity().onBackPressed();
                break;
            case R.id.iv_btn_promotion_ads:
            // Both promotion views call showPromotion with no argument.
            case R.id.ll_promotion_ads:
                showPromotion();
                break;
            case R.id.ll_rate_us:
                RateUtils.rateApp(context);
                break;
            case R.id.ll_share_app:
                RateUtils.shareApp(context);
                break;
            case R.id.ll_more_app:
                RateUtils.moreApps(context);
                break;
            case R.id.ll_report_problem:
                RateUtils.reportProblem(context);
                break;
            case R.id.fr_buy_pro_version:
                RateUtils.buyPro(context);
                break;
        }
    }

    /**
     * Unit-list callback. It saves the chosen index and refreshes the unit label. It then
     * reformats the stored threshold, so the warning label switches to the new unit without
     * changing what is stored. Like a temperature change, it also raises notification bit 2 and
     * broadcasts a force update.
     */
    private boolean onTemperatureUnitSelected(MaterialDialog dialog, View view, int which, CharSequence text) {
        DeviceUtils.setTemperatureUnit(context, which);
        tvTemperatureUnit.setText(StringUtils.getStringArray(R.array.temp_units)[which]);
        tvTemperatureWarning.setText(DeviceUtils.getTemperatureWarning(context) > 0 ?
                TemperatureUtils.formatTemperature(DeviceUtils.getTemperatureWarning(context) * 10) : getString(R.string.txt_off));
        MyNotificationManager.showNotification(context, 2);
        DeviceUtils.setNotificationFlags(context, DeviceUtils.getNotificationFlags(context) | 2);

        context.sendBroadcast(new Intent("com.obralix.fastcharger.ACTION_BATTERY_FORCE_UPDATE"));
        return false;
    }

    /**
     * Builds the shared threshold picker. type is both the suffix in the message and the switch
     * between the two wheel ranges. checked sets the on/off switch, value is the magnitude to
     * preselect, and callback runs on the positive button.
     */
    @SuppressLint("DefaultLocale")
    private void showWheelDialog(String type, boolean checked, float value, MaterialDialog.SingleButtonCallback callback) {
        // Inflated with no parent, because customView attaches it to the dialog.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_wheel, null, false);
        Switch swOnOff = view.findViewById(R.id.sw_OnOff);
        View viewFake = view.findViewById(R.id.fake_view);
        TextView message = view.findViewById(R.id.tv_message);
        message.setText(String.format("%s (%s)", getString(R.string.txt_select_value), type));
        // Swallows touches on the wheel while the switch is off
        viewFake.setOnClickListener((v) -> {
        });
        final Wheel3DView wheel = view.findViewById(R.id.wheel_value);
        // The overlay is hidden when the switch is on and shown when it is off. The listener is
        // attached before setChecked, so a change caused by the initial value also updates the
        // overlay.
        swOnOff.setOnCheckedChangeListener((buttonView, isChecked) -> viewFake.setVisibility(isChecked ? View.GONE : View.VISIBLE));
        swOnOff.setChecked(checked);
        List<String> entries = new ArrayList<>();
        int selectedIndex = 0;
        // For the label at index 1, entries run from toWheelValue(1.0) to toWheelValue(100.0), and
        // the entry equal to toWheelValue(value) is preselected. If no entry matches, the first
        // entry stays selected.
        if (type.equals(StringUtils.getStringArray(R.array.temp_units)[1])) {
            for (int i = TemperatureUtils.toWheelValue(1.0F);
                 i <= TemperatureUtils.toWheelValue(100.0F); i++) {
                entries.add(String.format("%d", i));
                if (i == TemperatureUtils.toWheelValue(value)) {
                    selectedIndex = entries.size() - 1;
                }
            }
            wheel.setEntries(entries);
            wheel.setCurrentIndex(selectedIndex);
        } else {
            // Otherwise the entries are 1 to 100 and the index is value minus one, rounded: value
            // 45 selects index 44, the entry "45".
            for (int i = 1; i <= 100; i++) {
                entries.add(String.format("%d", i));
            }
            wheel.setEntries(entries);
            wheel.setCurrentIndex(Math.round(value - 1.0F));
        }
        // Assigned to the field so onDestroyView can dismiss it. Only OK runs the callback; Cancel
        // just closes the dialog.
        dialog = new MaterialDialog.Builder(context)
                .customView(view, false)
                .positiveText(R.string.action_ok)
                .onPositive(callback)
                .negativeText(R.string.action_cancel)
                .show();
        dialog.getWindow().setLayout(SizeUtils.dp2px(260), ViewGroup.LayoutParams.WRAP_CONTENT);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dismissed here so the last dialog does not stay open after the view whose widgets its
        // callbacks update is gone.
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
    }
}
