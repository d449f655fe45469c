// Stand-in for the Google Mobile Ads SDK, which no registry serves: no ad is ever served here.
package com.google.android.gms.ads;

/** Told how a banner's loads end. */
public abstract class AdListener {
    /**
     * Only two callbacks here; the SDK's AdListener also has onAdClicked and onAdOpened.
     */
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }
}
