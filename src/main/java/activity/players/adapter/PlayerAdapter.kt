/*
 * Shows the players held by PlayerViewModel as swipeable rows, where a swipe starts a timed delete
 * that the row's undo control can restore. Events from the view model drive refreshes: the load
 * flag redraws everything, while insert and update events redraw single positions. Rows are keyed
 * by player id, and getKeyForPosition and getPositionForKey translate between those keys and view
 * model positions. When the base adapter reports a deletion, onItemDeleted drops the player from
 * the view model and then from the database. Tapping a row opens PlayerDialog for the id stored in
 * its tag.
 */
package activity.players.adapter

import android.animation.Animator
import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.valsara.scoresheet.activity.players.PlayersActivity
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import com.valsara.scoresheet.R
import com.valsara.scoresheet.activity.widget.PlayerColorView
import app.database.store
import app.livedata.BooleanObserver
import app.livedata.EventObserver
import com.valsara.scoresheet.app.swipe.SwipeAdapter
import com.valsara.scoresheet.app.swipe.SwipeAnimationListener
import com.valsara.scoresheet.app.swipe.SwipeViewHolder
import scoring.Player
import kotlinx.coroutines.launch

// Undo timeout of 3000 ms
class PlayerAdapter (private val activity: PlayersActivity) :
        SwipeAdapter<PlayerAdapter.PlayerViewHolder>(3000L) {

    /**
     * Resolved lazily from the activity, so the adapter shares the activity's PlayerViewModel
     * instance.
     */
    private val viewModel by activity.viewModels<PlayerViewModel>()

    @SuppressLint("NotifyDataSetChanged")
    private val loadObserver = BooleanObserver {
        // A false load state is ignored; only completion updates the empty state and redraws every
        // row.
        if (it) {
            activity.updateEmptyState()
            notifyDataSetChanged()
        }
    }

    private val insertObserver = EventObserver<Int>{
        notifyItemInserted(it)
        activity.updateEmptyState()
    }

    private val updateObserver =   EventObserver<Int> {
        onPositionChanged(it)
    }

    init {
        viewModel.insertEvents.observe(activity, insertObserver)
        viewModel.updateEvents.observe(activity, updateObserver)
        viewModel.loadState.observe(activity, loadObserver)
    }

    override fun getPositionForKey(key: Any): Int  {
        // The key must be a Long player id. The view model's IllegalArgumentException for an absent
        // id is reported as -1 (not found); other exceptions propagate.
        return try {
            viewModel.indexOfPlayer(key as Long)
        } catch(e: IllegalArgumentException) {
            -1
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onItemDeleted(position: Int) {
        // The player is read before removePlayer, because afterwards that position may refer to
        // another player or to none.
        val player = viewModel.getPlayer(position)
        viewModel.removePlayer(position)
        // It's done, lets pull it from the DB as well
        activity.lifecycleScope.launch {
            // The database delete runs in the activity's lifecycle scope after the in-memory
            // removal, so the list changes at once while the store catches up.
            activity.store().deletePlayerU(player.id)
        }
        activity.updateEmptyState()
        notifyDataSetChanged()
    }

    override fun getKeyForPosition(position: Int): Long {
        // Returns the player id, the same key that getPositionForKey and the undo handler's
        // restoreItem call use to find the row again.
        return viewModel.getPlayer(position).id
    }

    override fun bindNormalItem(holder: PlayerViewHolder, position: Int) {
        holder.bind(viewModel.getPlayer(position))
    }

    override fun bindAnimatedItem(holder: PlayerViewHolder, position: Int) {
        holder.bindDeleting(viewModel.getPlayer(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PlayerViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.player_activity_player_item, parent, false)
        // The click reads the player id from the root view's tag, which bind sets.
        view.findViewById<View>(R.id.swipeItem).setOnClickListener{ onSwipeClick(view, it) }
        return PlayerViewHolder(view)
    }

    override fun getItemCount(): Int {
        return viewModel.playerCount
    }

    private fun onSwipeClick(view: View, clickedView: View) {
        val playerId = view.tag as Long
        val dialog = PlayerDialog(activity, viewModel.getPlayerById(playerId))
        dialog.show()
    }

    private fun onPositionChanged(position: Int) {
        notifyItemChanged(position)
    }

    inner class PlayerViewHolder(playerView: View) : SwipeViewHolder(playerView), SwipeAnimationListener {
        override val swipeView: View = playerView.findViewById(R.id.swipeItem)

        private val nameView: TextView = playerView.findViewById(R.id.name)
        private val colorView: PlayerColorView = playerView.findViewById(R.id.color)
        private val countView: TextView = playerView.findViewById(R.id.gameCount)
        private val progressView: View = playerView.findViewById<View>(R.id.progress_indicator)

        init {
            playerView.findViewById<View>(R.id.undoLayout).setOnClickListener{ onUndoClick(it) }
        }

        private fun onUndoClick(v: View) {
            val playerId = itemView.tag as Long
            restoreItem(playerId)
        }

        fun bind(player: Player) {
            // The tag is set first because the click and undo handlers and the asynchronous count
            // callback all read it to tell which player this row shows.
            itemView.tag = player.id
            nameView.text = player.name
            colorView.setFillColor(player.color)
            val context = countView.context
            activity.lifecycleScope.launch {
                context.store().getPlayerGameCountU(player.id, {
                    // The holder may have been rebound to another player meanwhile
                    if (itemView.tag == player.id) {
                        // The count both selects the plural form and fills the format argument.
                        countView.text = context.resources.getQuantityString(R.plurals.gameCount, it, it)
                    }
                })
            }
        }

        fun bindDeleting(player: Player) {
            bind(player)
            // Same as a normal row, plus the progress indicator that the deletion animation moves.
            progressView.visibility = View.VISIBLE
        }

        override fun setProgress(progress: Float) {
            // Slides the indicator by a fraction of its own width, so progress 0.5 on a
            // 200-pixel-wide view puts x at 100.
            progressView.x = progress * (progressView.width)
        }

        override fun onAnimationEnd(animation: Animator) {
            progressView.visibility = View.INVISIBLE
            // Hidden and moved back to 0 so the next binding starts without a leftover indicator.
            progressView.x = 0f
        }

        override fun onAnimationCancel(animator: Animator) {
            super.onAnimationCancel(animator)
        }

        override fun onAnimationStart(animation: Animator) {
            progressView.visibility = View.VISIBLE
            progressView.x = 0f
        }

    }
}
