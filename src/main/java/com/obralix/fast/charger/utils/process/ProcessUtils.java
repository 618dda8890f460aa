/*
 * Converts the activity manager's running app process list into ProcessInfo objects, copying name,
 * importance and package list, and always returns a new list.
 */
package com.obralix.fast.charger.utils.process;

import android.app.ActivityManager;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class ProcessUtils {

    public static List<ProcessInfo> getRunningProcesses(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        List<ProcessInfo> result = new ArrayList<>();
        // getRunningAppProcesses can return null; that case yields an empty list instead of an
        // exception.
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                result.add(new ProcessInfo(process.processName, process.importance, process.pkgList));
            }
        }
        return result;
    }
}
