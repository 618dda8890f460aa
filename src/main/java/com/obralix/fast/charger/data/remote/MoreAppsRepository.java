/*
 * Wraps MoreAppsApi so callers can fetch the more-apps list without building query parameters
 * themselves.
 */
package com.obralix.fast.charger.data.remote;

import io.reactivex.Observable;

import com.obralix.fast.charger.data.local.prefs.AppUsageCounter;
import com.obralix.fast.charger.data.models.MoreApps;

import java.util.HashMap;
import java.util.Map;

public class MoreAppsRepository {
    private MoreAppsApi api;
    private AppUsageCounter localDataSource;

    public MoreAppsRepository(MoreAppsApi api, AppUsageCounter localDataSource) {
        this.api = api;
        this.localDataSource = localDataSource;
    }

    public Observable<MoreApps> getMoreApps() {
        // A new map is built on each call, so requests share no mutable state. It carries only the
        // fixed app_id.
        Map<String, String> params = new HashMap<>();
        params.put("app_id", "YOUR_APP_ID");
        return api.getMoreApps(params);
    }
}
