/*
 * Exercises the battery service's receiver under Robolectric. It sends sticky battery-changed and
 * power connect or disconnect broadcasts, then reads the BatteryInfo the app rebroadcasts,
 * notifications by id, started activities and DeviceUtils preferences. setUp creates
 * BatteryStateService once per test after a first discharging state, and a test receiver keeps the
 * latest published BatteryInfo in sent. The capacity used for time estimates comes from the
 * platform PowerProfile's static item map; tests may overwrite it and tearDown puts it back. Every
 * send is followed by 100 ms of main-looper time so the service finishes handling it before the
 * assertions run.
 */
package com.obralix.fast.charger.receivers;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.Ingeniums.topsafecharge.R;
import com.obralix.fast.charger.data.models.BatteryInfo;
import com.obralix.fast.charger.services.BatteryStateService;
import com.obralix.fast.charger.ui.asktorun.FloatActivity;
import com.obralix.fast.charger.ui.main.MainActivity;
import com.obralix.fast.charger.utils.BatteryUtils;
import com.obralix.fast.charger.utils.DeviceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import static android.os.BatteryManager.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BatteryChargeStateReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    private BatteryInfo sent;
    /**
     * This is the live static map, so a put here changes the capacity the app reads.
     */
    private Map<String, Double> profile;
    /**
     * The original capacity, kept so tearDown can restore it.
     */
    private Double capacity;
    /**
     * Set only by tests that open MainActivity, so tearDown can destroy it.
     */
    private ActivityController<MainActivity> main;

    @Before
    @SuppressWarnings("unchecked")
    public void setUp() throws Exception {
        // Called first so the PowerProfile item map is filled before it is read by reflection.
        BatteryUtils.getBatteryCapacity(app);
        Field f = Class.forName("com.android.internal.os.PowerProfile").getDeclaredField("sPowerItemMap");
        f.setAccessible(true);
        profile = (Map<String, Double>) f.get(null);
        capacity = profile.get("battery.capacity");
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Keeps only the latest BatteryInfo; each battery() call overwrites it.
                sent = intent.getParcelableExtra("BATTERY_INFO_KEY");
            }
        }, new IntentFilter("com.obralix.fastcharger.ACTION_BATTERY_CHANGED_SEND"));
        // A discharging 50% state is sticky before the service is created, so it starts from a
        // known battery state.
        battery(50, 100, 0, BATTERY_STATUS_DISCHARGING, 300);
        // Only created, never given a start command; creation alone registers the receiver under
        // test.
        Robolectric.buildService(BatteryStateService.class).create();
        idle();
    }

    // A screen left open keeps polling the battery and would send its updates into later tests.
    @After
    public void tearDown() {
        // The map is static and would otherwise carry the changed capacity into later tests.
        profile.put("battery.capacity", capacity);
        if (main != null) {
            main.pause().stop().destroy();
        }
    }

    private void idle() {
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    /**
     * temperature is in tenths of a degree, so 300 is 30.0 °C; voltage, technology and health are
     * fixed.
     */
    private void battery(int level, int scale, int plugged, int status, int temperature) {
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(EXTRA_LEVEL, level)
                .putExtra(EXTRA_SCALE, scale).putExtra(EXTRA_PLUGGED, plugged).putExtra(EXTRA_STATUS, status)
                .putExtra(EXTRA_TEMPERATURE, temperature).putExtra(EXTRA_VOLTAGE, 4200)
                .putExtra(EXTRA_TECHNOLOGY, "Li-ion").putExtra(EXTRA_HEALTH, BATTERY_HEALTH_GOOD));
        idle();
    }

    private void power(boolean connected) {
        app.sendBroadcast(new Intent(connected ? Intent.ACTION_POWER_CONNECTED : Intent.ACTION_POWER_DISCONNECTED));
        idle();
    }

    /**
     * Returns null when no notification with that id is posted, so after cancelAll a non-null
     * result means a new post.
     */
    private Notification shown(int id) {
        return shadowOf(nm).getNotification(id);
    }

    // Job 1: a battery change is published as BatteryInfo and shown in the status bar while enabled.
    @Test
    public void batteryChangeIsPublished() {
        profile.put("battery.capacity", 3000d);
        // The level is scaled by scale, so 150 of 200 publishes 75%; with a 3000 capacity on AC,
        // the estimate comes to 0 h 30 min.
        battery(150, 200, BATTERY_PLUGGED_AC, BATTERY_STATUS_CHARGING, 315);
        assertEquals(75, sent.level);
        assertEquals(BATTERY_STATUS_CHARGING, sent.status);
        assertEquals(315, sent.temperature);
        assertEquals(0, sent.hourleft);
        assertEquals(30, sent.minleft);
        // Notification 10001 is the status-bar display, and its title starts with the scaled
        // level.
        String title = shown(10001).extras.getString(Notification.EXTRA_TITLE);
        assertTrue(title, title.startsWith("Battery 75%"));

        // With the display off, BatteryInfo still updates to 20 but notification 10001 keeps its
        // old title.
        DeviceUtils.setBatteryStatusBarEnabled(app, false);
        battery(20, 100, 0, BATTERY_STATUS_DISCHARGING, 315);
        assertEquals(20, sent.level);
        assertEquals(title, shown(10001).extras.getString(Notification.EXTRA_TITLE));
    }

    // Job 2: each alert fires once and is re-armed as the receiver says.
    @Test
    public void alertsFireOnceAndRearm() {
        // A full state on AC posts alert 1; the same state again after cancelAll posts nothing,
        // because the alert is disarmed.
        battery(100, 100, BATTERY_PLUGGED_AC, BATTERY_STATUS_FULL, 300);
        assertNotNull(shown(1));
        nm.cancelAll();
        battery(100, 100, BATTERY_PLUGGED_AC, BATTERY_STATUS_FULL, 300);
        assertNull(shown(1));
        // Dropping to 99% while charging re-arms the full alert.
        battery(99, 100, BATTERY_PLUGGED_AC, BATTERY_STATUS_CHARGING, 300);
        battery(100, 100, BATTERY_PLUGGED_AC, BATTERY_STATUS_FULL, 300);
        assertNotNull(shown(1));
        // With the full alert disabled, a re-arm followed by a new full state posts nothing.
        DeviceUtils.setBatteryFullAlertEnabled(app, false);
        battery(99, 100, BATTERY_PLUGGED_AC, BATTERY_STATUS_CHARGING, 300);
        nm.cancelAll();
        battery(100, 100, BATTERY_PLUGGED_AC, BATTERY_STATUS_FULL, 300);
        assertNull(shown(1));

        // 10% discharging at 46.0 °C posts alerts 4 and 2.
        battery(10, 100, 0, BATTERY_STATUS_DISCHARGING, 460);
        assertNotNull(shown(4));
        assertNotNull(shown(2));
        nm.cancelAll();
        // A lower level and a higher temperature do not post again while both alerts are disarmed.
        battery(9, 100, 0, BATTERY_STATUS_DISCHARGING, 470);
        assertNull(shown(4));
        assertNull(shown(2));
        // The disconnect re-arms both alerts and re-checks the sticky 9% and 47.0 °C state, so
        // both post again.
        power(false);
        assertNotNull(shown(4));
        assertNotNull(shown(2));
    }

    // Job 3: plugging in runs the chosen action, only while no app screen is in front.
    @Test
    public void plugInRunsChosenAction() {
        // Plugged AC charging is the sticky state seen by every connect below.
        battery(50, 100, BATTERY_PLUGGED_AC, BATTERY_STATUS_CHARGING, 300);
        String[] modes = {"ASK_2_RUN", "AUTO_RUN", "MAX_AUTO_RUN", "NO_RUN"};
        // Index-aligned with modes; null means no activity should open.
        Class<?>[] opened = {FloatActivity.class, MainActivity.class, MainActivity.class, null};
        for (int i = 0; i < modes.length; i++) {
            DeviceUtils.setPlugAction(app, modes[i]);
            // Zeroing the last connect time keeps the 5 s repeat rule from ignoring the connect
            // that follows.
            DeviceUtils.setLastConnectTime(app, 0);
            power(true);
            Intent started = shadowOf(app).getNextStartedActivity();
            if (opened[i] == null) {
                assertNull(started);
                continue;
            }
            assertEquals(opened[i].getName(), started.getComponent().getClassName());
            if (opened[i] == MainActivity.class) {
                assertEquals(Intent.ACTION_POWER_CONNECTED, started.getAction());
                // MAX_OPTIMAL is true only for MAX_AUTO_RUN; the default is the opposite of the
                // expected value, so a missing extra fails.
                assertEquals(i == 2, started.getBooleanExtra("MAX_OPTIMAL", !(i == 2)));
            }
        }
        DeviceUtils.setPlugAction(app, "AUTO_RUN");
        main = Robolectric.buildActivity(MainActivity.class).setup();
        // Drops the start recorded by building MainActivity, so only a start caused by the connect
        // would be seen.
        shadowOf(app).clearNextStartedActivities();
        DeviceUtils.setLastConnectTime(app, 0);
        power(true);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    // Job 3: unplugging records the time, re-arms alerts and closes the screens when auto exit is on.
    @Test
    public void unplugRearmsAndExits() {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        DeviceUtils.setAutoExitEnabled(app, true);
        // Flags start at 0, so the masked check below sees only bits the disconnect set.
        DeviceUtils.setFlags(app, 0);
        long before = System.currentTimeMillis();
        power(false);
        assertTrue(DeviceUtils.getLastDisconnectTime(app) >= before);
        // Masking with 2|4 checks just those bits and ignores any other flag the disconnect sets.
        assertEquals(2 | 4, DeviceUtils.getFlags(app) & (2 | 4));
        assertTrue(main.get().isFinishing());
        assertFalse(DeviceUtils.isExitPending(app));
    }

    // Job 4: the foreground notification is up while the service runs.
    @Test
    public void serviceIsForeground() {
        // Creating the service, with no start command, is enough to put it in the foreground with
        // the running title.
        BatteryStateService service = Robolectric.buildService(BatteryStateService.class).create().get();
        Notification n = shadowOf(service).getLastForegroundNotification();
        assertEquals(app.getString(R.string.txt_running), n.extras.getString(Notification.EXTRA_TITLE));
        assertFalse(shadowOf(service).isForegroundStopped());
    }

    // Rule: a repeated connect within 5 s on plug power is ignored.
    @Test
    public void repeatedConnectIsDebounced() {
        battery(50, 100, BATTERY_PLUGGED_AC, BATTERY_STATUS_CHARGING, 300);
        DeviceUtils.setPlugAction(app, "NO_RUN");
        // The first connect stores the connect time; the flags are then cleared, so the second
        // connect, under 5 s later, must leave bit 2 unset.
        power(true);
        DeviceUtils.setFlags(app, 0);
        power(true);
        assertEquals(0, DeviceUtils.getFlags(app) & 2);
        // Moving the last connect 6 s back, past the 5 s window, lets the third connect through to
        // set bit 2.
        DeviceUtils.setLastConnectTime(app, System.currentTimeMillis() - 6000);
        power(true);
        assertEquals(2, DeviceUtils.getFlags(app) & 2);
    }

    // Rules: hours are capped by capacity (minutes from the whole), and charging shows at least 1 minute.
    @Test
    public void timeEstimateCapsAndFloor() {
        // At 0% on USB with a 13100 capacity, the estimate reaches the hour cap.
        profile.put("battery.capacity", 13100d);
        battery(0, 100, BATTERY_PLUGGED_USB, BATTERY_STATUS_CHARGING, 300);
        assertEquals(25, sent.hourleft);
        assertEquals(12, sent.minleft);
        profile.put("battery.capacity", 1000d);
        // At 99% with a 1000 capacity, the estimate falls below a minute, so the one-minute floor
        // gives 0 h 1 min.
        battery(99, 100, BATTERY_PLUGGED_AC, BATTERY_STATUS_CHARGING, 300);
        assertEquals(0, sent.hourleft);
        assertEquals(1, sent.minleft);
        // A full status gives 0 minutes, because the floor applies only while charging.
        battery(100, 100, BATTERY_PLUGGED_AC, BATTERY_STATUS_FULL, 300);
        assertEquals(0, sent.minleft);
    }

    // Rule: a negative stored warning keeps its number with the warning off.
    @Test
    public void negativeWarningsAreOff() {
        // Stored negative values disable both warnings, so 10% at 50.0 °C, which trips the alerts
        // in alertsFireOnceAndRearm, posts neither.
        DeviceUtils.setWarningLevel(app, -15);
        DeviceUtils.setTemperatureWarning(app, -45);
        battery(10, 100, 0, BATTERY_STATUS_DISCHARGING, 500);
        assertNull(shown(4));
        assertNull(shown(2));
    }

    // FloatActivity: optimize opens MainActivity as the auto-run path does; cancel just closes.
    @Test
    public void floatActivityChoices() {
        FloatActivity ask = Robolectric.buildActivity(FloatActivity.class).setup().get();
        ask.findViewById(R.id.btn_float_optimize).performClick();
        Intent started = shadowOf(ask).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(Intent.ACTION_POWER_CONNECTED, started.getAction());
        // The default true makes a missing extra fail, so MAX_OPTIMAL must be present and false.
        assertFalse(started.getBooleanExtra("MAX_OPTIMAL", true));
        assertTrue(ask.isFinishing());
        ask = Robolectric.buildActivity(FloatActivity.class).setup().get();
        ask.findViewById(R.id.btn_float_cancel).performClick();
        assertTrue(ask.isFinishing());
        assertNull(shadowOf(ask).getNextStartedActivity());
    }
}
