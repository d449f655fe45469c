package app.database

import android.content.Context
import com.valsara.scoresheet.awaitOnMain
import com.valsara.scoresheet.resetSingletons
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class BDDManagerTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() = resetSingletons()

    @Test
    fun gameScoresAreStoredAndDeletingAPlayerDeletesItsGames() {
        val store = context.store()
        val (ann, bob, cid) = listOf("Ann", "Bob", "Cid").map { awaitOnMain { store.createPlayerT(it, 7) } }
        val ids = longArrayOf(ann.id, bob.id, cid.id)
        val game = awaitOnMain { store.createGameT("Tarot", 1000L, ids, false) }
        val other = awaitOnMain { store.createGameT("Uno", 2000L, longArrayOf(ann.id, cid.id), false) }
        awaitOnMain {
            store.setScore(game.id, ann.id, 1, 10)
            store.setScore(game.id, bob.id, 1, 4)
            store.setScore(game.id, cid.id, 1, -2)
            store.setScore(game.id, ann.id, 2, 5)
            store.setScore(game.id, ann.id, 1, 12) // corrected: the total moves by 2
        }

        resetSingletons(BDDManager.Companion) // no cache: read the database again
        val fresh = context.store()
        val read = fresh.getGameFor(game.id)!!
        assertEquals("Tarot", read.name)
        assertArrayEquals(ids, read.players)
        assertArrayEquals(intArrayOf(17, 4, -2), read.scores)
        val sheet = fresh.getScoreSheet(read)
        assertEquals(2, sheet.roundCount)
        assertEquals(12, sheet.getScore(1, 0))
        assertArrayEquals(intArrayOf(17, 4, -2), read.scores)
        assertEquals(listOf("Tarot", "Uno"), fresh.getGameList().map { it.name }.sorted())

        awaitOnMain { fresh.deletePlayerU(bob.id) }
        assertNull(fresh.getGameFor(game.id))
        assertEquals(listOf(other.id), fresh.getGameList().map { it.id })
        assertNull(fresh.findBDDPlayer("Bob"))
    }

    @Test
    fun newDatabaseHoldsTheSixDefaultPlayersSortedByName() {
        val players = context.store().getPlayerList()
        assertEquals(listOf("Alice", "Benjamín", "Hassan", "Léa", "Mateo", "Sarah"), players.map { it.name })
    }

    @Test
    fun playerUpdateIsStoredAndGameCountFollowsTheGames() {
        val store = context.store()
        val player = store.findBDDPlayer("Alice")!!
        player.name = "Alicia"
        player.color = 3
        store.updatePlayer(player)
        awaitOnMain { store.createGameT("Rummy", 1L, longArrayOf(player.id, store.findBDDPlayer("Sarah")!!.id), true) }

        resetSingletons(BDDManager.Companion)
        val fresh = context.store()
        val read = fresh.findBDDPlayer("Alicia")!!
        assertEquals(3, read.color)
        var count = -1
        awaitOnMain { fresh.getPlayerGameCountU(read.id) { count = it } }
        assertEquals(1, count)
        assertEquals(true, fresh.findGame("Rummy", 1L, 2)!!.isOrderContrary)
    }
}
