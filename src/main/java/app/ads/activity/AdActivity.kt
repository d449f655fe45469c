/*
 * Gives activities one banner ad view, found by id on first use, and ties it to the lifecycle:
 * loaded on request, resumed and paused with the activity, destroyed on teardown.
 */
package app.ads.activity

import androidx.appcompat.app.AppCompatActivity
import com.valsara.scoresheet.R
import com.norrifen.ads.add.CustomAdView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

abstract class AdActivity : AppCompatActivity() {
    private val scope = MainScope()
    /**
     * Lazy so the lookup waits for the layout; a null result is cached too, and every ad call
     * below then does nothing.
     */
    private val adView: CustomAdView? by lazy { findViewById(R.id.adBanner) }

    @JvmName("findAdView")
    protected fun getAdView(): CustomAdView? {
        return adView
    }

    protected open fun pauseAd() {
        getAdView()?.pauseAd()
    }

    protected open fun resumeAd() {
        getAdView()?.resumeAd()
    }

    protected fun addBanner() {
        scope.launch(Dispatchers.Main.immediate) {
            getAdView()?.loadAd()
        }
    }

    override fun onDestroy() {
        // Cancelling first drops a pending loadAd before the view is destroyed.
        scope.cancel()
        getAdView()?.destroyAd()
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        resumeAd()
    }

    override fun onPause() {
        super.onPause()
        pauseAd()
    }

}
