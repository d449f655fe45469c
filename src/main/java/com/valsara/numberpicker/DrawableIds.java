/*
 * Holds a single public compile-time int constant, resourceId, for other code.
 */
package com.valsara.numberpicker;

public final class DrawableIds {

    public static final int resourceId = 2131230912;
}
