package app.stats

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.database.BDDManager
import app.database.store
import com.valsara.scoresheet.R
import com.valsara.scoresheet.activity.widget.VerticalLabelView
import com.valsara.scoresheet.app.preferences.PreferenceStore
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

@RunWith(RobolectricTestRunner::class)
class StatsActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() = resetSingletons()

    private fun play(name: String, time: Long, reverse: Boolean, vararg scores: Pair<String, Int>) = awaitOnMain {
        val store = app.store()
        val ids = scores.map { store.findBDDPlayer(it.first)!!.id }
        val game = store.createGameT(name, time, ids.toLongArray(), reverse)
        scores.forEachIndexed { i, (_, score) -> store.setScore(game.id, ids[i], 1, score) }
    }

    private fun RecyclerView.cards(): List<View> {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 8000)
        return (0 until childCount).map { getChildAt(it) }
    }

    private fun View.text(id: Int) = findViewById<View>(id).let { if (it is VerticalLabelView) it.text else (it as TextView).text.toString() }

    private fun View.column(id: Int) = findViewById<ViewGroup>(id).let { column -> (1 until column.childCount).map { (column.getChildAt(it) as TextView).text.toString() } }

    @Test
    fun cardsMergeNamesAndRankPlayersBySortedAverages() {
        play("Tarot", 1000, false, "Alice" to 10, "Hassan" to 20)
        play(" tarot ", 3000, false, "Alice" to 40, "Sarah" to 5)
        play("Yam", 2000, true, "Alice" to 50, "Hassan" to 20)
        resetSingletons(BDDManager.Companion) // the scores set above are in the database, not the cached games
        val activity = Robolectric.buildActivity(StatsActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.statsList)
        waitFor { list.cards().size == 2 }
        assertEquals(View.GONE, activity.findViewById<View>(R.id.emptyView).visibility)

        val (yam, tarot) = list.cards()
        assertEquals("tarot", tarot.text(R.id.gameName))
        assertEquals(activity.getString(R.string.playCountFormat, 2), tarot.text(R.id.gameCount))
        assertEquals(listOf("Alice", "Hassan", "Sarah"), listOf(R.id.firstScore, R.id.secondScore, R.id.thirdScore).map { tarot.text(it) })
        assertEquals("Alice", tarot.text(R.id.firstCount))
        assertEquals(listOf("1", "2", "3"), tarot.column(R.id.detailNumber))
        assertEquals(listOf(String.format("%.1f", 25f), String.format("%.1f", 20f), String.format("%.1f", 5f)), tarot.column(R.id.detailScore))
        assertEquals(listOf("2", "1", "1"), tarot.column(R.id.detailGame))
        assertEquals("Yam", yam.text(R.id.gameName))
        assertEquals(listOf("Hassan", "Alice"), yam.column(R.id.detailPlayer)) // lowest first

        shadowOf(activity).clickMenuItem(R.id.action_sort_date)
        shadowOf(activity).clickMenuItem(R.id.action_sort_down)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("tarot", "Yam"), list.cards().map { it.text(R.id.gameName) })
        assertEquals(listOf("", ""), listOf(R.id.thirdScore, R.id.thirdCount).map { list.cards()[1].text(it) }) // no stale names
        val preferences = PreferenceStore.load(app)
        assertEquals(1, preferences.getInt("statSortCriteria", -1))
        assertEquals(4, preferences.getInt("statSortOrder", -1))
    }
}
