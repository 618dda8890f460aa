/*
 * Gives the job library a ChargeOptimizer for the keep-alive tag and returns null for any other
 * tag.
 */
package com.obralix.fast.charger.services.job;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobCreator;

public class KeepAliveJobCreator implements JobCreator {
	@Nullable
	@Override
	public Job create(@NonNull String tag) {
		if ("job_keep_service_running".equals(tag)) {
			return new ChargeOptimizer();
		}
		return null;
	}
}
