/*
 * Drives the battery-optimization screen. On creation it either plays a scan and starts the
 * presenter's timer, or, when the chosen mode is already in effect, jumps straight to the
 * optimized screen. The presenter's timer then calls showStep with 1, 2, 3 and so on from a
 * background timer thread. Each device change therefore runs on its own worker thread, and each
 * view change is posted to the main handler. Worker threads report progress as EventBus messages,
 * which the presenter turns into showScanStatus calls, while battery broadcasts reach
 * showBatteryInfo to animate the remaining-time counters.
 */
package com.obralix.fast.charger.ui.optimize;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.Ingeniums.topsafecharge.R;
import com.airbnb.lottie.LottieAnimationView;
import com.animation.view.animator.PulseAnimator;
import com.blankj.utilcode.util.ToastUtils;
import com.google.android.material.appbar.AppBarLayout;
import com.hanks.htextview.rainbow.RainbowTextView;
import com.obralix.fast.charger.BaseApplication;
import com.obralix.fast.charger.data.models.BatteryInfo;
import com.obralix.fast.charger.events.ActionEvent;
import com.obralix.fast.charger.events.EventType;
import com.obralix.fast.charger.ui.base.BaseFragment;
import com.obralix.fast.charger.ui.base.BasePresenter;
import com.obralix.fast.charger.ui.custom.CountAnimationTextView;
import com.obralix.fast.charger.ui.custom.ExtendOptimizeView;
import com.obralix.fast.charger.utils.BatteryUtils;
import com.obralix.fast.charger.utils.DeviceUtils;
import com.obralix.fast.charger.utils.TemperatureUtils;
import com.obralix.fast.charger.utils.process.ProcessInfo;
import com.obralix.fast.charger.utils.process.ProcessUtils;
import com.utility.LogUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class OptimizeFragment extends BaseFragment<OptimizePresenterContract> implements OptimizeView {

    @BindView(R.id.iv_battery)
    ImageView ivBattery;
    @BindView(R.id.iv_scan)
    LottieAnimationView ivScan;
    @BindView(R.id.ll_optimized_screen)
    View llOptimizedScreen;

    @BindView(R.id.tv_hour_value)
    CountAnimationTextView tvHour;
    @BindView(R.id.tv_minute_value)
    CountAnimationTextView tvMinute;
    @BindView(R.id.tv_hours)
    TextView tvHours;
    @BindView(R.id.tv_minutes)
    TextView tvMinutes;
    @BindView(R.id.tv_optimized)
    TextView tvOptimized;

    @BindView(R.id.tv_title_state)
    RainbowTextView tvTitleState;
    @BindView(R.id.iv_scan_alert)
    ImageView ivScanAlert;

    @BindView(R.id.iv_btn_back)
    ImageView ivBack;
    @BindView(R.id.iv_close)
    ImageView ivClose;
    @BindView(R.id.tv_scan_status)
    TextView tvScanStatus;
    @BindView(R.id.app_bar)
    AppBarLayout appBar;

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_done)
    ImageView ivScanDone;
    @BindView(R.id.extend_optimize_view)
    ExtendOptimizeView mExtendView;
    @BindViews({R.id.iv_star1, R.id.iv_star2, R.id.iv_star3, R.id.iv_star4})
    List<ImageView> ivStars;

    /**
     * Pulses the scan alert icon without end from onCreateView; stopScan cancels it.
     */
    private PulseAnimator scanAnimator;

    /**
     * Counter values last shown, so the next battery update counts from them rather than from
     * zero.
     */
    private int lastHours = 0;
    private int lastMinutes = 0;
    /**
     * Written on the main thread in onResume and onPause and read by the process-killing worker
     * thread, hence volatile; while paused, packages are only reported, not killed.
     */
    private volatile boolean resumed = true;
    /**
     * Chooses between the normal run, which finishes at step 9, and the max run, which finishes at
     * step 12; read from the arguments in onCreateView and set to true by the max quick charge
     * button.
     */
    private boolean maxOptimal = false;

    /**
     * Passes the mode through the arguments bundle, which Android keeps across fragment
     * re-creation; onCreateView reads it back under the same key.
     */
    public static OptimizeFragment newInstance(boolean maxOptimal) {
        Bundle args = new Bundle();
        args.putBoolean("MAX_OPTIMAL", maxOptimal);
        OptimizeFragment fragment = new OptimizeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected BasePresenter createPresenter() {
        return new OptimizePresenter<OptimizeView>(context);
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_optimize, container, false);
        ButterKnife.bind(this, view);

        // Lets the extend view receive the results that onActivityResult below forwards to it.
        mExtendView.setListenOnActivityResultFrom(this);

        // Expects arguments set by newInstance; a missing key falls back to the normal run.
        maxOptimal = getArguments().getBoolean("MAX_OPTIMAL", false);

        // Plays the scan animation at twice its normal speed.
        ivScan.setSpeed(2);

        tvTitleState.setColors(Color.LTGRAY, Color.WHITE, Color.GREEN);
        scanAnimator = PulseAnimator.animate(ivScanAlert)
                .alpha(0.3f, 1)
                .repeatMode(ObjectAnimator.REVERSE)
                .repeatCount(ObjectAnimator.INFINITE)
                .duration(1000L).start();

        ivBack.setOnClickListener(this::onBackClick);
        ivClose.setOnClickListener(this::onCloseClick);

        // Marks optimization as in progress; the flag is cleared in the already-optimized branch
        // below, at the final step, or by the presenter's detachView.
        DeviceUtils.setOptimizing(context, true);

        // Scan only when the requested mode is not yet active: normal mode checks isOptimized, max
        // mode checks isMaxPowerSavingMode. For example, maxOptimal false with the battery already
        // optimized takes the else branch and shows the result at once.
        if ((!maxOptimal && !BatteryUtils.isOptimized(context)) || (maxOptimal && !BatteryUtils.isMaxPowerSavingMode(context))) {
            // Only the start callback does anything, showing the scanning text as soon as the
            // animation begins.
            ivScan.addAnimatorListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    showScanStatus(getString(R.string.txt_scanning));
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            ivScan.playAnimation();
            // Starts the ticks that drive showStep; the first one arrives one second later.
            presenter.startTimer();
        } else {
            // Requests a battery update right away, as the final step does, since no scan will
            // run.
            context.sendBroadcast(new Intent("com.obralix.fastcharger.ACTION_BATTERY_FORCE_UPDATE"));
            // Hides the app bar, which the final step would otherwise fade out.
            appBar.setAlpha(0);

            llOptimizedScreen.setVisibility(View.VISIBLE);

            PulseAnimator.animate(ivScanDone)
                    .rotation(0, 360)
                    .alpha(0.3f, 1)
                    .duration(4000L)
                    .andAnimate(tvOptimized).fadeIn().duration(2000L).start();
            // No scan runs, so the in-progress flag is cleared at once and the settings receivers
            // are registered, matching the end of a scan.
            DeviceUtils.setOptimizing(context, false);
            mExtendView.registerSettingsReceivers();
        }

        return view;
    }

    /**
     * Clicks on fragment_container match no case below and do nothing.
     */
    @OnClick({R.id.fl_max_quick_charge, R.id.fragment_container})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.fl_max_quick_charge:
                // If max mode is already on, only a toast appears; otherwise the scan restarts in
                // max mode from step 1.
                if (BatteryUtils.isMaxPowerSavingMode(context)) {
                    ToastUtils.showShort(R.string.msg_your_device_is_in_max_power_saving_mode);
                } else {
                    // Set before startTimer so the new run follows the longer max sequence of
                    // steps.
                    maxOptimal = true;
                    appBar.setAlpha(1);
                    ivScan.playAnimation();
                    // Hides the stars from a previous run; step 7 or 10 shows them again.
                    for (ImageView iv : ivStars) {
                        iv.clearAnimation();
                        iv.setVisibility(View.GONE);
                    }
                    showScanStatus(getString(R.string.txt_scanning));
                    DeviceUtils.setOptimizing(context, true);
                    ivBattery.setImageResource(R.drawable.img_scan_battery);
                    llOptimizedScreen.setVisibility(View.GONE);
                    // startTimer cancels any running timer and resets the step count, so this run
                    // begins again at step 1.
                    presenter.startTimer();
                }
                break;
        }
    }

    /**
     * Back and close behave the same: both go through the activity's back handling.
     */
    private void onBackClick(View view) {
        getParentActivity().onBackPressed();
    }

    private void onCloseClick(View view) {
        getParentActivity().onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        mExtendView.requestWriteSettingsAndRefresh();
    }

    @Override
    public void onPause() {
        super.onPause();
        // From here on, the process-killing thread stops killing but still posts its messages.
        resumed = false;
    }

    /**
     * Called by the presenter when it detaches; halts the Lottie scan, the extend view's updates
     * and the alert pulse.
     */
    @Override
    public void stopScan() {
        ivScan.cancelAnimation();
        mExtendView.pauseUpdates();
        if (scanAnimator != null) {
            scanAnimator.cancel();
        }
    }

    // Each step is one tick of the presenter's timer; max mode runs extra steps before finishing.
    @Override
    public void showStep(int step) {
        // Step 1 clears recent tasks and kills background packages when the settings ask for it,
        // or always in max mode. The work runs on a new thread so the timer thread calling
        // showStep is not held up.
        if (step == 1 && (DeviceUtils.shouldKillProcesses(context) || maxOptimal)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    DeviceUtils.clearRecentTasks(context);

                    ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                    List<ProcessInfo> runningProcessInfo = ProcessUtils.getRunningProcesses(context);
                    if (runningProcessInfo != null && runningProcessInfo.size() > 0) {
                        for (ProcessInfo info : runningProcessInfo) {
                            // A process qualifies when its name lacks the com.sec prefix, is not
                            // this app's package and has importance above 150; any process whose
                            // name contains "google" qualifies regardless of those checks.
                            if ((info != null && !info.processName.startsWith("com.sec")
                                    && !info.processName.contains("com.Ingeniums.topsafecharge") && info.importance > 150)
                                    || info.processName.contains("google")) {
                                if (info.packageNames != null) {
                                    for (String packageName : info.packageNames) {
                                        try {
                                            LogUtils.log("killBackgroundProcesses: " + packageName);
                                            // Kills only while the fragment is resumed; the status
                                            // message below is posted either way.
                                            if (resumed) {
                                                am.killBackgroundProcesses(packageName);
                                            }
                                            // Each package shows as the killing text with the
                                            // package name on a second line.
                                            String message = String.format("%s\n%s", context.getString(R.string.txt_killing_process), packageName);
                                            ActionEvent event = new ActionEvent(EventType.SEND_MESSAGE, message);
                                            // The presenter receives this on the main thread and
                                            // shows it in tvScanStatus.
                                            EventBus.getDefault().post(event);
                                        } catch (Exception e) {
                                            LogUtils.log(e);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }).start();
        }

        // Steps 4, 5 and 6 run in both modes, each gated on its own setting unless max mode forces
        // it.
        if (step == 4 && (DeviceUtils.shouldTurnOffInternet(context) || maxOptimal)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    BatteryUtils.turnOffInternet(context);
                    ActionEvent event = new ActionEvent(EventType.SEND_MESSAGE, context.getString(R.string.txt_turn_off_internet));
                    EventBus.getDefault().post(event);
                }
            }).start();
        }

        if (step == 5 && (DeviceUtils.shouldDisableRotation(context) || maxOptimal)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    BatteryUtils.disableAutoRotate(context);
                    ActionEvent event = new ActionEvent(EventType.SEND_MESSAGE, context.getString(R.string.txt_disable_rotate));
                    EventBus.getDefault().post(event);
                }
            }).start();
        }

        if (step == 6) {
            if (DeviceUtils.shouldTurnOffBluetooth(context) || maxOptimal) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        BatteryUtils.turnOffBluetooth(context);
                        ActionEvent event = new ActionEvent(EventType.SEND_MESSAGE, context.getString(R.string.txt_turn_off_bluetooth));
                        EventBus.getDefault().post(event);
                    }
                }).start();
            }

            // The battery image is a view change, so it is posted to the main thread rather than
            // set from the timer thread.
            BaseApplication.getInstance().getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    ivBattery.setImageResource(R.drawable.img_scan_battery2);
                }
            });
        }

        // Max mode inserts steps 7 to 9 (sync, sound, screen timeout), which pushes the stars,
        // brightness and finish steps from 7, 8 and 9 to 10, 11 and 12.
        if (maxOptimal) {
            if (step == 7) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        BatteryUtils.turnOffAutoSync(context);
                        ActionEvent event = new ActionEvent(EventType.SEND_MESSAGE, context.getString(R.string.msg_turn_off_sync_automatically));
                        EventBus.getDefault().post(event);
                    }
                }).start();
            }

            // When isVolumeAllowed returns false, step 8 of a max run does nothing.
            if (step == 8 && TemperatureUtils.isVolumeAllowed(context, false)) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        BatteryUtils.turnOffSound(context);
                        ActionEvent event = new ActionEvent(EventType.SEND_MESSAGE, context.getString(R.string.msg_turn_off_sound));
                        EventBus.getDefault().post(event);
                    }
                }).start();
            }

            if (step == 9) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        BatteryUtils.reduceScreenOffTimeout(context);
                        ActionEvent event = new ActionEvent(EventType.SEND_MESSAGE, context.getString(R.string.msg_reduce_screen_off_timeout));
                        EventBus.getDefault().post(event);
                    }
                }).start();
            }
        }

        // The stars appear at step 7 of a normal run, 1000 + 6 × 800 = 5800 ms after startTimer,
        // or at step 10 of a max run, 8200 ms after it.
        if ((!maxOptimal && step == 7) || (maxOptimal && step == 10)) {
            BaseApplication.getInstance().getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    // One animation instance is shared by all four stars; fillAfter keeps them at
                    // full alpha once the 500 ms fade ends.
                    Animation alphaAnimation = new AlphaAnimation(0, 1);
                    alphaAnimation.setInterpolator(new DecelerateInterpolator());
                    alphaAnimation.setFillAfter(true);
                    alphaAnimation.setDuration(500);

                    for (ImageView iv : ivStars) {
                        iv.setVisibility(View.VISIBLE);
                        iv.startAnimation(alphaAnimation);
                    }
                    alphaAnimation.startNow();

                    ivBattery.setImageResource(R.drawable.img_scan_battery3);
                }
            });
        }

        // Brightness is reduced in both modes when its setting allows it, and always in max mode.
        if ((!maxOptimal && step == 8) || (maxOptimal && step == 11)) {
            if (DeviceUtils.shouldReduceBrightness(context) || maxOptimal) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        BatteryUtils.reduceBrightness(context);
                        ActionEvent event = new ActionEvent(EventType.SEND_MESSAGE, context.getString(R.string.txt_reduce_brightness));
                        EventBus.getDefault().post(event);
                    }
                }).start();
            }
        }

        // Final step: a normal run reaches step 9 at 1000 + 8 × 800 = 7400 ms, and a max run
        // reaches step 12 at 9800 ms. The timer keeps ticking afterwards, but later steps match no
        // branch.
        if ((!maxOptimal && step == 9) || (maxOptimal && step == 12)) {
            BaseApplication.getInstance().getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    context.sendBroadcast(new Intent("com.obralix.fastcharger.ACTION_BATTERY_FORCE_UPDATE"));

                    llOptimizedScreen.setVisibility(View.VISIBLE);

                    // Chains the optimized screen fading in and the app bar fading out with the
                    // done icon spinning and the label fading in; when the chain stops, the Lottie
                    // scan is paused.
                    PulseAnimator.animate(llOptimizedScreen)
                            .alpha(0, 1)
                            .andAnimate(appBar)
                            .alpha(1, 0)
                            .duration(1500L)
                            .thenAnimate(ivScanDone)
                            .rotation(0, 360)
                            .alpha(0.3f, 1)
                            .duration(4000L)
                            .andAnimate(tvOptimized).fadeIn().duration(2000L)
                            .onStop(new PulseAnimator.StopListener() {
                                @Override
                                public void onStop() {
                                    ivScan.pauseAnimation();
                                }
                            }).start();

                    // Ends the run the same way the already-optimized path in onCreateView does.
                    DeviceUtils.setOptimizing(context, false);
                    mExtendView.registerSettingsReceivers();
                }
            });
        }
    }

    /**
     * Called for each battery broadcast. For example, 135 remaining minutes gives 135 / 60 = 2
     * hours and 135 % 60 = 15 minutes, counted over 2 seconds from the values last shown.
     */
    @Override
    public void showBatteryInfo(BatteryInfo info) {
        int remainingMinutes = DeviceUtils.getRemainingMinutes(context, info.level);
        int hours = remainingMinutes / 60;
        int minutes = remainingMinutes % 60;

        tvHour.setDuration(2000).countFromTo(lastHours, hours);
        tvMinute.setDuration(2000).countFromTo(lastMinutes, minutes);

        lastHours = hours;
        lastMinutes = minutes;

        // The label is plural only above one, so both 0 and 1 take the singular.
        if (hours > 1) tvHours.setText(getString(R.string.lbl_hours));
        else tvHours.setText(getString(R.string.lbl_hour));

        if (minutes > 1) tvMinutes.setText(getString(R.string.lbl_minutes));
        else tvMinutes.setText(getString(R.string.lbl_minute));

        // Refreshes the extend view on every battery update as well as in onResume.
        mExtendView.requestWriteSettingsAndRefresh();
    }

    @Override
    public void showScanStatus(String status) {
        tvScanStatus.setText(status);
    }

    /**
     * Forwards results to the extend view, which was given this fragment in onCreateView.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mExtendView.handleActivityResult(requestCode, resultCode, data);
    }
}
