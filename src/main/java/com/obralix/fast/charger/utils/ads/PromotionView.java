/*
 * Offers show and hide calls for a promotion layout; both bodies are empty, so the layout stays
 * untouched.
 */
package com.obralix.fast.charger.utils.ads;

// Plain stand-in: no ad service is here, so no promotion is loaded or shown.

import android.content.Context;
import android.view.View;

public class PromotionView {
    public void show(Context context, View layout) {
    }

    public void hide() {
    }
}
