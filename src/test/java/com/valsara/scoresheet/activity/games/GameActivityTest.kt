/*
 * Drives the games list screen: the hand-off from the splash screen, creating a game through the
 * new-game dialog with its player-count and name checks, and editing, cloning, sorting and
 * swipe-deleting rows. Each test starts from reset singletons and the seeded players. Games are
 * written through the store with awaitOnMain before the screen opens. Rows are read back by laying
 * out the RecyclerView at a fixed size. tearDown restores the global animator scale, because the
 * undo check sets it to zero and it would otherwise carry into later tests.
 */
package com.valsara.scoresheet.activity.games

import android.animation.ValueAnimator
import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import activity.games.GameAdapter
import app.database.store
import com.valsara.scoresheet.R
import com.valsara.scoresheet.activity.SplashScreenActivity
import com.valsara.scoresheet.activity.sheets.SheetActivity
import com.valsara.scoresheet.awaitOnMain
import com.valsara.scoresheet.resetSingletons
import com.valsara.scoresheet.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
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
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class GameActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var controller: ActivityController<GameActivity>
    private lateinit var activity: GameActivity
    private lateinit var list: RecyclerView

    @Before
    fun setUp() = resetSingletons()

    @After
    fun tearDown() = ValueAnimator.setDurationScale(1f)

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun open() {
        // setup() takes the activity through create, start, resume and visible before any view is
        // looked up.
        controller = Robolectric.buildActivity(GameActivity::class.java).setup()
        activity = controller.get()
        list = activity.findViewById(R.id.gamesList)
        idle()
    }

    private fun rows(): List<View> {
        // A RecyclerView in a test has no window to size it, so it is measured and laid out by
        // hand at 1080 by 8000 pixels. That is tall enough for every row these tests create to get
        // a child view.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 8000)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    private fun names() = rows().map { it.findViewById<TextView>(R.id.name).text.toString() }

    private fun game(name: String, time: Long, vararg players: String) = awaitOnMain {
        // Each player is looked up by name, and the !! throws if a name is not in the store.
        app.store().createGameT(name, time, players.map { app.store().findBDDPlayer(it)!!.id }.toLongArray(), false)
    }

    private fun latestDialog(): Dialog {
        // Dialogs can appear only after background work, so this waits until the newest dialog is
        // actually showing.
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        return ShadowDialog.getLatestDialog()
    }

    private fun Dialog.gridCell(name: String): View {
        val grid = findViewById<ViewGroup>(R.id.playersGrid)
        // The grid holds rows of cells. Every cell is flattened into one list and the first whose
        // text matches is returned; first throws if no cell matches.
        return (0 until grid.childCount).flatMap { r -> (grid.getChildAt(r) as ViewGroup).let { row -> (0 until row.childCount).map { row.getChildAt(it) } } }
            .first { (it as TextView).text == name }
    }

    @Test
    fun startPassesTheLicenceCheckStepToTheGamesList() {
        val splash = Robolectric.buildActivity(SplashScreenActivity::class.java).setup().get()
        // Moves the paused clock on by 1100 ms, so the splash screen's delayed start of the games
        // list has run before the intent is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100))
        assertEquals(GameActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        assertTrue(splash.isFinishing)

        open()
        // With no games stored, the empty view is shown and the list is hidden.
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.emptyView).visibility)
        assertEquals(View.GONE, list.visibility)
    }

    @Test
    fun newGameNeedsTwoToSixPlayersAndANameThenItsSheetOpens() {
        open()
        activity.findViewById<View>(R.id.addButton).performClick()
        val dialog = latestDialog()
        dialog.gridCell("Alice").performClick()
        dialog.findViewById<View>(R.id.dialogPositive).performClick()
        // Only one player is selected, so confirming is refused with the SelectPlayers toast.
        assertEquals(activity.getString(R.string.SelectPlayers), ShadowToast.getTextOfLatestToast())
        // These five clicks, added to the first one, bring the selection to six.
        for (name in listOf("Benjamín", "Hassan", "Léa", "Mateo", "Sarah")) dialog.gridCell(name).performClick()
        dialog.gridCell(activity.getString(R.string.NewPlayer)).performClick()
        val playerDialog = latestDialog()
        playerDialog.findViewById<EditText>(R.id.name).setText("Zoe")
        playerDialog.findViewById<View>(R.id.dialogPositive).performClick()
        idle()
        dialog.gridCell("Zoe").performClick() // a new player waits in the grid: there is no room
        // The new player joined the grid, but six are already selected, so selecting a seventh is
        // refused and the selected list stays at 6.
        assertEquals(activity.getString(R.string.FormatMaxPlayers, 6), ShadowToast.getTextOfLatestToast())
        assertEquals(6, dialog.findViewById<ViewGroup>(R.id.playersList).childCount)
        dialog.findViewById<View>(R.id.dialogPositive).performClick()
        // The players are accepted but the name is still empty, so the GiveGameName toast shows
        // and the dialog stays open.
        assertEquals(activity.getString(R.string.GiveGameName), ShadowToast.getTextOfLatestToast())
        assertTrue(dialog.isShowing)

        dialog.findViewById<EditText>(R.id.name).setText("Tarot")
        dialog.findViewById<CheckBox>(R.id.revScoring).isChecked = true
        dialog.findViewById<View>(R.id.dialogPositive).performClick()
        idle()
        val sheet = shadowOf(activity).nextStartedActivity
        assertEquals(SheetActivity::class.java.name, sheet.component!!.className)
        // The new game's id comes from the game_id extra of the started sheet intent; -1 is only a
        // default when the extra is missing.
        val game = app.store().getGameFor(sheet.getLongExtra("game_id", -1))!!
        assertEquals("Tarot", game.name)
        assertTrue(game.isOrderContrary)
        assertEquals(6, game.playerCount)
        assertEquals(listOf("Tarot"), names())
    }

    @Test
    fun gamesAreEditedClonedSortedAndSwipedAway() {
        // The times 1000 and 2000 fix the order: the game with time 2000 is row 0 and this one is
        // row 1.
        val belote = game("Belote", 1000, "Alice", "Sarah")
        game("Uno", 2000, "Hassan", "Léa")
        open()
        assertEquals(listOf("Uno", "Belote"), names()) // newest first

        rows()[1].findViewById<View>(R.id.editGame).performClick()
        val edit = latestDialog()
        edit.findViewById<EditText>(R.id.name).setText("Rami")
        edit.findViewById<CheckBox>(R.id.revScoring).isChecked = true
        edit.findViewById<View>(R.id.dialogPositive).performClick()
        idle()
        assertEquals("Rami", app.store().getGameFor(belote.id)!!.name)
        assertTrue(app.store().getGameFor(belote.id)!!.isOrderContrary)

        rows()[1].findViewById<View>(R.id.cloneGame).performClick()
        idle()
        assertEquals(SheetActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        // The clone opens its own sheet and appears at the top, so the list reads as the copy, the
        // other game, then the original.
        assertEquals(listOf("Rami", "Uno", "Rami"), names())

        shadowOf(activity).clickMenuItem(R.id.action_sort_name)
        shadowOf(activity).clickMenuItem(R.id.action_sort_up)
        idle()
        // Sorting by name, ascending, puts the two copies first.
        assertEquals(listOf("Rami", "Rami", "Uno"), names())
        controller.pause().stop().destroy()
        open() // the sort is kept
        assertEquals(listOf("Rami", "Rami", "Uno"), names())

        ValueAnimator.setDurationScale(0f) // the undo time must not hang on animations
        (list.adapter as GameAdapter).startUndo(2)
        idle()
        assertEquals(View.VISIBLE, rows()[2].findViewById<View>(R.id.undoLayout).visibility)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100))
        assertEquals(listOf("Rami", "Rami"), names())
        assertEquals(2, app.store().getGameList().size)
    }
}
