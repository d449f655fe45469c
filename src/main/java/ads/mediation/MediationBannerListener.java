package ads.mediation;

import androidx.annotation.RecentlyNonNull;

import com.google.android.gms.ads.mediation.MediationBannerAdapter;

import y1.a_2;

/**
 * Each callback receives the adapter that raised it, so one listener can tell several banner
 * adapters apart; failures arrive as a_2.
 */
@Deprecated
public interface MediationBannerListener
{
	/** Called when the ad is clicked. */
	void onAdClicked(@RecentlyNonNull MediationBannerAdapter ad);

	/** Called when the ad is closed. */
	void onAdClosed(@RecentlyNonNull MediationBannerAdapter ad);

	/** Called when the ad has loaded. */
	void onAdLoaded(@RecentlyNonNull MediationBannerAdapter ad);

	/** Called when the ad failed to load. */
	void onAdFailedToLoad(@RecentlyNonNull MediationBannerAdapter ad, @RecentlyNonNull a_2 error);

	/** Called when the ad leaves the application. */
	void onAdLeftApplication(@RecentlyNonNull MediationBannerAdapter ad);

	/** Called for an app event raised by the ad. */
	void onAppEvent(
			@RecentlyNonNull MediationBannerAdapter ad,
			@RecentlyNonNull String name,
			@RecentlyNonNull String data);
}
