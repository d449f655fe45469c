/*
 * Keeps a sorted in-memory list of game entries in step with the game store and serves it to the
 * games screen by position. Construction registers three store observers and starts loadGames.
 * Until that load sets loadState, the observers only set reloadNeeded, which makes the finishing
 * load run again. After that, they edit gameList directly and post position or move events.
 * Changing sortCriteria or sortOrder posts changeEvents, and onCleared detaches the observers
 * registered in init.
 */
package activity.games

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import app.database.store
import app.livedata.EventObserver
import app.livedata.LiveEvent
import app.livedata.LoadState
import com.valsara.scoresheet.app.preferences.PreferenceStore
import scoring.Game
import kotlinx.coroutines.launch

class GameViewModel(app: Application) : AndroidViewModel(app) {

    private val gameRepository = app.store()

    val loadState = LoadState()
    val positionEvents = LiveEvent<Int>()
    val gameUpdates = LiveEvent<MoveResult>()
    val changeEvents = LiveEvent<Boolean>()

    private val gameList = GameSortedList(PreferenceStore.load(app))
    private var reloadNeeded = true

    private val addObserver: EventObserver<Game> = EventObserver {
        // Until the first load finishes, loadState is not set, so the change is not
        // applied here; setting the flag makes the running load start over when it completes.
        if (!loadState.currentFlag()) {
            reloadNeeded = true
        } else {
            // insertSorted returns the new index; a negative value means no position event is
            // posted.
            val pos = gameList.insertSorted(GameEntry(it.id, it.startTime, it.name))
            if (pos >= 0)
                positionEvents.post(pos)
        }
    }

    private val updateObserver: EventObserver<Game> = EventObserver {
        if (!loadState.currentFlag()) {
            reloadNeeded = true
        } else {
            // A null result from relocateGame ends the handler without posting an update.
            val result = gameList.relocateGame(it) ?: return@EventObserver
            gameUpdates.post(result)
        }
    }

    private val deleteObserver: EventObserver<Long> = EventObserver {
        if (!loadState.currentFlag()) {
            reloadNeeded = true
        } else {
            gameList.removeByGameId(it)
        }
    }

    init {
        gameRepository.gameCreatedFlow.observeForever(addObserver)
        gameRepository.gameUpdatedFlow.observeForever(updateObserver)
        gameRepository.gameDeletedFlow.observeForever(deleteObserver)
        loadGames()
    }

    private fun loadGames() {
        // The flag is cleared before the launch so only changes arriving after this point force
        // another pass, and the list is emptied so a restarted load does not append entries twice.
        reloadNeeded = false
        gameList.clear()
        viewModelScope.launch {
            gameRepository.getGameListU({
                for (bean in it)
                    gameList.add(GameEntry(bean.id, bean.startTime, bean.name))
                if (!reloadNeeded) {
                    // The list is sorted once after all adds, and loadState is set only
                    // afterwards, so observers start editing a complete, sorted list.
                    gameList.applySort()
                    loadState.setFlag(true)
                } else {
                    // A change arrived while loading: start over
                    loadGames()
                }
            })
        }
    }

    override fun onCleared() {
        // Observers added with observeForever stay attached to the store until they are removed
        // here.
        gameRepository.gameCreatedFlow.removeObserver(addObserver)
        gameRepository.gameUpdatedFlow.removeObserver(updateObserver)
        gameRepository.gameDeletedFlow.removeObserver(deleteObserver)
    }

    val gameCount get() = gameList.size

    fun getGame(gameId: Long): Game = gameRepository.getGameFor(gameId) ?: throw IllegalArgumentException(
                    "Unknown game for id $gameId"
                )

    /**
     * position indexes gameList; a game missing from the store raises IllegalStateException,
     * unlike getGame's IllegalArgumentException for an unknown id.
     */
    fun getGameAt(position: Int): Game = gameRepository.getGameFor(gameList[position].gameId) ?: throw IllegalStateException(
                    "Game not found for position $position"
                )

    fun indexOfGame(gameId: Long): Int {
        return gameList.indexOfFirst { it.gameId == gameId }.let {
            if (it >= 0) it else -1
        }
    }

    var sortCriteria: Int
        get() {
            return gameList.sortCriteria
        }
        set(value) {
        // Only a real change updates the list and posts changeEvents; assigning the current value
        // does nothing.
        if (value != gameList.sortCriteria) {
            gameList.sortCriteria = value
            changeEvents.post(true)
            return
        }
    }

    var sortOrder: Int
        get() {
            return gameList.sortOrder
        }
        set(value) {
        if (value != gameList.sortOrder) {
            gameList.sortOrder = value
            changeEvents.post(true)
            return
        }
    }
}
