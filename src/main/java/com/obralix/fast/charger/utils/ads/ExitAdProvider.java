/*
 * load returns without ever calling the listener, and getAdView always returns null, which
 * AdViewUtils.addAdView turns into adding nothing.
 */
package com.obralix.fast.charger.utils.ads;

// Plain stand-in: no ad service is here, so no exit ad is loaded and there is no ad view.

import android.content.Context;
import android.view.View;

import com.google.android.gms.ads.AdListener;

public class ExitAdProvider {
    public void load(Context context, AdListener listener) {
    }

    public View getAdView() {
        return null;
    }
}
