/*
 * Builds and shows a dialog that either creates a new game from chosen players or edits an
 * existing game's name and reverse-scoring flag; showDialog picks the path by whether a game was
 * passed in. In create mode the store's player list fills a grid of four-cell rows of available
 * players. Tapping one moves it into the selected list, which holds at most six, and a row's
 * delete button moves it back to the grid. Observers on the store's player-created and
 * player-updated flows keep both views current while the dialog is open and are removed on
 * dismiss. The lateinit view fields are bound when a dialog layout is inflated, so the helpers can
 * run only after that.
 */
package activity.games

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import app.database.store
import com.valsara.scoresheet.R
import activity.players.adapter.PlayerDialog
import com.valsara.scoresheet.activity.widget.PlayerColorView
import scoring.Game
import com.valsara.scoresheet.dialog.MaterialDialog
import com.valsara.scoresheet.dialog.ProgressStyle
import app.livedata.EventObserver
import scoring.Player
import java.util.Locale

/**
 * A null game means create mode; otherwise the given Game's fields are changed in place and passed
 * to the store's updateGame.
 */
class GameDialog(
    val context: AppCompatActivity,
    val game: Game? = null,
) {

    private lateinit var editName: EditText
    private lateinit var revScoring: CheckBox
    private lateinit var playersList: LinearLayout
    private lateinit var scrollView: View
    private lateinit var emptyView: View
    private lateinit var playersGrid: LinearLayout

    /**
     * Players not yet selected for the game. It is assigned from the store's player list in
     * createGameU before the grid is first built, and it is re-sorted by name whenever a player is
     * added back.
     */
    private lateinit var availablePlayers: ArrayList<Player>

    // A newly created player joins the game directly while there is room, otherwise it is offered in the grid
    private val playerAddedListener = EventObserver<Player> { player ->
        if (playersList.childCount >= 6) {
            availablePlayers.add(player)
            availablePlayers.sortBy { it.name }
            rebuildPlayerGrid()
        } else {
            addPlayerToList(player)
        }
    }

    /**
     * If the updated player already has a row in the selected list, that row is refreshed in
     * place; otherwise the grid is redrawn from availablePlayers.
     */
    private val playerUpdatedListener = EventObserver<Player> { player ->
        if (!updateExistingPlayerRow(player)) {
            rebuildPlayerGrid()
        }
    }

    private val inflater = LayoutInflater.from(context)

    /**
     * iter counts the cells in the current row. It starts at 1 because the add-player cell takes
     * the first slot, and it wraps to 0 after the fourth cell, which makes the next player open a
     * new row. Example with 5 players: row one holds the add cell and 3 players, row two holds 2
     * players, and iter ends at 2.
     */
    private fun rebuildPlayerGrid() {
        playersGrid.removeAllViews()
        var layout = createPlayerRow()
        var iter = 1
        val addView = inflater.inflate(R.layout.game_dialog_player_add, layout, false)
        addView.setOnClickListener(::openNewPlayerDialog)
        layout.addView(addView)
        for (player in availablePlayers) {

            if (iter == 0) {
                layout = createPlayerRow()
            }

            val view = inflater.inflate(R.layout.game_dialog_player_grid, layout, false) as TextView
            view.text = player.name
            view.setBackgroundColor(player.color)
            view.setTextColor(ContextCompat.getColor(context, R.color.PlayerName))
            view.setOnClickListener { onGridPlayerClick(player, it) }
            view.setOnLongClickListener { onGridPlayerLongClick(player, it) }
            layout.addView(view)

            iter++
            if (iter == 4) {
                iter = 0
            }
        }
        // Pad the last row with empty cells
        if (iter in 1..3) {
            // iter is 0 when the last row is full, so nothing is padded. For 1 to 3, the cells
            // from iter through 3 are filled with blanks, so the 5-player example gets two.
            for (i in iter..3) {
                val view = inflater.inflate(
                    R.layout.game_dialog_player_grid,
                    layout,
                    false
                ) as TextView
                // Placeholders get no click listeners, so tapping them does nothing.
                view.setBackgroundResource(R.color.transparent)
                layout.addView(view)
            }
        }
    }

    private fun openNewPlayerDialog(view: View) {
        // Nothing is added here. The dialog reacts only when playerCreatedFlow delivers a player
        // to playerAddedListener.
        PlayerDialog(context, null).show()
    }

    private fun onGridPlayerClick(player: Player, view: View) {
        addPlayerToList(player)
    }

    private fun onGridPlayerLongClick(player: Player, view: View): Boolean {
        PlayerDialog(context, player).show()
        return true
    }

    /**
     * Returns true after refreshing the first row whose tag equals the player. False tells the
     * caller the player is not in the selected list.
     */
    private fun updateExistingPlayerRow(player: Player): Boolean {
        val count = playersList.childCount
        if (count > 0) {
            var iter = 0
            // The do-while is guarded by count > 0, because getChildAt on an empty list would give
            // null. Rows are matched by their Player tag using equals.
            do {
                val view = playersList.getChildAt(iter++)
                if (view.tag as Player == player) {
                    view.findViewById<TextView>(R.id.playerName).text = player.name
                    view.findViewById<PlayerColorView>(R.id.playerColor).fillColor = player.color
                    return true
                }
            } while (iter < count)
        }
        return false
    }

    /**
     * The limit of six is checked here as well as in playerAddedListener. A grid tap on a full
     * list shows the toast and leaves the player in the grid. Each row is tagged with its Player,
     * which createGameU reads back for ids and updateExistingPlayerRow matches against.
     */
    private fun addPlayerToList(player: Player) {
        if (playersList.childCount >= 6) {
            Toast.makeText(
                context,
                String.format(
                    Locale.getDefault(),
                    context.resources.getString(R.string.FormatMaxPlayers),
                    6
                ),
                Toast.LENGTH_LONG
            ).show()
            return
        }
        val view = inflater.inflate(R.layout.game_dialog_player_item, playersList, false)
        view.tag = player
        view.findViewById<PlayerColorView>(R.id.playerColor).fillColor = player.color
        view.findViewById<TextView>(R.id.playerName).text = player.name
        val deleteButton = view.findViewById<ImageView>(R.id.playerDelete)
        deleteButton.setOnClickListener { onPlayerDeleteClick(player, view, it) }
        view.setOnClickListener { onPlayerRowClick(player, it) }
        playersList.addView(view)
        // The first added row replaces the empty placeholder with the scrolling list; removePlayer
        // reverses this when the list empties.
        scrollView.visibility = View.VISIBLE
        emptyView.visibility = View.GONE
        // Removing the player from availablePlayers and rebuilding takes it out of the grid, so it
        // is not offered twice.
        availablePlayers.remove(player)
        rebuildPlayerGrid()
    }

    private fun onPlayerDeleteClick(player: Player, view: View, deleteButton: View) {
        removePlayer(player, view)
    }

    private fun onPlayerRowClick(player: Player, view: View) {
        PlayerDialog(context, player).show()
    }

    @SuppressLint("InflateParams")
    private suspend fun createGameU() {
        val layout =
            inflater.inflate(R.layout.game_dialog_create, null, false)

        editName = layout.findViewById(R.id.name)
        revScoring = layout.findViewById(R.id.revScoring)
        playersList = layout.findViewById(R.id.playersList)
        scrollView = layout.findViewById(R.id.scrollList)
        emptyView = layout.findViewById(R.id.emptyView)
        playersGrid = layout.findViewById(R.id.playersGrid)

        val dialog = MaterialDialog(context, ProgressStyle.Normal, false, false)
            .title(R.string.NewGameTitle)
            .customView(layout)
            .negativeButton(R.string.GameCancel)
            .positiveButton(R.string.GameOK) {
                // A game needs at least two players. The handler returns false before anything is
                // saved.
                if (playersList.childCount < 2) {
                    Toast.makeText(
                        context,
                        R.string.SelectPlayers,
                        Toast.LENGTH_LONG
                    ).show()
                    return@positiveButton false
                }

                val name = editName.text.toString().trim()
                if (TextUtils.isEmpty(name)) {
                    Toast.makeText(
                        context,
                        R.string.GiveGameName,
                        Toast.LENGTH_LONG
                    ).show()
                    return@positiveButton false
                }

                // Ids are read in row order, so players reach createGame in the order they were
                // added.
                val count = playersList.childCount
                val playersIds = LongArray(count) {
                    (playersList.getChildAt(it).tag as Player).id
                }

                context.store().createGame(name, playersIds, revScoring.isChecked)

                return@positiveButton true
            }
            .onDismiss {
                // The observers were registered with observeForever, which is tied to no
                // lifecycle. They stay attached until removed here.
                context.store().playerCreatedFlow.removeObserver(playerAddedListener)
                context.store().playerUpdatedFlow.removeObserver(playerUpdatedListener)
            }

        context.store().getPlayerListU {
            availablePlayers = it
            rebuildPlayerGrid()
            dialog.show()
        }

        context.store().playerCreatedFlow.observeForever(playerAddedListener)
        context.store().playerUpdatedFlow.observeForever(playerUpdatedListener)
    }

    @SuppressLint("InflateParams")
    private fun showEditDialog() {
        // showDialog calls this only when game is non-null. Edit mode binds only editName and
        // revScoring; the player views stay unbound and no player observers are registered.
        val current = game!!
        val layout = inflater.inflate(R.layout.game_dialog_edit, null, false)

        editName = layout.findViewById(R.id.name)
        editName.setText(current.name)

        revScoring = layout.findViewById(R.id.revScoring)
        revScoring.isChecked = current.isOrderContrary

        MaterialDialog(context, ProgressStyle.Normal, false, false)
            .title(R.string.EditGameTitle)
            .customView(layout)
            .negativeButton(R.string.GameCancel)
            .positiveButton(R.string.GameOK) {
                val name = editName.text.toString().trim()
                if (TextUtils.isEmpty(name)) {
                    Toast.makeText(
                        context,
                        R.string.GiveGameName,
                        Toast.LENGTH_LONG
                    ).show()
                    return@positiveButton false
                }

                // The passed-in Game object itself is changed before updateGame, so any other
                // holder of that reference sees the new values.
                current.name = name
                current.isOrderContrary = revScoring.isChecked

                context.store().updateGame(current)

                return@positiveButton true
            }
            .show()
    }

    /**
     * Each row is attached to playersGrid as soon as it is created, so callers only fill it with
     * cells.
     */
    private fun createPlayerRow(): LinearLayout {
        val layout = LinearLayout(context)
        layout.orientation = LinearLayout.HORIZONTAL
        layout.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        playersGrid.addView(layout)
        return layout
    }

    private fun removePlayer(player: Player, view: View) {
        playersList.removeView(view)
        if (playersList.childCount == 0) {
            scrollView.visibility = View.GONE
            emptyView.visibility = View.VISIBLE
        }
        // The player is put back in the grid sorted by name rather than appended at the end.
        availablePlayers.add(player)
        availablePlayers.sortBy { it.name }
        rebuildPlayerGrid()
    }

    /**
     * A null game opens the create dialog, otherwise the edit dialog. It is suspend because
     * createGameU is.
     */
    suspend fun showDialog() {
        if (game == null) {
            createGameU()
        } else {
            showEditDialog()
        }
    }

    companion object

}
