/*
 * Deprecated read-only contract describing the targeting data of an ad request, such as keywords,
 * location and child-directed treatment, which implementations must supply.
 */
package ads.mediation;

import android.location.Location;

import androidx.annotation.RecentlyNonNull;

import java.util.Date;
import java.util.Set;

@Deprecated
@SuppressWarnings("unused")
public interface MediationAdRequest
{
	@Deprecated
	int getGender();

	@RecentlyNonNull
	Set<String> getKeywords();

	@RecentlyNonNull
	Location getLocation();

	boolean isTesting();

	int getTagForChildDirectedTreatment();

	@Deprecated
	boolean isDesignedForFamilies();

	@Deprecated
	@RecentlyNonNull
	Date getBirthday();
}
