/*
 * Adds an optional ad view to a container; ExitAdProvider.getAdView returns null, so passing its
 * result here adds nothing.
 */
package com.obralix.fast.charger.utils.ads;

import android.view.View;
import android.view.ViewGroup;

public class AdViewUtils {
    /**
     * Adds the ad view to the container; a null view (no ad loaded) adds nothing.
     */
    public static void addAdView(ViewGroup container, View adView) {
        if (adView != null) {
            container.addView(adView);
        }
    }
}
