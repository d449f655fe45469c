/*
 * Stores and loads games, players and per-round scores in the SQLite score database through Anko's
 * query helpers, keeping players in a concurrent map and up to 100 games in an LRU cache, and
 * announcing each change on LiveEvent streams. Each player's running total in a game sits in the
 * scores table at round 0, -1, -2 and so on, matching the player's seat, while played rounds are
 * numbered from 1. Loading a score sheet replays the rounds above 0 in order. Setting a score
 * writes the round cell and then adds the change to that player's total row. Methods ending in U
 * run their work inside a launched coroutine, delivering any result to a callback on
 * Dispatchers.Main, and methods ending in T post their event from Dispatchers.Main.
 */
package app.database

import android.content.Context
import android.database.Cursor
import android.util.LruCache
import app.livedata.LiveEvent
import scoring.Game
import scoring.Player
import scoring.ScoreSheet
import app.util.SingletonHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.jetbrains.anko.db.delete
import org.jetbrains.anko.db.insert
import org.jetbrains.anko.db.select
import org.jetbrains.anko.db.update
import java.util.ArrayList
import java.util.concurrent.ConcurrentHashMap

/**
 * The constructor is private, so instances are obtained through the companion's SingletonHolder,
 * which builds one from a Context.
 */
class BDDManager private constructor(
    private val context: Context
) {

    companion object : SingletonHolder<BDDManager, Context>(::BDDManager)

    /**
     * Event streams that listeners observe: player and game objects on create or update, and game
     * ids on delete or on a total-score change.
     */
    val playerCreatedFlow: LiveEvent<Player> = LiveEvent<Player>()
    val playerUpdatedFlow: LiveEvent<Player> = LiveEvent<Player>()
    val gameCreatedFlow: LiveEvent<Game> = LiveEvent<Game>()
    val gameUpdatedFlow: LiveEvent<Game> = LiveEvent<Game>()
    val gameDeletedFlow: LiveEvent<Long> = LiveEvent<Long>()
    val scoreChangedFlow: LiveEvent<Long> = LiveEvent()

    /**
     * Filled by getPlayerFor, getPlayerList, findBDDPlayer and buildPlayer, replaced by
     * updatePlayer and cleared of an entry by deletePlayerU; the concurrent map allows access from
     * background coroutines without locking.
     */
    private val playerCache: ConcurrentHashMap<Long, Player> = ConcurrentHashMap<Long, Player>()
    /**
     * Holds at most 100 games, evicting the least recently used; every read and write goes through
     * a synchronized(gameCache) block.
     */
    private val gameCache: LruCache<Long, Game> = LruCache(100)

    fun getContext(): Context = context

    /**
     * The cursor must sit on a games row whose columns come in the order game_id, name, date,
     * player_count, reverse_scoring, as selected by every caller; seat order and totals come from
     * the game's total rows (round <= 0).
     */
    private fun readGameFor(cursor: Cursor): Game {
        // Base data
        val gameId: Long = cursor.getLong(0)
        val gameName: String = cursor.getString(1)
        val date: Long = cursor.getLong(2)
        val count = cursor.getInt(3)
        val reverseOrder = cursor.getInt(4) != 0
        val playersScores = LongArray(count)
        val scores = IntArray(count)

        // Needs score data
        return context.scoreDatabase().use {
            select("scores", "player_id", "round", "value")
                .whereArgs("game_id = {gameId} and round <= 0", "gameId" to gameId)
                .exec {
                    // Each seat has exactly one total row, so a mismatch between player_count and
                    // the number of total rows means the stored data is inconsistent.
                    if (count != this.count)
                        throw IllegalArgumentException("BUG: Expected $count players but got ${this.count}")

                    // The do-while reads the row moveToFirst landed on before advancing; with
                    // count matched above, a game with zero players would have no row to read
                    // here.
                    moveToFirst()
                    do {
                        val foundRound = getInt(1)
                        // Seat index is the negated round, e.g. a total row with round -2 fills
                        // slot 2 of both arrays.
                        val index = -foundRound
                        playersScores[index] = getLong(0) // player IDs
                        scores[index] = getInt(2) // scores
                    } while (moveToNext())
                }

            // The freshly built game goes into the LRU cache, so later lookups by id return this
            // same object.
            cacheGame(
                Game(gameId, gameName, date, playersScores, scores, reverseOrder)
            )
        }
    }

    private fun getCachedGame(gameId: Long): Game? = synchronized(gameCache) {
        gameCache[gameId]
    }

    /*
     *  Game queries
     */

    fun getGameFor(gameId: Long): Game? {
        // A cached game is returned as is, without touching the database.
        val game = getCachedGame(gameId)

        return game ?:
            context.scoreDatabase().use {
                select(
                    "games",
                    "game_id", "name", "date", "player_count", "reverse_scoring"
                ).whereArgs("game_id = {gameId}", "gameId" to gameId)
                    .exec {
                        // moveToNext moves onto the first result; an unknown id yields null.
                        if (moveToNext()) {
                            readGameFor(this)
                        } else null
                    }
            }
    }

    private fun ensureCached(game: Game) {
        synchronized(gameCache) {
            getCachedGame(game.id)
        }
    }

    /**
     * Builds every game, reusing cached instances, and returns them sorted by start time with the
     * newest first.
     */
    fun getGameList(): ArrayList<Game> = context.scoreDatabase().use {
        select(
            "games",
            "game_id", "name", "date", "player_count", "reverse_scoring"
        ).exec {
            val games = ArrayList<Game>(count)
            while (moveToNext()) {
                // Reusing the cached object keeps one shared Game instance per id, so changes made
                // elsewhere to it are seen here.
                val game = getCachedGame(getLong(0)) ?: readGameFor(this)
                games.add(game)
            }

            // Newest games first
            games.sortByDescending { it.startTime }

            games
        }
    }

    /**
     * launch has no dispatcher, so it runs on the caller's; coroutineScope suspends until the
     * child, including the callback, has finished.
     */
    suspend fun getGameListU(callback: (ArrayList<Game>) -> Unit) {
        coroutineScope {
            launch {
                val gameObjs = getGameList()
                withContext(Dispatchers.Main) {
                    callback(gameObjs)
                }
            }
        }
    }

    /*
     *  Player queries
     */

    fun getPlayerFor(playerId: Long): Player? = playerCache[playerId] ?:
        // Gather from database
        context.scoreDatabase().use {
            // Reached only on a cache miss; a found player is stored in playerCache before being
            // returned, and an unknown id yields null.
            select("players", "player_id", "name", "color")
                .whereArgs("player_id = {playerId}", "playerId" to playerId)
                .exec {
                    if (moveToNext()) {
                        Player(playerId, getString(1), getInt(2))
                            .also { playerCache[playerId] = it }
                    } else null
                }
        }

    /**
     * Returns all players sorted by name, taking cached objects where they exist so callers share
     * one instance per id.
     */
    fun getPlayerList(): ArrayList<Player> = context.scoreDatabase().use {
        select("players", "player_id", "name", "color")
            .exec {
                val players = ArrayList<Player>(count)
                // Guards the moveToFirst/do-while pair, which would otherwise try to read a row
                // from an empty result.
                if (count > 0) {
                    moveToFirst()
                    do {
                        val playerId = getLong(0)
                        val player = playerCache[playerId]
                            ?: Player(playerId, getString(1), getInt(2))
                                .also { playerCache[playerId] = it }
                        players.add(player)
                    } while (moveToNext())

                }

                // String.compareTo is case-sensitive, so for example "Zoe" sorts before "adam".
                if (players.size > 1)
                    players.sortWith { o1: Player, o2: Player -> o1.name.compareTo(o2.name) }

                players
            }
    }

    suspend fun getPlayerListU(callback: (ArrayList<Player>) -> Unit) {
        coroutineScope {
            launch(Dispatchers.Default) {
                val playersVal = getPlayerList()
                withContext(Dispatchers.Main) {
                    callback(playersVal)
                }
            }
        }
    }

    /**
     * Played rounds start at 1; each row is placed by its round number and by the seat that
     * game.indexOfPlayer returns for its player id.
     */
    fun getScoreSheet(game: Game): ScoreSheet {
        ensureCached(game)
        val result = ScoreSheet(game)

        context.scoreDatabase().use {
            select("scores", "player_id", "round", "value")
                // Rounds below 1 hold the totals
                .whereArgs("game_id = {gameId} and round > 0", "gameId" to game.id)
                .orderBy("round")
                .exec {
                    game.resetScores()
                    // orderBy("round") feeds setScore in increasing round order.
                    while (moveToNext()) {
                        result.setScore(
                            getInt(1),
                            game.indexOfPlayer(getLong(0)),
                            getInt(2)
                        )
                    }

                    // Puts the game back into the LRU cache under its id after the scores are
                    // read.
                    cacheGame(game)
                }
        }

        return result
    }

    /**
     * Loads the sheet in a child coroutine on the caller's dispatcher and hands it to the callback
     * on the main thread.
     */
    suspend fun getScoreSheetU(game: Game, callback: (ScoreSheet) -> Unit) {
        coroutineScope {
            launch {
                val sheet = getScoreSheet(game)
                withContext(Dispatchers.Main) {
                    callback(sheet)
                }
            }
        }
    }

    // Adds diff to the player's total for the game
    private suspend fun updateScoreSumT(
        gameId: Long,
        playerId: Long,
        diff: Int
    ) {
        // The nested select runs first and computes the new total, e.g. a stored total of 30 with
        // diff -5 writes 25; it throws unless exactly one total row exists for this player in this
        // game.
        context.scoreDatabase().use {
            update(
                "scores",
                "value" to select("scores", "value")
                    .whereArgs(
                        "game_id = {gameId} and player_id = {playerId} and round <= 0",
                        "gameId" to gameId,
                        "playerId" to playerId
                    )
                    .exec {
                        if (count != 1) {
                            throw IllegalStateException("$count sum records found. Expected only 1.")
                        }

                        moveToFirst()
                        getInt(0) + diff
                    }
            )
                .whereArgs(
                    "game_id = {gameId} and player_id = {playerId} and round <= 0",
                    "gameId" to gameId, "playerId" to playerId
                )
                .exec()
        }

        // Listeners receive the game id from the main thread once the total has been written.
        withContext(Dispatchers.Main) {
            scoreChangedFlow.post(gameId)
        }
    }

    /**
     * The change passed to updateScoreSumT is the new value minus the old cell value, with a
     * missing cell counted as 0.
     */
    suspend fun setScore(gameId: Long, playerId: Long, round: Int, value: Int) {
        // Save the score
        val diff: Int = context.scoreDatabase().use {
            // Save the score
            val score = select("scores", "value")
                .whereArgs(
                    "game_id = {gameId} and player_id = {playerId} and round = {roundValue}",
                    "gameId" to gameId, "playerId" to playerId, "roundValue" to round
                )
                .exec {
                    // Zero rows means this round has no score yet, so a row is inserted and 0 is
                    // reported as the old value; one row reports its stored value; more rows
                    // throw.
                    when (count) {
                        0 -> {
                            insert(
                                "scores",
                                "game_id" to gameId,
                                "player_id" to playerId,
                                "round" to round,
                                "value" to value
                            )

                            0
                        }
                        1 -> {
                            moveToFirst()
                            getInt(0)
                        }
                        else -> throw IllegalStateException("$count records found. Expected only 1.")
                    }
                }

            // Writes the value whether or not the row was just inserted; e.g. an old 7 replaced by
            // 10 gives a diff of 3, so the total rises by 3.
            update("scores", "value" to value)
                .whereArgs(
                    "game_id = {gameId} and player_id = {playerId} and round = {roundValue}",
                    "gameId" to gameId, "playerId" to playerId, "roundValue" to round
                )
                .exec()

            // If this score is being set for the first time, we must calculate the difference with score=0.
            value - score
        }

        // Fix the sum
        updateScoreSumT(gameId, playerId, diff)
    }

    /**
     * Stamps the game with the current time and posts the event from the calling thread.
     */
    fun createGame(name: String, playerIds: LongArray, isOrderContrary: Boolean) {
        val game = buildGame(name, System.currentTimeMillis(), playerIds, isOrderContrary)
        gameCreatedFlow.post(game)
    }

    /**
     * Same as createGame but takes the start time and posts from Dispatchers.Main, returning the
     * new game.
     */
    suspend fun createGameT(name: String, startTime: Long, playersIds: LongArray, isOrderContrary: Boolean): Game {
        val game = buildGame(name, startTime, playersIds, isOrderContrary)

        // Post a create event to let listeners know about the change.
        withContext(Dispatchers.Main) {
            gameCreatedFlow.post(game)
        }

        return game
    }

    /**
     * Matches on name, date and player count together and takes the first matching row, reusing
     * the cached game when present.
     */
    fun findGame(name: String, startTime: Long, nbPlayers: Int): Game? = context.scoreDatabase().use {
        select(
            "games", "game_id", "name", "date", "player_count", "reverse_scoring"
        ).whereArgs(
            "name = {name} AND date = {date} AND player_count = {count}",
            "name" to name, "date" to startTime, "count" to nbPlayers
        ).exec {
            if (moveToNext())
                getCachedGame(getLong(0)) ?: readGameFor(this)
            else null
        }
    }

    /**
     * Inserts the player, caches it and posts the creation event from the calling thread.
     */
    fun createPlayer(name: String, playerColor: Int) {
        val player = buildPlayer(name, playerColor)
        playerCreatedFlow.post(player)
    }

    /**
     * Same as createPlayer but posts from Dispatchers.Main and returns the new player.
     */
    suspend fun createPlayerT(name: String, playerColor: Int): Player {
        val player = buildPlayer(name, playerColor)
        // Post events
        withContext(Dispatchers.Main) {
            playerCreatedFlow.post(player)
        }

        return player
    }

    /**
     * Exact name match; with several players of the same name the first returned row wins, and no
     * match yields null.
     */
    fun findBDDPlayer(name: String): Player? = context.scoreDatabase().use {
        select("players", "player_id", "name", "color")
            .whereArgs("name = {PlayerName}", "PlayerName" to name)
            .exec {
                if (moveToNext()) {
                    val key = getLong(0)
                    playerCache[key] ?: Player(key, getString(1), getInt(2))
                        .also { playerCache[key] = it }
                } else null
            }
    }

    /**
     * Writes name and color, then caches the passed object under its id, replacing any earlier
     * instance.
     */
    fun updatePlayer(player: Player) {
        context.scoreDatabase().use {
            update(
                "players",
                "name" to player.name,
                "color" to player.color
            )
                .whereArgs("player_id = {playerId}", "playerId" to player.id)
                .exec()
        }
        playerCache[player.id] = player
        playerUpdatedFlow.post(player)
    }

    /**
     * Only the name and the reverse-scoring flag are written; date, players and totals are not
     * touched by this update.
     */
    fun updateGame(game: Game) {
        ensureCached(game)
        context.scoreDatabase().use {
            update(
                "games",
                "name" to game.name,
                "reverse_scoring" to if (game.isOrderContrary) 1 else 0
            )
                .whereArgs("game_id = {gameId}", "gameId" to game.id)
                .exec()
        }
        gameUpdatedFlow.post(game)
    }


    /**
     * A negative id is rejected; put replaces any entry already held for the same id.
     */
    private fun cacheGame(game: Game): Game {
        if (game.id < 0)
            throw IllegalArgumentException("BUG: Bean without ID")

        ensureCached(game)
        synchronized(gameCache) {
            gameCache.put(game.id, game)
        }
        return game
    }

    /**
     * insert returns the new row id, which becomes the game id and the key for its total rows.
     */
    private fun buildGame(name: String, time: Long, players: LongArray, isContrary: Boolean): Game =
        context.scoreDatabase().use {
            val gameId = insert(
                "games",
                "name" to name,
                "date" to time,
                "player_count" to players.size,
                "reverse_scoring" to if (isContrary) 1 else 0
            )

            // Seat index becomes a non-positive round, e.g. three players get total rows at rounds
            // 0, -1 and -2, each starting at 0.
            players.forEachIndexed { index, playerId ->
                insert(
                    "scores",
                    "game_id" to gameId,
                    "player_id" to playerId,
                    "round" to -index, /* Total of the player at this position */
                    "value" to 0
                )
            }

            cacheGame(
                Game(
                    gameId,
                    name,
                    time,
                    players,
                    IntArray(players.size),
                    isContrary
                )
            )
        }

    /**
     * Deletes the game's score rows before its games row, evicts it from the cache and posts the
     * id from the calling thread.
     */
    fun deleteGame(gameId: Long) {
        context.scoreDatabase().use {
            delete("scores", "game_id = {gameId}", "gameId" to gameId)
            delete("games", "game_id = {gameId}", "gameId" to gameId)
        }
        synchronized(gameCache) {
            gameCache.remove(gameId)
        }
        gameDeletedFlow.post(gameId)
    }

    /**
     * Same steps as deleteGame, but the deleted id is posted from Dispatchers.Main; used by
     * deletePlayerU for each game the player joined.
     */
    private suspend fun deleteGameT(gameId: Long) {
        context.scoreDatabase().use {
            delete("scores", "game_id = {gameId}", "gameId" to gameId)
            delete("games", "game_id = {gameId}", "gameId" to gameId)
        }

        synchronized(gameCache) {
            gameCache.remove(gameId)
        }

        // Post a delete event to let listeners know about the change.
        withContext(Dispatchers.Main) {
            gameDeletedFlow.post(gameId)
        }
    }

    /**
     * The row id returned by insert becomes the player's id, and the new player is cached under
     * it.
     */
    private fun buildPlayer(name: String, playerColor: Int) =
        context.scoreDatabase().use {
            insert(
                "players",
                "name" to name,
                "color" to playerColor
            ).let {
                Player(it, name, playerColor)
            }
        }.also { playerCache[it.id] = it }

    /**
     * Every game holding a total row for this player is deleted first, then the player row is
     * removed and evicted from playerCache.
     */
    suspend fun deletePlayerU(playerId: Long) {
        coroutineScope {
            launch(Dispatchers.Default) {
                // Every game the player took part in is deleted with the player
                val gameIds = context.scoreDatabase().use {
                    /*
                     * Get the game IDs of games that have scores for this player.
                     */
                    select("scores", "game_id")
                        .whereArgs("player_id = {playerId} and round <= 0", "playerId" to playerId)
                        .exec {
                            // One total row per game, so the array holds each game id once;
                            // moveToNext steps onto each row before it is read.
                            LongArray(count).also { ids ->
                                for (index in ids.indices) {
                                    moveToNext()
                                    ids[index] = getLong(0)
                                }
                            }
                        }
                }

                gameIds.forEach { gameId ->
                    deleteGameT(gameId)
                }

                context.scoreDatabase().use {
                    delete(
                        "players",
                        "player_id = {playerId}",
                        "playerId" to playerId
                    )
                }
                playerCache.remove(playerId)
            }
        }
    }

    /**
     * Counts the player's total rows, which is the number of games they are seated in, and
     * delivers it on the main thread.
     */
    suspend fun getPlayerGameCountU(playerId: Long, callback: (Int) -> Unit) {
        coroutineScope {
            launch(Dispatchers.Default) {
                val count = context.scoreDatabase().use {
                    select("scores", "count(*)")
                        .whereArgs(
                            "player_id = {playerId} and round <= 0",
                            "playerId" to playerId
                        )
                        .exec {
                            // count(*) without grouping returns exactly one row, so reading the
                            // first row is enough.
                            moveToFirst()
                            getInt(0)
                        }
                }

                withContext(Dispatchers.Main) {
                    callback(count)
                }
            }
        }
    }

    /**
     * Runs setScore in a child coroutine on the caller's dispatcher and suspends until it
     * completes.
     */
    suspend fun setScoreU(gameId: Long, playerId: Long, round: Int, value: Int) {
        coroutineScope {
            launch {
                setScore(gameId, playerId, round, value)
            }
        }
    }
}
