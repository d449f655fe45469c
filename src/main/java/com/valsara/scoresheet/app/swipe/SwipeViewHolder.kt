/*
 * A holder that also implements SwipeAnimationListener gets its countdown's start, end and
 * progress. follow moves those hooks from the last animator to the new one each time the adapter
 * binds the row.
 */
package com.valsara.scoresheet.app.swipe

import android.animation.ValueAnimator
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * A row that can be swiped away. swipeView is the part that slides; the row's R.id.undoLayout
 * shows in its place while the deletion can still be undone.
 */
abstract class SwipeViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    abstract val swipeView: View

    private var followed: ValueAnimator? = null
    /**
     * One shared instance, so removeUpdateListener can find and remove it later.
     */
    private val progressUpdater = ValueAnimator.AnimatorUpdateListener {
        (this as? SwipeAnimationListener)?.setProgress(it.animatedFraction)
    }

    /** Shows the undo countdown of animator on this row, or none. */
    internal fun follow(animator: ValueAnimator?) {
        val listener = this as? SwipeAnimationListener
        followed?.let {
            it.removeUpdateListener(progressUpdater)
            if (listener != null) it.removeListener(listener)
        }
        followed = animator
        if (animator == null || listener == null) return
        animator.addUpdateListener(progressUpdater)
        animator.addListener(listener)
        // A listener added to an animator already running would miss its start, so
        // onAnimationStart is called by hand.
        if (animator.isStarted) listener.onAnimationStart(animator)
    }
}
