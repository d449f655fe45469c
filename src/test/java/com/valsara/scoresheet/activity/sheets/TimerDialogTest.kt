/*
 * Drives the countdown and chronometer dialogs opened from the score sheet's menu. setUp builds a
 * two-player game and opens its sheet, waiting for three total cells. open() clicks a menu item
 * and returns the dialog of the fragment found by its tag. Time passes only when runFor moves the
 * paused looper clock. leaveAndComeBack puts the sheet through pause, stop, start and resume, to
 * show that a running timer survives.
 */
package com.valsara.scoresheet.activity.sheets

import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import app.database.store
import com.valsara.scoresheet.R
import com.valsara.scoresheet.awaitOnMain
import com.valsara.scoresheet.resetSingletons
import com.valsara.scoresheet.waitFor
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import settings.DurationSettings
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class TimerDialogTest {
    private lateinit var sheet: SheetActivity
    private lateinit var controller: ActivityController<SheetActivity>

    @Before
    fun setUp() {
        resetSingletons()
        val app = RuntimeEnvironment.getApplication()
        val ids = listOf("Alice", "Sarah").map { app.store().findBDDPlayer(it)!!.id }.toLongArray()
        val game = awaitOnMain { app.store().createGameT("Uno", 1L, ids, false) }
        controller = Robolectric.buildActivity(SheetActivity::class.java, Intent(app, SheetActivity::class.java).putExtra("game_id", game.id)).setup()
        sheet = controller.get()
        waitFor { sheet.findViewById<ViewGroup>(R.id.totalScoresLayout).childCount == 3 }
    }

    /**
     * The extra 500 ms makes sure a tick due exactly on the second has run; runFor(1) advances
     * 1500 ms.
     */
    private fun runFor(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(seconds * 1000 + 500))

    private fun open(item: Int, tag: String): Dialog {
        shadowOf(sheet).clickMenuItem(item)
        shadowOf(Looper.getMainLooper()).idle()
        return (sheet.supportFragmentManager.findFragmentByTag(tag) as DialogFragment).requireDialog()
    }

    private fun leaveAndComeBack() = controller.pause().stop().start().resume()

    private fun Dialog.time() = findViewById<TextView>(R.id.timerText).text.toString()

    @Test
    fun countDownRunsFromTheSavedDurationPausesAndRings() {
        // Starts the countdown from 0 minutes 3 seconds.
        DurationSettings.INSTANCE.setDuration(0, 3)
        val dialog = open(R.id.action_countdown, "com.valsara.Chrono")
        assertEquals("00:03", dialog.time())
        runFor(1)
        leaveAndComeBack()
        assertEquals("00:02", dialog.time())
        dialog.findViewById<View>(R.id.runPause).performClick()
        runFor(5)
        // While paused, five seconds pass and the display does not move.
        assertEquals("00:02", dialog.time())
        dialog.findViewById<View>(R.id.runPause).performClick()
        runFor(3)
        assertEquals("00:00", dialog.time())
        // Resumed from 00:02, three seconds bring it to 00:00, and the stop-ring button appears.
        assertEquals(View.VISIBLE, dialog.findViewById<View>(R.id.stopRing).visibility)
        dialog.findViewById<View>(R.id.stopRing).performClick()
        assertEquals(View.INVISIBLE, dialog.findViewById<View>(R.id.stopRing).visibility)
    }

    @Test
    fun durationSetInTheSettingsIsSavedAndUsed() {
        DurationSettings.INSTANCE.setDuration(1, 0)
        val dialog = open(R.id.action_countdown, "com.valsara.Chrono")
        dialog.findViewById<View>(R.id.setting).performClick()
        val settings = ShadowDialog.getLatestDialog()
        val minutes = settings.findViewById<ViewGroup>(R.id.minTime)
        val seconds = settings.findViewById<ViewGroup>(R.id.secTime)
        minutes.getChildAt(0).performClick() // +
        // The minutes go from 1 to 2, and the seconds wrap from 0 down to 59, giving 02:59. Child
        // 1 of each group shows the value.
        seconds.getChildAt(2).performClick() // - wraps to 59
        assertEquals("59", (seconds.getChildAt(1) as TextView).text)
        settings.findViewById<View>(R.id.dialogPositive).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(2, DurationSettings.INSTANCE.minutes)
        assertEquals(59, DurationSettings.INSTANCE.seconds)
        assertEquals("02:59", dialog.time())
    }

    @Test
    fun chronometerCountsUpAndPauses() {
        // The chronometer is found under its own fragment tag and counts up from zero.
        val dialog = open(R.id.action_chrono, "com.example.Counter")
        assertEquals("00:00", dialog.time())
        runFor(2)
        leaveAndComeBack()
        assertEquals("00:02", dialog.time())
        dialog.findViewById<View>(R.id.runPause).performClick()
        runFor(3)
        assertEquals("00:02", dialog.time())
    }
}
