package com.utility;

// Stand-in for the utility library's service helper: hands on to utilcode's ServiceUtils.

import android.content.Context;

public class ServiceUtils {

    public static boolean isServiceRunning(Context context, Class<?> cls) {
        return com.blankj.utilcode.util.ServiceUtils.isServiceRunning(cls);
    }
}
