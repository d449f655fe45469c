// Stand-in for the Google Mobile Ads SDK, which no registry serves: no ad is ever served here.
package com.google.android.gms.ads;

import android.content.Context;

/** The SDK's start; the stand-in has nothing to start. */
public final class MobileAds {
    private MobileAds() {
    }

    public static void initialize(Context context) {
    }
}
