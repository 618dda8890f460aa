/*
 * Process-wide Application object. onCreate records the instance for static access, then
 * initializes utilcode and registers a KeepAliveJobCreator with JobManager. getHandler and
 * getMainHandler both return the same Handler bound to the main looper.
 */
package com.obralix.fast.charger;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.blankj.utilcode.util.Utils;
import com.evernote.android.job.JobManager;
import com.obralix.fast.charger.services.job.KeepAliveJobCreator;

/**
 * Sets up utilcode and the keep-alive job before anything runs, and holds one main-thread Handler.
 */
public class BaseApplication extends Application {
    private static BaseApplication instance;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static BaseApplication getInstance() {
        return instance;
    }

    public Handler getHandler() {
        return handler;
    }

    public Handler getMainHandler() {
        return handler;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so code reached from the init calls below can already use getInstance. Before
        // onCreate runs, getInstance returns null.
        instance = this;
        Utils.init(this);
        // The creator is added at every process start, since JobManager turns a scheduled job's
        // tag into a Job through its registered creators.
        JobManager.create(this).addJobCreator(new KeepAliveJobCreator());
    }
}
