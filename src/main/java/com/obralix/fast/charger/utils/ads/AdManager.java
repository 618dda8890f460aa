/*
 * Holds static ad slots shared across screens; each stays null until some code assigns it.
 */
package com.obralix.fast.charger.utils.ads;

// Plain stand-in: no ad service is here, so these slots load and show no ad.

public class AdManager {
    public static InterstitialAd topBannerAd;
    public static InterstitialAd bottomBannerAd;
    public static PromotionView promotionView;
}
