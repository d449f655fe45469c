/*
 * Banner variant of the AdRequestBase configuration: it forwards the request values unchanged to
 * the superclass and keeps one extra g_2 value, which nothing in this class reads.
 */
package ads.mediation;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

import androidx.annotation.RecentlyNonNull;

import javax.annotation.ParametersAreNonnullByDefault;

import y1.g_2;

/**
 * Unannotated parameters are treated as non-null by default, including appLocation and
 * mediationConfig here.
 */
@ParametersAreNonnullByDefault
public class BannerMediationConfiguration
		extends AdRequestBase
{
	private final g_2 mediationConfig;

	public BannerMediationConfiguration(@RecentlyNonNull Context context, @RecentlyNonNull String adUnitId, @RecentlyNonNull Bundle serverParameters,
	                                    @RecentlyNonNull Bundle mediationExtras, boolean appKeywordsPresent, Location appLocation, int appGender,
	                                    int tagsForChildForChildDirectedPolicy, @RecentlyNonNull String appContentUrl, g_2 mediationConfig,
	                                    @RecentlyNonNull String adapterClassName)
	{
		super(context, adUnitId, serverParameters, mediationExtras, appKeywordsPresent, appLocation, appGender, tagsForChildForChildDirectedPolicy,
				appContentUrl, adapterClassName);
		this.mediationConfig = mediationConfig;
	}
}
