/*
 * A banner container whose ad is run by BannerAdHandler and switched off when ConsentStore's
 * ad-free flag is set. loadAd either hides the view or registers a preference listener and binds
 * the ad. While that listener is registered, the flag turning on later hides the ad. adShown
 * records the registration, so destroyAd removes only a listener that exists and needs loadAd to
 * have run first. The saved state nests the parent's state next to the handler's.
 */
package com.norrifen.ads.add

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.os.Parcelable
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import app.ads.BannerAdHandler
import app.ads.ConsentStore

open class CustomAdView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Created with the view and released only through destroyAd.
     */
    private val adHelper = BannerAdHandler(context)
    /**
     * True while this view is registered as a preference listener: set by loadAd and cleared when
     * the flag turns on.
     */
    private var adShown = false

    fun destroyAd() {
        // The preference listener is registered only once loadAd has shown an ad, so it is
        // unregistered only in that case.
        if (adShown) {
            ConsentStore.INSTANCE.unregisterListener(context, this)
        }
        adHelper.destroy()
    }

    /**
     * Ad-free users get a hidden view and no listener. Otherwise the listener lets a later change
     * to the ad-free flag hide the ad. Nothing suspends here.
     */
    open suspend fun loadAd() {
        if (freeAd) {
            hideAd()
        } else {
            ConsentStore.INSTANCE.registerListener(context, this)
            adShown = true
            adHelper.bindAdView(this)
        }
    }

    fun pauseAd() {
        adHelper.pause()
    }

    fun hideAd() {
        adHelper.disableAds()
        // GONE rather than INVISIBLE, so the empty banner takes no space in the layout.
        visibility = View.GONE
    }

    /**
     * Pause and resume go straight to the handler; the view keeps no state of its own for them.
     */
    fun resumeAd() {
        adHelper.resume()
    }

    /**
     * Read from ConsentStore on every access, so it gives the flag stored at that moment.
     */
    internal val freeAd: Boolean
        get() = ConsentStore.INSTANCE.isExtraFlagSet(context)

    override fun onRestoreInstanceState(state: Parcelable?) {
        // A Bundle arrives here only if onSaveInstanceState wrapped the state, so the parent's own
        // state is unwrapped from "superState" first.
        var parentState = state
        if (state is Bundle) {
            adHelper.restoreState(state)
            parentState = state.getParcelable("superState")
        }
        super.onRestoreInstanceState(parentState)
    }

    override fun onSaveInstanceState(): Parcelable {
        // The parent state is nested under "superState" so onRestoreInstanceState can hand it back
        // unchanged.
        val bundle = Bundle()
        bundle.putParcelable("superState", super.onSaveInstanceState())
        adHelper.saveState(bundle)
        return bundle
    }

    override fun onSharedPreferenceChanged(pref: SharedPreferences, key: String?) {
        // Reacts only when the ad-free flag turns true. It hides the ad, stops listening and
        // clears adShown so destroyAd does not unregister a second time.
        if (key == ConsentStore.EXTRA_FLAG && pref.getBoolean(key, false)) {
            hideAd()
            pref.unregisterOnSharedPreferenceChangeListener(this)
            adShown = false
        }
    }
}
