/*
 * Robolectric tests of the settings screen that MainActivity opens from its settings button. Each
 * test starts from a zeroed usage counter and a fresh launch through open, changes a control, then
 * checks both the stored preference read through DeviceUtils and what the screen shows, often
 * after reopen goes back and opens settings again. Wheel dialogs are driven by wheel, the
 * temperature-unit list by pickUnit, and link rows by reading the next recorded activity start.
 * The helpers rely on the looper idling in Screens, so steps run in the order a user would make
 * them.
 */
package com.obralix.fast.charger.ui;

import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.BatteryManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.Ingeniums.topsafecharge.R;
import com.cncoderx.wheelview.Wheel3DView;
import com.obralix.fast.charger.services.BatteryStateService;
import com.obralix.fast.charger.ui.main.MainActivity;
import com.obralix.fast.charger.utils.DeviceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.obralix.fast.charger.ui.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * The order matters: togglesStoreAndShow reads index 0 as memory, 4 as Wi-Fi, 5 as auto-exit
     * and 7 as the full-battery alert.
     */
    private static final int[] TOGGLES = {R.id.sw_optimize_memory, R.id.sw_optimize_brightness,
            R.id.sw_optimize_bluetooth, R.id.sw_optimize_rotation, R.id.sw_optimize_wifi, R.id.cb_auto_exit_app,
            R.id.cb_auto_restore_state_when_unplug_charger, R.id.cb_alert_when_the_battery_is_full};

    private MainActivity open() {
        // Sets the shared counter to zero launches, so a test does not inherit another test's
        // count.
        counter(0);
        MainActivity a = launch();
        tap(a.findViewById(R.id.iv_btn_setting));
        return a;
    }

    /**
     * Back closes settings, and the 100 ms idle lets that finish before the button is tapped
     * again, so later checks read the controls of a fresh opening.
     */
    private static void reopen(MainActivity a) {
        a.onBackPressed();
        idle(100);
        tap(a.findViewById(R.id.iv_btn_setting));
    }

    private static boolean checked(MainActivity a, int id) {
        // Switches and check boxes both extend CompoundButton, so one cast serves every id in
        // TOGGLES.
        return ((CompoundButton) a.findViewById(id)).isChecked();
    }

    // Job 4: each switch and check box stores its value and shows it again on reopening.
    @Test
    public void togglesStoreAndShow() {
        MainActivity a = open();
        // The starting states are recorded first because the test requires only that each click
        // flips the state, not any particular default.
        boolean[] before = new boolean[TOGGLES.length];
        for (int i = 0; i < TOGGLES.length; i++) {
            before[i] = checked(a, TOGGLES[i]);
            // performClick is called directly without tap's waits, so all eight clicks happen at
            // the same looper time and each must still take effect.
            a.findViewById(TOGGLES[i]).performClick();
        }
        // Only four of the eight have a DeviceUtils getter checked here; the others are checked
        // only through the reopened screen.
        assertEquals(!before[0], DeviceUtils.isMemoryOptimized(app()));
        assertEquals(!before[4], DeviceUtils.isWifiOptimized(app()));
        assertEquals(!before[5], DeviceUtils.isAutoExitEnabled(app()));
        assertEquals(!before[7], DeviceUtils.isBatteryFullAlertEnabled(app()));
        reopen(a);
        for (int i = 0; i < TOGGLES.length; i++) assertEquals(!before[i], checked(a, TOGGLES[i]));
    }

    // Job 4: the status-bar box stores its value and starts or stops the service's notification.
    @Test
    public void statusBarBox() {
        MainActivity a = open();
        while (shadowOf(app()).getNextStartedService() != null) ;
        // Launch's service starts were drained just before, so the next recorded start is the one
        // this box's click makes.
        View box = a.findViewById(R.id.cb_battery_status_bar);
        // The box must start checked, since one click is expected to leave the preference off.
        box.performClick();
        assertFalse(DeviceUtils.isBatteryStatusBarEnabled(app()));
        Intent stop = shadowOf(app()).getNextStartedService();
        assertEquals("com.obralix.fastcharger.ACTION_STOP_FOREGROUND_NOTIFICATION", stop.getAction());
        // The stop intent is run through a new service instance; afterwards foreground must be
        // stopped and no notification with id 10002 may be posted.
        BatteryStateService service = Robolectric.buildService(BatteryStateService.class, stop).create().startCommand(0, 1).get();
        assertTrue(shadowOf(service).isForegroundStopped());
        assertNull(shadowOf(app().getSystemService(NotificationManager.class)).getNotification(10002));
        // A second click turns the preference back on and records a start action; only that action
        // is checked, and the service is not run this time.
        box.performClick();
        assertEquals("com.obralix.fastcharger.ACTION_START_FOREGROUND_NOTIFICATION",
                shadowOf(app()).getNextStartedService().getAction());
        assertTrue(DeviceUtils.isBatteryStatusBarEnabled(app()));
    }

    /**
     * Opens a wheel row's dialog, sets its on/off switch, moves the wheel to the label pick and
     * confirms; indexOf gives -1 when pick is not among the displayed labels, and that value goes
     * to setValue unchanged.
     */
    private static void wheel(MainActivity a, int row, boolean on, String pick) {
        tap(a.findViewById(row));
        Wheel3DView wheel = dialog().findViewById(R.id.wheel_value);
        ((Switch) dialog().findViewById(R.id.sw_OnOff)).setChecked(on);
        // setValue takes an index into the displayed labels, so the label is first mapped to its
        // position.
        wheel.setValue(java.util.Arrays.asList(wheel.getDisplayedValues()).indexOf(pick));
        press(DialogInterface.BUTTON_POSITIVE);
    }

    // Job 4 and the wheel sign rule: a value when on, its negative ("off") when off; reopening keeps the number.
    @Test
    public void levelWheel() {
        MainActivity a = open();
        // On with 80 stores 80, and the row shows it with a space and a percent sign.
        wheel(a, R.id.ll_level_warning, true, "80");
        assertEquals(80, DeviceUtils.getWarningLevel(app()));
        assertEquals("80 %", ((TextView) a.findViewById(R.id.tv_level_warning)).getText().toString());
        // Off with 30 stores -30: the sign carries the on/off state and the magnitude keeps the
        // number, while the row shows the off text.
        wheel(a, R.id.ll_level_warning, false, "30");
        assertEquals(-30, DeviceUtils.getWarningLevel(app()));
        assertEquals(a.getString(R.string.txt_off), ((TextView) a.findViewById(R.id.tv_level_warning)).getText());
        // Reopening from the stored -30 must show the switch off and the wheel back on 30.
        tap(a.findViewById(R.id.ll_level_warning));
        assertFalse(((Switch) dialog().findViewById(R.id.sw_OnOff)).isChecked());
        assertEquals("30", ((Wheel3DView) dialog().findViewById(R.id.wheel_value)).getCurrentItem());
    }

    // Job 4, unit picker and the Fahrenheit rule: the wheel shows °F and stores °C, with the sign rule.
    @Test
    public void unitPickerAndTemperatureWheel() {
        // Battery at 300 tenths, so 30.0 °C, unplugged and discharging.
        battery(50, 0, BatteryManager.BATTERY_STATUS_DISCHARGING, BatteryManager.BATTERY_HEALTH_GOOD, 300);
        MainActivity a = open();
        // Row 1 of the unit list is Fahrenheit, stored as unit 1.
        pickUnit(a, 1);
        assertEquals(1, DeviceUtils.getTemperatureUnit(app()));
        assertEquals("°F", ((TextView) a.findViewById(R.id.tv_temperature_unit)).getText().toString());
        // The warning row shows 113°F, which is 45 °C converted (45 × 9/5 + 32 = 113).
        assertEquals("113°F", ((TextView) a.findViewById(R.id.tv_temperature_warning)).getText().toString());

        tap(a.findViewById(R.id.ll_temperature_warning));
        // The dialog opens on the converted value; the negative button then leaves the stored
        // value as it was.
        assertEquals("113", ((Wheel3DView) dialog().findViewById(R.id.wheel_value)).getCurrentItem());
        press(DialogInterface.BUTTON_NEGATIVE);
        // 122°F is stored as 50 °C, since (122 − 32) × 5/9 = 50.
        wheel(a, R.id.ll_temperature_warning, true, "122");
        assertEquals(50, DeviceUtils.getTemperatureWarning(app()));
        assertEquals("122°F", ((TextView) a.findViewById(R.id.tv_temperature_warning)).getText().toString());
        // 100°F is 37.78 °C, and -38 is expected, so the conversion must give 38 here rather than
        // truncate to 37, and the off state then negates it.
        wheel(a, R.id.ll_temperature_warning, false, "100");
        assertEquals(-38, DeviceUtils.getTemperatureWarning(app()));
        // Picking Fahrenheit again while it is already chosen must keep the off text on the
        // warning row.
        pickUnit(a, 1);
        assertEquals(a.getString(R.string.txt_off), ((TextView) a.findViewById(R.id.tv_temperature_warning)).getText());

        // Back to home; 1500 ms lets the temperature gauge draw the 30.0 °C battery reading in the
        // chosen unit, 30 × 9/5 + 32 = 86°F.
        a.onBackPressed();
        idle(1500);
        assertEquals("86°F", drawn(a.findViewById(R.id.pb_temperature)));
    }

    // Job 4 and the plug-action mapping: each radio button stores the mode the receiver reads, and shows again.
    @Test
    public void plugAction() {
        MainActivity a = open();
        // Ask-dialog is the checked mode on a fresh start.
        assertTrue(checked(a, R.id.rb_show_ask_dialog));
        int[] buttons = {R.id.rb_do_nothing, R.id.rb_auto_optimize, R.id.rb_auto_optimize_max, R.id.rb_show_ask_dialog};
        // Parallel to buttons: the string DeviceUtils must hold after each click; the last entry
        // returns to the default, so the loop ends where it began.
        String[] modes = {"NO_RUN", "AUTO_RUN", "MAX_AUTO_RUN", "ASK_2_RUN"};
        for (int i = 0; i < buttons.length; i++) {
            a.findViewById(buttons[i]).performClick();
            assertEquals(modes[i], DeviceUtils.getAutoRunMode(app()));
            // Every pick is reopened before the next one, so the checked button comes from storage
            // and not from the click.
            reopen(a);
            assertTrue(checked(a, buttons[i]));
        }
    }

    // Job 4: version text, and rate, share, report and buy-pro start their intents.
    @Test
    public void versionAndLinks() {
        MainActivity a = open();
        // The version row's whole text is compared, not just the version number.
        assertEquals("Top Safe Charge version 1.0", ((TextView) a.findViewById(R.id.tv_app_version)).getText().toString());
        tap(a.findViewById(R.id.ll_rate_us));
        // Rate must open a market details URI for the app's package id.
        assertEquals("market://details?id=com.Ingeniums.topsafecharge", next().getDataString());
        tap(a.findViewById(R.id.ll_share_app));
        // The started intent carries the send intent under EXTRA_INTENT, and that intent's text
        // must end with the package id.
        Intent share = next().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("id=com.Ingeniums.topsafecharge"));
        tap(a.findViewById(R.id.ll_report_problem));
        assertEquals(Intent.ACTION_SENDTO, next().getAction());
        // Buy-pro must open the market URI for the package id with a .pro suffix.
        tap(a.findViewById(R.id.fr_buy_pro_version));
        assertEquals("market://details?id=com.Ingeniums.topsafecharge.pro", next().getDataString());
    }

    /**
     * Opens the unit dialog and clicks the list row at index which; the list is found by walking
     * the dialog's views by type, since no id is used for it.
     */
    private static void pickUnit(MainActivity a, int which) {
        tap(a.findViewById(R.id.ll_temperature_unit));
        // performItemClick runs the list's item-click listener as a touch would.
        shadowOf(find(dialog().getWindow().getDecorView(), ListView.class)).performItemClick(which);
        idle(100);
    }

    private static Intent next() {
        // Returns and removes the oldest recorded activity start, or null when none is left.
        return shadowOf(app()).getNextStartedActivity();
    }

    /**
     * Depth-first search that returns the first view of the given type, the root included, or null
     * when there is none.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        // The instanceof check in the loop condition ends the loop at once for views that are not
        // groups.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }
}
