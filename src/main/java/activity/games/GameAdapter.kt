/*
 * Shows the view model's games as a swipeable list, with each row keyed by its game id. The
 * observers registered in init turn view-model and store events into insert, remove, change or
 * full-refresh notifications. Each holder draws a game's name, start time, player labels and
 * scores, and stores the game id in the row's tag. Click listeners read that tag when clicked, so
 * each listener stays correct after the row is reused for another game. Swipe deletion and undo go
 * through SwipeAdapter, which works with keys from getKeyForPosition and positions from
 * getPositionForKey.
 */
package activity.games

import android.animation.Animator
import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.valsara.scoresheet.R
import com.valsara.scoresheet.activity.sheets.SheetActivity
import app.database.store
import app.livedata.BooleanObserver
import app.livedata.EventObserver
import com.valsara.scoresheet.activity.games.GameActivity
import com.valsara.scoresheet.app.swipe.SwipeAdapter
import com.valsara.scoresheet.app.swipe.SwipeAnimationListener
import com.valsara.scoresheet.app.swipe.SwipeViewHolder
import scoring.Game
import scoring.Player
import kotlinx.coroutines.launch
import java.text.DateFormat
import java.util.Date

class GameAdapter(private val activity: GameActivity) : SwipeAdapter<GameAdapter.GameViewHolder>(3_000) {
    private val viewModel by activity.viewModels<GameViewModel>()

    private val insertObserver = EventObserver<Int> { index ->
        notifyItemInserted(index)
        activity.updateEmptyState()
        // A new game opens its sheet straight away, but while an import is in progress insertions
        // only update the list and the empty state.
        if (!GameMenuActivity.isImportInProgress()) openSheet(viewModel.getGameAt(index).id)
    }

    private fun openSheet(id: Long) {
        val intent = Intent(activity, SheetActivity::class.java)
        intent.putExtra("game_id", id)
        activity.startActivity(intent)
    }

    @SuppressLint("NotifyDataSetChanged")
    private val loadObserver = BooleanObserver { loaded ->
        if (loaded) {
            activity.updateEmptyState()
            notifyDataSetChanged()
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private val refreshTrigger = EventObserver<Boolean> { notifyDataSetChanged() }

    /**
     * A move is shown as a removal at the old index plus an insertion at the new one, so a game
     * moving from 4 to 0 leaves row 4 and reappears at the top.
     */
    private val moveObserver = EventObserver<MoveResult> { move ->
        notifyItemRemoved(move.fromIndex)
        notifyItemInserted(move.toIndex)
    }

    @SuppressLint("NotifyDataSetChanged")
    private val playerChanges = EventObserver<Player> { notifyDataSetChanged() }

    private val scoreObserver = EventObserver<Long> { id ->
        val index = viewModel.indexOfGame(id)
        if (index >= 0) notifyItemChanged(index)
    }

    // Observers are registered only after all of them have been created
    init {
        viewModel.positionEvents.observe(activity, insertObserver)
        viewModel.gameUpdates.observe(activity, moveObserver)
        viewModel.changeEvents.observe(activity, refreshTrigger)
        val bdd = activity.store()
        bdd.playerUpdatedFlow.observe(activity, playerChanges)
        bdd.scoreChangedFlow.observe(activity, scoreObserver)
        viewModel.loadState.observe(activity, loadObserver)
    }

    override fun getPositionForKey(key: Any): Int {
        // Keys are game ids, so any other key type fails this cast.
        return viewModel.indexOfGame(key as Long)
    }

    override fun onItemDeleted(position: Int) {
        // The id must be read from the position before the store drops the game, since the
        // position then no longer points at it.
        activity.store().deleteGame(viewModel.getGameAt(position).id)
        // The view model has dropped the game by now: the row goes too.
        notifyItemRemoved(position)
        activity.updateEmptyState()
    }

    override fun getKeyForPosition(position: Int): Long {
        return viewModel.getGameAt(position).id
    }

    override fun bindNormalItem(holder: GameViewHolder, position: Int) {
        holder.bindGame(viewModel.getGameAt(position))
    }

    override fun bindAnimatedItem(holder: GameViewHolder, i: Int) {
        holder.bindGameAndShow(viewModel.getGameAt(i))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GameViewHolder {
        // create a new view
        val v = LayoutInflater.from(parent.context).inflate(R.layout.game_activity_game_item, parent, false)
        // The tag holds the id of the game bound last, so a click opens the game currently shown
        // in this reused view.
        v.findViewById<View>(R.id.swipeItem).setOnClickListener { openSheet(v.tag as Long) }
        v.findViewById<View>(R.id.editGame).setOnClickListener {
            val game = viewModel.getGame(v.tag as Long)
            // The dialog runs in the activity's lifecycle scope, so it is cancelled when the
            // activity is destroyed.
            activity.lifecycleScope.launch {
                GameDialog(activity, game).showDialog()
            }
        }
        v.findViewById<View>(R.id.cloneGame).setOnClickListener {
            val game = viewModel.getGame(v.tag as Long)
            val bdd = activity.store()
            // Only the name, players and scoring order are passed, so the copy is a new game
            // rather than the same row.
            bdd.createGame(game.name, game.players, game.isOrderContrary)
        }
        return GameViewHolder(v)
    }

    override fun getItemCount(): Int {
        return viewModel.gameCount
    }

    /**
     * Besides holding the row views, the holder listens to the swipe animation and slides the
     * progress indicator across the row.
     */
    inner class GameViewHolder(gameView: View) : SwipeViewHolder(gameView), SwipeAnimationListener {
        private val inflater = LayoutInflater.from(gameView.context)
        override val swipeView: View = gameView.findViewById(R.id.swipeItem)
        private val nameView = gameView.findViewById<TextView>(R.id.name)
        private val dateView = gameView.findViewById<TextView>(R.id.date)
        private val playersLayout = gameView.findViewById<LinearLayout>(R.id.playersLayout)
        private val scoresLayout = gameView.findViewById<LinearLayout>(R.id.scoresLayout)
        private val progressIndicator = gameView.findViewById<View>(R.id.progress_indicator)
        private val dateFormat = DateFormat.getDateTimeInstance()

        init {
            gameView.findViewById<View>(R.id.undoLayout).setOnClickListener {
                // Undo restores the game by the id in the row's tag, not by adapter position,
                // since positions can shift while the row waits for its timeout.
                restoreItem(itemView.tag as Long)
            }
        }

        fun bindGame(game: Game) {
            itemView.tag = game.id
            nameView.text = game.name
            val date = dateFormat.format(Date(game.startTime))
            dateView.text = date
            // Recycled rows still hold the labels of their previous game, so both layouts are
            // emptied before they are refilled.
            playersLayout.removeAllViews()
            val context = itemView.context
            for (player in game.loadPlayers(context)) {
                val playerLabel = inflater.inflate(R.layout.game_activity_player_item, playersLayout, false) as TextView
                playerLabel.text = player.name
                playerLabel.setBackgroundColor(player.color)
                playerLabel.setTextColor(ContextCompat.getColor(itemView.context, R.color.PlayerName))
                playersLayout.addView(playerLabel)
            }
            scoresLayout.removeAllViews()
            // The leader is compared with the score indices. If it returns 1, the second score is
            // drawn bold in the winner colour and all the others are drawn normal in the loser
            // colour.
            val leader = game.findLeader()
            for ((index, score) in game.scores.withIndex()) {
                val label = inflater.inflate(R.layout.game_activity_score_item, playersLayout, false) as TextView
                label.text = score.toString()
                label.setTextColor(ContextCompat.getColor(label.context, if (index == leader) R.color.winnerColor else R.color.loserColor))
                label.setTypeface(null, if (index == leader) Typeface.BOLD else Typeface.NORMAL)
                scoresLayout.addView(label)
            }
        }

        fun bindGameAndShow(game: Game) {
            bindGame(game)
            progressIndicator.visibility = View.VISIBLE
        }

        override fun setProgress(offset: Float) {
            // The offset is a fraction of the indicator's width, so 0.5 on a 200-pixel indicator
            // puts its x at 100.
            progressIndicator.x = offset * progressIndicator.width
        }

        override fun onAnimationCancel(animation: Animator) {
            super.onAnimationCancel(animation)
        }

        override fun onAnimationEnd(animation: Animator) {
            // The indicator is hidden and set back to x = 0 at the end, so a recycled row shows no
            // leftover progress.
            progressIndicator.visibility = View.INVISIBLE
            progressIndicator.x = 0f
        }

        override fun onAnimationStart(animation: Animator) {
            progressIndicator.visibility = View.VISIBLE
            progressIndicator.x = 0f
        }
    }
}
