/*
 * Runs the whole app inside one JUnit run so its screen can be inspected without a device. The
 * battery broadcast is sent as sticky before the activity is built, so receivers the app registers
 * during launch read that state at once. Each pass of the wait loop starts at most one queued
 * service and then advances the main looper, so services asked for by the activity or by other
 * services are still created. The text dump walks the finished view tree depth first, in child
 * order.
 */
package com.obralix.fast.charger;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.BatteryManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obralix.fast.charger.ui.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (not a test): Robolectric hosts the app as Android would. It gives the stand-in device
 * the battery state from -Dstart.args="LEVEL none|ac|usb TEMPERATURE_C VOLTAGE_MV", launches
 * MainActivity from the launcher intent, starts the services the app asks for, runs the main
 * looper a few seconds, then prints the texts on screen and writes target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        // Without start.args the run uses 57% on AC at 31.5 °C and 4200 mV; fewer than four words
        // throw an index exception, and bad numbers throw NumberFormatException.
        String[] args = System.getProperty("start.args", "57 ac 31.5 4200").trim().split("\\s+");
        int level = Integer.parseInt(args[0]);
        // Any plug word other than ac or usb, including none, gives 0, meaning unplugged.
        int plugged = args[1].equals("ac") ? BatteryManager.BATTERY_PLUGGED_AC
                : args[1].equals("usb") ? BatteryManager.BATTERY_PLUGGED_USB : 0;
        // Status follows plug and level: unplugged is discharging, plugged at 100 is full and
        // plugged below 100 is charging, so "57 ac" gives charging.
        int status = plugged == 0 ? BatteryManager.BATTERY_STATUS_DISCHARGING
                : level == 100 ? BatteryManager.BATTERY_STATUS_FULL : BatteryManager.BATTERY_STATUS_CHARGING;
        Application app = RuntimeEnvironment.getApplication();
        // The temperature extra is in tenths of a degree, so 31.5 becomes 315; scale 100 makes the
        // level a plain percentage.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_PLUGGED, plugged)
                .putExtra(BatteryManager.EXTRA_STATUS, status)
                .putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_GOOD)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, Math.round(Float.parseFloat(args[2]) * 10))
                .putExtra(BatteryManager.EXTRA_VOLTAGE, Integer.parseInt(args[3]))
                .putExtra(BatteryManager.EXTRA_TECHNOLOGY, "Li-ion"));

        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        // 30 passes of 100 ms give about three seconds of main-looper time.
        for (int i = 0; i < 30; i++) {
            // The shadow application only records started services, so each one is built here and
            // given one start command with flags 0 and start id 1.
            Intent started = shadowOf(app).getNextStartedService();
            if (started != null) {
                Class<? extends Service> cls = Class.forName(started.getComponent().getClassName()).asSubclass(Service.class);
                Robolectric.buildService(cls, started).create().startCommand(0, 1);
            }
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        }

        View root = activity.getWindow().getDecorView();
        printTexts(root);
        // The bitmap takes the decor view's size after setup laid it out under the configured
        // screen qualifiers.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The target directory must already exist; otherwise opening the stream throws and the run
        // fails.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/start.png");
    }

    private static void printTexts(View view) {
        // Invisible and gone views are skipped together with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        // A TextView with empty text is not a ViewGroup, so it falls through to the drawing
        // branch.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        } else {
            // Views that draw their own text, such as the gauges
            view.draw(new Canvas() {
                // The canvas has no bitmap and overrides only this drawText overload, so the
                // view's strings print in drawing order and its other drawing calls are not
                // captured.
                @Override
                public void drawText(String text, float x, float y, Paint paint) {
                    System.out.println(text);
                }
            });
        }
    }
}
