/*
 * Shares its simple name with the LayoutIds class in app.resources.ids, so code using both must
 * qualify one of them.
 */
package app.resources.layouts;

/**
 * Holds three compile-time constants; callers inline them, so any change to them needs those
 * callers recompiled.
 */
public final class LayoutIds {
    public static final int LAYOUT_FIRST = 2131427330;
    public static final int LAYOUT_SECOND = 2131427354;
    public static final int LAYOUT_THIRD = 2131427366;
}
