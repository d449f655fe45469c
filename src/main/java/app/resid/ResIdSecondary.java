/*
 * Holds another fixed Android resource id as a compile-time constant.
 */
package app.resid;

public final class ResIdSecondary {
    public static final int resId = 2131165281;
}
