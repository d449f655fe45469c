package com.valsara.scoresheet

import android.os.Looper
import app.ads.application.FreeAdManager
import app.billing.BillingManager
import app.database.BDDManager
import app.database.ScoreDbHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import org.robolectric.Shadows.shadowOf

/** Robolectric keeps static state from test to test: forget the app's singletons. */
fun resetSingletons(
    vararg holders: Any = arrayOf(BDDManager.Companion, ScoreDbHelper.Companion, BillingManager.Companion, FreeAdManager.Companion)
) = holders.forEach { holder ->
    var type: Class<*> = holder.javaClass
    while (type.declaredFields.none { it.name == "instance" }) type = type.superclass
    type.getDeclaredField("instance").apply { isAccessible = true }.set(holder, null)
}

/** Lets the main looper and the background work run until condition holds. */
fun waitFor(condition: () -> Boolean) {
    val deadline = System.currentTimeMillis() + 10_000
    while (!condition()) {
        check(System.currentTimeMillis() < deadline) { "Timed out" }
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(2)
    }
}

/** Runs a suspending call off the main thread while the main looper runs what it posts. */
@OptIn(kotlinx.coroutines.DelicateCoroutinesApi::class, kotlinx.coroutines.ExperimentalCoroutinesApi::class)
fun <T> awaitOnMain(block: suspend () -> T): T {
    val result = GlobalScope.async(Dispatchers.Default) { block() }
    val deadline = System.currentTimeMillis() + 10_000
    while (!result.isCompleted) {
        check(System.currentTimeMillis() < deadline) { "Timed out" }
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(2)
    }
    return result.getCompleted()
}
