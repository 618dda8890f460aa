/*
 * Robolectric tests of the optimize scan run from MainActivity, both from the home button and from
 * a power-connected intent that carries MAX_OPTIMAL. setUp puts the shadow device in a
 * non-optimized state, and makeOptimized moves it to the state the scan would leave, so the
 * finished screen can appear at once. optimizeScreen finds the OptimizeFragment and records every
 * text the scan-status view takes into statuses, which tests compare in order. The scan's effects
 * arrive after the click rather than at once, so waitFor alternates sleeping and idling the main
 * looper until a condition holds.
 */
package com.obralix.fast.charger.ui.optimize;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Intent;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.Ingeniums.topsafecharge.R;
import com.blankj.utilcode.util.UtilsTransActivity;
import com.obralix.fast.charger.events.ActionEvent;
import com.obralix.fast.charger.services.BatteryStateService;
import com.obralix.fast.charger.ui.main.MainActivity;
import com.obralix.fast.charger.utils.DeviceUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OptimizeTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ContentResolver cr = app.getContentResolver();
    /**
     * Filled in order by the status-view watcher and by onEvent.
     */
    private final List<String> statuses = new ArrayList<>();
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() {
        // Battery at 50 %, 30.0 °C and discharging; the estimate test reads remaining minutes for
        // level 50.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 50)
                .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_TEMPERATURE, 300)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING));
        shadowOf(app.getSystemService(NotificationManager.class)).setNotificationPolicyAccessGranted(true);
        app.getSystemService(WifiManager.class).setWifiEnabled(true);
        BluetoothAdapter.getDefaultAdapter().enable();
        // Rotation on and brightness 255 are the starting values that the scan is expected to
        // lower.
        Settings.System.putInt(cr, Settings.System.ACCELEROMETER_ROTATION, 1);
        Settings.System.putInt(cr, Settings.System.SCREEN_BRIGHTNESS, 255);
        ContentResolver.setMasterSyncAutomatically(true);
        app.getSystemService(AudioManager.class).setRingerMode(AudioManager.RINGER_MODE_NORMAL);
    }

    private MainActivity launch(Intent intent) {
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        // Only onCreate runs for the battery service; no start command is sent to it.
        Robolectric.buildService(BatteryStateService.class).create();
        // One second of looper time lets the launch-time posts run.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return controller.get();
    }

    private MainActivity tapOptimize() {
        MainActivity a = launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        a.findViewById(R.id.btn_optimize).performClick();
        ShadowLooper.idleMainLooper();
        return a;
    }

    private OptimizeFragment optimizeScreen(Activity a) {
        // Returns null when the container holds some other fragment, such as while the
        // write-settings permission is pending.
        Object f = ((MainActivity) a).getSupportFragmentManager().findFragmentById(R.id.container);
        if (!(f instanceof OptimizeFragment)) return null;
        ((TextView) a.findViewById(R.id.tv_scan_status)).addTextChangedListener(new TextWatcher() {
            // Each call adds one more watcher to the status view shown at that moment.
            public void beforeTextChanged(CharSequence s, int a, int b, int c) {}
            public void onTextChanged(CharSequence s, int a, int b, int c) {}
            // afterTextChanged fires once per text change, so statuses keeps every status the scan
            // showed, in order.
            public void afterTextChanged(Editable s) { statuses.add(s.toString()); }
        });
        return (OptimizeFragment) f;
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls up to 400 × 50 ms, twenty seconds of wall time, and idles the main looper each
        // round so that posted results run.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        // The final check fails the test if the condition is still false when the time runs out.
        assertTrue(done.getAsBoolean());
    }

    private static boolean finished(Activity a) {
        // The finished panel becoming visible marks the scan as done.
        return a.findViewById(R.id.ll_optimized_screen).getVisibility() == View.VISIBLE;
    }

    /**
     * The timeout reads as 60000 when unset, the value for a device no step has touched.
     */
    private void assertState(boolean wifi, boolean rotate, boolean bt, int brightness, boolean sync, int ringer, int timeout) {
        assertEquals(wifi, app.getSystemService(WifiManager.class).isWifiEnabled());
        assertEquals(rotate ? 1 : 0, Settings.System.getInt(cr, Settings.System.ACCELEROMETER_ROTATION, 0));
        assertEquals(bt, BluetoothAdapter.getDefaultAdapter().isEnabled());
        assertEquals(brightness, Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS, -1));
        assertEquals(sync, ContentResolver.getMasterSyncAutomatically());
        assertEquals(ringer, app.getSystemService(AudioManager.class).getRingerMode());
        assertEquals(timeout, Settings.System.getInt(cr, Settings.System.SCREEN_OFF_TIMEOUT, 60000));
    }

    private static ActivityManager.RunningAppProcessInfo proc(String name, int importance) {
        // Every process gets pid 1; only the name and the importance vary.
        ActivityManager.RunningAppProcessInfo p = new ActivityManager.RunningAppProcessInfo(name, 1, new String[]{name});
        p.importance = importance;
        return p;
    }

    private void makeOptimized(boolean max) {
        // Normal-mode end state: Wi-Fi, Bluetooth and rotation off, brightness 64; max mode also
        // turns sync off, sets vibrate and sets a 15000 ms timeout.
        app.getSystemService(WifiManager.class).setWifiEnabled(false);
        BluetoothAdapter.getDefaultAdapter().disable();
        Settings.System.putInt(cr, Settings.System.ACCELEROMETER_ROTATION, 0);
        Settings.System.putInt(cr, Settings.System.SCREEN_BRIGHTNESS, 64);
        if (!max) return;
        ContentResolver.setMasterSyncAutomatically(false);
        app.getSystemService(AudioManager.class).setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        Settings.System.putInt(cr, Settings.System.SCREEN_OFF_TIMEOUT, 15000);
    }

    // Job 1: the scan applies the switched-on optimizations, kills other apps' background processes
    // (sparing com.sec*, this app and importance <= 150, never "google") and shows the estimate.
    @Test
    public void optimizeAppliesStepsKillsProcessesAndShowsEstimate() throws Exception {
        // com.other.bg at 400 is killed; com.sec.android.app and this app are spared by name;
        // com.other.fg at 150 is spared by importance; the com.google.android.gms entry at 100 is
        // still killed, so the importance limit does not spare it.
        shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(Arrays.asList(proc("com.other.bg", 400),
                proc("com.sec.android.app", 400), proc(app.getPackageName(), 400), proc("com.other.fg", 150),
                proc("com.google.android.gms", 100)));
        // With Bluetooth optimization switched off, Bluetooth stays on while Wi-Fi, rotation and
        // brightness change.
        DeviceUtils.setBluetoothOptimized(app, false);
        MainActivity a = tapOptimize();
        assertNotNull(optimizeScreen(a));
        waitFor(() -> finished(a));
        // Normal mode leaves sync, ringer and timeout as they were.
        assertState(false, false, true, 64, true, AudioManager.RINGER_MODE_NORMAL, 60000);
        String kill = app.getString(R.string.txt_killing_process) + "\n";
        // Expected statuses in order: two kill lines, each with the process name after a newline,
        // then the Wi-Fi, rotation and brightness steps; spared processes and Bluetooth add none.
        assertEquals(Arrays.asList(kill + "com.other.bg", kill + "com.google.android.gms",
                app.getString(R.string.txt_turn_off_internet), app.getString(R.string.txt_disable_rotate),
                app.getString(R.string.txt_reduce_brightness)), statuses);
        // The shadow reports the package of the latest killBackgroundProcesses call, so the gms
        // kill came last.
        assertEquals("com.google.android.gms", shadowOf(app.getSystemService(ActivityManager.class)).getBackgroundPackage());
        // The optimizing flag must be cleared once the scan finishes.
        assertFalse(DeviceUtils.isOptimizing(app));

        // Three more seconds let the estimate appear, split into hours and minutes; for example
        // 135 minutes shows 2 and 15.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        int minutes = DeviceUtils.getRemainingMinutes(app, 50);
        assertEquals(String.valueOf(minutes / 60), ((TextView) a.findViewById(R.id.tv_hour_value)).getText().toString());
        assertEquals(String.valueOf(minutes % 60), ((TextView) a.findViewById(R.id.tv_minute_value)).getText().toString());
    }

    // Job 1 (already optimized) and job 2 by the max button: the finished screen at once, then max runs all.
    @Test
    public void alreadyOptimizedFinishesAtOnceAndMaxButtonAppliesAll() throws Exception {
        // With the normal-mode targets already met, the finished screen shows as soon as the scan
        // opens, with no waitFor.
        makeOptimized(false);
        MainActivity a = tapOptimize();
        assertNotNull(optimizeScreen(a));
        assertTrue(finished(a));
        assertFalse(DeviceUtils.isOptimizing(app));

        // The max button starts a new scan, which hides the finished screen until every max step
        // has run.
        a.findViewById(R.id.fl_max_quick_charge).performClick();
        assertFalse(finished(a));
        waitFor(() -> finished(a));
        assertState(false, false, false, 64, false, AudioManager.RINGER_MODE_VIBRATE, 15000);
        // Only the presence of the three max-only statuses is checked, not their order.
        assertTrue(statuses.containsAll(Arrays.asList(app.getString(R.string.msg_turn_off_sync_automatically),
                app.getString(R.string.msg_turn_off_sound), app.getString(R.string.msg_reduce_screen_off_timeout))));
    }

    // Job 2 by plug-in with MAX_AUTO_RUN: the receiver's intent opens the max scan, which applies all.
    @Test
    public void plugInMaxAutoRunAppliesAll() throws Exception {
        // Wi-Fi optimization is off, yet Wi-Fi must still end off, so max mode applies that step
        // regardless of the switch.
        DeviceUtils.setWifiOptimized(app, false);
        // A power-connected intent with MAX_OPTIMAL true must open the max scan directly, with no
        // button tap.
        MainActivity a = launch(new Intent(app, MainActivity.class).setAction(Intent.ACTION_POWER_CONNECTED)
                .putExtra("MAX_OPTIMAL", true));
        assertNotNull(optimizeScreen(a));
        waitFor(() -> finished(a));
        assertState(false, false, false, 64, false, AudioManager.RINGER_MODE_VIBRATE, 15000);
    }

    // Write-settings permission: no optimize screen until the user grants it.
    @Test
    public void optimizeWaitsForWriteSettingsPermission() {
        AppOpsManager ops = app.getSystemService(AppOpsManager.class);
        // The denied write-settings op makes the optimize tap request permission instead of
        // opening the scan.
        shadowOf(ops).setMode(AppOpsManager.OP_WRITE_SETTINGS, android.os.Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
        makeOptimized(false);
        MainActivity a = tapOptimize();
        assertNull(optimizeScreen(a));
        Intent request = null;
        // Drains every recorded start and keeps the last one with TYPE 2; if none matches, request
        // stays null.
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (i.getIntExtra("TYPE", 0) == 2) request = i; // utilcode's write-settings request
        }
        // The op is allowed before the request activity is destroyed, so the optimize screen can
        // open after it closes, already finished because makeOptimized met its targets.
        ActivityController<UtilsTransActivity> trans = Robolectric.buildActivity(UtilsTransActivity.class, request).setup();
        shadowOf(ops).setMode(AppOpsManager.OP_WRITE_SETTINGS, android.os.Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        trans.pause().stop().destroy();
        ShadowLooper.idleMainLooper();
        assertNotNull(optimizeScreen(a));
        assertTrue(finished(a));
    }

    // A scan step whose worker thread runs after the user left the screen still posts its status.
    @Test
    public void stepAfterLeavingScreenStillPostsStatus() throws Exception {
        makeOptimized(false);
        OptimizeFragment f = optimizeScreen(tapOptimize());
        // Back removes the fragment, and the test then drives a step on the detached fragment.
        controller.get().onBackPressed();
        ShadowLooper.idleMainLooper();
        assertFalse(f.isAdded());
        // Wi-Fi is turned back on, so step 4 has a change to make and a status to post.
        app.getSystemService(WifiManager.class).setWifiEnabled(true);
        // The subscription catches the status if it is posted as an ActionEvent; the watcher on
        // the old status view can record it as well.
        EventBus.getDefault().register(this);
        f.showStep(4);
        waitFor(() -> statuses.contains(app.getString(R.string.txt_turn_off_internet)));
        // The default EventBus is a process-wide instance, so the test instance is removed from
        // it.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEvent(ActionEvent event) {
        // The event's first argument is taken as the status text.
        statuses.add(String.valueOf(event.args[0]));
    }

    // Rule: normal mode reduces brightness at step 8 and finishes at 9; max sets the timeout at 9 and finishes at 12.
    @Test
    public void stepNumbersPerMode() throws Exception {
        // With every max target already met, the scan opens finished, and steps are then driven
        // one at a time through showStep.
        makeOptimized(true);
        MainActivity a = tapOptimize();
        OptimizeFragment f = optimizeScreen(a);
        // The finished panel is hidden by hand, so finished() turns true again only when a step
        // finishes the scan.
        a.findViewById(R.id.ll_optimized_screen).setVisibility(View.GONE);
        // Brightness is raised, so normal step 8 must bring it back to 64 without finishing the
        // scan.
        Settings.System.putInt(cr, Settings.System.SCREEN_BRIGHTNESS, 255);
        f.showStep(8);
        waitFor(() -> Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS, -1) == 64);
        assertFalse(finished(a));
        f.showStep(9);
        waitFor(() -> finished(a));

        // A MAX_OPTIMAL intent delivered to the running activity must replace the fragment with a
        // new max scan, which is found already finished because all targets are met.
        controller.newIntent(new Intent(app, MainActivity.class).setAction(Intent.ACTION_POWER_CONNECTED).putExtra("MAX_OPTIMAL", true));
        ShadowLooper.idleMainLooper();
        OptimizeFragment max = optimizeScreen(a);
        assertNotSame(f, max);
        assertTrue(finished(a));
        a.findViewById(R.id.ll_optimized_screen).setVisibility(View.GONE);
        // The timeout is reset to 60000, so max step 9 must set it to 15000 and only step 12
        // finishes the max scan.
        Settings.System.putInt(cr, Settings.System.SCREEN_OFF_TIMEOUT, 60000);
        max.showStep(9);
        waitFor(() -> Settings.System.getInt(cr, Settings.System.SCREEN_OFF_TIMEOUT, -1) == 15000);
        assertFalse(finished(a));
        max.showStep(12);
        waitFor(() -> finished(a));
    }
}
