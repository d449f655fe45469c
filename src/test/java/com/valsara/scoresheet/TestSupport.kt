package com.valsara.scoresheet

import android.os.Looper
import app.database.BDDManager
import app.database.ScoreDbHelper
import app.util.SingletonHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import org.robolectric.Shadows.shadowOf

/** Robolectric keeps static state from test to test: forget the app's singletons. */
fun resetSingletons(vararg holders: SingletonHolder<*, *> = arrayOf(BDDManager.Companion, ScoreDbHelper.Companion)) {
    val field = SingletonHolder::class.java.getDeclaredField("instance")
    field.isAccessible = true
    holders.forEach { field.set(it, null) }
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
