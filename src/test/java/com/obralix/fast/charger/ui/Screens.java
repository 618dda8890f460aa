/*
 * Shared Robolectric helpers that the screen tests call to drive the app as a user would. battery
 * posts a sticky battery-changed broadcast, so any later registration for it reads those values at
 * once. launch starts MainActivity from the launcher intent, checks that it started
 * BatteryStateService and runs that service's start command by hand. idle advances the paused main
 * looper, and tap, press and the dialog lookups build on it so that posted work has run before a
 * test asserts. drawn captures a custom view's drawText output without a real canvas.
 */
package com.obralix.fast.charger.ui;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.BatteryManager;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.obralix.fast.charger.data.AppDataManager;
import com.obralix.fast.charger.data.local.prefs.AppUsageCounter;
import com.obralix.fast.charger.services.BatteryStateService;
import com.obralix.fast.charger.ui.main.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Shared steps: the device's battery, a launcher start with the started service, taps, gauge text. */
public class Screens {

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * level reads as a percentage because the scale extra is fixed at 100; tenthsC is in tenths of
     * a degree Celsius, as the battery extra is, so 300 means 30.0 °C.
     */
    public static void battery(int level, int plugged, int status, int health, int tenthsC) {
        app().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_PLUGGED, plugged).putExtra(BatteryManager.EXTRA_STATUS, status)
                .putExtra(BatteryManager.EXTRA_HEALTH, health).putExtra(BatteryManager.EXTRA_TEMPERATURE, tenthsC)
                .putExtra(BatteryManager.EXTRA_VOLTAGE, 4200).putExtra(BatteryManager.EXTRA_TECHNOLOGY, "Li-ion"));
        // Runs work already due, so receivers of the sticky broadcast handle it before the caller
        // goes on.
        idle(0);
    }

    /** Resets the usage counter that the singleton keeps across tests. */
    public static AppUsageCounter counter(int launches) {
        // All three values are overwritten, so a test sees the same starting counter whatever ran
        // before it.
        AppUsageCounter counter = AppDataManager.getInstance().getUsageCounter();
        counter.setLaunchCount(launches);
        counter.setProDialogAnswered(false);
        counter.setExitDialogEnabled(true);
        return counter;
    }

    public static MainActivity launch() {
        Intent launcher = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        // setup() runs create, start, post-create, resume and visible, so the views exist when
        // this returns.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        // Robolectric records startService calls but does not run them; the first recorded start
        // must be the battery service, and if none was recorded this line throws.
        Intent service = shadowOf(app()).getNextStartedService();
        assertEquals(BatteryStateService.class.getName(), service.getComponent().getClassName());
        // The service is built from the recorded intent and its start command is run with startId
        // 1, the step the platform would take.
        Robolectric.buildService(BatteryStateService.class, service).create().startCommand(0, 1);
        // 1500 ms of looper time lets delayed posts from the activity and the service run; the
        // loop after it then drains every recorded activity start, so a test's next
        // getNextStartedActivity sees only starts its own actions caused.
        idle(1500);
        while (shadowOf(app()).getNextStartedActivity() != null) ;
        return activity;
    }

    public static void idle(long millis) {
        // Runs the tasks that fall due within millis and moves the clock forward by that much; 0
        // runs only what is already due.
        ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    /** A tap as a user makes it, past SafeClickListener's 600 ms guard. */
    public static void tap(View view) {
        // The wait before the click puts it more than 600 ms after any earlier tap; the wait after
        // lets the click's posted work run.
        idle(700);
        view.performClick();
        idle(700);
    }

    /** The dialog on screen, or null. */
    public static AlertDialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only a showing dialog counts, so a dismissed one yields null; a showing dialog that is
        // not an AlertDialog would throw ClassCastException.
        return dialog != null && dialog.isShowing() ? (AlertDialog) dialog : null;
    }

    public static String title(Dialog dialog) {
        // Relies on the appcompat alert layout's title id, so it works only for appcompat dialogs.
        return ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString();
    }

    public static void press(int button) {
        // Throws when no dialog is showing; the 200 ms idle lets the dismissal and the button's
        // posted work run.
        dialog().getButton(button).performClick();
        idle(200);
    }

    /** The text a gauge draws. */
    public static String drawn(View view) {
        StringBuilder text = new StringBuilder();
        // The Canvas has no bitmap; only drawText is overridden, and it collects the strings in
        // drawing order while all other drawing calls go to Canvas's own methods.
        view.draw(new Canvas() {
            @Override
            public void drawText(String s, float x, float y, Paint paint) {
                text.append(s);
            }
        });
        return text.toString();
    }
}
