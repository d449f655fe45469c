/*
 * Exposes the keypad_view id from the scoresheet R class as one constant.
 */
package com.valsara.numberpicker;

import com.valsara.scoresheet.R;

public final class ViewIds {

    public static final int resourceId = R.id.keypad_view;
}
