// Stand-in for the Google Mobile Ads SDK, which no registry serves: names the AdMob network whose
// extras an AdRequest carries.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}
