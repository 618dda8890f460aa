/*
 * Home screen that shows battery level, temperature, voltage, estimated remaining capacity, charge
 * state and time left, plus an ExtendOptimizeView panel of quick settings. onCreateView binds
 * views with ButterKnife and wires the buttons; the presenter from createPresenter feeds
 * BatteryInfo into showBatteryInfo, which redraws every gauge and starts or stops the charging
 * pulse animation. onResume sends the force-update broadcast and refreshes the panel,
 * onActivityResult forwards results to the panel, and onDestroy detaches the panel and cancels the
 * animation. The last hour and minute values shown are kept so the counters animate from the
 * previous reading.
 */
package com.obralix.fast.charger.ui.home;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.BatteryManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.Ingeniums.topsafecharge.R;
import com.airbnb.lottie.LottieAnimationView;
import com.animation.view.animator.PulseAnimator;
import com.utility.SharedPrefs;
import com.blankj.utilcode.util.StringUtils;
import com.obralix.fast.charger.data.models.BatteryInfo;
import com.obralix.fast.charger.ui.base.BaseFragment;
import com.obralix.fast.charger.ui.base.BasePresenter;
import com.obralix.fast.charger.ui.custom.ColorArcProgressBar;
import com.obralix.fast.charger.ui.custom.CountAnimationTextView;
import com.obralix.fast.charger.ui.custom.ExtendOptimizeView;
import com.obralix.fast.charger.ui.info.BatteryInfoFragment;
import com.obralix.fast.charger.ui.main.MainActivity;
import com.obralix.fast.charger.ui.settings.SettingsFragment;
import com.obralix.fast.charger.utils.BatteryUtils;
import com.obralix.fast.charger.utils.DeviceUtils;
import com.obralix.fast.charger.utils.SafeClickListener;
import com.obralix.fast.charger.utils.TemperatureUtils;

public class HomeFragment extends BaseFragment<HomePresenterContract>
        implements HomeView {

    private final int requestCode = 911;

    @BindView(R.id.tv_title)
    TextView tvTitle;

    @BindView(R.id.iv_btn_setting)
    ImageView ivBtnSetting;

    @BindView(R.id.iv_btn_promotion_ads)
    ImageView ivPromotionAds;

    @BindView(R.id.pb_temperature)
    ColorArcProgressBar pbTemperature;

    @BindView(R.id.tv_temperature)
    TextView tvTemperature;

    @BindView(R.id.tv_voltage)
    TextView tvVoltage;

    @BindView(R.id.tv_capacity)
    TextView tvCapacity;

    @BindView(R.id.pb_voltage)
    ColorArcProgressBar pbVoltage;

    @BindView(R.id.pb_capacity)
    ColorArcProgressBar pbCapacity;

    @BindView(R.id.btn_optimize)
    Button btnOptimize;

    @BindView(R.id.btn_battery_info)
    TextView btnBatteryInfo;

    @BindView(R.id.csb_battery_level)
    ColorArcProgressBar csbBatteryLevel;

    @BindView(R.id.extend_optimize_view)
    ExtendOptimizeView mExtendView;

    @BindView(R.id.tv_battery_level)
    TextView tvBatteryLevel;

    @BindView(R.id.iv_battery_state)
    ImageView ivBatteryState;

    @BindView(R.id.lav_bubble)
    LottieAnimationView lavBubble;

    @BindView(R.id.iv_battery)
    RelativeLayout ivBattery;

    @BindView(R.id.tv_minute_value)
    CountAnimationTextView tvMinuteValue;

    @BindView(R.id.tv_minute)
    TextView tvMinuteText;

    @BindView(R.id.tv_hour_value)
    CountAnimationTextView tvHourValue;

    @BindView(R.id.tv_hour)
    TextView tvHourText;

    @BindView(R.id.tv_title_time)
    TextView tvTitleTime;

    @BindView(R.id.ll_show_time)
    View llShowTime;

    private PulseAnimator pulseAnimator;

    public HomeFragment() {
    }

    public static HomeFragment newInstance() {
        Bundle args = new Bundle();
        HomeFragment fragment = new HomeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected BasePresenter createPresenter() {
        // mContext is passed to the presenter, so it must be set before createPresenter is called.
        return new HomePresenter<>(mContext);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        ButterKnife.bind(this, view);
        // Results for the panel arrive through this fragment; onActivityResult below forwards
        // them.
        mExtendView.setListenOnActivityResultFrom(this);
        mExtendView.setTextColor(Color.WHITE);
        tvTemperature.setSelected(true);
        tvVoltage.setSelected(true);
        tvCapacity.setSelected(true);
        // The capacity arc's maximum is the full battery capacity, set once here; showBatteryInfo
        // only moves the current value.
        pbCapacity.setMaxValues((float) BatteryUtils.getBatteryCapacity(mContext));
        lavBubble.setSpeed(2f);
        tvTitle.setSelected(true);
        ivBtnSetting.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                ((MainActivity) getParentActivity()).showFragment(SettingsFragment.newInstance(), true);
            }
        });
        btnOptimize.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                // The optimize button always passes false, so startOptimize runs with maxOptimal
                // off.
                setOptimizing(false);
            }
        });
        btnBatteryInfo.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                ((MainActivity) getParentActivity()).showFragment(BatteryInfoFragment.newInstance(), true);
            }
        });
        ivPromotionAds.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                showPromotion();
            }
        });
        // The promotion icon starts hidden.
        ivPromotionAds.setVisibility(View.GONE);
        return view;
    }

    @Override
    public void setOptimizing(boolean maxOptimal) {
        ((MainActivity) getParentActivity()).startOptimize(maxOptimal);
    }

    @Override
    public void onResume() {
        super.onResume();
        showPromotion(ivPromotionAds);
        // Returning to the screen asks for fresh battery data instead of waiting for the next
        // change.
        mContext.sendBroadcast(new Intent("com.obralix.fastcharger.ACTION_BATTERY_FORCE_UPDATE"));
        mExtendView.requestWriteSettingsAndRefresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mExtendView != null) {
            // Null-checked because this can run when the view was never bound.
            mExtendView.onDetach();
        }
        if (pulseAnimator != null) {
            pulseAnimator.cancel();
            pulseAnimator = null;
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void showBatteryInfo(BatteryInfo batteryInfo) {
        // The unit index picks the label from temp_units; index 0 uses a 100 maximum, and any
        // other index uses celsiusToFahrenheit(100f).
        pbTemperature.setUnit(StringUtils.getStringArray(R.array.temp_units)[DeviceUtils.getTemperatureUnit(mContext)]);
        pbTemperature.setMaxValues(DeviceUtils.getTemperatureUnit(mContext) == 0 ? 100 :
                TemperatureUtils.celsiusToFahrenheit(100f));
        pbTemperature.setCurrentValues(batteryInfo.getTemperature());

        // Example: level 57 gives "57%".
        tvBatteryLevel.setText(String.format("%d", batteryInfo.level) + "%");
        csbBatteryLevel.setCurrentValues(batteryInfo.level);

        // Divided by 1000 for display, e.g. 4200 becomes 4.2.
        pbVoltage.setCurrentValues(batteryInfo.voltage / 1000f);

        // Scales full capacity by level and rounds: level 57 with capacity 4000 gives 2280.
        pbCapacity.setCurrentValues(Math.round((batteryInfo.level * BatteryUtils.getBatteryCapacity(mContext) / 100d)));

        // A full battery counts as charging, so it also gets the pulse and bubble.
        boolean charging = batteryInfo.status == BatteryManager.BATTERY_STATUS_CHARGING
                || batteryInfo.status == BatteryManager.BATTERY_STATUS_FULL;

        if (charging) {

            // first_install defaults to true and is cleared on the first report either way, so
            // handleFirstCharge runs only when the very first report is charging.
            if (SharedPrefs.get(mContext, "first_install", true)) {
                SharedPrefs.put(mContext, "first_install", false);
                BatteryUtils.handleFirstCharge(mContext);
            }

            lavBubble.setVisibility(View.VISIBLE);
            // The old animator is cancelled first so two infinite animations never drive the same
            // views.
            if (pulseAnimator != null) {
                pulseAnimator.cancel();
            }
            // Scales the icon and level text between 0.5 and 1.0 each second, reversing forever;
            // start shows the state icon and stop hides it.
            pulseAnimator = PulseAnimator
                    .animate(ivBatteryState, tvBatteryLevel)
                    .scale(0.5f, 1.0f)
                    .repeatCount(ValueAnimator.INFINITE)
                    .repeatMode(ValueAnimator.REVERSE)
                    .onStart(() -> showBatteryState())
                    .onStop(() -> hideBatteryState())
                    .duration(1000L)
                    .start();
            // At 100 percent the time row is hidden and the title switches to the full message.
            if (batteryInfo.level == 100) {
                tvTitleTime.setText(R.string.battery_full);
                llShowTime.setVisibility(View.GONE);
            } else {
                tvTitleTime.setText(R.string.lb_charging_left);
                llShowTime.setVisibility(View.VISIBLE);
            }
        } else {
            // Also clears the first_install flag on a non-charging report, so a later charge does
            // not trigger handleFirstCharge.
            SharedPrefs.put(mContext, "first_install", false);
            ivBatteryState.setVisibility(View.INVISIBLE);
            lavBubble.setVisibility(View.INVISIBLE);
            if (pulseAnimator != null) {
                pulseAnimator.cancel();
                pulseAnimator = null;

            }
            tvTitleTime.setText(R.string.lb_time_left);
            llShowTime.setVisibility(View.VISIBLE);
        }

        // Bands: below 10 and 10 to 14 are red, 15 to 39 and 40 to 59 orange, 60 to 89 and 90 up
        // green, each with its own background; level 45 gives image_battery_3 with the orange
        // icon.
        if (batteryInfo.level < 10) {
            ivBattery.setBackgroundResource(R.drawable.image_battery_0);
            ivBatteryState.setImageResource(R.drawable.img_battery_red);
        } else if (batteryInfo.level < 15) {
            ivBattery.setBackgroundResource(R.drawable.image_battery_1);
            ivBatteryState.setImageResource(R.drawable.img_battery_red);
        } else if (batteryInfo.level < 40) {
            ivBattery.setBackgroundResource(R.drawable.image_battery_2);
            ivBatteryState.setImageResource(R.drawable.img_battery_orange);
        } else if (batteryInfo.level < 60) {
            ivBattery.setBackgroundResource(R.drawable.image_battery_3);
            ivBatteryState.setImageResource(R.drawable.img_battery_orange);
        } else if (batteryInfo.level < 90) {
            ivBattery.setBackgroundResource(R.drawable.image_battery_4);
            ivBatteryState.setImageResource(R.drawable.img_battery_green);
        } else {
            ivBattery.setBackgroundResource(R.drawable.image_battery_5);
            ivBatteryState.setImageResource(R.drawable.img_battery_green);
        }

        // Counts from the previously shown hours; the first update counts up from 0.
        tvHourValue.setInterpolator(new AccelerateInterpolator()).countFromTo(lastHourLeft, batteryInfo.hourleft);

        // Only values above 1 use the plural, so 0 and 1 both get the singular label.
        if (batteryInfo.hourleft > 1) {
            tvHourText.setText(getString(R.string.lbl_hours));
        } else {
            tvHourText.setText(getString(R.string.lbl_hour));
        }

        tvMinuteValue.setInterpolator(new AccelerateInterpolator()).countFromTo(lastMinLeft, batteryInfo.minleft);

        // Stored after both counters start, so the next update animates from these values.
        lastHourLeft = batteryInfo.hourleft;
        lastMinLeft = batteryInfo.minleft;
        if (batteryInfo.minleft > 1) {
            tvMinuteText.setText(getString(R.string.lbl_minutes));
        } else {
            tvMinuteText.setText(getString(R.string.lbl_minute));
        }

        // The panel refreshes on every battery update as well as on resume.
        mExtendView.requestWriteSettingsAndRefresh();
    }

    private void showBatteryState() {
        ivBatteryState.setVisibility(View.VISIBLE);
    }

    private void hideBatteryState() {
        ivBatteryState.setVisibility(View.INVISIBLE);
    }

    /**
     * Last hour and minute values shown, used as the start of the next count animation.
     */
    private int lastHourLeft = 0;
    private int lastMinLeft = 0;

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded after the base class handles the result, which lets the panel act on its own
        // requests.
        mExtendView.handleActivityResult(requestCode, resultCode, data);
    }

}
