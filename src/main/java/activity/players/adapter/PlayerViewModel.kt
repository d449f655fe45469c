/*
 * Keeps the player list, sorted by name, for a list screen and keeps it in step with database
 * changes. init subscribes to the store's create and update streams and starts an asynchronous
 * load; the observers and the load share players, playersById and reloadNeeded. An event arriving
 * before loadState is set only raises reloadNeeded, and the load then repeats itself instead of
 * marking itself loaded. After loading, inserts and updates are applied in place and their
 * positions posted through insertEvents and updateEvents.
 */
package activity.players.adapter

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import app.database.store
import scoring.Player
import app.livedata.EventObserver
import app.livedata.LiveEvent
import app.livedata.LoadState
import kotlinx.coroutines.launch
import java.util.TreeMap

class PlayerViewModel(application: Application) : AndroidViewModel(application) {
    val loadState = LoadState()
    private val players = ArrayList<Player>()
    private val playersById = TreeMap<Long, Player>()
    private var reloadNeeded = false

    val insertEvents = LiveEvent<Int>()
    val updateEvents = LiveEvent<Int>()

    private val playerInsertObserver = EventObserver<Player> { playerBean ->
        // Not loaded yet: the running load is repeated once it finishes
        if(!loadState.currentFlag()) {
            reloadNeeded = true
            return@EventObserver
        }

        // Keep the list sorted by name
        var at = -1
        for((key, p) in players.withIndex()) {
            if(p.name.compareTo(playerBean.name) >= 0) {
                at = key; break
            }
        }
        if(at < 0) at = players.size
        players.add(at, playerBean)
        playersById[playerBean.id] = playerBean
        insertEvents.post(at)
    }

    private val playerUpdateObserver = EventObserver<Player> { playerBean ->
        if(!loadState.currentFlag()) {
            reloadNeeded = true
            return@EventObserver
        }

        // An update for an id not in the list is ignored and posts nothing.
        var at = -1
        for((key, f) in players.withIndex()) {
            if(f.id == playerBean.id) {
                at = key; break
            }
        }
        if(at < 0) return@EventObserver

        players[at] = playerBean
        playersById[playerBean.id] = playerBean
        updateEvents.post(at)
    }

    init {
        // Subscribe to these events while we're alive
        val db = application.store()
        db.playerCreatedFlow.observeForever( playerInsertObserver )
        db.playerUpdatedFlow.observeForever( playerUpdateObserver )

        doLoading(application)
    }

    private fun doLoading(context: Context) {
        // Reset before launching so that events arriving during this load set it again.
        reloadNeeded = false

        viewModelScope.launch {
            getApplication<Application>().store().getPlayerListU {
                // A repeated load replaces what the earlier one added.
                players.clear()
                playersById.clear()
                for (f in it) {
                    players.add(f)
                    playersById[f.id] = f
                }
                // Let UI know data is available
                if(!reloadNeeded)
                    // Marks loaded only if no event arrived mid-load; otherwise loads again, so
                    // the list includes the changes that were skipped.
                    loadState.setFlag(true)
                else
                    doLoading(context)
            }
        }
    }

    override fun onCleared() {
        val db = getApplication<Application>().store()
        // observeForever registrations are not tied to a lifecycle, so they are removed here.
        db.playerCreatedFlow.removeObserver( playerInsertObserver )
        db.playerUpdatedFlow.removeObserver( playerUpdateObserver )
    }

    fun getPlayerById(id: Long): Player? { return playersById[id] }
    fun getPlayer(index: Int): Player { return players[index] }
    val playerCount: Int get() = players.size

    /**
     * Linear search by id; throws when absent, unlike getPlayerById, which returns null.
     */
    fun indexOfPlayer(id: Long) : Int {
        for((key, f) in players.withIndex()) {
            if(f.id == id) return key;
        }
        throw IllegalArgumentException("Player #$id not found")
    }

    /**
     * Removes from both collections so they stay consistent; it posts no event and does not touch
     * the store.
     */
    fun removePlayer(index: Int) {
        val p = players.removeAt(index)
        playersById.remove(p.id);
    }
}
