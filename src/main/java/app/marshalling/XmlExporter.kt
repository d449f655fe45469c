/*
 * Writes the stored players, games and per-round scores as an XML document to a content URI chosen
 * by the caller, working on a background coroutine. export opens the stream, writes the ScoreSheet
 * root, then calls writePlayers before writeGames. The order matters because writePlayers fills
 * the ImportSession with a mapping from stored player ids to new ids from session.nextId(), and
 * writeGames reads that mapping when listing each game's players. writeScores is called once per
 * game to emit its rounds. The result is reported through the callback on the main thread.
 */
package app.marshalling

import android.content.Context
import android.net.Uri
import android.util.Xml
import com.valsara.scoresheet.R
import app.database.store
import scoring.Game
import com.valsara.scoresheet.app.util.appScope
import com.valsara.scoresheet.application.AppApplication
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.xmlpull.v1.XmlSerializer
import java.io.BufferedWriter
import java.io.OutputStreamWriter

object XmlExporter {

    /**
     * @param appContext Context utilisé pour accéder aux resources et à la base.
     * @param onExportU Notifications utilisateur.
     */
    fun export(
        appContext: Context,
        uri: Uri,
        onExportU: (String) -> Unit
    ) {
        // The session is created once and passed to both writer functions, so a player's new id
        // stays the same everywhere it appears in the document.
        val session = ImportSession() // pour mapper players

        appScope.launch(Dispatchers.IO) {
            try {
                // A null stream is turned into an exception so it reaches the same catch as
                // serializer or store errors, and the user gets the ExportKO message.
                val os = appContext.contentResolver.openOutputStream(uri)
                    ?: throw IllegalArgumentException(appContext.getString(R.string.FailCreateExport))
                // use closes the writer, and through it the output stream, once the block ends,
                // whether it ends normally or by an exception.
                BufferedWriter(OutputStreamWriter(os, "UTF-8"),8*1024).use { writer ->
                    val s = Xml.newSerializer()
                    s.setOutput(writer)
                    s.startDocument("UTF-8", true)
                    s.startTag(null, "ScoreSheet")
                    s.attribute(null, "version","1")

                    // builder
                    XmlWriterHelper.writeElement(s,"builder","Android Score Sheet by Alex Example")

                    writePlayers(appContext,s, session)
                    writeGames(appContext,s, session)

                    s.endTag(null,"ScoreSheet")
                    s.endDocument()
                }

                // This runs only after use has closed the writer, so success is reported after the
                // buffered text has been written to the stream.
                withContext(Dispatchers.Main) {
                    onExportU(appContext.getString(R.string.ExportOK))
                }

            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    onExportU(appContext.getString(R.string.ExportKO))
                }
            }
        }
    }

    private fun writePlayers(appContext: Context,s: XmlSerializer, session: ImportSession) {
        val colorList = AppApplication.playerColorList()
        s.startTag(null,"players")
        for (p in appContext.store().getPlayerList()) {
            val id = session.nextId()
            session.putPlayerId(p.id, id)
            s.startTag(null,"player")
            s.attribute(null,"playerID", id.toString())
            XmlWriterHelper.writeElement(s,"name",p.name)
            // indexOf returns -1 for a color that is not in the palette, and coerceAtLeast turns
            // that into 0, so such a player is exported with the first palette index.
            val color = colorList.indexOf(p.color).coerceAtLeast(0)
            XmlWriterHelper.writeElement(s,"color",color)
            s.endTag(null,"player")
        }
        s.endTag(null,"players")
    }

    private fun writeGames(appContext: Context, s: XmlSerializer, session: ImportSession) {
        s.startTag(null,"games")
        for (g in  appContext.store().getGameList()) {
            s.startTag(null,"game")
            XmlWriterHelper.writeElement(s,"name",g.name)
            XmlWriterHelper.writeElement(s,"date",g.startTime)
            XmlWriterHelper.writeElement(s,"reverse",g.isOrderContrary)

            s.startTag(null,"players")
            for (pid in g.players) {
                // Each id written here is one of the playerID attribute values written earlier in
                // the players section.
                val mapped = session.mapPlayerId(pid)
                XmlWriterHelper.writeElement(s,"playerId",mapped)
            }
            s.endTag(null,"players")

            // write scores
            writeScores(appContext, s, g)

            s.endTag(null,"game")
        }
        s.endTag(null,"games")
    }

    private fun writeScores(appContext: Context, s: XmlSerializer, game: Game) {
        val sheet = appContext.store().getScoreSheet(game)
        val nbRounds = sheet.roundCount
        s.startTag(null,"scores")
        // Rounds are written from 1 to roundCount inclusive, so a roundCount of 0 gives an empty
        // scores element.
        for (r in 1..nbRounds) {
            s.startTag(null,"round")
            s.attribute(null,"position", r.toString())
            // Player indexes start at 0 and are written as p+1, so p = 2 becomes player="3". If
            // every cell in a round is skipped, the round element is still written, with no points
            // inside it.
            for (p in 0 until game.playerCount) {
                val out = sheet.getScore(r, p)
                // les cases à Int.MAX_VALUE ne sont pas exportées
                if (out != Int.MAX_VALUE) {
                    s.startTag(null,"points")
                    s.attribute(null,"player", (p+1).toString())
                    s.text(out.toString())
                    s.endTag(null,"points")
                }
            }
            s.endTag(null,"round")
        }
        s.endTag(null,"scores")
    }
}
