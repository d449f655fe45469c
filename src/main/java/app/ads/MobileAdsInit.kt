/*
 * Starts the ad SDK with the application context at most once; every later call to initialize
 * returns at once on the flag.
 */
package app.ads

import com.google.android.gms.ads.MobileAds
import com.valsara.scoresheet.application.AppApplication

/** Starts the ad SDK once, before the first consent or ad request. */
object MobileAdsInit {
    private var initialized = false

    fun initialize() {
        if (initialized) return
        initialized = true
        MobileAds.initialize(AppApplication.companion.context)
    }
}
