/*
 * Gates clicks against SystemClock.elapsedRealtime: a tap passes only when it comes at or after
 * nextClickTime, and each tap that passes pushes that time 600 ms ahead.
 */
package com.obralix.fast.charger.utils;

import android.os.SystemClock;
import android.view.View;

/**
 * A click listener that ignores a second tap within 600 ms of the last one it passed on.
 */
public abstract class SafeClickListener implements View.OnClickListener {
    private long nextClickTime;

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        // nextClickTime starts at 0, so the first tap always passes.
        if (now < nextClickTime) return;
        nextClickTime = now + 600;
        onSafeClick(v);
    }

    public abstract void onSafeClick(View v);
}
