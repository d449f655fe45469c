/*
 * Shows one game's score sheet as a grid: a header of player names, one row of score cells per
 * round, and a row of totals with the leader highlighted. onCreate loads the game by id and asks
 * the store for its sheet in a coroutine, with bindSheet as the callback that builds the grid and
 * dismisses the progress dialog. Score cells call back through ScoreListener. Focusing a cell
 * shows the custom keyboard, and completing a cell moves input to the next cell or to a new row.
 * Changing a score saves it and restyles the totals. currentRow, activeColumn and lastRowLayout
 * together mark the cell that takes input next.
 */
package com.valsara.scoresheet.activity.sheets

import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.valsara.scoresheet.R
import com.valsara.scoresheet.activity.widget.KeyboardView
import com.valsara.scoresheet.activity.widget.ScoreEditText
import app.database.store
import com.valsara.scoresheet.databinding.SheetActivityBinding
import com.valsara.scoresheet.databinding.SheetContentBinding
import com.valsara.scoresheet.dialog.MaterialDialog
import com.valsara.scoresheet.dialog.ProgressStyle
import kotlinx.coroutines.launch
import listeners.ScoreListener
import scoring.Game
import scoring.ScoreSheet

class SheetActivity : BaseSheetActivity(), ScoreListener {

    private lateinit var sheetBean : ScoreSheet
    private lateinit var gameBean: Game

    /**
     * Column of the cell that last received input in the newest row; bindSheet sets it to
     * playerCount - 1 before reading rows, so -1 only holds before binding.
     */
    private var activeColumn: Int = -1
    private var progressDialog: MaterialDialog? = null
    private lateinit var binding : SheetActivityBinding
    private lateinit var contentBinding: SheetContentBinding
    private lateinit var inflater: LayoutInflater
    private lateinit var keyboard: KeyboardView
    /**
     * Most recently added row; child 0 is its round label, so player column c is child c + 1.
     */
    private lateinit var lastRowLayout: ViewGroup
    /**
     * 1-based number of the last added row, or 0 when there is none; callers increment it before
     * addScoreRow, which uses it both as the label and as the round to read.
     */
    private var currentRow: Int = 0

    private fun addScoreRow() {
        val viewGroup = inflater.inflate(R.layout.sheet_activity_row_score_item, contentBinding.roundsLayout,false)

        lastRowLayout = viewGroup as ViewGroup
        contentBinding.roundsLayout.addView(viewGroup)

        addRoundLabel(currentRow.toString(), lastRowLayout)

        val playerCount = gameBean.playerCount
        for (i in 0 until playerCount) {
            val scoreWidget = inflater.inflate(R.layout.sheet_activity_score_item, viewGroup,false) as ScoreEditText

            val value = sheetBean.getScore(currentRow, i)

            // Int.MAX_VALUE marks an empty cell. A filled cell moves activeColumn to its own
            // index, and an empty cell is disabled while activeColumn is set (0 or above).
            if (value != Int.MAX_VALUE) {
                activeColumn = i
                scoreWidget.setText(value.toString())
            } else if (activeColumn >= 0) {
                scoreWidget.isEnabled = false
            }

            viewGroup.addView(scoreWidget)
            scoreWidget.bind(sheetBean, currentRow, i, this, keyboard)
        }
    }

    private fun styleTotal(widget: TextView, value: Int, i: Int, leader: Int){
        with(widget) {
            text = value.toString()
            // The leader's total gets winnerColor in bold, and every other total gets loserColor
            // at normal weight.
            setTextColor(ContextCompat.getColor(context, if (i == leader) R.color.winnerColor else R.color.loserColor))
            setTypeface(null, if (i == leader) Typeface.BOLD else Typeface.NORMAL)
        }
    }

    private fun bindSheet(sheet: ScoreSheet) {
        sheetBean = sheet
        gameBean = sheet.game

        // Starting at the last column makes an empty sheet act as if a full row preceded it, so
        // the onRowCompleted call at the end appends row 1.
        activeColumn = gameBean.playerCount - 1

        title = gameBean.name

        // The "#" corner cell keeps the name header aligned with the round label column of each
        // score row.
        addRoundLabel("#", contentBinding.playersLayout)
        for (playerId in gameBean.players) {
            val player = store().getPlayerFor(playerId)
            if (player == null) {
                // A player id with no stored player aborts binding with an exception.
                throw IllegalArgumentException("Player #$playerId not found")
            }

            val nameWidget = inflater.inflate(R.layout.sheet_activity_player_item, contentBinding.playersLayout,false) as TextView
            with(nameWidget) {
                text = player.name
                setBackgroundColor(player.color)
                setTextColor(ContextCompat.getColor(this@SheetActivity, R.color.PlayerName))
            }

            contentBinding.playersLayout.addView(nameWidget)
        }

        currentRow = 0

        for (round in 0 until sheet.roundCount) {
            currentRow++
            addScoreRow()
        }

        // The Σ label takes child 0 of the totals row, so onScoreChanged finds player i's total at
        // child i + 1.
        addRoundLabel("\u03a3", contentBinding.totalScoresLayout)

        val leader = gameBean.findLeader()
        gameBean.scores.forEachIndexed { i, value ->
            val totalWidget = inflater.inflate(R.layout.sheet_activity_score_total_item, contentBinding.totalScoresLayout,false) as TextView
            styleTotal(totalWidget, value, i, leader)
            contentBinding.totalScoresLayout.addView(totalWidget)
        }

        // Take 3 players where the last row has scores in columns 0 and 1. activeColumn ends at 1,
        // and this call raises it to 2 and focuses column 2. If that row were full, activeColumn
        // would go from 2 to 3 and a new row would be appended.
        onRowCompleted(currentRow, activeColumn)
        progressDialog?.dismiss()
        progressDialog = null
    }

    private fun addRoundLabel(label: String, viewGroup: ViewGroup) {
        val view = inflater.inflate(R.layout.sheet_activity_round_item, viewGroup,false) as TextView

        with(view) {
            text = label
        }

        viewGroup.addView(view)
    }

    /**
     * Starts the store write in a coroutine without waiting for it and returns what sheet.setScore
     * returns at once; the store takes the player id and then the round, while the sheet takes the
     * round and then the player index.
     */
    private fun setScoreU(sheet: ScoreSheet, player: Int, round: Int, value: Int) : Int {

        assert(player >= 0)
        assert(player < sheet.game.playerCount)

        scope.launch {
            val repository = store()

            repository.setScoreU(sheet.game.id, sheet.game.players[player], round, value)
        }

        return sheet.setScore(round, player, value)
    }

    override fun onCellFocused(row: Int, column: Int, hasFocus: Boolean) {
        // Any focus event shows the keyboard; hasFocus is not checked.
        if (keyboard.visibility == View.GONE) {
            keyboard.visibility = View.VISIBLE
        }
    }

    private fun focusNextScore() {
        val nextScoreWidget = lastRowLayout.getChildAt(activeColumn + 1)
        // Enabling undoes the disable that addScoreRow applies to empty cells while a column is
        // active.
        nextScoreWidget.isEnabled = true
        nextScoreWidget.requestFocus()
    }

    override fun onRowCompleted(round: Int, player: Int) {
        // Only completing the active cell of the newest row moves input on; edits to earlier cells
        // change nothing here.
        if (round == currentRow && player == activeColumn) {

            ++activeColumn

            if (activeColumn == gameBean.playerCount) {
                currentRow++
                addScoreRow()

                activeColumn = 0

                // The new row has no size yet: focus it once it has been laid out
                if (! (lastRowLayout.width > 1 && lastRowLayout.height > 1)) {
                    lastRowLayout.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                        override fun onGlobalLayout() {
                            lastRowLayout.viewTreeObserver.removeOnGlobalLayoutListener(this)
                            focusNextScore()
                        }
                    })
                    return
                }
            }

            focusNextScore()
        }
    }

    override fun showCountDownDialog() {
        CountDownDialog().show(this)
    }

    override fun showCountUpDialog() {
        CountUpDialog().show(this)
    }

    override fun onBackPressed() {
        // Back first hides the custom keyboard and only leaves the screen once it is already
        // hidden.
        if (keyboard.visibility != View.GONE) {
            keyboard.visibility = View.GONE
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = SheetActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)

        contentBinding = binding.sheetContent

        setSupportActionBar(binding.toolbar)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        addBanner()

        inflater = LayoutInflater.from(this)

        // A missing id reads as -1 and closes the screen; missing extras throw from the !!.
        val gameId = intent.extras!!.getLong("game_id", -1L)
        if (gameId < 0) {
            finish()
            return
        }

        progressDialog = MaterialDialog(this, ProgressStyle.Progress, false, false)
        progressDialog!!.show()

        // The game is read synchronously while the progress dialog is showing, and an unknown id
        // throws.
        val game = store().getGameFor(gameId)
        if (game == null) {
            throw IllegalArgumentException("Game #$gameId not found")
        }

        scope.launch {
            val repository = store()
            repository.getScoreSheetU(game, this@SheetActivity::bindSheet)
        }

        keyboard = findViewById<KeyboardView>(R.id.keyboard)
    }

    override fun onScoreChanged(round: Int, player: Int, old: Int, new: Int) {

        // The score is saved and the sheet updated before the leader is recomputed, then every
        // total widget is restyled in place.
        setScoreU(sheetBean, player, round, new)

        val leader = gameBean.findLeader()

        gameBean.scores.forEachIndexed { i, value ->
            val totalWidget = contentBinding.totalScoresLayout.getChildAt(i+1) as TextView

            styleTotal(totalWidget, value, i, leader)
        }
    }
}
