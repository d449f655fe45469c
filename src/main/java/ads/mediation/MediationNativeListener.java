package ads.mediation;

import androidx.annotation.RecentlyNonNull;

import com.google.android.gms.ads.mediation.MediationNativeAdapter;

import a2.f_2;
import y1.a_2;

/**
 * A load is reported through onAdLoaded or onNativeAdMapperLoaded with its mapper; f_2 metadata
 * comes through onMetadataLoaded and also accompanies onAppEvent.
 */
@Deprecated
public interface MediationNativeListener
{
	/** Called when the ad has loaded. */
	void onAdLoaded(@RecentlyNonNull MediationNativeAdapter ad);

	/** Called when the ad has loaded with its {@link NativeAdMapper}. */
	void onNativeAdMapperLoaded(@RecentlyNonNull MediationNativeAdapter ad, @RecentlyNonNull NativeAdMapper adMapper);

	/** Called when the ad metadata has loaded. */
	void onMetadataLoaded(@RecentlyNonNull MediationNativeAdapter ad, @RecentlyNonNull f_2 metadata);

	/** Called when the ad is closed. */
	void onAdClosed(@RecentlyNonNull MediationNativeAdapter ad);

	/** Called when the ad failed to load. */
	void onAdFailedToLoad(@RecentlyNonNull MediationNativeAdapter ad, @RecentlyNonNull a_2 error);

	/** Called when the ad is opened. */
	void onAdOpened(@RecentlyNonNull MediationNativeAdapter ad);

	/** Called when the ad leaves the application. */
	void onAdLeftApplication(@RecentlyNonNull MediationNativeAdapter ad);

	/** Called for an app event raised by the ad. */
	void onAppEvent(@RecentlyNonNull MediationNativeAdapter ad, @RecentlyNonNull f_2 metadata, @RecentlyNonNull String message);
}
