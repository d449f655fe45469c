/*
 * Feature switch whose isEnabled always returns false.
 */
package app.util;

public class FeatureFlags {
  public static boolean isEnabled() {
    return false;
  }
}
