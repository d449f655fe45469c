/*
 * Checks for the main thread by comparing the main and current Loopers.
 */
package app.util;

import android.os.Looper;

public final class ThreadUtil {

  public static boolean isMainThread() {
    return Looper.getMainLooper() == Looper.myLooper();
  }
}
