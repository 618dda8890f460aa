/*
 * Checks two links between app parts under Robolectric: the keep-alive job and the service it
 * starts, and battery broadcasts that reach the home screen only while the activity is started.
 * The job runs directly through the job library's JobProxy.Common instead of waiting for a
 * scheduler. Service starts and label text are read through Robolectric shadows after the main
 * looper is idled.
 */
package com.obralix.fast.charger;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.Ingeniums.topsafecharge.R;
import com.evernote.android.job.Job;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobProxy;
import com.evernote.android.job.JobRequest;
import com.evernote.android.job.util.JobCat;
import com.obralix.fast.charger.data.models.BatteryInfo;
import com.obralix.fast.charger.services.BatteryStateService;
import com.obralix.fast.charger.services.job.ChargeOptimizer;
import com.obralix.fast.charger.ui.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppWiringTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private Intent runKeepAliveJob() {
        // Takes the first request with the keep-alive tag, so ChargeOptimizer.schedule must run
        // first; with no request, next() throws NoSuchElementException.
        JobRequest request = JobManager.instance().getAllJobRequestsForTag("job_keep_service_running").iterator().next();
        Job.Result result = new JobProxy.Common(app, new JobCat("test"), request.getJobId()).executeJobRequest(request, null);
        assertEquals(Job.Result.SUCCESS, result);
        // Consumes the recorded service start; null means the job started nothing.
        return shadowOf(app).getNextStartedService();
    }

    // The keep-alive job BaseApplication registers starts BatteryStateService only when it is not running.
    @Test
    public void keepAliveJobStartsService() {
        ChargeOptimizer.schedule();
        Intent started = runKeepAliveJob();
        assertEquals(BatteryStateService.class.getName(), started.getComponent().getClassName());

        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, BatteryStateService.class);
        // Reporting BatteryStateService as running in the shadow activity manager makes the second
        // run start nothing.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        assertNull(runKeepAliveJob());
    }

    // HomeFragment's presenter gets start (home shows battery data) and stop (updates end).
    @Test
    public void fragmentPresenterGetsStartAndStop() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        TextView level = controller.get().findViewById(R.id.tv_battery_level);
        send(57);
        assertEquals("57%", level.getText().toString());
        // Pause then stop take the activity out of the started state, so the 33 sent next must
        // leave the label unchanged.
        controller.pause().stop();
        send(33);
        assertEquals("57%", level.getText().toString());
    }

    private void send(int level) {
        BatteryInfo info = new BatteryInfo();
        info.level = level;
        // The action and the BATTERY_INFO_KEY extra match what the app listens for; only level is
        // set on the parcelable BatteryInfo.
        app.sendBroadcast(new Intent("com.obralix.fastcharger.ACTION_BATTERY_CHANGED_SEND").putExtra("BATTERY_INFO_KEY", info));
        // The broadcast is delivered on the main looper, so idling it runs the receiver before the
        // assertion.
        ShadowLooper.idleMainLooper();
    }
}
