/*
 * Loads every game from the database once and groups the games by name and scoring direction into
 * GameStats, kept in a SortedStatsList built from the stored preferences. When loading ends, the
 * load flag is set to true. Changing sortCriteria or sortOrder fires the refresh event that
 * rebinds the list, and the adapter reads the count and the items by position.
 */
package app.stats

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import app.database.BDDManager
import app.database.store
import app.livedata.LiveEvent
import app.livedata.LoadState
import com.valsara.scoresheet.app.preferences.PreferenceStore
import java.util.Locale
import java.util.TreeMap
import kotlinx.coroutines.launch

class StatsViewModel(application: Application) : AndroidViewModel(application) {

    private val playerRepository: BDDManager = application.store()
    val loadState = LoadState()
    private val refreshEvent = LiveEvent<Boolean>()
    private val statList = SortedStatsList(PreferenceStore.load(application))

    init {
        loadStats()
    }

    private fun loadStats() {
        // The key is the trimmed, lowercased name plus "-" if reverse scored or "+" if not. Names
        // differing only in case or surrounding spaces merge, while reverse and normally scored
        // games stay separate.
        val statArray = TreeMap<String, GameStats>()
        viewModelScope.launch {
            // The list is filled, averaged and sorted inside this callback before the flag is set,
            // so observers woken by the flag see the complete sorted list.
            playerRepository.getGameListU { list ->
                val iterator = list.iterator()
                while (iterator.hasNext()) {
                    val game = iterator.next()
                    var stat = statArray[game.name.trim().lowercase(Locale.ROOT) + if (game.isOrderContrary) "-" else "+"]
                    if (stat == null) {
                        stat = GameStats(game.name.trim(), game.isOrderContrary)
                        statArray[game.name.trim().lowercase(Locale.ROOT) + if (game.isOrderContrary) "-" else "+"] = stat
                    }
                    // total counts the games in the group; date keeps the latest start time among
                    // them.
                    stat.total++
                    if (game.startTime > stat.date) {
                        stat.date = game.startTime
                    }
                    for (i in 0 until game.players.size) {
                        // scores counts games per player and ratings sums their points; a player
                        // with 10 and 15 in two games has count 2 and sum 25.
                        stat.scores[game.players[i]] = if (stat.scores.containsKey(game.players[i])) stat.scores[game.players[i]]!! + 1 else 1
                        stat.ratings[game.players[i]] = (stat.ratings[game.players[i]] ?: 0F) + game.scores[i]
                    }
                }

                for (s in statArray.values) {
                    statList.add(s)
                }
                for (s in statList) {
                    // sortStat turns the sums into averages and fills ids and times, so it must
                    // run once per stat before any row is shown.
                    sortStat(s)
                }
                // The stats themselves are then ordered by the list's current criteria and order.
                statList.sortItems()
                loadState.setFlag(true)
            }
        }
    }

    private fun sortStat(stat: GameStats) {
        for ((key, value) in stat.scores) {
            // Every key in ratings got its count in the same loop, so the division always finds a
            // value; for example a sum of 25 over 2 games becomes 12.5.
            stat.ratings[key] = stat.ratings[key]!! / value
        }
        val scores: MutableList<Map.Entry<Long, Float>> = ArrayList()
        scores.addAll(stat.ratings.entries)

        if (scores.size > 1) {
            // Average score ascending when the stat is reverse scored, descending otherwise
            scores.sortWith { o1, o2 -> ((if (!stat.isOrderContrary) -o1.value else o1.value).compareTo(if (!stat.isOrderContrary) -o2.value else o2.value)) }
        }
        for (i in scores) {
            stat.ids.add(i.key)
        }

        val addicts: MutableList<Map.Entry<Long, Int>> = ArrayList()
        addicts.addAll(stat.scores.entries)
        if (addicts.size > 1) {
            // Descending by play count; the sort is stable, so ties keep the iteration order of
            // scores.
            addicts.sortWith { o1, o2 -> (-o1.value).compareTo(-o2.value) }
        }
        for (i in addicts) {
            stat.times.add(i.key)
        }
    }

    val statCount: Int get() = statList.size

    fun getStat(pos: Int): GameStats {
        return statList[pos]
    }

    var sortCriteria: Int
        get() {
            return statList.sortCriteria
        }
        set(criteria) {
            // An unchanged value is ignored, so the adapter is not rebound for nothing.
            if (criteria == statList.sortCriteria) {
                return
            }
            statList.sortCriteria = criteria
            // Setting the event value makes the adapter rebind every row.
            refreshEvent.value = true
        }

    var sortOrder: Int
        get() {
            return statList.sortOrder
        }
        set(order) {
            if (order == statList.sortOrder) {
                return
            }
            statList.sortOrder = order
            refreshEvent.value = true
        }

    val refreshSignal: LiveEvent<Boolean> get() = refreshEvent

    companion object {
    }
}
