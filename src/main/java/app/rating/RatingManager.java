/*
 * Keeps rating-prompt state in a private preferences file named "rating" and decides from it
 * whether to prompt. Callers record first use with initFirstRun, stamp each prompt with
 * updateLastAsk, and record outcomes with setRated or setDontRate; shouldShowRating reads all four
 * keys back. Every accessor reopens the preferences, so the singleton itself holds no state.
 */
package app.rating;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.format.DateUtils;

import utils.Utils;

public final class RatingManager {
    public static final RatingManager INSTANCE = new RatingManager();

    private RatingManager() {
    }

    private final boolean getDontRate(Context context) {
        return this.getPreferences(context).getBoolean("dontRate", false);
    }

    private final long getLastAsk(Context context) {
        return this.getPreferences(context).getLong("lastAsk", 0L);
    }

    public final boolean isNotRated(Context context) {
        return !this.isRated(context);
    }

    public final long getFirstRun(Context context) {
        // Before initFirstRun has stored a value, this returns the current time, so the days since
        // first run come out as 0.
        return this.getPreferences(context).getLong("firstRun", System.currentTimeMillis());
    }

    public final SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("rating", Context.MODE_PRIVATE);
    }

    public final boolean isRated(Context context) {
        return this.getPreferences(context).getBoolean("isRated", false);
    }

    public final boolean shouldShowRating(Context context) {
        // Integer division drops partial days, so 29.9 days counts as 29. Because lastAsk defaults
        // to 0, a file with no stamp counts as more than 180 days old.
        int daysSinceLastAsk = (int)((System.currentTimeMillis() - this.getLastAsk(context)) / DateUtils.DAY_IN_MILLIS);
        // after half a year the user is asked again
        if (daysSinceLastAsk > 180) {
            // The reset runs before the flag reads below, and apply updates the in-memory values
            // at once, so those reads already see the keys removed.
            this.getPreferences(context).edit().remove("isRated").remove("dontRate").remove("lastAsk").apply();
        }
        if (this.getDontRate(context)) return false;
        if (this.isRated(context)) return false;
        // A forced rating skips the 30-day and 7-day gates but still respects dontRate and
        // isRated.
        if (Utils.isRatingForced(context)) return true;
        if (daysSinceLastAsk < 30) return false;
        // ask only once the app has been used for a week
        return (int)((System.currentTimeMillis() - this.getFirstRun(context)) / DateUtils.DAY_IN_MILLIS) >= 7;
    }

    public final void setDontRate(Context context) {
        this.getPreferences(context).edit().putBoolean("dontRate", true).apply();
    }

    public final void initFirstRun(Context context) {
        // A stored non-zero value makes this a no-op, so only the first call ever writes firstRun.
        if (this.getPreferences(context).getLong("firstRun", 0L) != 0L) return;
        this.getPreferences(context).edit().putLong("firstRun", System.currentTimeMillis()).apply();
    }

    public final void updateLastAsk(Context context) {
        this.getPreferences(context).edit().putLong("lastAsk", System.currentTimeMillis()).apply();
    }

    public final void setRated(Context context, boolean rated) {
        this.getPreferences(context).edit().putBoolean("isRated", rated).apply();
    }
}
