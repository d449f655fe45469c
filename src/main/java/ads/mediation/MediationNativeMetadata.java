/*
 * Adds native-ad request settings on top of MediationAdRequest, including per-asset visibility
 * flags keyed by name and an options value.
 */
package ads.mediation;

import androidx.annotation.RecentlyNonNull;

import java.util.Map;

import a2.e_2;
import h2.a_2;

/** Request parameters for native mediation ads. */
@SuppressWarnings("unused")
@Deprecated
public interface MediationNativeMetadata
		extends MediationAdRequest
{
	@Deprecated
	@RecentlyNonNull
	e_2 getNativeAdOptions();

	@RecentlyNonNull
	Map<String, Boolean> getAssetVisibility();

	boolean isTestingEnabled();

	a_2 getMediaContent();

	boolean isBackgroundEnabled();
}
