package app.marshalling

import android.net.Uri
import app.database.BDDManager
import app.database.store
import com.valsara.scoresheet.R
import com.valsara.scoresheet.awaitOnMain
import com.valsara.scoresheet.resetSingletons
import com.valsara.scoresheet.waitFor
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class XmlMarshallingTest {
    private val app = RuntimeEnvironment.getApplication()
    private val file = File(app.cacheDir, "games.xml")

    @Before
    fun setUp() = resetSingletons()

    private fun import(text: String? = null): String {
        if (text != null) file.writeText(text)
        var message: String? = null
        XmlImporter.importFile(app, Uri.fromFile(file)) { message = it }
        waitFor { message != null }
        return message!!
    }

    @Test
    fun exportedGamesAreImportedIntoAFreshDatabase() {
        val store = app.store()
        awaitOnMain {
            val zoe = store.createPlayerT("Zoe", app.resources.getIntArray(R.array.playerColors)[6])
            val alice = store.findBDDPlayer("Alice")!!
            val game = store.createGameT("Tarot", 1234L, longArrayOf(zoe.id, alice.id), true)
            store.setScore(game.id, zoe.id, 1, 10)
            store.setScore(game.id, alice.id, 1, -3)
            store.setScore(game.id, zoe.id, 2, 4)
        }
        var message: String? = null
        XmlExporter.export(app, Uri.fromFile(file)) { message = it }
        waitFor { message != null }
        assertEquals(app.getString(R.string.ExportOK), message)

        resetSingletons() // a fresh database
        awaitOnMain { app.store().createPlayerT("Zoe", 0) } // matched by name: kept as it is
        assertEquals(app.getString(R.string.ImportOK), import())
        resetSingletons(BDDManager.Companion)
        val imported = app.store()
        assertEquals(0, imported.findBDDPlayer("Zoe")!!.color)
        val game = imported.findGame("Tarot", 1234L, 2)!!
        assertTrue(game.isOrderContrary)
        assertEquals(listOf("Zoe", "Alice"), game.loadPlayers(app).map { it.name })
        assertArrayEquals(intArrayOf(14, -3), game.scores)
        assertEquals(Int.MAX_VALUE, imported.getScoreSheet(game).getScore(2, 1))

        assertEquals(app.getString(R.string.ImportOK), import()) // the same file again
        assertEquals(1, app.store().getGameList().size)
        assertArrayEquals(intArrayOf(14, -3), app.store().findGame("Tarot", 1234L, 2)!!.scores)
    }

    @Test
    fun otherVersionsAndBrokenFilesAreRefusedWithTheReason() {
        assertEquals(app.getString(R.string.ImportError, app.getString(R.string.IllegalVersion, "2")),
            import("<ScoreSheet version=\"2\"><players><player playerID=\"1\"><name>Ann</name><color>0</color></player></players></ScoreSheet>"))
        assertEquals(null, app.store().findBDDPlayer("Ann"))

        val broken = import("<ScoreSheet version=\"1\"><players><player playerID=\"1\"><name>Ann</name><color>0</color></player></players><games><game><name>G")
        assertTrue(broken.startsWith(app.getString(R.string.ImportError, "").trim()))
        assertEquals(6 + 1, app.store().getPlayerList().size) // the player read before the break stays
        assertEquals(0, app.store().getGameList().size)
    }
}
