/*
 * Tests the score sheet for a three-player game. It covers rounds typed on the custom keyboard,
 * their totals and leader colour, reloading both from the database, the leader of a reversed game,
 * and closing when no game id is given. setUp stores the game before each test. open() starts the
 * sheet with the game's id and waits for four children in the totals row: a leading cell and one
 * total per player. type() clicks keyboard buttons by their text, and rows() and totals() read
 * back the grid's text.
 */
package com.valsara.scoresheet.activity.sheets

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import app.database.BDDManager
import app.database.store
import com.valsara.scoresheet.R
import com.valsara.scoresheet.activity.widget.KeyboardView
import com.valsara.scoresheet.awaitOnMain
import com.valsara.scoresheet.resetSingletons
import com.valsara.scoresheet.waitFor
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import scoring.Game

@RunWith(RobolectricTestRunner::class)
class SheetActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var game: Game

    @Before
    fun setUp() {
        resetSingletons()
        val store = app.store()
        val ids = listOf("Alice", "Hassan", "Sarah").map { store.findBDDPlayer(it)!!.id }.toLongArray()
        game = awaitOnMain { store.createGameT("Yam", 1L, ids, false) }
    }

    private fun open(): SheetActivity {
        val intent = Intent(app, SheetActivity::class.java).putExtra("game_id", game.id)
        val activity = Robolectric.buildActivity(SheetActivity::class.java, intent).setup().get()
        waitFor { activity.findViewById<ViewGroup>(R.id.totalScoresLayout).childCount == 4 }
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    private fun SheetActivity.type(vararg keys: String) = keys.forEach { key ->
        val keyboard = findViewById<KeyboardView>(R.id.keyboard)
        val rows = (0 until keyboard.childCount).map { keyboard.getChildAt(it) as ViewGroup }
        // Every child of the keyboard is a row of Buttons. The first button whose text matches is
        // clicked, and first throws if no key has that text.
        rows.flatMap { row -> (0 until row.childCount).map { row.getChildAt(it) as Button } }
            .first { it.text == key }.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun SheetActivity.rows(): List<List<String>> {
        val rounds = findViewById<ViewGroup>(R.id.roundsLayout)
        // Each round's row starts with the round number, followed by one cell per player.
        return (0 until rounds.childCount).map { r ->
            val row = rounds.getChildAt(r) as ViewGroup
            (0 until row.childCount).map { (row.getChildAt(it) as TextView).text.toString() }
        }
    }

    private fun SheetActivity.totals(): List<String> {
        val totals = findViewById<ViewGroup>(R.id.totalScoresLayout)
        // Starts at child 1 to skip the leading cell, leaving one total per player.
        return (1 until totals.childCount).map { (totals.getChildAt(it) as TextView).text.toString() }
    }

    @Test
    fun roundsTypedWithTheKeyboardAreTotalledStoredAndShownAgain() {
        val sheet = open()
        assertEquals(View.VISIBLE, sheet.findViewById<View>(R.id.keyboard).visibility)
        sheet.type("1", "2", KeyboardView.NEXT, "5", KeyboardView.NEXT, "7", KeyboardView.MINUS, KeyboardView.NEXT)
        sheet.type("3", KeyboardView.NEXT, "2", "0", KeyboardView.DELETE, KeyboardView.NEXT, "9", KeyboardView.NEXT)
        // Worked example: "1","2" gives 12, "7" then MINUS gives -7, and "2","0",DELETE leaves 2.
        // A third, empty round follows. The totals are 12+3=15, 5+2=7 and -7+9=2.
        assertEquals(listOf(listOf("1", "12", "5", "-7"), listOf("2", "3", "2", "9"), listOf("3", "", "", "")), sheet.rows())
        assertEquals(listOf("15", "7", "2"), sheet.totals())
        val leader = sheet.findViewById<ViewGroup>(R.id.totalScoresLayout).getChildAt(1) as TextView
        // Child 1 holds the highest total, 15, and gets the winner colour.
        assertEquals(sheet.getColor(R.color.winnerColor), leader.currentTextColor)

        // Only the store is reset, so the next reads come from the database. The scores are
        // written in the background, hence the wait.
        resetSingletons(BDDManager.Companion) // read back from the database
        waitFor { app.store().getGameFor(game.id)!!.scores.contentEquals(intArrayOf(15, 7, 2)) }
        assertArrayEquals(intArrayOf(15, 7, 2), app.store().getGameFor(game.id)!!.scores)
        val reopened = open()
        assertEquals(listOf(listOf("1", "12", "5", "-7"), listOf("2", "3", "2", "9"), listOf("3", "", "", "")), reopened.rows())
        assertEquals(listOf("15", "7", "2"), reopened.totals())
    }

    @Test
    fun reverseGameLeaderIsTheLowestAndMissingGameClosesTheScreen() {
        game.isOrderContrary = true
        app.store().updateGame(game)
        val sheet = open()
        sheet.type("4", KeyboardView.NEXT, "1", KeyboardView.NEXT, "6", KeyboardView.NEXT)
        // Scores 4, 1 and 6 make the second player lowest. In a reversed game, that player's cell
        // at child 2 takes the winner colour.
        val lowest = sheet.findViewById<ViewGroup>(R.id.totalScoresLayout).getChildAt(2) as TextView
        assertEquals(sheet.getColor(R.color.winnerColor), lowest.currentTextColor)

        val intent = Intent(app, SheetActivity::class.java).putExtra("other", 1)
        // The intent carries no game_id, so the sheet finishes as soon as it is set up.
        assertTrue(Robolectric.buildActivity(SheetActivity::class.java, intent).setup().get().isFinishing)
    }
}
