package app.resources.ids;

/**
 * Holds one compile-time constant; callers inline it, so any change to it needs them recompiled.
 */
public final class StringIds {
    public static final int STRING_APP_NAME = 2131886329;
}
