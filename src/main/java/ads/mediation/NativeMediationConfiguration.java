/*
 * Native-ad counterpart of the banner configuration: passes the same request values unchanged to
 * AdRequestBase and keeps one extra b5_2 value, supplied last, in a final field.
 */
package ads.mediation;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

import javax.annotation.ParametersAreNonnullByDefault;

import r2.b5_2;

/**
 * Unannotated parameters default to non-null, including appLocation and adapterLoader.
 */
@ParametersAreNonnullByDefault
public class NativeMediationConfiguration
		extends AdRequestBase
{
	private final b5_2 adapterLoader;

	public NativeMediationConfiguration(Context context, String adUnitId, Bundle serverParameters,
	                                    Bundle mediationExtras, boolean appKeywordsPresent, Location appLocation, int appGender,
	                                    int tagsForChildForChildDirectedPolicy, String appContentUrl,
	                                    String adapterClassName, b5_2 adapterLoader)
	{
		super(context, adUnitId, serverParameters, mediationExtras, appKeywordsPresent, appLocation, appGender, tagsForChildForChildDirectedPolicy,
				appContentUrl, adapterClassName);
		// The value is only stored; nothing in this class reads it.
		this.adapterLoader = adapterLoader;
	}
}
