package app.resources.ids;

/**
 * Holds one compile-time constant; callers inline it, so any change to it needs them recompiled.
 */
public final class ViewIds {
    public static final int VIEW_ID_DIALOG_TITLE = 2131362352;
}
