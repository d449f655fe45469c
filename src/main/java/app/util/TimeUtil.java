/*
 * Truncates milliseconds to whole seconds, e.g. 1999 gives 1, keeping -1 unchanged.
 */
package app.util;

public final class TimeUtil {

  public static int toSeconds(int millis) {
    if (millis == -1) {
      return -1;
    }
    return millis / 1000;
  }

}
