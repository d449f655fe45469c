package app.stats

import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SortedStatsListTest {
    private val preferences = RuntimeEnvironment.getApplication().getSharedPreferences("stats", Context.MODE_PRIVATE)

    private fun stat(name: String, date: Long) = GameStats(name, false).apply { this.date = date }

    private fun SortedStatsList.order() = map { "${it.gameName}@${it.date}" }

    @Test
    fun sortsByNameOrDateWithTheOtherBreakingTies() {
        val list = SortedStatsList(preferences)
        list.addAll(listOf(stat("b", 1), stat("a", 2), stat("b", 0), stat("c", 1)))
        list.sortItems()
        assertEquals(listOf("a@2", "b@0", "b@1", "c@1"), list.order())
        list.sortOrder = 4
        assertEquals(listOf("c@1", "b@0", "b@1", "a@2"), list.order()) // names down, dates still up
        list.sortCriteria = 1
        assertEquals(listOf("a@2", "b@1", "c@1", "b@0"), list.order()) // dates down, names up
        list.sortOrder = 0
        assertEquals(listOf("b@0", "b@1", "c@1", "a@2"), list.order())
        assertEquals(1, SortedStatsList(preferences).sortCriteria)
    }

    @Test
    fun badCriteriaThrowsOnlyOnceThereIsSomethingToSort() {
        val list = SortedStatsList(preferences)
        list.sortCriteria = 2
        list.add(stat("a", 1))
        assertThrows(IllegalArgumentException::class.java) { list.sortItems() }
    }
}
