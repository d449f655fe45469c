/*
 * Provides a dialog with a mm:ss clock that a coroutine loop moves by one second at a time,
 * counting up or down. A subclass must call buildDialog from onCreateDialog before startTimer,
 * because buildDialog sets the views that startTimer and updateTimerText use. Time, direction and
 * pause state are written to the saved-state bundle and read back in buildDialog. A one-shot flag
 * then makes the next startTimer keep those restored values. When the count passes its limit, the
 * loop stops itself and calls clockEndU, which subclasses extend.
 */
package com.valsara.scoresheet.activity.sheets

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import com.valsara.scoresheet.R
import com.valsara.scoresheet.app.util.appScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

@Suppress("LeakingThis")
abstract class TimerDialog(private val tagFragment: String): DialogFragment() {
    private lateinit var timerText: TextView
    private lateinit var runPauseBtn: ImageView
    protected var minutes: Int = 0
    protected var seconds: Int = 0
    /**
     * True counts up, false counts down; saved and restored with the time.
     */
    private var increment: Boolean = true
    /**
     * Set when buildDialog reads a bundle and cleared by the next startTimer, so restored values
     * override that call's arguments exactly once.
     */
    private var restoredFromBundle = false
    private var paused = false
    /**
     * Set by the first startTimer, so a later resume leaves the running or ended clock as it is.
     */
    protected var started = false
    protected lateinit var dialogLayout: View
    private var timerJob: Job? = null

    @SuppressLint("SetTextI18n")
    private fun updateTimerText() {
        // Splits each field into two digits, so 5 minutes 7 seconds shows as 05:07.
        val minTens = this.minutes / 10
        val minOnes = this.minutes % 10
        val secTens = this.seconds / 10
        val secOnes = this.seconds % 10
        timerText.text = "${minTens}${minOnes}:${secTens}${secOnes}"
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // These keys must match the ones buildDialog reads back.
        outState.putInt("min", minutes)
        outState.putInt("sec", seconds)
        outState.putBoolean("inc", increment)
        outState.putBoolean("pause", paused)
    }

    open fun clockEndU() {
        // Hides run/pause so an ended clock cannot be restarted from it; CountDownDialog adds its
        // ringing after this.
        runPauseBtn.visibility = View.INVISIBLE
    }

    fun buildDialog(bundle: Bundle?, layoutId: Int): Dialog {
        val inflater = this.layoutInflater
        // Kept in dialogLayout so subclasses can find their own controls in it after this returns.
        dialogLayout = inflater.inflate(layoutId, null)
        val dialog = AlertDialog.Builder(context)
            .setView(dialogLayout)
            .setCancelable(true)
            .create()
        dialog.setCanceledOnTouchOutside(true)
        // transparent window background
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        timerText = dialogLayout.findViewById(R.id.timerText)
        runPauseBtn = dialogLayout.findViewById(R.id.runPause)
        runPauseBtn.setOnClickListener {
            paused = !paused
            runPauseBtn.setImageResource(if (paused) R.drawable.action_play_24 else R.drawable.action_pause_24)
            if (paused) {
                stopTimer()
            } else {
                // Resumes from the current fields in the same direction.
                startTimer(minutes, seconds, increment)
            }
        }

        if (bundle != null) {
            minutes = bundle.getInt("min")
            seconds = bundle.getInt("sec")
            increment = bundle.getBoolean("inc")
            paused = bundle.getBoolean("pause")
            restoredFromBundle = true
        }
        // Sets the icon to match a restored paused state before the dialog is shown.
        runPauseBtn.setImageResource(if (paused) R.drawable.action_play_24 else R.drawable.action_pause_24)
        return dialog
    }

    open fun show(activity: AppCompatActivity) {
        this.show(activity.supportFragmentManager, tagFragment)
    }

    protected fun startTimer(min: Int, sec: Int, inc: Boolean) {
        // values restored from saved state win over the given ones once
        if (!restoredFromBundle) {
            minutes = min
            seconds = sec
            increment = inc
        }
        restoredFromBundle = false
        started = true
        // Cancels any running loop first, since two loops would each tick the same fields and
        // double the rate.
        timerJob?.cancel()
        updateTimerText()
        // A paused clock still shows its time and counts as started, but gets no ticking loop
        // until run/pause is pressed.
        if (paused) return
        timerJob = appScope.launch {
            coroutineScope {
                launch {
                    while (isActive) {
                        delay(1000)
                        if (increment) {
                            seconds += 1
                            // Counting up, 59:59 plus one gives 60:00, which wraps to 00:00 and
                            // ends the clock.
                            if (seconds >= 60) {
                                minutes += 1
                                seconds = 0
                                if (minutes >= 60) {
                                    minutes = 0
                                    // This cancels the job running this loop, but cancellation is
                                    // only seen at the next check, so updateTimerText below still
                                    // runs once.
                                    stopTimer()
                                    clockEndU()
                                }
                            }
                        } else {
                            seconds -= 1
                            // Counting down from 00:01, the next tick shows 00:00 and the tick
                            // after that ends the clock, leaving 00:00 on screen.
                            if (seconds < 0) {
                                minutes -= 1
                                seconds = 59
                                if (minutes < 0) {
                                    minutes = 0
                                    seconds = 0
                                    stopTimer()
                                    clockEndU()
                                }
                            }
                        }
                        updateTimerText()
                    }
                }
            }
        }
    }

    protected fun stopTimer() {
        timerJob?.cancel()
        timerJob = null
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Ends the ticking loop so it does not keep changing the fields after the dialog is gone.
        stopTimer()
    }
}
