package com.obralix.fast.charger;

/**
 * A free build.
 */
public final class BuildConfig {
    public static final boolean isProVersion = false;
}
