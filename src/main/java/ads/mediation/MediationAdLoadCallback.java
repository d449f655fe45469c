package ads.mediation;

import androidx.annotation.RecentlyNonNull;

import javax.annotation.ParametersAreNonnullByDefault;

import y1.a_2;

/**
 * Callback through which adapters report a failed ad load.
 *
 * @param <MediationAdT> the mediation ad type.
 * @param <MediationAdCallbackT> the mediation ad callback type.
 */
@ParametersAreNonnullByDefault
public interface MediationAdLoadCallback<MediationAdT, MediationAdCallbackT> {

	/**
	 * Only a failure is reported here; neither type parameter appears in this signature.
	 */
	void onFailure(@RecentlyNonNull a_2 adError);
}
