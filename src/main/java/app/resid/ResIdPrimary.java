/*
 * Holds a fixed Android resource id as a compile-time constant.
 */
package app.resid;

public final class ResIdPrimary {
    public static final int resId = 2130968945;
}
