package ads.mediation;

import androidx.annotation.RecentlyNonNull;

import com.google.android.gms.ads.mediation.MediationInterstitialAdapter;

import y1.a_2;

/**
 * Unlike the banner listener, there are no click, left-application or app event callbacks; every
 * call passes the reporting adapter.
 */
@Deprecated
public interface MediationInterstitialListener
{
	/** Called when the ad is closed. */
	void onAdClosed(@RecentlyNonNull MediationInterstitialAdapter ad);

	/** Called when the ad has loaded. */
	void onAdLoaded(@RecentlyNonNull MediationInterstitialAdapter ad);

	/** Called when the ad failed to load. */
	void onAdFailedToLoad(@RecentlyNonNull MediationInterstitialAdapter ad, @RecentlyNonNull a_2 error);

	/** Called when the ad is opened. */
	void onAdOpened(@RecentlyNonNull MediationInterstitialAdapter ad);
}
