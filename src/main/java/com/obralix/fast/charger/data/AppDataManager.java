/*
 * One shared access point for local usage data and the more-apps repository. The repository
 * receives the very AppUsageCounter handed out by getUsageCounter, so both read and write the same
 * launch count and dialog flags.
 */
package com.obralix.fast.charger.data;

import com.obralix.fast.charger.BaseApplication;
import com.obralix.fast.charger.data.local.prefs.AppUsageCounter;
import com.obralix.fast.charger.data.remote.MoreAppsApi;
import com.obralix.fast.charger.data.remote.MoreAppsRepository;

/**
 * Holds the app's one usage counter and more-apps repository, created on first use.
 */
public class AppDataManager {
    private static AppDataManager instance;
    private final AppUsageCounter usageCounter;
    private final MoreAppsRepository moreAppsRepository;

    private AppDataManager() {
        // Needs BaseApplication.getInstance() to be non-null, so the first getInstance call here
        // must come after Application.onCreate.
        usageCounter = new AppUsageCounter(BaseApplication.getInstance());
        moreAppsRepository = new MoreAppsRepository(
                MoreAppsApi.ServiceFactory.create().create(MoreAppsApi.class), usageCounter);
    }

    public static AppDataManager getInstance() {
        // Built on the first call; every later call returns that same object.
        if (instance == null) instance = new AppDataManager();
        return instance;
    }

    public AppUsageCounter getUsageCounter() {
        return usageCounter;
    }

    public MoreAppsRepository getMoreAppsRepository() {
        return moreAppsRepository;
    }
}
