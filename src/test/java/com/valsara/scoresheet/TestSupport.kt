/*
 * Shared helpers for the Robolectric tests. One clears the app's singletons and its database
 * before each test. Two others run the paused main looper alongside background work until a
 * condition holds or a suspending call finishes. awaitOnMain is built on waitFor, so both have the
 * same ten-second limit.
 */
package com.valsara.scoresheet

import android.os.Looper
import app.ads.application.FreeAdManager
import app.billing.BillingManager
import app.database.BDDManager
import app.database.ScoreDbHelper
import app.database.scoreDatabase
import app.database.store
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Robolectric keeps static state from test to test: forget the app's singletons and the database,
 * then make the store again on this test's application, so that a view left over from an earlier
 * test cannot make it on its own.
 */
fun resetSingletons(
    vararg holders: Any = arrayOf(BDDManager.Companion, ScoreDbHelper.Companion, BillingManager.Companion, FreeAdManager.Companion)
) {
    val app = RuntimeEnvironment.getApplication()
    for (holder in holders) {
        var type: Class<*> = holder.javaClass
        // The field may be declared on a superclass of the holder's class, so the search climbs
        // the class hierarchy until a class declares it.
        while (type.declaredFields.none { it.name == "instance" }) type = type.superclass
        val instance = type.getDeclaredField("instance").apply { isAccessible = true }
        // The database helper is closed and its file deleted before the field is cleared, so the
        // next test opens a fresh database instead of the rows written by the last one.
        if (holder === ScoreDbHelper.Companion) {
            (instance.get(holder) as ScoreDbHelper?)?.close()
            app.deleteDatabase("score.db")
        }
        instance.set(holder, null)
    }
    app.store()
    app.scoreDatabase()
}

/** Lets the main looper and the background work run until condition holds. */
fun waitFor(condition: () -> Boolean) {
    val deadline = System.currentTimeMillis() + 10_000
    // The condition is tested before any idling, so a condition that is already true returns at
    // once. Each pass drains the main looper and then sleeps briefly to give background threads
    // time to run.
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
    waitFor { result.isCompleted }
    // getCompleted returns the block's value, or rethrows the exception the block ended with.
    return result.getCompleted()
}
