/*
 * Robolectric tests of the quick-toggle panel on MainActivity's home screen. setUp puts the shadow
 * device in a known state before launch: Wi-Fi, Bluetooth and sync on, normal ringer,
 * notification-policy access granted and a half-charged battery. Helpers tap a toggle, then wait
 * for the device change or send the broadcast the system would send, and only then assert. Tests
 * compare the shadow system services and settings with each view's selected and enabled states and
 * its icon's resource id.
 */
package com.obralix.fast.charger.ui.custom;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Intent;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.Ingeniums.topsafecharge.R;
import com.obralix.fast.charger.ui.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ExtendOptimizeViewTest {
    /**
     * These fields are built per test instance, and Robolectric gives each test a fresh
     * application.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final ContentResolver cr = app.getContentResolver();
    private final WifiManager wifi = app.getSystemService(WifiManager.class);
    private final AudioManager audio = app.getSystemService(AudioManager.class);
    private ActivityController<MainActivity> controller;
    private Activity a;

    @Before
    public void setUp() {
        // Only level and scale are sent; every other battery extra is absent.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 50)
                .putExtra(BatteryManager.EXTRA_SCALE, 100));
        // The sound test later cycles the ringer through silent with this access in place.
        shadowOf(app.getSystemService(NotificationManager.class)).setNotificationPolicyAccessGranted(true);
        wifi.setWifiEnabled(true);
        BluetoothAdapter.getDefaultAdapter().enable();
        ContentResolver.setMasterSyncAutomatically(true);
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        // The launcher intent sends MainActivity down its normal start path.
        controller = Robolectric.buildActivity(MainActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        a = controller.get();
        // Runs posted work, then the loop after it drains launch's activity starts, so later
        // getNextStartedActivity calls see only a toggle's start.
        ShadowLooper.idleMainLooper();
        while (shadowOf(app).getNextStartedActivity() != null) ;
    }

    /**
     * A plain click without the 700 ms waits of Screens.tap, so the clock does not move between
     * taps; the idle runs only work that is already due.
     */
    private View tap(int id) {
        View v = a.findViewById(id);
        v.performClick();
        ShadowLooper.idleMainLooper();
        return v;
    }

    private void systemSays(Intent intent) {
        // Sends the broadcast the panel listens for and runs its receivers before the caller
        // asserts.
        app.sendBroadcast(intent);
        ShadowLooper.idleMainLooper();
    }

    private void tapWifi(boolean expected) throws InterruptedException {
        View v = tap(R.id.iv_wifi);
        // The Wi-Fi change is not present right after the click, so this polls up to 100 × 20 ms,
        // two seconds, and the assertion below fails if it never arrives.
        for (int i = 0; i < 100 && wifi.isWifiEnabled() != expected; i++) Thread.sleep(20);
        systemSays(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION));
        assertEquals(expected, wifi.isWifiEnabled());
        // The selected state must follow the new Wi-Fi state, and the view must stay enabled.
        assertEquals(expected, v.isSelected());
        assertTrue(v.isEnabled());
    }

    private void tapBluetooth(boolean expected) {
        View v = tap(R.id.iv_bluetooth);
        // Bluetooth disables its view after the tap and must re-enable it once the state-change
        // broadcast arrives.
        assertFalse(v.isEnabled());
        systemSays(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE,
                expected ? BluetoothAdapter.STATE_ON : BluetoothAdapter.STATE_OFF));
        assertEquals(expected, BluetoothAdapter.getDefaultAdapter().isEnabled());
        assertEquals(expected, v.isSelected());
        assertTrue(v.isEnabled());
    }

    private void tapSound(int mode, boolean selected) {
        // Each tap moves the ringer one step; the test drives normal → silent → vibrate → normal,
        // with the view unselected only in silent.
        View v = tap(R.id.iv_sound);
        systemSays(new Intent(AudioManager.RINGER_MODE_CHANGED_ACTION));
        assertEquals(mode, audio.getRingerMode());
        assertEquals(selected, v.isSelected());
    }

    private int icon(int id) {
        // Reads the drawable resource the icon was created from, so icons are compared by resource
        // id.
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    // Job 3: home's quick toggles change the device and show the new state on their icons.
    @Test
    public void quickTogglesChangeDeviceAndIcons() throws Exception {
        // setUp left Wi-Fi and Bluetooth on, so the first tap of each pair turns the radio off and
        // the second turns it back on.
        tapWifi(false);
        tapWifi(true);
        tapBluetooth(false);
        tapBluetooth(true);

        // Sync needs no broadcast step: the selected state and the master sync flag must change
        // right after the click.
        assertFalse(tap(R.id.iv_sync).isSelected());
        assertFalse(ContentResolver.getMasterSyncAutomatically());
        assertTrue(tap(R.id.iv_sync).isSelected());
        assertTrue(ContentResolver.getMasterSyncAutomatically());

        tapSound(AudioManager.RINGER_MODE_SILENT, false);
        assertEquals(R.drawable.toggle_silence, icon(R.id.iv_sound));
        tapSound(AudioManager.RINGER_MODE_VIBRATE, true);
        assertEquals(R.drawable.toggle_vibration, icon(R.id.iv_sound));
        tapSound(AudioManager.RINGER_MODE_NORMAL, true);
        assertEquals(R.drawable.toggle_sound, icon(R.id.iv_sound));

        // GPS and mobile data only open settings screens, and mobile does so here because the SIM
        // is ready.
        tap(R.id.iv_gps);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        shadowOf(app.getSystemService(TelephonyManager.class)).setSimState(TelephonyManager.SIM_STATE_READY);
        tap(R.id.iv_mobile);
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
    }

    // Job 3: with no SIM, mobile data only says so.
    @Test
    public void mobileDataWithoutSimOnlySaysSo() {
        // With no SIM, no activity may start and a toast with the no-SIM text appears instead.
        shadowOf(app.getSystemService(TelephonyManager.class)).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        tap(R.id.iv_mobile);
        assertNull(shadowOf(app).getNextStartedActivity());
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(android.R.id.message);
        assertEquals(app.getString(R.string.txt_no_sim_card), toast.getText().toString());
    }

    // Rules: the screen-timeout cycle (an unknown value restarts at 15 s) and the brightness cycle.
    @Test
    public void timeoutAndBrightnessCycles() {
        TextView delay = a.findViewById(R.id.iv_delay);
        // 45000 ms is not one of the steps, so the first tap goes to 15s instead of to a next step
        // up.
        Settings.System.putInt(cr, Settings.System.SCREEN_OFF_TIMEOUT, 45000);
        // The labels after each of eight taps; the eighth wraps from 30m back to 15s.
        String[] labels = {"15s", "30s", "1m", "2m", "5m", "10m", "30m", "15s"};
        for (String label : labels) {
            tap(R.id.iv_delay);
            assertEquals(label, delay.getText().toString());
        }
        // The wrap also writes the setting, with 15s stored as 15000 ms.
        assertEquals(15000, Settings.System.getInt(cr, Settings.System.SCREEN_OFF_TIMEOUT, -1));

        // From automatic, taps go to 204, 128 and 64, each setting manual mode with its own icon,
        // and a fourth tap returns to automatic.
        Settings.System.putInt(cr, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
        int[] levels = {204, 128, 64};
        int[] icons = {R.drawable.toggle_brightness_max, R.drawable.toggle_brightness_half, R.drawable.toggle_brightness_dark};
        for (int i = 0; i < 3; i++) {
            tap(R.id.iv_bright);
            assertEquals(levels[i], Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS, -1));
            assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL, Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS_MODE, -1));
            assertEquals(icons[i], icon(R.id.iv_bright));
        }
        tap(R.id.iv_bright);
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC, Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS_MODE, -1));
        assertEquals(R.drawable.toggle_brightness_auto, icon(R.id.iv_bright));
    }

    // BaseView: when home is destroyed its panel stops listening and polling.
    @Test
    public void panelStopsWhenHomeIsDestroyed() {
        // While home is alive, the panel has a receiver registered for this sync action.
        Intent sync = new Intent("com.android.sync.SYNC_CONN_STATUS_CHANGED");
        assertTrue(shadowOf(app).hasReceiverForIntent(sync));
        // Destroying home must unregister it; only the receiver is checked here.
        controller.pause().stop().destroy();
        assertFalse(shadowOf(app).hasReceiverForIntent(sync));
    }
}
