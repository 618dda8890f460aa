/*
 * Gives callers top and bottom display calls taking a context and container; both bodies are
 * empty, so nothing changes.
 */
package com.obralix.fast.charger.utils.ads;

// Plain stand-in: no ad service is here, so no banner is loaded or shown.

import android.content.Context;
import android.view.ViewGroup;

public class InterstitialAd {
    public void showTop(Context context, ViewGroup container) {
    }

    public void showBottom(Context context, ViewGroup container) {
    }
}
