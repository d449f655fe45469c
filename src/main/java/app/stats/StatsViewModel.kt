package app.stats

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import database.PlayerRepository
import database.store
import livedata.LiveEvent
import livedata.LoadState
import setup.AppSetup
import storage.StatDatabase
import java.util.Locale
import java.util.TreeMap
import kotlinx.coroutines.launch

class StatsViewModel(application: Application) : AndroidViewModel(application) {

    private val playerRepository: PlayerRepository = store(application)
    private val eventBus = LoadState()
    private val refreshEvent = LiveEvent<Boolean>()
    private val statList = StatList(StatDatabase.load(application))

    init {
        AppSetup.prepare()
        loadStats()
    }

    private fun loadStats() {
        // The key is the trimmed, lowercased name plus "-" if finished or "+" if not. Names
        // differing only in case or surrounding spaces merge, while finished and unfinished games
        // stay separate.
        val statArray = TreeMap<String, Stat>()
        viewModelScope.launch {
            playerRepository.getGameList { list ->
                val iterator = list.iterator()
                while (iterator.hasNext()) {
                    val game = iterator.next()
                    var stat = statArray[game.name.trim().lowercase(Locale.ROOT) + if (game.isFinished) "-" else "+"]
                    if (stat == null) {
                        stat = Stat(game.name.trim(), game.isFinished)
                        statArray[game.name.trim().lowercase(Locale.ROOT) + if (game.isFinished) "-" else "+"] = stat
                    }
                    stat.count++
                    if (game.startTime > stat.lastPlay) {
                        stat.lastPlay = game.startTime
                    }
                    for (i in 0 until game.players.size) {
                        // scores[i] belongs to players[i], so each game needs at least as many
                        // scores as players.
                        stat.playerGame[game.players[i]] = if (stat.playerGame.containsKey(game.players[i])) stat.playerGame[game.players[i]]!! + 1 else 1
                        stat.playerScores[game.players[i]] = (stat.playerScores[game.players[i]] ?: 0F) + game.scores[i]
                    }
                }

                for (s in statArray.values) {
                    statList.add(s)
                }
                for (s in statList) {
                    sortStat(s)
                }
                statList.sort()
                // Loaded is signalled only after the stats are averaged and sorted, so the adapter
                // never draws partial data.
                eventBus.setLoaded(true)
            }
        }
    }

    /**
     * This divides scores in place, turning sums into averages, e.g. a sum of 30 over 3 games
     * gives 10.
     */
    private fun sortStat(stat: Stat) {
        for ((key, value) in stat.playerGame) {
            // The non-null assertion holds because loadStats adds a score entry for every player
            // it counts.
            stat.playerScores[key] = stat.playerScores[key]!! / value
        }
        val scores: MutableList<Map.Entry<Long, Float>> = ArrayList()
        scores.addAll(stat.playerScores.entries)

        if (scores.size > 1) {
            // Average score ascending when the stat is finished, descending otherwise
            scores.sortWith { o1, o2 -> ((if (!stat.finished) -o1.value else o1.value).compareTo(if (!stat.finished) -o2.value else o2.value)) }
        }
        for (i in scores) {
            stat.winners.add(i.key)
        }

        val addicts: MutableList<Map.Entry<Long, Int>> = ArrayList()
        addicts.addAll(stat.playerGame.entries)
        if (addicts.size > 1) {
            // Players with the most games come first.
            addicts.sortWith { o1, o2 -> (-o1.value).compareTo(-o2.value) }
        }
        for (i in addicts) {
            stat.addicts.add(i.key)
        }
    }

    val statCount: Int get() = statList.size

    fun getStat(pos: Int): Stat {
        return statList[pos]
    }

    var startIndex: Int
        get() {
            return statList.startIndex
        }
        set(index) {
            // An unchanged index is ignored, so the adapter is not rebound for nothing.
            if (index == statList.startIndex) {
                return
            }
            statList.startIndex = index
            refreshEvent.value = true
        }

    var endIndex: Int
        get() {
            return statList.endIndex
        }
        set(index) {
            if (index == statList.endIndex) {
                return
            }
            statList.endIndex = index
            refreshEvent.value = true
        }

    fun getEventBus(): LoadState {
        return eventBus
    }

    val refreshSignal: LiveEvent<Boolean> get() = refreshEvent

    companion object {
    }
}
