/*
 * Shows detailed battery state: health, charge status, technology, temperature, voltage and
 * remaining charge in mAh. onCreateView inflates and binds the layout, then sets what does not
 * change between readings: the temperature unit and the total capacity. The presenter from
 * createPresenter then calls showBatteryInfo with each BatteryInfo. That method maps health and
 * status codes to labels and colours and drives three arc gauges. Clicks on the bound views arrive
 * at onViewClicked, which dispatches on view id.
 */
package com.obralix.fast.charger.ui.info;

import android.os.BatteryManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.Ingeniums.topsafecharge.R;
import com.blankj.utilcode.util.StringUtils;
import com.obralix.fast.charger.data.models.BatteryInfo;
import com.obralix.fast.charger.ui.base.BaseFragment;
import com.obralix.fast.charger.ui.base.BasePresenter;
import com.obralix.fast.charger.ui.custom.ColorArcProgressBar;
import com.obralix.fast.charger.utils.BatteryUtils;
import com.obralix.fast.charger.utils.DeviceUtils;
import com.obralix.fast.charger.utils.TemperatureUtils;

public class BatteryInfoFragment extends BaseFragment<BatteryInfoPresenterContract> implements BatteryInfoView {

    @BindView(R.id.iv_btn_promotion_ads)
    ImageView ivPromotionAds;
    @BindView(R.id.pb_temperature)
    ColorArcProgressBar pbTemperature;
    @BindView(R.id.pb_voltage)
    ColorArcProgressBar pbVoltage;
    @BindView(R.id.pb_capacity)
    ColorArcProgressBar pbCapacity;
    @BindView(R.id.tv_health_status)
    TextView tvHealthStatus;
    @BindView(R.id.tv_technology_status)
    TextView tvTechnologyStatus;
    @BindView(R.id.tv_capacity_status)
    TextView tvCapacityStatus;
    @BindView(R.id.tv_status)
    TextView tvStatus;
    @BindView(R.id.tv_temperature)
    TextView tvTemperature;
    @BindView(R.id.tv_voltage)
    TextView tvVoltage;
    @BindView(R.id.tv_capacity)
    TextView tvCapacity;

    /**
     * The arguments bundle is left empty, and nothing in this class reads from it.
     */
    public static BatteryInfoFragment newInstance() {
        Bundle args = new Bundle();
        BatteryInfoFragment fragment = new BatteryInfoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected BasePresenter createPresenter() {
        return new BatteryInfoPresenter<>(context);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_battery_info, container, false);
        ButterKnife.bind(this, view);
        tvTemperature.setSelected(true);
        tvVoltage.setSelected(true);
        tvCapacity.setSelected(true);

        // The index returned by getTemperatureUnit picks an entry of R.array.temp_units, so the
        // array order must match those index values.
        pbTemperature.setUnit(StringUtils.getStringArray(R.array.temp_units)[DeviceUtils.getTemperatureUnit(context)]);
        // Math.round yields a whole number, which %d requires, because a floating value there
        // would make String.format throw. For example, a capacity of 3000.4 shows as "3000mAh".
        tvCapacityStatus.setText(String.format("%dmAh", Math.round(BatteryUtils.getBatteryCapacity(context))));
        // The gauge spans zero to the full capacity, so the value set in showBatteryInfo fills it
        // in proportion to the charge level.
        pbCapacity.setMaxValues((float) BatteryUtils.getBatteryCapacity(context));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        showPromotion(ivPromotionAds);
    }

    /**
     * fragment_container has no case in the switch, so clicks on it pass through without effect.
     */
    @OnClick({R.id.iv_btn_back, R.id.iv_btn_promotion_ads, R.id.fragment_container})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_btn_back:
                getParentActivity().onBackPressed();
                break;
            case R.id.iv_btn_promotion_ads:
                showPromotion();
                break;
        }
    }

    @Override
    public void showBatteryInfo(BatteryInfo info) {
        boolean isCharging;
        // The health checks are separate ifs on distinct constants, so at most one matches. A
        // health code not listed here leaves the previous text and colour unchanged.
        if (info.health == BatteryManager.BATTERY_HEALTH_GOOD) {
            tvHealthStatus.setText(R.string.txt_good);
            tvHealthStatus.setTextColor(getResources().getColor(R.color.white));
        }

        if (info.health == BatteryManager.BATTERY_HEALTH_COLD) {
            tvHealthStatus.setText(R.string.txt_cold);
            tvHealthStatus.setTextColor(getResources().getColor(R.color.yellow));
        }

        if (info.health == BatteryManager.BATTERY_HEALTH_DEAD) {
            tvHealthStatus.setText(R.string.txt_dead);
            tvHealthStatus.setTextColor(getResources().getColor(R.color.red));
        }

        if (info.health == BatteryManager.BATTERY_HEALTH_OVERHEAT) {
            tvHealthStatus.setText(R.string.txt_over_heat);
            tvHealthStatus.setTextColor(getResources().getColor(R.color.red));
        }

        if (info.health == BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE) {
            tvHealthStatus.setText(R.string.txt_over_voltage);
            tvHealthStatus.setTextColor(getResources().getColor(R.color.red));
        }

        if (info.health == BatteryManager.BATTERY_HEALTH_UNKNOWN) {
            tvHealthStatus.setText(R.string.txt_unknown);
            tvHealthStatus.setTextColor(getResources().getColor(R.color.yellow));
        }

        if (info.health == BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE) {
            tvHealthStatus.setText(R.string.txt_unspecified_failure);
            tvHealthStatus.setTextColor(getResources().getColor(R.color.yellow));
        }

        // FULL counts as charging, so a full battery still on power shows "charging". Any other
        // status, including unknown, shows discharging.
        if (info.status == BatteryManager.BATTERY_STATUS_CHARGING || info.status == BatteryManager.BATTERY_STATUS_FULL) {
            isCharging = true;
        } else {
            isCharging = false;
        }
        tvStatus.setText(isCharging ? R.string.txt_charging : R.string.txt_discharging);

        tvTechnologyStatus.setText(info.technology);

        // The unit and maximum are read again on every reading, so a change to the
        // temperature-unit setting shows on the next update without rebuilding the view.
        pbTemperature.setUnit(StringUtils.getStringArray(R.array.temp_units)[DeviceUtils.getTemperatureUnit(context)]);
        // Unit index 0 gets a ceiling of 100. Any other index gets 100 passed through
        // celsiusToFahrenheit, so the gauge's top matches the scale in use.
        pbTemperature.setMaxValues(DeviceUtils.getTemperatureUnit(context) == 0 ? 100.0F : TemperatureUtils.celsiusToFahrenheit(100.0F));
        pbTemperature.setCurrentValues(info.getTemperature());

        // The float cast makes this a floating-point division, so a voltage of 4200 gives 4.2 on
        // the gauge.
        pbVoltage.setCurrentValues((float) (info.voltage) / 1000);

        // level is treated as a percentage of the total capacity. For example, level 50 with
        // capacity 4000 gives 50 * 4000 / 100 = 2000, and Math.round turns that into a whole mAh
        // value.
        pbCapacity.setCurrentValues(Math.round(info.level * BatteryUtils.getBatteryCapacity(context) / 100));
    }
}
