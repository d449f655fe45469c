package app.ads

import android.content.Context
import app.ads.application.getFreeAdManager
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.admanager.AdManagerAdView
import android.widget.FrameLayout
import com.norrifen.ads.add.CustomAdView
import com.valsara.scoresheet.R
import com.valsara.scoresheet.awaitOnMain
import com.valsara.scoresheet.resetSingletons
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import android.view.View
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class AdsTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() = resetSingletons()

    @Test
    fun withoutTheKeyNoAdsShowAndNoPurchaseIsOffered() {
        val manager = getFreeAdManager(context)
        awaitOnMain {
            manager.waitForInit()
            delay(200) // the key check runs on the IO dispatcher
            manager.purchaseFreeAdU()
        }
        assertFalse(manager.shouldShowAds())
        assertFalse(manager.isPremium())
        assertNull(ShadowDialog.getLatestDialog())
    }

    @Test
    fun bannerHidesWhenTheAdFreeFlagTurnsOn() {
        val banner = CustomAdView(context)
        banner.addView(AdManagerAdView(context).apply { id = R.id.adView; adUnitId = "ca-app-pub-0000000000000000/1" })
        runBlocking { banner.loadAd() }
        assertEquals(View.VISIBLE, banner.visibility)
        ConsentStore.INSTANCE.setExtraFlag(context, true)
        assertEquals(View.GONE, banner.visibility)
    }

    @Test
    fun bannerPausesAndResumesWithTheScreen() {
        val calls = ArrayList<String>()
        val view = object : AdManagerAdView(context) {
            lateinit var listener: AdListener
            override fun setAdListener(adListener: AdListener) { listener = adListener }
            override fun loadAd(request: AdRequest) { calls += "load" }
            override fun pause() { calls += "pause" }
            override fun resume() { calls += "resume" }
        }.apply { id = R.id.adView; adUnitId = "ca-app-pub-0000000000000000/1" }
        val handler = BannerAdHandler(context)
        handler.bindAdView(FrameLayout(context).apply { addView(view) })
        view.listener.onAdLoaded()
        handler.pause()
        handler.resume()
        assertEquals(listOf("resume", "pause", "resume"), calls)
    }
}
