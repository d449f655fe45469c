/*
 * Handles swiping and the undo timer, while subclasses supply key lookup, deletion and the two
 * bind styles. A swipe reaches startUndo, which stores a Countdown under the row's key and starts
 * its animator for the progress shown. It then posts the deletion and rebinds the row with its
 * undo layout. restoreItem cancels both and rebinds the row as before. Otherwise the posted
 * runnable drops the key and deletes the item wherever it then stands.
 */
package com.valsara.scoresheet.app.swipe

import android.animation.ValueAnimator
import android.graphics.Canvas
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.valsara.scoresheet.R

/**
 * A list whose rows are swiped away with a time to undo: a swiped row shows its undo layout and
 * its progress for undoMillis; undo restores it; at the end the item is deleted through
 * onItemDeleted. Items are followed by key, so positions may change meanwhile.
 */
abstract class SwipeAdapter<VH : SwipeViewHolder>(private val undoMillis: Long) : RecyclerView.Adapter<VH>() {
    /** The undo countdowns of the swiped rows, by key. */
    private val pending = HashMap<Any, Countdown>()
    /**
     * Bound to the main looper, so deletions run on the main thread with the adapter's other
     * calls.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Must give a negative value for a key no longer listed; deletion and rebinding then skip that
     * key.
     */
    abstract fun getPositionForKey(key: Any): Int

    abstract fun getKeyForPosition(position: Int): Any

    abstract fun onItemDeleted(position: Int)

    abstract fun bindNormalItem(holder: VH, position: Int)

    abstract fun bindAnimatedItem(holder: VH, position: Int)

    private val touchHelper = ItemTouchHelper(object : ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT) {
        override fun onMove(view: RecyclerView, holder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder) = false

        override fun getSwipeDirs(view: RecyclerView, holder: RecyclerView.ViewHolder): Int {
            val position = holder.bindingAdapterPosition
            // No swipe while the row has no adapter position or is already counting down, so one
            // row never gets two countdowns.
            return if (position < 0 || pending.containsKey(getKeyForPosition(position))) 0 else super.getSwipeDirs(view, holder)
        }

        override fun onSwiped(holder: RecyclerView.ViewHolder, direction: Int) = startUndo(holder.bindingAdapterPosition)

        override fun onChildDraw(
            c: Canvas, view: RecyclerView, holder: RecyclerView.ViewHolder,
            dX: Float, dY: Float, actionState: Int, isCurrentlyActive: Boolean
        ) = getDefaultUIUtil().onDraw(c, view, (holder as SwipeViewHolder).swipeView, dX, dY, actionState, isCurrentlyActive)

        override fun clearView(view: RecyclerView, holder: RecyclerView.ViewHolder) =
            getDefaultUIUtil().clearView((holder as SwipeViewHolder).swipeView)
    })

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) = touchHelper.attachToRecyclerView(recyclerView)

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) = touchHelper.attachToRecyclerView(null)

    final override fun onBindViewHolder(holder: VH, position: Int) {
        val animator = pending[getKeyForPosition(position)]?.animator
        // A recycled holder may come from a row left slid aside, so the offset is reset.
        holder.swipeView.translationX = 0f
        holder.swipeView.visibility = if (animator == null) View.VISIBLE else View.INVISIBLE
        holder.itemView.findViewById<View>(R.id.undoLayout).visibility = if (animator == null) View.GONE else View.VISIBLE
        // Runs on every bind, with null for a normal row, so a recycled holder drops its old
        // countdown.
        holder.follow(animator)
        if (animator == null) bindNormalItem(holder, position) else bindAnimatedItem(holder, position)
    }

    /** What a swipe does: the row at position waits undoMillis for an undo, then is deleted. */
    fun startUndo(position: Int) {
        if (position < 0) return
        val key = getKeyForPosition(position)
        if (pending.containsKey(key)) return
        // The animator only shows the time running; the handler keeps the time, as an animator
        // ends at once where the system scales animations to nothing.
        val deletion = Runnable {
            pending.remove(key)?.animator?.end()
            // Looked up again because rows may have moved: a row swiped at 4 is deleted at 2 after
            // two rows above it went, and not at all if its key is gone.
            val current = getPositionForKey(key)
            if (current >= 0) onItemDeleted(current)
        }
        val countdown = Countdown(ValueAnimator.ofFloat(0f, 1f).setDuration(undoMillis), deletion)
        pending[key] = countdown
        countdown.animator.start()
        handler.postDelayed(deletion, undoMillis)
        notifyItemChanged(position)
    }

    /** Undo: the row of key comes back as it was. */
    fun restoreItem(key: Any) {
        val countdown = pending.remove(key) ?: return
        // removeCallbacks matches the very Runnable posted, which is why Countdown keeps it.
        handler.removeCallbacks(countdown.deletion)
        countdown.animator.cancel()
        val position = getPositionForKey(key)
        if (position >= 0) notifyItemChanged(position)
    }

    private class Countdown(val animator: ValueAnimator, val deletion: Runnable)
}
