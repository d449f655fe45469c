/*
 * Adds a rate item and a remove-ads item to the options menu and hides each one once it no longer
 * applies. Selecting remove ads launches the purchase in an activity-bound MainScope, which
 * onDestroy cancels. The menu is invalidated after the purchase and on every resume, so
 * onPrepareOptionsMenu re-reads the rating and ad state.
 */
package menu

import android.view.Menu
import android.view.MenuItem
import app.ads.activity.AdActivity
import app.ads.application.getFreeAdManager
import app.rating.RatingManager
import app.rating.StoreLinks
import com.valsara.scoresheet.R
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

abstract class BaseMenuActivity : AdActivity() {

    // Scope local à l'Activity
    protected val scope = MainScope()

    override fun onDestroy() {
        scope.cancel()
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean =
        when (item.itemId) {
            R.id.action_rate -> {
                StoreLinks.tryOpenStore(this) {
                    R.string.store_uri_g
                }
                true
            }
            R.id.action_ads -> {
                scope.launch {
                    // invalidateOptionsMenu runs only after this suspend call returns, so
                    // shouldShowAds is checked again afterwards.
                    getFreeAdManager(this@BaseMenuActivity).purchaseFreeAdU()
                    invalidateOptionsMenu()
                }
                true
            }

            else -> super.onOptionsItemSelected(item) // retourne Boolean
        }

    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        super.onPrepareOptionsMenu(menu)
        menu ?: return true // sécurité si null

        // Afficher "Noter" seulement si pas encore noté
        menu.findItem(R.id.action_rate)
            ?.isVisible = RatingManager.INSTANCE.isNotRated(this)

        // Afficher "Supprimer Pubs" si besoin
        val adManager = getFreeAdManager(this)

        menu.findItem(R.id.action_ads)?.isVisible = adManager.shouldShowAds()

        return true
    }

    override fun onResume() {
        super.onResume()
        invalidateOptionsMenu() // recharge si certaines actions changent l’état
    }

}
