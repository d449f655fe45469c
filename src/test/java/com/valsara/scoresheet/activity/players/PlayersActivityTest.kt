/*
 * Exercises the players screen. It covers adding, renaming and recolouring players through the
 * player dialog, deleting a player with their games by swipe and undo, refusing a blank name, a
 * player added while the list loads, and keeping a colour that is outside the palette. Every test
 * starts from reset singletons, which bring back six seeded players. open() waits for their six
 * rows, because the list fills after a background load. fillDialog types a name, picks a colour
 * box and confirms the newest dialog.
 */
package com.valsara.scoresheet.activity.players

import android.app.Dialog
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import activity.players.adapter.PlayerAdapter
import activity.players.adapter.PlayerViewModel
import androidx.lifecycle.ViewModelProvider
import app.database.scoreDatabase
import app.database.store
import com.valsara.scoresheet.R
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import android.animation.ValueAnimator
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class PlayersActivityTest {
    private lateinit var activity: PlayersActivity
    private lateinit var list: RecyclerView

    @Before
    fun setUp() = resetSingletons()

    @After
    fun tearDown() = ValueAnimator.setDurationScale(1f)

    private fun open() {
        activity = Robolectric.buildActivity(PlayersActivity::class.java).setup().get()
        list = activity.findViewById(R.id.playerList)
        waitFor { names().size == 6 }
    }

    private fun names(): List<String> {
        // The list has no window to size it, so it is measured and laid out by hand at 1080 by
        // 5000 pixels before its children are read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 5000)
        return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.name).text.toString() }
    }

    /**
     * The index from names() is also the child index, because both come from the same layout pass.
     */
    private fun row(name: String) = list.getChildAt(names().indexOf(name))

    /**
     * The dialog is returned so that callers can check whether it stayed open.
     */
    private fun fillDialog(name: String, colorBox: Int): Dialog {
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.name).setText(name)
        dialog.findViewById<View>(colorBox).performClick()
        dialog.findViewById<View>(R.id.dialogPositive).performClick()
        return dialog
    }

    @Test
    fun playersAreAddedRenamedAndDeletedWithTheirGames() {
        val store = RuntimeEnvironment.getApplication().store()
        // The game includes the first listed player, so deleting that player later can be seen to
        // delete the game too.
        val game = awaitOnMain { store.createGameT("Tarot", 1L, longArrayOf(store.findBDDPlayer("Alice")!!.id, store.findBDDPlayer("Sarah")!!.id), false) }
        open()

        activity.findViewById<View>(R.id.addPlayerButton).performClick()
        fillDialog("Zoe", R.id.color3)
        activity.findViewById<View>(R.id.addPlayerButton).performClick()
        fillDialog("Bob", R.id.color8)
        waitFor { names().size == 8 }
        // The two new players take their alphabetical places among the six seeded ones.
        assertEquals(listOf("Alice", "Benjamín", "Bob", "Hassan", "Léa", "Mateo", "Sarah", "Zoe"), names())
        // The box color8 stores palette entry 7, and color1 stores entry 0, as checked below.
        assertEquals(activity.resources.getIntArray(R.array.playerColors)[7], store.findBDDPlayer("Bob")!!.color)
        // Game counts load after the names, so this waits for the first player's row to show one
        // game.
        waitFor { row("Alice").findViewById<TextView>(R.id.gameCount).text == "1 game" }

        row("Zoe").findViewById<View>(R.id.swipeItem).performClick()
        // Tapping a row opens the player dialog with the current name filled in.
        assertEquals("Zoe", ShadowDialog.getLatestDialog().findViewById<EditText>(R.id.name).text.toString())
        fillDialog("Zoé", R.id.color1)
        waitFor { names().last() == "Zoé" }
        assertEquals(activity.resources.getIntArray(R.array.playerColors)[0], store.findBDDPlayer("Zoé")!!.color)

        // swiped away, undone, swiped again and left to run out
        val adapter = list.adapter as PlayerAdapter
        ValueAnimator.setDurationScale(0f) // the undo time must not hang on animations
        // Row 0 is swiped. After 1000 ms its undo bar shows, tapping it keeps all eight rows, and
        // a second swipe left for 3100 ms removes the player.
        adapter.startUndo(0)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000))
        assertEquals(View.VISIBLE, row("Alice").findViewById<View>(R.id.undoLayout).visibility)
        row("Alice").findViewById<View>(R.id.undoLayout).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000))
        assertEquals(8, names().size)
        adapter.startUndo(0)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100))
        // The player's game is deleted in the background, so this waits for the store to lose it.
        waitFor { store.getGameFor(game.id) == null }
        assertEquals(listOf("Benjamín", "Bob", "Hassan", "Léa", "Mateo", "Sarah", "Zoé"), names())
        assertNull(store.findBDDPlayer("Alice"))
    }

    @Test
    fun blankNameIsRefused() {
        open()
        activity.findViewById<View>(R.id.addPlayerButton).performClick()
        // A name of three spaces counts as blank, so the dialog stays open, a toast shows, and the
        // list keeps six rows.
        val dialog = fillDialog("   ", R.id.color2)
        assertTrue(dialog.isShowing)
        assertEquals(activity.getString(R.string.GivePlayerName), ShadowToast.getTextOfLatestToast())
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(6, names().size)
    }

    @Test
    fun playerAddedWhileTheListLoadsIsListedOnce() {
        val app = RuntimeEnvironment.getApplication()
        // synchronized is reentrant, so createPlayer on this thread still runs while the loading
        // thread waits on the same monitor.
        synchronized(app.scoreDatabase()) { // holds the list's query back until the player is added
            activity = Robolectric.buildActivity(PlayersActivity::class.java).setup().get()
            app.store().createPlayer("Zoe", 0)
        }
        list = activity.findViewById(R.id.playerList)
        val loadState = ViewModelProvider(activity)[PlayerViewModel::class.java].loadState
        // The list is read only after the load state's flag is set, and the added player must then
        // appear exactly once among seven.
        waitFor { loadState.currentFlag() }
        assertEquals(listOf("Alice", "Benjamín", "Hassan", "Léa", "Mateo", "Sarah", "Zoe"), names())
    }

    @Test
    fun editingKeepsAColourThatIsNotInThePalette() {
        val store = RuntimeEnvironment.getApplication().store()
        // The value 0x123456 is outside the palette. Confirming the dialog without touching a
        // colour box must leave it unchanged.
        store.updatePlayer(store.findBDDPlayer("Alice")!!.apply { color = 0x123456 })
        open()
        row("Alice").findViewById<View>(R.id.swipeItem).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialogPositive).performClick()
        assertEquals(0x123456, store.findBDDPlayer("Alice")!!.color)
    }
}
