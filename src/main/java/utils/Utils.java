package utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * The app's utility functions.
 */
public final class Utils {

    private Utils() {
    }

    public static boolean isDebuggable(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * A debuggable build asks for a rating without waiting, so the prompt can be tried at once.
     */
    public static boolean isRatingForced(Context context) {
        return isDebuggable(context);
    }
}
