/*
 * Defines a periodic background job that starts BatteryStateService again whenever ServiceUtils
 * reports that it is not running. schedule registers the job under the tag
 * "job_keep_service_running", and KeepAliveJobCreator maps that tag back to this class when the
 * job library runs it.
 */
package com.obralix.fast.charger.services.job;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobRequest;
import com.obralix.fast.charger.services.BatteryStateService;
import com.utility.ServiceUtils;

import java.util.concurrent.TimeUnit;

public class ChargeOptimizer extends Job {

	@NonNull
	@Override
	public Result onRunJob(@NonNull Params params) {
		Context context = getContext();
		// Restart the battery service if it is not running
		if (!ServiceUtils.isServiceRunning(context, BatteryStateService.class)) {
			ContextCompat.startForegroundService(context, new Intent(context, BatteryStateService.class));
		}
		// The result is SUCCESS whether or not a restart was needed, so the periodic job keeps its
		// schedule.
		return Result.SUCCESS;
	}

	public static void schedule() {
		// Runs every 15 minutes with a 5 minute flex window; setUpdateCurrent replaces an existing
		// job with the same tag, so repeated calls do not stack jobs.
		new JobRequest.Builder("job_keep_service_running")
				.setPeriodic(TimeUnit.MINUTES.toMillis(15), TimeUnit.MINUTES.toMillis(5))
				.setUpdateCurrent(true)
				.build()
				.schedule();
	}
}
