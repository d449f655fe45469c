package app.marshalling

import android.content.Context
import android.graphics.Color
import android.net.Uri
import android.util.Xml
import com.valsara.scoresheet.app.util.appScope
import app.database.store
import com.valsara.scoresheet.R
import com.valsara.scoresheet.application.AppApplication
import java.io.BufferedInputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.xmlpull.v1.XmlPullParser
import scoring.Game

object XmlImporter {

    /** Lit la liste des joueurs à l'intérieur du tag "game" */
    private suspend fun XmlPullParser.readGamePlayers(session: ImportSession): LongArray {

        val playerIds = mutableListOf<Long>()


        /** Table de nom de tag vers fonction de traitement */
        val tags = arrayOf<Pair<String, suspend () -> Any?>>(
            "playerId" to { playerIds.add(session.mapPlayerId(readLong("playerId"))) })

        checkStartTag("players")

        // The loop ends on this element's own END_TAG, because each nested element is consumed up
        // to its end tag by a handler or by skip().
        while (next() != XmlPullParser.END_TAG) {

            if (eventType != XmlPullParser.START_TAG) { continue }

            // Every handler yields a non-null value (Unit or Boolean), so skip() runs only for
            // tags with no entry in the table.
            tags.firstOrNull { it.first == name }?.second?.invoke() ?: skip()
        }

        return playerIds.toTypedArray().toLongArray()
    }


    /** Import d'un tag game */
    private suspend fun XmlPullParser.readGame(context: Context, session: ImportSession) {

        val bdd = context.store()

        var name = ""
        var date = 0L
        var reverse = false
        lateinit var players : LongArray

        /** Table de nom de tag vers fonction de traitement */
        val tags = arrayOf<Pair<String, suspend () -> Any?>>(
            "name" to { name = readString("name") },
            "date" to { date = readLong("date") },
            "reverse" to { reverse = readBoolean("reverse") },
            "players" to { players = readGamePlayers(session) },
            "scores" to {
                // Handlers run in document order: "name", "date" and "players" must come before
                // "scores", otherwise the lateinit players throws and the defaults are used for
                // the lookup. An existing game with the same name, date and player count receives
                // the imported scores.
                val game = bdd.findGame(
                    name, date, players.size) ?: bdd.createGameT(name, date, players, reverse)
                this.readScores(context,game)
            }
        )

        checkStartTag("game")

        while (next() != XmlPullParser.END_TAG) {

            if (eventType != XmlPullParser.START_TAG) { continue }

            tags.firstOrNull { it.first == this.name }?.second?.invoke() ?: skip()
        }

    }

    /** Import d'un tag joueur */
    private suspend fun XmlPullParser.readPlayer(context: Context, session: ImportSession) {
        var name = ""
        var color = Color.WHITE

        val bdd = context.store()
        val colors = AppApplication.getPlayerColors()

        // Attributes are read while the parser still sits on the start tag, before next() moves
        // past it. A missing playerID fails the import through the catch in importFile.
        val playerID = this.getAttributeValue(null, "playerID").toLong()

        checkStartTag("player")

        /** Table de nom de tag vers fonction de traitement */
        val tags = arrayOf<Pair<String, suspend () -> Any?>>(
            "name" to { name = readString("name") },
            "color" to { color = colors[readInt("color")] }
        )

        while (next() != XmlPullParser.END_TAG) {

            if (eventType != XmlPullParser.START_TAG) { continue }

            tags.firstOrNull { it.first == this.name }?.second?.invoke() ?: skip()
        }

        // A player whose name already exists is reused. The file id is mapped to the stored id so
        // that the later "playerId" tags in games resolve through the session.
        val player = bdd.findBDDPlayer(name) ?: bdd.createPlayerT(name, color)
        session.putPlayerId(playerID, player.id)
    }

    /** Import des tags games s'il en existe et mise à jour des données correspondantes */
    private suspend fun XmlPullParser.readGames(
        context: Context, session: ImportSession) {

        /** Table de nom de tag vers fonction de traitement */
        val tags = arrayOf<Pair<String, suspend () -> Any?>>(
            "game" to { readGame(context,session) })

        checkStartTag("games")

        while (next() != XmlPullParser.END_TAG) {

            if (eventType != XmlPullParser.START_TAG) { continue }

            tags.firstOrNull { it.first == name }?.second?.invoke() ?: skip()
        }
    }

    /** Import des tags players s'il en existe et mise à jour des données correspondantes */
    private suspend fun XmlPullParser.readPlayers(context: Context, session: ImportSession) {

        /** Table de nom de tag vers fonction de traitement */
        val tags = arrayOf<Pair<String, suspend () -> Any?>>(
            "player" to { readPlayer(context,session) })

        checkStartTag("players")

        while (next() != XmlPullParser.END_TAG) {

            if (eventType != XmlPullParser.START_TAG) { continue }

            tags.firstOrNull { it.first == name }?.second?.invoke() ?: skip()
        }
    }

    /** Lecture des scores */
    private suspend fun XmlPullParser.readScores(context: Context, game: Game) {

        val bdd = context.store()

        val sheet = bdd.getScoreSheet(game)

        /** Fonction pour traiter un tag "round" */
        val doRound = suspend {
            // Read before next() leaves the "round" start tag.
            val round = getAttributeValue(null, "position").toInt()

            checkStartTag("round")

            /** Table de nom de tag vers fonction de traitement */
            val tags = arrayOf<Pair<String, suspend () -> Any?>>(
                "points" to {
                // The file numbers players from 1; for example player="2" gives index 1 in
                // game.players and game.scores.
                val pos = getAttributeValue(null, "player").toInt() - 1
                val value = readInt("points")
                bdd.setScore(sheet.game.id, sheet.game.players[pos],round, value)
                // The total moves by the change, so a round imported again is not counted twice.
                sheet.setScore(round, pos, value)
            })

            while (next() != XmlPullParser.END_TAG) {

                if (eventType != XmlPullParser.START_TAG) { continue }

                tags.firstOrNull { it.first == name }?.second?.invoke() ?: skip()
            }
        }

        checkStartTag("scores")

        /** Table de nom de tag vers fonction de traitement */
        val tags = arrayOf<Pair<String, suspend () -> Any?>>(
            "round" to { doRound() })

        /** Traitement de tous les rounds */
        while (next() != XmlPullParser.END_TAG) {

            if (eventType != XmlPullParser.START_TAG) { continue }

            tags.firstOrNull { it.first == name }?.second?.invoke() ?: skip()
        }

        // The summed totals are saved once, after every round has been applied.
        withContext(Dispatchers.Main) {
            bdd.updateGame(game)
        }
    }

    /**
     * Importation à partir d'un fichier
     * @param uri L'Uri du fichier à importer
     * @param onImportU Fonction de callback pour avertir du resultat l'importation, prend comme paramètre un message d'information
     */
    fun importFile(appContext: Context, uri: Uri, onImportU: (String) ->  Unit) {

        val session = ImportSession()
        val parser = Xml.newPullParser()

        appScope.launch {

            try {
                val input = appContext.contentResolver.openInputStream(uri)
                    ?: throw IllegalArgumentException(appContext.getString(R.string.FailOpenFile))

                // Buffering is added only when the stream is not already buffered, using 8192
                // bytes.
                val buffered = if (input is BufferedInputStream) input else BufferedInputStream(input, 8192)

                buffered.use {

                    // A null encoding lets the parser take it from the XML declaration.
                    parser.setInput(it, null)
                    // nextTag() skips the prolog and whitespace so that the root start tag can be
                    // checked.
                    parser.nextTag()
                    parser.checkStartTag("ScoreSheet")

                    // A file with no version attribute is treated as version 1.
                    val version = parser.getAttributeValue(null, "version") ?: "1"

                    if (version  != "1") {
                        throw IllegalArgumentException(
                            String.format(appContext.getString(R.string.IllegalVersion), version))
                    }

                    /** Table de nom de tag vers fonction de traitement */
                    val tags = arrayOf<Pair<String, suspend () -> Any?>>(
                        "players" to { parser.readPlayers(appContext, session) },
                        "games" to { parser.readGames(appContext, session) })

                    parser.checkStartTag("ScoreSheet")

                    while (parser.next() != XmlPullParser.END_TAG) {

                        if (parser.eventType != XmlPullParser.START_TAG) { continue }

                        tags.firstOrNull { it.first == parser.name }?.second?.invoke() ?: parser.skip()
                    }
                }

                withContext(Dispatchers.Main) {
                    onImportU(appContext.getString(R.string.ImportOK))
                }

            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    onImportU(String.format(
                        appContext.getString(R.string.ImportError),
                        e.message))
                }
            }
        }

    }
}
