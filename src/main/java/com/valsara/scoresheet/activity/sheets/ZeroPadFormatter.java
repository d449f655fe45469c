package com.valsara.scoresheet.activity.sheets;

import com.valsara.numberpicker.NumberPicker;

/**
 * Formats an integer value to a two-digit string with leading zero if needed.
 */
final class ZeroPadFormatter implements NumberPicker.Formatter {

    @Override
    public String format(int value) {
        // 7 becomes "07", and values of 10 and up print unchanged, such as 42.
        return value < 10 ? "0" + value : String.valueOf(value);
    }
}
