/*
 * Tracks the foreground AppCompatActivity through activity lifecycle callbacks and writes log
 * lines at a priority picked from a ProgressStyle. Once registered as lifecycle callbacks, it sets
 * currentActivity on each resume and clears it when that same activity is destroyed. The other
 * callbacks do nothing.
 */
package app.billing

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import com.valsara.scoresheet.dialog.ProgressStyle

/**
 * Follows the app's screens, so the billing code knows the one in front, and logs its events
 * with the category as tag and the level taken from the style.
 */
class EventLogger : Application.ActivityLifecycleCallbacks {
    /**
     * Null before the first AppCompatActivity resumes and after the tracked one is destroyed; only
     * the callbacks below change it.
     */
    var currentActivity: AppCompatActivity? = null
        private set

    fun log(category: String, message: String, style: ProgressStyle) {
        // Error maps to ERROR and Warning to WARN; every other style logs at INFO.
        val priority = when (style) {
            ProgressStyle.Error -> Log.ERROR
            ProgressStyle.Warning -> Log.WARN
            else -> Log.INFO
        }
        Log.println(priority, category, message)
    }

    override fun onActivityResumed(activity: Activity) {
        // A resumed activity that is not an AppCompatActivity leaves the previous value in place.
        if (activity is AppCompatActivity) currentActivity = activity
    }

    override fun onActivityDestroyed(activity: Activity) {
        // Compared by identity, so destroying a background activity keeps the one in front: after
        // A and then B resume, destroying A leaves B.
        if (currentActivity === activity) currentActivity = null
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
}
