/*
 * Holds a Context, a list of banner size configurations, an arguments Bundle and a LaunchSpec in
 * final fields, all set once by the constructor.
 */
package app.launch;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.RecentlyNonNull;

import java.util.List;

import ads.mediation.BannerSizeConfig;
import model.LaunchSpec;

public class LaunchParams {

    private final List<BannerSizeConfig> items;
    private final Bundle arguments;
    private final LaunchSpec callback;
    private final Context context;

    /**
     * Only the callback has no non-null annotation, so callers may pass null for it.
     */
    public LaunchParams(@RecentlyNonNull Context context, @RecentlyNonNull List<BannerSizeConfig> items, @RecentlyNonNull Bundle arguments, LaunchSpec callback) {
        this.context = context;
        this.items = items;
        this.arguments = arguments;
        this.callback = callback;
    }
}
