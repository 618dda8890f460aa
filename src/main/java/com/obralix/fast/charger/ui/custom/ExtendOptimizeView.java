/*
 * Builds a panel of quick toggles for Wi-Fi, mobile data, Bluetooth, sync, ringer mode,
 * brightness, screen timeout and GPS. onViewClicked either changes a setting directly or opens a
 * system settings screen. The icons are then redrawn from the real system state by
 * onActionReceived, onChargingChanged, onLevelChanged and updateDelayView. Several toggles disable
 * their button after a click, and it stays disabled until onActionReceived handles the matching
 * action. Settings screens open only through the host given to setListenOnActivityResultFrom, and
 * that host must pass its results to handleActivityResult so the mobile and GPS icons refresh.
 */
package com.obralix.fast.charger.ui.custom;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.PorterDuff.Mode;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.util.AndroidRuntimeException;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.Ingeniums.topsafecharge.R;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.PhoneUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.obralix.fast.charger.ui.base.BasePresenter;
import com.obralix.fast.charger.ui.base.view.BaseView;
import com.obralix.fast.charger.utils.BatteryUtils;
import com.obralix.fast.charger.utils.TemperatureUtils;

public class ExtendOptimizeView extends BaseView implements BatteryEventView {

    /**
     * Read from attribute index 0 of the styleable in the constructor; it picks the compact or the
     * full layout and is fixed after construction.
     */
    private boolean minimalLayout = false;
    private View rootView;
    /**
     * Stops requestWriteSettingsAndRefresh from asking for the write-settings permission twice in
     * a row; any button click clears it so a later refresh can ask again.
     */
    private boolean permissionRequested = false;
    /**
     * Activity or Fragment that launches settings screens; while it is null or any other type,
     * startSettingsActivity does nothing.
     */
    private Object resultHost;

    @BindView(R.id.iv_wifi)
    ImageView ivWifi;
    @BindView(R.id.iv_mobile)
    ImageView ivMobile;
    @BindView(R.id.iv_bluetooth)
    ImageView ivBluetooth;
    @BindView(R.id.iv_sync)
    ImageView ivSync;
    @BindView(R.id.iv_sound)
    ImageView ivSound;
    @BindView(R.id.iv_bright)
    ImageView ivBright;
    /**
     * Although declared as a TextView under an iv_ name, it is the timeout button and shows its
     * text as, for example, "15s" or "2m".
     */
    @BindView(R.id.iv_delay)
    TextView ivDelay;
    @BindView(R.id.iv_gps)
    ImageView ivGps;

    @BindView(R.id.tv_wifi)
    TextView tvWifi;
    @BindView(R.id.tv_mobile)
    TextView tvMobile;
    @BindView(R.id.tv_bluetooth)
    TextView tvBluetooth;
    @BindView(R.id.tv_sync)
    TextView tvSync;
    @BindView(R.id.tv_sound)
    TextView tvSound;
    @BindView(R.id.tv_brightness)
    TextView tvBrightness;
    @BindView(R.id.tv_timeout)
    TextView tvTimeout;
    @BindView(R.id.tv_gps)
    TextView tvGps;

    public ExtendOptimizeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExtendOptimizeView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The attribute is read from the com.obralix R styleable, while the layouts below come
        // from the com.Ingeniums R class.
        TypedArray a = context.obtainStyledAttributes(attrs, com.obralix.fast.charger.R.styleable.ExtendOptimizeView);
        minimalLayout = a.getBoolean(0, false);
        // The TypedArray must be recycled once the flag is read; after this it must not be used.
        a.recycle();
        // Inflated with no parent and then added by hand, so the view is built before addView
        // attaches it.
        rootView = LayoutInflater.from(getContext()).inflate(minimalLayout ? R.layout.extend_optimize_min : R.layout.extend_optimize, null);
        addView(rootView);
        // Binding must come before any use of the annotated fields; every line below relies on
        // them being set.
        ButterKnife.bind(this, rootView);
        // A TextView whose layout uses marquee ellipsizing scrolls only while it is selected;
        // these calls set that state on all eight labels.
        tvWifi.setSelected(true);
        tvMobile.setSelected(true);
        tvBluetooth.setSelected(true);
        tvSync.setSelected(true);
        tvSound.setSelected(true);
        tvBrightness.setSelected(true);
        tvTimeout.setSelected(true);
        tvGps.setSelected(true);
        // Despite its name, this registers nothing: it runs onActionReceived once per action so
        // the icons show the current state at creation.
        registerSettingsReceivers();
    }

    /**
     * Must be called before any click that opens settings, and the host must forward
     * onActivityResult to handleActivityResult.
     */
    public void setListenOnActivityResultFrom(Object host) {
        this.resultHost = host;
    }

    @Override
    protected BasePresenter createPresenter() {
        return new BatteryStatePresenter<>(getContext());
    }

    /**
     * Applies one color to all eight labels; the icons keep their own color filters.
     */
    public void setTextColor(@ColorInt int textColor) {
        tvWifi.setTextColor(textColor);
        tvMobile.setTextColor(textColor);
        tvBluetooth.setTextColor(textColor);
        tvSync.setTextColor(textColor);
        tvSound.setTextColor(textColor);
        tvBrightness.setTextColor(textColor);
        tvTimeout.setTextColor(textColor);
        tvGps.setTextColor(textColor);
    }

    @OnClick({R.id.iv_wifi, R.id.iv_mobile, R.id.iv_bright, R.id.iv_bluetooth, R.id.iv_sound, R.id.iv_sync, R.id
            .iv_delay, R.id.iv_gps})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_wifi:
                // The button stays disabled until updateWifiState or onWifiError re-enables it, or
                // until onActionReceived handles the network-state action, so repeated taps cannot
                // queue further toggles.
                view.setEnabled(false);
                // The Wi-Fi change runs on the io scheduler and its result is delivered on the
                // main thread, because the callbacks touch views.
                Observable.create(this::toggleWifi)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(booleans -> updateWifiState(view, booleans), throwable -> onWifiError(view, throwable));
                break;
            case R.id.iv_mobile:
                // With no ready SIM, a toast is shown and no screen opens.
                if (PhoneUtils.isSimCardReady()) {
                    String manufacturer = Build.MANUFACTURER;
                    try {
                        // The manufacturer string is matched exactly and case-sensitively:
                        // "samsung" is lower case while "Xiaomi" and "Sony" are capitalised, so
                        // any other spelling falls to the default branch.
                        switch (manufacturer) {
                            case "Xiaomi":
                                // Request code 123 makes handleActivityResult call
                                // onChargingChanged, which redraws the mobile icon when the user
                                // returns.
                                startSettingsActivity(new Intent(Settings.ACTION_DATA_ROAMING_SETTINGS), 123);
                                break;
                            case "samsung":
                            case "Sony":
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                                    startSettingsActivity(new Intent(Settings.ACTION_DATA_USAGE_SETTINGS), 123);
                                } else {
                                    final Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                                    // Targets the data-usage screen by explicit class on releases
                                    // before P, where the generic action is not used.
                                    intent.setClassName("com.android.settings", "com.android.settings.Settings$DataUsageSummaryActivity");
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startSettingsActivity(intent, 123);
                                }
                                break;
                            default:
                                startSettingsActivity(new Intent(Settings.ACTION_SETTINGS), 123);
                                break;
                        }
                    } catch (Exception ex) {
                        startSettingsActivity(new Intent(Settings.ACTION_SETTINGS), 123);
                    }
                } else {
                    ToastUtils.showShort(R.string.txt_no_sim_card);
                }
                break;
            case R.id.iv_bluetooth:
                BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                // On devices with no Bluetooth adapter the click does nothing and the button stays
                // enabled.
                if (mBluetoothAdapter != null) {
                    if (mBluetoothAdapter.isEnabled()) {
                        TemperatureUtils.showMessage(mContext, R.string.lbl_turn_off_bluetooth);
                        mBluetoothAdapter.disable();

                    } else {
                        TemperatureUtils.showMessage(mContext, R.string.lbl_turn_on_bluetooth);
                        mBluetoothAdapter.enable();
                    }
                    // Re-enabled only when onActionReceived handles ACTION_STATE_CHANGED, after
                    // the adapter reports its new state.
                    view.setEnabled(false);
                }
                break;
            case R.id.iv_sync:
                // The icon is set to the state sync will have after the flip below, so it shows
                // the new state before the system confirms it.
                if (!ContentResolver.getMasterSyncAutomatically()) {
                    TemperatureUtils.showMessage(mContext, R.string.lbl_turn_on_synchronize);
                    ivSync.setSelected(true);
                    ivSync.setColorFilter(ContextCompat.getColor(mContext, R.color.white), Mode.MULTIPLY);
                } else {
                    TemperatureUtils.showMessage(mContext, R.string.lbl_turn_off_synchronize);
                    ivSync.setSelected(false);
                    ivSync.setColorFilter(ContextCompat.getColor(mContext, R.color.unSelected), Mode.MULTIPLY);
                }
                // Reads the flag again and writes its opposite; the button stays disabled until
                // the sync status action is handled.
                ContentResolver.setMasterSyncAutomatically(!ContentResolver.getMasterSyncAutomatically());
                view.setEnabled(false);
                break;
            case R.id.iv_sound:
                // Nothing changes unless this check passes; the button then stays enabled.
                if (TemperatureUtils.checkRingerModePermission(mContext, true)) {
                    // Cycles silent, then vibrate, then normal, then back to silent, and sets the
                    // icon and message for the mode being entered.
                    switch (BatteryUtils.getRingerMode(mContext)) {
                        case AudioManager.RINGER_MODE_SILENT:
                            BatteryUtils.setRingerMode(mContext, AudioManager.RINGER_MODE_VIBRATE);
                            ivSound.setSelected(true);
                            ivSound.setImageResource(R.drawable.toggle_vibration);
                            ivSound.setColorFilter(ContextCompat.getColor(mContext, R.color.white), Mode.MULTIPLY);
                            TemperatureUtils.showMessage(mContext, R.string.lbl_vibrate);
                            break;
                        case AudioManager.RINGER_MODE_VIBRATE:
                            BatteryUtils.setRingerMode(mContext, AudioManager.RINGER_MODE_NORMAL);
                            ivSound.setSelected(true);
                            ivSound.setImageResource(R.drawable.toggle_sound);
                            ivSound.setColorFilter(ContextCompat.getColor(mContext, R.color.white), Mode.MULTIPLY);
                            TemperatureUtils.showMessage(mContext, R.string.lbl_sound);
                            break;
                        case AudioManager.RINGER_MODE_NORMAL:
                            BatteryUtils.setRingerMode(mContext, AudioManager.RINGER_MODE_SILENT);
                            ivSound.setSelected(false);
                            ivSound.setImageResource(R.drawable.toggle_silence);
                            ivSound.setColorFilter(ContextCompat.getColor(mContext, R.color.unSelected), Mode.MULTIPLY);
                            TemperatureUtils.showMessage(mContext, R.string.lbl_mute);
                            break;
                    }
                    // Re-enabled only when onActionReceived handles RINGER_MODE_CHANGED_ACTION.
                    view.setEnabled(false);
                }
                break;
            case R.id.iv_delay:
                // Steps the timeout through 15 s, 30 s, 1, 2, 5, 10 and 30 minutes, then wraps
                // back to 15 s. For example, 60000 sets 120000 and second becomes 120, so the
                // message reads "2 minutes". The value 60000 * 30 and any unlisted value both keep
                // second at 15 to match the 15000 written.
                int delayTime = BatteryUtils.getScreenTimeout(mContext);
                int second = 15;
                switch (delayTime) {
                    case 15000:
                        second = 30;
                        BatteryUtils.setScreenTimeout(mContext, 30000);
                        break;
                    case 30000:
                        second = 60;
                        BatteryUtils.setScreenTimeout(mContext, 60000);
                        break;
                    case 60000:
                        second = 60 * 2;
                        BatteryUtils.setScreenTimeout(mContext, 60000 * 2);
                        break;
                    case 60000 * 2:
                        second = 60 * 5;
                        BatteryUtils.setScreenTimeout(mContext, 60000 * 5);
                        break;
                    case 60000 * 5:
                        second = 60 * 10;
                        BatteryUtils.setScreenTimeout(mContext, 60000 * 10);
                        break;
                    case 60000 * 10:
                        second = 60 * 30;
                        BatteryUtils.setScreenTimeout(mContext, 60000 * 30);
                        break;
                    case 60000 * 30:
                        BatteryUtils.setScreenTimeout(mContext, 15000);
                        break;
                    default:
                        BatteryUtils.setScreenTimeout(mContext, 15000);
                        break;
                }
                showScreenTimeout(second);
                // Reads the timeout back from the system, so the label shows what was actually
                // stored.
                updateDelayView();
                break;

            case R.id.iv_gps:
                try {
                    // Request code 124 makes handleActivityResult refresh the GPS icon; a launch
                    // failure is only printed.
                    startSettingsActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 124);
                } catch (AndroidRuntimeException ex) {
                    ex.printStackTrace();
                }
                break;
            case R.id.iv_bright:
                // Cycles auto to 80, then 50, then 25, then back to auto. The thresholds 70 and 40
                // sort the current value, so 80 leads to 50 and 50 leads to 25. The same bands are
                // used by onLevelChanged to pick the icon.
                if (BatteryUtils.isAutoBrightness(mContext)) {
                    BatteryUtils.setBrightness(mContext, 80);
                    ivBright.setImageResource(R.drawable.toggle_brightness_max);
                    TemperatureUtils.showMessage(mContext, R.string.lbl_max_brightness);
                } else {
                    if (BatteryUtils.getBrightness(mContext) > 70) {
                        BatteryUtils.setBrightness(mContext, 50);
                        ivBright.setImageResource(R.drawable.toggle_brightness_half);
                        TemperatureUtils.showMessage(mContext, R.string.lbl_half_brightness);
                    } else if (BatteryUtils.getBrightness(mContext) > 40) {
                        BatteryUtils.setBrightness(mContext, 25);
                        ivBright.setImageResource(R.drawable.toggle_brightness_dark);
                        TemperatureUtils.showMessage(mContext, R.string.lbl_low_brightness);
                    } else {
                        BatteryUtils.setAutoBrightness(mContext, true);
                        ivBright.setImageResource(R.drawable.toggle_brightness_auto);
                        TemperatureUtils.showMessage(mContext, R.string.lbl_auto_brightness);
                    }
                }
                break;
        }
        // Runs after every click, so the next requestWriteSettingsAndRefresh may ask for the
        // write-settings permission again.
        permissionRequested = false;
    }

    // Emits {toggle succeeded, wifi was enabled before the toggle}
    private void toggleWifi(final ObservableEmitter<Boolean[]> emitter) throws Exception {
        // The application context is used to look up the Wi-Fi service, not the view's context.
        WifiManager wifiManager = (WifiManager) mContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        boolean currentState = wifiManager.isWifiEnabled();
        boolean result = wifiManager.setWifiEnabled(!currentState);
        // The previous state is sent along so the main-thread handler can say whether Wi-Fi was
        // turned on or off.
        emitter.onNext(new Boolean[]{result, currentState});
        emitter.onComplete();
    }

    /**
     * On success, result[1] is the state before the toggle: true means Wi-Fi was on and is now
     * being turned off. The button stays disabled until the network-state action arrives. On
     * failure it is re-enabled at once, since no state change will follow.
     */
    private void updateWifiState(View view, Boolean[] result) throws Exception {
        if (result[0]) {
            if (result[1]) {
                TemperatureUtils.showMessage(mContext, R.string.lbl_turn_off_wifi);
            } else {
                TemperatureUtils.showMessage(mContext, R.string.lbl_turn_on_wifi);
            }
        } else {
            view.setEnabled(true);
        }
    }

    /**
     * Re-enables the button so a failed toggle does not leave it stuck disabled.
     */
    private static void onWifiError(View view, Throwable error) throws Exception {
        view.setEnabled(true);
        error.printStackTrace();
    }

    /**
     * Maps the request codes used in onViewClicked back to refreshes: 124 redraws the GPS icon and
     * 123 redraws the mobile-data icon. The result code and data are ignored.
     */
    public void handleActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (requestCode == 124) {
            onActionReceived(LocationManager.PROVIDERS_CHANGED_ACTION);
        }
        if (requestCode == 123) {
            onChargingChanged();
        }
    }

    /**
     * Whole minutes are used from 60 seconds up, so 60 gives "1 minute", 1800 gives "30 minutes"
     * and 30 gives "30 seconds"; the unit words are lower-cased.
     */
    private void showScreenTimeout(int seconds) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(mContext.getString(R.string.lbl_screen_timeout)).append(" ");
        if (seconds >= 60) {
            int minutes = seconds / 60;
            stringBuilder.append(minutes).append(" ").append(minutes > 1 ? mContext.getString(R.string.lbl_minutes)
                    .toLowerCase() : mContext.getString(R.string.lbl_minute).toLowerCase());
        } else {
            stringBuilder.append(seconds).append(" ").append(mContext.getString(R.string.lbl_seconds).toLowerCase());
        }
        TemperatureUtils.showTextMessage(mContext, stringBuilder.toString());
    }

    @Override
    public void onLevelChanged() {
        ivBright.setSelected(true);
        if (BatteryUtils.isAutoBrightness(mContext)) {
            ivBright.setImageResource(R.drawable.toggle_brightness_auto);
        } else {
            if (BatteryUtils.getBrightness(mContext) > 70) {
                ivBright.setImageResource(R.drawable.toggle_brightness_max);
            } else if (BatteryUtils.getBrightness(mContext) > 40) {
                ivBright.setImageResource(R.drawable.toggle_brightness_half);
            } else {
                ivBright.setImageResource(R.drawable.toggle_brightness_dark);
            }
        }
    }

    @SuppressLint("DefaultLocale")
    public void updateDelayView() {
        // The stored value is in milliseconds: 15000 becomes 15 and shows "15s", and 120000
        // becomes 120 and shows "2m". Division by 60 truncates, so 90 seconds would show "1m".
        int delayTime = BatteryUtils.getScreenTimeout(mContext) / 1000;
        ivDelay.setSelected(true);
        if (delayTime < 60) {
            ivDelay.setText(String.format("%ds", delayTime));
        } else {
            ivDelay.setText(String.format("%dm", delayTime / 60));
        }
    }

    @Override
    public void onChargingChanged() {
        // Despite its name, this only redraws the mobile-data icon, white when data is on and the
        // unselected color when it is off.
        if (BatteryUtils.isMobileDataEnabled(mContext)) {
            ivMobile.setSelected(true);
            ivMobile.setColorFilter(ContextCompat.getColor(mContext, R.color.white), Mode.MULTIPLY);
        } else {
            ivMobile.setSelected(false);
            ivMobile.setColorFilter(ContextCompat.getColor(mContext, R.color.unSelected), Mode.MULTIPLY);
        }
    }

    @Override
    public void onActionReceived(String action) {
        // Each case reads the current state again, sets the icon's selected state and color, and
        // re-enables the button that its click handler disabled. Actions not listed are ignored.
        switch (action) {
            case BluetoothAdapter.ACTION_STATE_CHANGED:
                if (BatteryUtils.isBluetoothEnabled(mContext)) {
                    ivBluetooth.setSelected(true);
                    ivBluetooth.setColorFilter(ContextCompat.getColor(mContext, R.color.white), Mode.MULTIPLY);
                } else {
                    ivBluetooth.setSelected(false);
                    ivBluetooth.setColorFilter(ContextCompat.getColor(mContext, R.color.unSelected), Mode.MULTIPLY);
                }
                ivBluetooth.setEnabled(true);
                break;
            case AudioManager.RINGER_MODE_CHANGED_ACTION:
                // The three checks are independent ifs, so the ringer mode is read up to three
                // times; a mode other than these three leaves the icon unchanged.
                if (BatteryUtils.getRingerMode(mContext) == AudioManager.RINGER_MODE_SILENT) {
                    ivSound.setSelected(false);
                    ivSound.setImageResource(R.drawable.toggle_silence);
                    ivSound.setColorFilter(ContextCompat.getColor(mContext, R.color.unSelected), Mode.MULTIPLY);
                }
                if (BatteryUtils.getRingerMode(mContext) == AudioManager.RINGER_MODE_VIBRATE) {
                    ivSound.setSelected(true);
                    ivSound.setImageResource(R.drawable.toggle_vibration);
                    ivSound.setColorFilter(ContextCompat.getColor(mContext, R.color.white), Mode.MULTIPLY);
                }
                if (BatteryUtils.getRingerMode(mContext) == AudioManager.RINGER_MODE_NORMAL) {
                    ivSound.setSelected(true);
                    ivSound.setImageResource(R.drawable.toggle_sound);
                    ivSound.setColorFilter(ContextCompat.getColor(mContext, R.color.white), Mode.MULTIPLY);
                }
                ivSound.setEnabled(true);
                break;

            case WifiManager.NETWORK_STATE_CHANGED_ACTION:
                if (BatteryUtils.isWifiEnabled(mContext)) {
                    ivWifi.setSelected(true);
                    ivWifi.setColorFilter(ContextCompat.getColor(mContext, R.color.white), Mode.MULTIPLY);
                } else {
                    ivWifi.setSelected(false);
                    ivWifi.setColorFilter(ContextCompat.getColor(mContext, R.color.unSelected), Mode.MULTIPLY);
                }
                ivWifi.setEnabled(true);
                break;

            // Matched by its literal action string rather than by a constant.
            case "com.android.sync.SYNC_CONN_STATUS_CHANGED":
                if (ContentResolver.getMasterSyncAutomatically()) {
                    ivSync.setSelected(true);
                    ivSync.setColorFilter(ContextCompat.getColor(mContext, R.color.white), Mode.MULTIPLY);
                } else {
                    ivSync.setSelected(false);
                    ivSync.setColorFilter(ContextCompat.getColor(mContext, R.color.unSelected), Mode.MULTIPLY);
                }
                ivSync.setEnabled(true);
                break;

            case LocationManager.PROVIDERS_CHANGED_ACTION:
                if (BatteryUtils.isGpsEnabled(mContext)) {
                    ivGps.setSelected(true);
                    ivGps.setColorFilter(ContextCompat.getColor(mContext, R.color.white), Mode.MULTIPLY);
                } else {
                    ivGps.setSelected(false);
                    ivGps.setColorFilter(ContextCompat.getColor(mContext, R.color.unSelected), Mode.MULTIPLY);
                }
                ivGps.setEnabled(true);
                break;
        }
    }

    public void registerSettingsReceivers() {
        onActionReceived(BluetoothAdapter.ACTION_STATE_CHANGED);
        onActionReceived(AudioManager.RINGER_MODE_CHANGED_ACTION);
        onActionReceived(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        onActionReceived(LocationManager.PROVIDERS_CHANGED_ACTION);
        onActionReceived("com.android.sync.SYNC_CONN_STATUS_CHANGED");
    }

    /**
     * Always refreshes the mobile icon first. Brightness and timeout are redrawn only once
     * write-settings access is held or is not needed before M. When it is missing, the request is
     * made once, and onGranted calls this method again to do that redraw. A denial leaves the
     * views as they are.
     */
    public void requestWriteSettingsAndRefresh() {
        onChargingChanged();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !PermissionUtils.isGrantedWriteSettings()) {
            if (permissionRequested) {
                return;
            }
            permissionRequested = true;
            PermissionUtils.requestWriteSettings(new PermissionUtils.SimpleCallback() {
                @Override
                public void onGranted() {
                    requestWriteSettingsAndRefresh();
                }

                @Override
                public void onDenied() {
                }
            });
        } else {
            onLevelChanged();
            updateDelayView();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Launches through the host so the result returns to it. With no host set, or a host that is
     * neither type, the intent is dropped silently.
     */
    private void startSettingsActivity(Intent intent, int requestCode) {
        if (resultHost instanceof Activity) {
            ((Activity) resultHost).startActivityForResult(intent, requestCode);
        }

        if (resultHost instanceof Fragment) {
            ((Fragment) resultHost).startActivityForResult(intent, requestCode);
        }
    }
}
