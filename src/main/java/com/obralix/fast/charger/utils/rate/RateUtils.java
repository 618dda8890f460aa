/*
 * Builds intents for store pages, a share chooser, an email draft and a fetched more-apps link,
 * and sends every one through the private start method. That method adds the new-task flag and
 * logs a missing handler, so no call here throws when no app can take the intent. moreApps is the
 * only asynchronous path: its intent starts later on the main thread, after the repository
 * answers.
 */
package com.obralix.fast.charger.utils.rate;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.Ingeniums.topsafecharge.R;
import com.obralix.fast.charger.data.AppDataManager;
import com.utility.LogUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Starts the Android intents for rating, sharing, reporting, the pro version and more apps.
 */
public class RateUtils {

    public static void rateApp(Context context) {
        openStorePage(context, context.getPackageName());
    }

    public static void shareApp(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + context.getPackageName());
        // A null chooser title leaves the system's default title in place.
        start(context, Intent.createChooser(intent, null));
    }

    public static void reportProblem(Context context) {
        // The mailto URI names no recipient, so the mail app opens with only the app name filled
        // in as the subject.
        start(context, new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
                .putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name)));
    }

    public static void buyPro(Context context) {
        openProVersion(context);
    }

    public static void openProVersion(Context context) {
        // The pro listing id is the current package id with ".pro" appended, so package a.b opens
        // the store page for a.b.pro.
        openStorePage(context, context.getPackageName() + ".pro");
    }

    /**
     * Fetches the more-apps link off the main thread and opens it; a failed fetch is logged and
     * opens nothing.
     */
    public static void moreApps(Context context) {
        AppDataManager.getInstance().getMoreAppsRepository().getMoreApps()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(moreApps -> start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(moreApps.moreApps))),
                        LogUtils::log);
    }

    private static void openStorePage(Context context, String packageName) {
        // The market scheme is handled by the installed store app; without one, start only logs
        // the ActivityNotFoundException.
        start(context, new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
    }

    private static void start(Context context, Intent intent) {
        try {
            // FLAG_ACTIVITY_NEW_TASK lets a non-activity context, such as the application, start
            // an activity without an exception.
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            LogUtils.log(e);
        }
    }
}
