package com.google.android.gms.ads;

// Plain stand-in for the Google Mobile Ads activity; no ads are served.

import android.app.Activity;

public class AdActivity extends Activity {
}
