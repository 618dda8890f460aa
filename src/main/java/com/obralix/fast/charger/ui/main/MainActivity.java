/*
 * Hosts the app's main screen. It starts the battery service and charge job, shows the home
 * fragment under a splash overlay, and pushes the optimize fragment when launched by a
 * power-connected intent. With ads on, BannerAdController drives the splash and calls back
 * onAdsFinished, which leads to startApp, a possible pro-version prompt, and the presenter hiding
 * the splash. Back-stack depth decides whether that controller is paused (a fragment is pushed) or
 * resumed (home). Back at home goes to the presenter, which may route to onExitRequested and then
 * to the exit dialog built here.
 */
package com.obralix.fast.charger.ui.main;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.Ingeniums.topsafecharge.R;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.obralix.fast.charger.AppConfig;
import com.obralix.fast.charger.BaseApplication;
import com.obralix.fast.charger.data.AppDataManager;
import com.obralix.fast.charger.data.local.prefs.AppUsageCounter;
import com.obralix.fast.charger.services.BatteryStateService;
import com.obralix.fast.charger.services.job.ChargeOptimizer;
import com.obralix.fast.charger.ui.base.BasePresenter;
import com.obralix.fast.charger.ui.base.MvpActivity;
import com.obralix.fast.charger.ui.home.HomeFragment;
import com.obralix.fast.charger.ui.optimize.OptimizeFragment;
import com.obralix.fast.charger.utils.DeviceUtils;
import com.obralix.fast.charger.utils.LaunchHelper;
import com.obralix.fast.charger.utils.TemperatureUtils;
import com.obralix.fast.charger.utils.ads.AdViewUtils;
import com.obralix.fast.charger.utils.ads.BannerAdController;
import com.obralix.fast.charger.utils.ads.ExitAdProvider;
import com.obralix.fast.charger.utils.rate.RateUtils;

public class MainActivity extends MvpActivity<MainPresenter> implements MainView {
    /**
     * Null when ads are off, so every use checks for null first.
     */
    private BannerAdController splashHelper;
    private final int requestCode = 911;
    private boolean maxOptimal = false;

    @BindView(R.id.fr_bottom_banner)
    FrameLayout frBottomBanner;
    @BindView(R.id.fr_splash)
    FrameLayout frSplash;
    @BindView(R.id.progress_loading)
    FrameLayout mProgressLoading;

    private AlertDialog exitDialog;
    private MaterialDialog proDialog;
    private ExitAdProvider exitAdProvider;

    @Override
    protected BasePresenter createPresenter() {
        return new MainPresenterImpl<>(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ScreenUtils.setFullScreen(this);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        // Home is the root fragment and gets no back-stack entry, so the stack depth is zero while
        // it shows.
        showFragment(HomeFragment.newInstance(), false);
        initSplash();
        if (LaunchHelper.shouldRun(this)) {
            LaunchHelper.run(this, null);
        }

        ContextCompat.startForegroundService(this,
                new Intent(this, BatteryStateService.class));
        ChargeOptimizer.schedule();
        DeviceUtils.setOptimizeState(this, false);
        // Runs the power-connected check on the launch intent too, because onNewIntent only fires
        // for intents delivered to an instance that already exists.
        onNewIntent(getIntent());
        // Each change sets the banner from the applied stack, as showFragment's commit runs later.
        // Returning to home, where the stack is empty, refreshes the ads controller.
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                updateBanner();
                if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                    if (splashHelper != null) {
                        splashHelper.refresh();
                    }
                }
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only power-connected intents start optimizing. A reopen from recents is excluded: it
        // replays the old intent with FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY, and without this test
        // each reopen would start optimizing again.
        if (intent != null && Intent.ACTION_POWER_CONNECTED.equals(intent.getAction())
                && (intent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) {
            startOptimize(intent.getBooleanExtra("MAX_OPTIMAL", false));
        }
    }

    public void showFragment(Fragment fr, boolean addToBackStack) {
        // Open dialogs are dismissed so they don't stay over the new fragment.
        if (exitDialog != null && exitDialog.isShowing()) {
            exitDialog.dismiss();
        }
        if (proDialog != null && proDialog.isShowing()) {
            proDialog.dismiss();
        }
        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.container);
        boolean isTheSameFragment = currentFragment != null && currentFragment.getClass() == fr.getClass();
        // If the same fragment class is already showing, its back-stack entry is popped first, so
        // a repeated call replaces it instead of stacking a second copy. The pop and the replace
        // are both queued and run in that order.
        if (isTheSameFragment) {
            popBackStack();
        }

        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.container, fr);
        if (addToBackStack) transaction.addToBackStack(null);
        // A plain commit throws once state is saved, and this method can be reached from the
        // permission callback; the state-loss variant avoids that exception.
        transaction.commitAllowingStateLoss();
        updateBanner();
    }

    public void popBackStack() {
        getSupportFragmentManager().popBackStack();
    }

    /**
     * Pauses the ad controller while any fragment sits on the back stack and resumes it at home.
     * For example, after one OptimizeFragment push the count is 1 and the controller pauses.
     */
    public void updateBanner() {
        if (splashHelper != null) {
            int count = getSupportFragmentManager().getBackStackEntryCount();
            if (count > 0) splashHelper.pause();
            else splashHelper.resume();
        }
    }

    public void startOptimize(boolean maxOptimal) {
        // The anonymous callback below uses the parameter, not this field.
        this.maxOptimal = maxOptimal;
        //ask for permission write setting before optimize charging
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !PermissionUtils.isGrantedWriteSettings()) {
            PermissionUtils.requestWriteSettings(new PermissionUtils.SimpleCallback() {
                @Override
                public void onGranted() {
                    // Checked again once the grant arrives, since an optimization may have started
                    // while the settings screen was open.
                    if (!DeviceUtils.isOptimizing(BaseApplication.getInstance())) {
                        showFragment(OptimizeFragment.newInstance(maxOptimal), true);
                    }
                }

                @Override
                public void onDenied() {
                    TemperatureUtils.showToast(context, R.string.mgs_write_setting_permission_denied);
                }
            });

        } else if (!DeviceUtils.isOptimizing(this)) {
            showFragment(OptimizeFragment.newInstance(maxOptimal), true);
        }

    }

    private void initSplash() {
        // With ads, startApp waits for the controller's onAdsFinished callback; without them it
        // runs at once. The exit ad is created 2 s later, so until then showExitDialog passes a
        // null ad view.
        if (AppConfig.SHOW_ADS) {
            splashHelper = new BannerAdController(getActivityContext(), mProgressLoading, this);
            splashHelper.start();
            new Handler().postDelayed(this::loadExitAd, 2000);
        } else {
            startApp();
        }
    }

    private void loadExitAd() {
        exitAdProvider = new ExitAdProvider();
        exitAdProvider.load(context, null);
    }

    private void startApp() {
        scheduleRateCheck();
        presenter.hideSplashScreen();
    }

    private void scheduleRateCheck() {
        Intent intent = getIntent();
        // A power-connected launch goes straight to optimizing, so the prompt is skipped there.
        // Pro builds never schedule it.
        if (intent != null && Intent.ACTION_POWER_CONNECTED.equals(intent.getAction())
                && (intent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) {
            return;
        }
        if (!AppConfig.IS_PRO_VERSION) new Handler().postDelayed(this::checkRateCounter, 500);
    }

    private void checkRateCounter() {
        AppUsageCounter appUsageCounter = AppDataManager.getInstance().getUsageCounter();
        if (appUsageCounter.isProDialogEnabled()) {
            // Counts launches while the prompt is enabled. It prompts on the 3rd launch and then
            // on each multiple of 5, and after the 3rd the count jumps to 5. Trace: stored 2
            // becomes 3, so it prompts and saves 5; then 6, 7, 8 and 9 pass, and 10 prompts. The >
            // 0 test stops a zero or negative count from matching % 5.
            int appUsageTime = appUsageCounter.getLaunchCount() + 1;
            appUsageCounter.setLaunchCount(appUsageTime);
            if (appUsageTime > 0 && (appUsageTime == 3 || appUsageTime % 5 == 0)) {
                if (appUsageTime == 3) {
                    appUsageCounter.setLaunchCount(5);
                }
                showRateDialog();
            }
        }
    }

    public void showRateDialog() {
        // Only one prompt is shown at a time.
        if (proDialog != null && proDialog.isShowing()) return;
        // The positive and negative buttons both record the prompt as answered, and positive also
        // opens the pro version. The neutral button has no callback of its own.
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this)
                .title(R.string.lbl_get_pro_version_title)
                .negativeText(getString(R.string.lbl_later))
                .positiveText(getString(R.string.lbl_ok))
                .onPositive(this::onGetProClicked)
                .neutralText(getString(R.string.lbl_no_thanks))
                .onNegative(MainActivity::onLaterClicked);
        // Any exception from building or showing is printed and dropped, so the launch flow goes
        // on without the prompt.
        try {
            proDialog = builder.build();
            proDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void onGetProClicked(MaterialDialog materialDialog, DialogAction dialogAction) {
        AppDataManager.getInstance().getUsageCounter().setProDialogAnswered(true);
        RateUtils.openProVersion(getActivityContext());
    }

    private static void onLaterClicked(MaterialDialog materialDialog, DialogAction dialogAction) {
        AppDataManager.getInstance().getUsageCounter().setProDialogAnswered(true);
    }

    @Override
    public void onAdsFinished() {
        startApp();
    }

    @Override
    public void onExitRequested() {
        // With ads on, the controller takes the exit step; otherwise the dialog is shown directly.
        if (splashHelper != null) {
            splashHelper.showExitAd();
        } else {
            showExitDialog();
        }
    }

    @Override
    public void showExitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.msg_exit_app);
        View customView = getLayoutInflater().inflate(R.layout.dialog_exit_app, null);
        RelativeLayout relativeLayout = customView.findViewById(R.id.ll_ads_container_exit);
        // exitAdProvider stays null until loadExitAd has run, 2 s after start, and AdViewUtils is
        // handed null in that case.
        AdViewUtils.addAdView(relativeLayout, exitAdProvider != null ? exitAdProvider.getAdView() : null);
        ((CheckBox) customView.findViewById(R.id.cb_never_show_again)).setOnCheckedChangeListener(MainActivity::onNeverShowAgainChanged);

        builder.setView(customView);
        builder.setPositiveButton(R.string.action_yes, this::onExitConfirmed);
        builder.setNegativeButton(R.string.action_cancel, MainActivity::onExitCancelled);

        exitDialog = builder.create();
        exitDialog.show();
    }

    private static void onNeverShowAgainChanged(CompoundButton compoundButton, boolean value) {
        // Checked means never show again, so the stored flag is the inverse. The presenter's
        // handleBackPress reads it to finish without asking.
        AppDataManager.getInstance().getUsageCounter().setExitDialogEnabled(!value);
    }

    private void onExitConfirmed(DialogInterface dialog, int which) {
        exitDialog.dismiss();
        finishDelayed();
    }

    private static void onExitCancelled(DialogInterface dialog, int which) {
        dialog.cancel();
    }

    private void finishDelayed() {
        // Posted on the main looper, so finish runs 150 ms after the dialog is dismissed.
        new Handler().postDelayed(this::finish, 150);
    }

    @Override
    public void hideSplash() {
        if (frSplash != null) {
            // Leaves the full-screen mode set in onCreate once the splash is gone.
            ScreenUtils.setNonFullScreen(this);
            frSplash.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateBanner();
        showBanner(frBottomBanner);
        // Broadcasts the force-update action on each resume, so its receivers can refresh.
        sendBroadcast(new Intent("com.obralix.fastcharger.ACTION_BATTERY_FORCE_UPDATE"));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses ads while the screen is hidden. On return, updateBanner resumes them only if no
        // fragment is stacked.
        if (splashHelper != null) splashHelper.pause();
    }

    @Override
    public void onBackPressed() {
        // Pushed fragments are popped first. Only at home does the presenter choose between
        // waiting, the exit dialog and finishing.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            popBackStack();
        } else {
            if (presenter != null) {
                presenter.handleBackPress();
            }
        }
    }

    @Override
    protected boolean isBannerAdEnabled() {
        return false;
    }

    /**
     * Even though it is empty, this listener makes the splash overlay clickable, so taps on it are
     * consumed instead of reaching views underneath.
     */
    @OnClick(R.id.fr_splash)
    public void onFakeClick() {
    }
}
