/*
 * Drives MainActivity and its fragments under Robolectric through helpers that set battery state,
 * launch, tap and read dialogs. It compares visible text, text drawn by the gauges and the
 * fragment held in the container. setUp sets the launch counter to 0 before each test, so every
 * test starts from a known count. The launch count and the pro-dialog flag live in
 * AppUsageCounter, which the tests read and set to steer when the rate prompt appears.
 */
package com.obralix.fast.charger.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.BatteryManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.Ingeniums.topsafecharge.R;
import com.evernote.android.job.JobManager;
import com.obralix.fast.charger.data.local.prefs.AppUsageCounter;
import com.obralix.fast.charger.ui.home.HomeFragment;
import com.obralix.fast.charger.ui.info.BatteryInfoFragment;
import com.obralix.fast.charger.ui.main.MainActivity;
import com.obralix.fast.charger.ui.settings.SettingsFragment;
import com.obralix.fast.charger.utils.DeviceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.obralix.fast.charger.ui.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() {
        counter(0);
    }

    // Job 1: launch shows home from the device's battery, starts the service and the keep-alive job.
    @Test
    public void launchShowsHomeFromBattery() {
        // Unit 1 shows Fahrenheit: 315 tenths is 31.5 °C, and 31.5 × 9/5 + 32 = 88.7 °F.
        DeviceUtils.setTemperatureUnit(app(), 1);
        battery(57, BatteryManager.BATTERY_PLUGGED_AC, BatteryManager.BATTERY_STATUS_CHARGING,
                BatteryManager.BATTERY_HEALTH_GOOD, 315);
        MainActivity a = launch();
        assertEquals(View.GONE, a.findViewById(R.id.fr_splash).getVisibility());
        assertTrue(screen(a) instanceof HomeFragment);
        assertFalse(JobManager.instance().getAllJobRequestsForTag("job_keep_service_running").isEmpty());
        assertEquals("57%", text(a, R.id.tv_battery_level));
        assertEquals("88.7°F", drawn(a.findViewById(R.id.pb_temperature)));
        assertEquals("4.2", drawn(a.findViewById(R.id.pb_voltage)));
        // The capacity gauge shows the level's share of capacity: 57% of the 1000 mAh seen in
        // batteryInfo is 570.
        assertEquals("570", drawn(a.findViewById(R.id.pb_capacity)));
        assertEquals(a.getString(R.string.lb_charging_left), text(a, R.id.tv_title_time));
        assertEquals("0 hour 17 minutes", time(a));
        // Unplugging switches the title from charging to time left; idle(1500) gives the open home
        // screen time to poll the new state.
        battery(57, 0, BatteryManager.BATTERY_STATUS_DISCHARGING, BatteryManager.BATTERY_HEALTH_GOOD, 315);
        idle(1500);
        assertEquals(a.getString(R.string.lb_time_left), text(a, R.id.tv_title_time));
        assertEquals("1 hour 54 minutes", time(a));
    }

    // Job 2: home's buttons open settings and battery info, back returns; exit dialog, never-show-again, yes, locale.
    @Test
    public void navigationAndExit() {
        MainActivity a = launch();
        tap(a.findViewById(R.id.iv_btn_setting));
        assertTrue(screen(a) instanceof SettingsFragment);
        // The back press only pops settings back to home once the looper runs.
        a.onBackPressed();
        idle(100);
        assertTrue(screen(a) instanceof HomeFragment);
        tap(a.findViewById(R.id.btn_battery_info));
        assertTrue(screen(a) instanceof BatteryInfoFragment);
        tap(a.findViewById(R.id.iv_btn_back));
        assertTrue(screen(a) instanceof HomeFragment);

        // Back on home asks before exiting instead of finishing right away.
        a.onBackPressed();
        assertEquals(a.getString(R.string.msg_exit_app), title(dialog()));
        ((CheckBox) dialog().findViewById(R.id.cb_never_show_again)).performClick();
        // Ticking never-show-again and answering no keeps the app open but stores the choice, so
        // the next back finishes at once with no dialog.
        press(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertNull(dialog());
        assertTrue(a.isFinishing());

        counter(0);
        MainActivity b = launch();
        b.onBackPressed();
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(b.isFinishing());

        MainActivity c = launch();
        // A locale change broadcast finishes the running activity.
        app().sendBroadcast(new Intent(Intent.ACTION_LOCALE_CHANGED));
        idle(100);
        assertTrue(c.isFinishing());
    }

    // Job 3: battery info shows health, status, technology, temperature, voltage and capacity.
    @Test
    public void batteryInfo() {
        // Plugged on USB with status FULL still reads as Charging; 250 tenths is 25 °C, and 80% of
        // 1000 mAh shows 800.
        battery(80, BatteryManager.BATTERY_PLUGGED_USB, BatteryManager.BATTERY_STATUS_FULL,
                BatteryManager.BATTERY_HEALTH_GOOD, 250);
        MainActivity a = launch();
        tap(a.findViewById(R.id.btn_battery_info));
        assertEquals("Good Charging Li-ion 1000mAh", text(a, R.id.tv_health_status) + " " + text(a, R.id.tv_status)
                + " " + text(a, R.id.tv_technology_status) + " " + text(a, R.id.tv_capacity_status));
        assertEquals("25°C 4.2 800", drawn(a.findViewById(R.id.pb_temperature)) + " "
                + drawn(a.findViewById(R.id.pb_voltage)) + " " + drawn(a.findViewById(R.id.pb_capacity)));
        // Unplugged with overheat health changes the health and status labels on the open screen.
        battery(80, 0, BatteryManager.BATTERY_STATUS_DISCHARGING, BatteryManager.BATTERY_HEALTH_OVERHEAT, 250);
        assertEquals("Overheated Discharging", text(a, R.id.tv_health_status) + " " + text(a, R.id.tv_status));
    }

    // Job 5 and the launch-count rule: counted launches, prompt on the 3rd and every 5th after.
    @Test
    public void ratePromptSchedule() {
        // Starting from 1, the first launch shows nothing; the second shows the prompt and leaves
        // the count at 5.
        AppUsageCounter counter = counter(1);
        launch();
        assertNull(dialog());
        launch();
        assertEquals(app().getString(R.string.lbl_get_pro_version_title), title(dialog()));
        assertEquals(5, counter.getLaunchCount());
        ShadowDialog.reset();
        // The next launch counts 6 and shows no prompt.
        launch();
        assertNull(dialog());
        assertEquals(6, counter.getLaunchCount());
        // From 9, the next launch reaches 10 and prompts again.
        counter.setLaunchCount(9);
        launch();
        assertNotNull(dialog());
    }

    // Job 5: either answer stops the prompt; "OK" opens the pro version.
    @Test
    public void ratePromptAnswers() {
        AppUsageCounter counter = counter(2);
        launch();
        // Answering no stops the prompt, and a later launch from 9 stays at 9, so counting stops
        // as well.
        press(DialogInterface.BUTTON_NEGATIVE);
        counter.setLaunchCount(9);
        launch();
        assertNull(dialog());
        assertEquals(9, counter.getLaunchCount());

        counter(2);
        launch();
        // Answering yes opens the store page for the package id plus ".pro" and turns the pro
        // dialog off.
        press(DialogInterface.BUTTON_POSITIVE);
        Intent store = shadowOf(app()).getNextStartedActivity();
        assertEquals("market://details?id=com.Ingeniums.topsafecharge.pro", store.getDataString());
        assertFalse(counter.isProDialogEnabled());
    }

    /**
     * Returns the fragment in the container, which is the screen on display.
     */
    static Fragment screen(MainActivity a) {
        return a.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * Joins hour value, hour label, minute value and minute label with spaces, giving for example
     * "0 hour 17 minutes".
     */
    static String time(MainActivity a) {
        return text(a, R.id.tv_hour_value) + " " + text(a, R.id.tv_hour) + " "
                + text(a, R.id.tv_minute_value) + " " + text(a, R.id.tv_minute);
    }

    /**
     * Throws ClassCastException when the view with this id is not a TextView, and
     * NullPointerException when no view has the id.
     */
    static String text(MainActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
