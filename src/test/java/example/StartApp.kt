/*
 * Builds the splash screen and moves the looper clock on two seconds so it starts its next screen.
 * It then builds that screen from the same intent and prints its class name and every visible
 * text. Nothing is asserted; the output is only for reading.
 */
package example

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.valsara.scoresheet.activity.SplashScreenActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Plays the host's part: starts the app as the launcher does, lets the splash pass and prints the
 * screen now shown. Run it with: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test
    fun start() {
        val splash = Robolectric.buildActivity(SplashScreenActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        val next = shadowOf(splash).nextStartedActivity
        // The class named in the intent is loaded and narrowed to an Activity subclass, so
        // buildActivity can take it together with that intent.
        val activityClass = Class.forName(next.component!!.className).asSubclass(android.app.Activity::class.java)
        val screen = Robolectric.buildActivity(activityClass, next).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        println("Screen now shown: ${screen.javaClass.name}")
        printTexts(screen.window.decorView)
    }

    private fun printTexts(view: View) {
        // A view that is not visible is skipped together with all its children, and only non-empty
        // texts are printed.
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotEmpty()) println("  ${view.javaClass.simpleName}: ${view.text}")
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }
}
