/*
 * Exposes the keypad layout resource id from the scoresheet R class as a constant.
 */
package com.valsara.numberpicker;

import com.valsara.scoresheet.R;

public final class LayoutIds {

    public static final int resourceId = R.layout.number_picker_keypad;
}
