package app.rating

import android.content.Context
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class RatingManagerTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private val day = 86_400_000L

    private fun usedFor(days: Int, lastAskDaysAgo: Int? = null) = RatingManager.INSTANCE.getPreferences(context).edit().apply {
        putLong("firstRun", System.currentTimeMillis() - days * day)
        if (lastAskDaysAgo != null) putLong("lastAsk", System.currentTimeMillis() - lastAskDaysAgo * day)
    }.commit()

    @Test
    fun askedOnlyAfterAWeekOfUseAndAMonthAfterTheLastAsk() {
        val rating = RatingManager.INSTANCE
        assertFalse(rating.shouldShowRating(context)) // first run stamped at start
        usedFor(8)
        assertTrue(rating.shouldShowRating(context))
        rating.updateLastAsk(context)
        assertFalse(rating.shouldShowRating(context))
        usedFor(60, lastAskDaysAgo = 31)
        assertTrue(rating.shouldShowRating(context))
    }

    @Test
    fun refusalOrRatingStopsTheAskingForHalfAYear() {
        val rating = RatingManager.INSTANCE
        usedFor(400, lastAskDaysAgo = 100)
        rating.setDontRate(context)
        assertFalse(rating.shouldShowRating(context))
        rating.setRated(context, true)
        assertFalse(rating.shouldShowRating(context))
        assertFalse(rating.isNotRated(context))
        usedFor(400, lastAskDaysAgo = 181)
        assertTrue(rating.shouldShowRating(context)) // both answers are forgotten
        assertTrue(rating.isNotRated(context))
    }
}
