/*
 * Compile-time switches: ads are off in every build, and the pro flag is copied from
 * BuildConfig.isProVersion.
 */
package com.obralix.fast.charger;

/**
 * No ad service runs here, so the ad switches are off.
 */
public class AppConfig {
    public static final boolean adsEnabled = false;
    public static final boolean SHOW_ADS = false;
    public static final boolean IS_PRO_VERSION = BuildConfig.isProVersion;
}
