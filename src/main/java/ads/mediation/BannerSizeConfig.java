/*
 * Holds a b_2 value and an extras Bundle passed to the constructor; the class exposes neither of
 * them.
 */
package ads.mediation;

import android.os.Bundle;

import androidx.annotation.RecentlyNonNull;

import y1.b_2;

public class BannerSizeConfig
{
	private final b_2 adSize;
	private final Bundle extras;

	public BannerSizeConfig(@RecentlyNonNull b_2 adSize, @RecentlyNonNull Bundle extras)
	{
		this.adSize = adSize;
		this.extras = extras;
	}
}
