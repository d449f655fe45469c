package activity.games

import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import scoring.Game

@RunWith(RobolectricTestRunner::class)
class GameSortedListTest {
    private val preferences = RuntimeEnvironment.getApplication()
        .getSharedPreferences("games", Context.MODE_PRIVATE)

    private fun GameSortedList.ids() = map { it.gameId }

    private fun list() = GameSortedList(preferences).apply {
        insertSorted(GameEntry(1, 300, "Belote"))
        insertSorted(GameEntry(2, 100, "Tarot"))
        insertSorted(GameEntry(3, 200, "Arrow"))
        insertSorted(GameEntry(4, 200, "Yam"))
    }

    @Test
    fun sortsByPlayTimeThenNameAndKeepsTheChoice() {
        val list = list()
        assertEquals(listOf(1L, 3L, 4L, 2L), list.ids()) // newest first, ties by id
        list.sortCriteria = 0
        assertEquals(listOf(4L, 2L, 1L, 3L), list.ids()) // name descending
        list.sortOrder = 0
        assertEquals(listOf(3L, 1L, 2L, 4L), list.ids())
        assertEquals(4, list.insertSorted(GameEntry(5, 0, "Zulu")))
        assertEquals(-1, list.insertSorted(GameEntry(5, 0, "Zulu"))) // compares equal to the one in place
        assertEquals(0, preferences.getInt("gameSortCriteria", -1))
        assertEquals(0, preferences.getInt("gameSortOrder", -1))
    }

    @Test
    fun relocationMovesAnEditedGameAndRemovalReportsThePosition() {
        val list = list()
        val moved = list.relocateGame(Game(2, "Tarot", 400, LongArray(0), IntArray(0), false))!!
        assertEquals(3, moved.fromIndex)
        assertEquals(0, moved.toIndex)
        assertEquals(listOf(2L, 1L, 3L, 4L), list.ids())
        assertNull(list.relocateGame(Game(9, "x", 0, LongArray(0), IntArray(0), false)))
        assertEquals(2, list.removeByGameId(3))
        assertEquals(-1, list.removeByGameId(3))
    }
}
