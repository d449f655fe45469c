/*
 * Empty defaults for cancel and repeat leave implementers only start, end and progress to handle;
 * SwipeViewHolder delivers the progress.
 */
package com.valsara.scoresheet.app.swipe

import android.animation.Animator

/** Follows the undo countdown of a swiped row: its start and end, and the fraction elapsed. */
interface SwipeAnimationListener : Animator.AnimatorListener {
    /** progress runs from 0 when the row is swiped to 1 when it is deleted. */
    fun setProgress(progress: Float)

    override fun onAnimationCancel(animation: Animator) {}

    override fun onAnimationRepeat(animation: Animator) {}
}
