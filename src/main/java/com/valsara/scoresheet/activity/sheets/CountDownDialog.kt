/*
 * Shows a countdown clock that starts from the saved duration on the first resume and rings when
 * it reaches its end. The settings button stops the ticks and opens a duration sheet. That sheet's
 * result either resumes the countdown or restarts it. At the end, clockEndU hides the settings
 * button, plays the loaded sound once and shows a stop button. That button, a 23-second delayed
 * job, or dismissing the dialog then calls stopRing. The sound is loaded in onCreateDialog and the
 * pool is released in onDestroy.
 */
package com.valsara.scoresheet.activity.sheets

import android.app.Dialog
import android.content.DialogInterface
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.SoundPool
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.valsara.scoresheet.R
import settings.DurationSettings
import com.valsara.scoresheet.app.util.appScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class CountDownDialog : TimerDialog("com.valsara.Chrono") {
    private lateinit var settingBtn: View
    private var ringJob: Job? = null
    /**
     * Stream id returned by play when the clock ends; it stays 0 until the first ring.
     */
    private var streamId: Int = 0
    private val soundPool: SoundPool = SoundPool.Builder()
        .setMaxStreams(2)
        .setAudioAttributes(
            AudioAttributes.Builder()
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .setLegacyStreamType(AudioManager.STREAM_MUSIC)
                .build()
        )
        .build()
    /**
     * Stays -1 until onCreateDialog loads the sound.
     */
    private var soundId: Int = -1

    /**
     * Stops the sound and cancels the auto-stop job; nulling ringJob lets onDismiss skip this when
     * nothing is ringing.
     */
    private fun stopRing() {
        soundPool.stop(streamId)
        ringJob?.cancel()
        ringJob = null
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = buildDialog(savedInstanceState, R.layout.dialog_count_down)

        settingBtn = dialogLayout.findViewById(R.id.setting)
        settingBtn.setOnClickListener {
            // Pauses the ticks while the sheet is open. Cancelling resumes the countdown from the
            // current time, and confirming restarts it from the saved duration.
            stopTimer()
            DurationDialog(activity as AppCompatActivity).showDurationDialog { cancelled: Boolean ->
                if (cancelled) {
                    // The fields still hold the time shown when stopTimer ran, so counting down
                    // continues from there.
                    startTimer(minutes, seconds, false)
                } else {
                    startTimer(DurationSettings.INSTANCE.getMinutes(), DurationSettings.INSTANCE.getSeconds(), false)
                }
            }
        }

        // Loaded here rather than at clock end, so the sound can be played immediately when the
        // countdown finishes.
        soundId = soundPool.load(context, R.raw.ring, 1)
        return dialog
    }

    override fun onResume() {
        super.onResume()
        // After a state restore, the saved time wins over these defaults for this one call. Only
        // the first resume starts the clock, so coming back keeps the time left.
        if (!started) startTimer(DurationSettings.INSTANCE.getMinutes(), DurationSettings.INSTANCE.getSeconds(), false)
    }

    override fun clockEndU() {
        super.clockEndU()
        val stopRingBtn = dialogLayout.findViewById<View>(R.id.stopRing)
        stopRingBtn.visibility = View.VISIBLE
        stopRingBtn.setOnClickListener {
            stopRingBtn.visibility = View.INVISIBLE
            stopRing()
        }
        settingBtn.visibility = View.INVISIBLE
        // Half volume on both channels, priority 1, loop 0 so the sound plays once, at normal
        // rate.
        streamId = soundPool.play(soundId, 0.5f, 0.5f, 1, 0, 1f)
        ringJob = appScope.launch {
            coroutineScope {
                launch {
                    while (isActive) {
                        // stop ringing after 23 seconds
                        delay(23000)
                        val stopRingBtn = dialogLayout.findViewById<View>(R.id.stopRing)
                        stopRingBtn.visibility = View.INVISIBLE
                        // stopRing cancels ringJob itself, so this loop ends after its first pass.
                        stopRing()
                    }
                }
            }

        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // After release the pool cannot play again, so this must come after any last stopRing.
        soundPool.release()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        if (ringJob != null) {
            stopRing()
        }
    }
}
