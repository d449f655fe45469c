/*
 * Checks ScoreSheet's index checks, round padding and total updates, and Game.findLeader, which
 * picks the highest score, or the lowest when orderContrary is true.
 */
package scoring

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test

class ScoreSheetTest {
    /**
     * The LongArray holds 10, 11 and so on, one per score, so 99 matches none of them in
     * indexOfPlayer.
     */
    private fun game(orderContrary: Boolean = false, vararg scores: Int) =
        Game(1L, "g", 0L, LongArray(scores.size) { it + 10L }, scores, orderContrary)

    @Test
    fun roundsAndPlayerIndexesAreChecked() {
        val sheet = ScoreSheet(game(false, 0, 0))
        assertThrows(IllegalArgumentException::class.java) { sheet.setScore(0, 0, 1) }
        assertThrows(IllegalArgumentException::class.java) { sheet.getScore(0, 0) }
        assertThrows(IllegalArgumentException::class.java) { sheet.setScore(1, 2, 1) }
        assertThrows(IllegalArgumentException::class.java) { sheet.getScore(1, -1) }
        assertEquals(Int.MAX_VALUE, sheet.getScore(1, 1))
    }

    @Test
    fun laterRoundPadsEarlierOnesAndTotalsMoveByTheDifference() {
        val game = game(false, 100, 0)
        val sheet = ScoreSheet(game)
        // Round 3 was empty, so setScore returns 0 and rounds 1 and 2 are padded with 0; the next
        // call returns the 5 stored here.
        assertEquals(0, sheet.setScore(3, 0, 5))
        assertEquals(3, sheet.roundCount)
        assertEquals(0, sheet.getScore(1, 0))
        assertEquals(5, sheet.setScore(3, 0, 8))
        // Player 0's total moves from 100 to 105, then by 8 − 5 = 3 to 108.
        assertArrayEquals(intArrayOf(108, 0), game.scores)
        sheet.setScore(4, 1, 2) // a later round of another player counts too
        assertEquals(4, sheet.roundCount)
        assertEquals(0, ScoreSheet(game(false)).roundCount)
    }

    @Test
    fun leaderIsHighestNormallyAndLowestWhenReversed() {
        assertEquals(1, game(false, 3, 7, 5).findLeader())
        assertEquals(0, game(true, 3, 7, 5).findLeader())
        assertEquals(1, game(false, 2, 9, 9).findLeader())
        assertEquals(-1, game(false, 4, 4).findLeader())
        assertThrows(IllegalArgumentException::class.java) { game(false, 1, 2).indexOfPlayer(99L) }
    }
}
