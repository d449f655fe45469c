/*
 * Checks the games screen's navigation drawer and options menu. It covers the items that start
 * other screens or show dialogs, the consent entry, export and import through the document picker,
 * the hidden remove-ads item, and the rating prompt on back. setUp resets singletons and opens the
 * screen before each test. drawer() performs an item's action on the NavigationView menu and
 * drains the looper, so each effect is visible right away. Started intents are taken from the
 * shadow's queue one at a time, so each check reads the intent its own item started.
 */
package com.valsara.scoresheet.activity.games

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.drawerlayout.widget.DrawerLayout
import app.ads.ConsentStore
import app.database.store
import app.rating.RatingManager
import app.stats.StatsActivity
import com.google.android.material.navigation.NavigationView
import com.valsara.scoresheet.R
import com.valsara.scoresheet.activity.players.PlayersActivity
import com.valsara.scoresheet.awaitOnMain
import com.valsara.scoresheet.resetSingletons
import com.valsara.scoresheet.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class GameMenuActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var controller: ActivityController<GameActivity>
    private lateinit var activity: GameActivity

    @Before
    fun setUp() {
        resetSingletons()
        controller = Robolectric.buildActivity(GameActivity::class.java).setup()
        activity = controller.get()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun drawer(item: Int) {
        // performIdentifierAction runs the item's handler without the drawer being opened by a
        // gesture.
        activity.findViewById<NavigationView>(R.id.navView).menu.performIdentifierAction(item, 0)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Each call removes the next started intent from the queue and returns it.
     */
    private fun started() = shadowOf(activity).nextStartedActivity

    private fun latestDialogText(id: Int) = ShadowDialog.getLatestDialog().findViewById<TextView>(id).text.toString()

    @Test
    fun drawerOpensTheOtherScreensShareRateAndAbout() {
        drawer(R.id.nav_players)
        assertEquals(PlayersActivity::class.java.name, started().component!!.className)
        drawer(R.id.nav_stats)
        assertEquals(StatsActivity::class.java.name, started().component!!.className)
        drawer(R.id.nav_share)
        val share = started()
        assertEquals(Intent.ACTION_SEND, share.action)
        assertEquals(activity.getString(R.string.shareText), share.getStringExtra(Intent.EXTRA_TEXT))
        drawer(R.id.nav_rate)
        assertEquals(Uri.parse(activity.getString(R.string.store_uri_g)), started().data)
        // Choosing the rate item also records the app as rated.
        assertTrue(RatingManager.INSTANCE.isRated(activity))
        drawer(R.id.nav_about)
        assertTrue(latestDialogText(R.id.dialogMessage).startsWith("ScoreSheet version 1.0"))
        assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialogNeutral).visibility) // privacy
    }

    @Test
    fun consentIsOfferedFromTheDrawerOnceRequiredAndStored() {
        val gdpr = activity.findViewById<NavigationView>(R.id.navView).menu.findItem(R.id.nav_gdpr)
        assertFalse(gdpr.isVisible)
        // The consent item stays hidden until the drawer starts to move, and a settling state is
        // enough to show it.
        activity.onDrawerStateChanged(DrawerLayout.STATE_SETTLING)
        assertTrue(gdpr.isVisible)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.removeAd).visibility) // no purchase without the key
        drawer(R.id.nav_gdpr)
        // The consent dialog is built only after background work, so this waits until its button
        // exists.
        waitFor { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.personalizedButton) != null }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.personalizedButton).performClick()
        assertEquals(ConsentStore.INSTANCE.personalizedConsent, ConsentStore.INSTANCE.getConsent(activity))
    }

    @Test
    fun gamesAreExportedToTheChosenFileAndImportedBack() {
        // A game is stored first so that the export has something to write. The player ids 1 and 2
        // are passed directly.
        awaitOnMain { app.store().createGameT("Tarot", 1L, longArrayOf(1, 2), false) }
        val file = File(app.cacheDir, "export.xml")
        // Export runs first and import second, both on the same file. Each asks for confirmation
        // and then starts the document picker with the matching action.
        for ((item, action) in listOf(R.id.nav_export to Intent.ACTION_CREATE_DOCUMENT, R.id.nav_import to Intent.ACTION_OPEN_DOCUMENT)) {
            drawer(item)
            ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialogPositive).performClick()
            val picker = shadowOf(activity).nextStartedActivityForResult
            assertEquals(action, picker.intent.action)
            // The picker's result is delivered as the chosen file's URI. The screen is then paused
            // and resumed, and the loop waits for the toast because the transfer ends in the
            // background.
            shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
            controller.pause().resume()
            waitFor { ShadowToast.getLatestToast() != null }
            assertEquals(activity.getString(if (item == R.id.nav_export) R.string.ExportOK else R.string.ImportOK), ShadowToast.getTextOfLatestToast())
            // Clearing the toasts keeps the next pass's waitFor from seeing this pass's toast.
            ShadowToast.reset()
        }
        assertTrue(file.readText().contains("<name>Tarot</name>"))
        assertEquals(1, app.store().getGameList().size) // the same game, found again
    }

    @Test
    fun removeAdsStaysHiddenAndBackAsksForARatingWhenDue() {
        assertFalse(shadowOf(activity).optionsMenu.findItem(R.id.action_ads).isVisible)
        assertTrue(shadowOf(activity).optionsMenu.findItem(R.id.action_rate).isVisible)
        // Moves the first run back 8 days (8 × 86,400,000 ms), so a back press is due to show the
        // rating prompt.
        RatingManager.INSTANCE.getPreferences(activity).edit().putLong("firstRun", System.currentTimeMillis() - 8 * 86_400_000L).commit()
        activity.onBackPressed()
        val prompt = ShadowDialog.getLatestDialog()
        assertEquals(activity.getString(R.string.RateThisApp), latestDialogText(R.id.dialogTitle))
        prompt.findViewById<View>(R.id.dialogNeutral).performClick() // later
        assertFalse(prompt.isShowing)
        // Choosing later leaves shouldShowRating false.
        assertFalse(RatingManager.INSTANCE.shouldShowRating(activity)) // asked again in a month
    }
}
