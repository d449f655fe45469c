package app.resources.ids;

/**
 * Shares its simple name with the LayoutIds class in app.resources.layouts, so code using both
 * must qualify one of them.
 */
public final class LayoutIds {
    public static final int LAYOUT_DIALOG_COPYRIGHT = 2131558525;
}
