package com.google.android.gms.ads;

// Plain stand-in for the Google Mobile Ads listener; no ads are served.

public abstract class AdListener {
}
