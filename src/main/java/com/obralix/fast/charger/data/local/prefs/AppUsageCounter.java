/*
 * Wraps the private "app_usage" SharedPreferences file: an int launch count and two boolean flags,
 * each read with a default and written with apply().
 */
package com.obralix.fast.charger.data.local.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Launch count and the rate-prompt and exit-dialog switches, kept in SharedPreferences.
 */
public class AppUsageCounter {
    private final SharedPreferences prefs;

    public AppUsageCounter(Context context) {
        prefs = context.getSharedPreferences("app_usage", Context.MODE_PRIVATE);
    }

    public int getLaunchCount() {
        // Returns 0 until setLaunchCount has stored a value.
        return prefs.getInt("launch_count", 0);
    }

    public void setLaunchCount(int count) {
        // apply() updates the in-memory value at once and writes to disk in the background, so a
        // read right after this already sees the new count.
        prefs.edit().putInt("launch_count", count).apply();
    }

    /**
     * The prompt stays enabled until it is answered, either way.
     */
    public boolean isProDialogEnabled() {
        return !prefs.getBoolean("pro_dialog_answered", false);
    }

    public void setProDialogAnswered(boolean answered) {
        prefs.edit().putBoolean("pro_dialog_answered", answered).apply();
    }

    public boolean isExitDialogEnabled() {
        // Defaults to true, so the exit dialog counts as enabled until setExitDialogEnabled(false)
        // is stored.
        return prefs.getBoolean("exit_dialog_enabled", true);
    }

    public void setExitDialogEnabled(boolean enabled) {
        prefs.edit().putBoolean("exit_dialog_enabled", enabled).apply();
    }
}
