/*
 * A vertical picker built in code: a plus button, a large value label and a minus button. Every
 * change, from a button or from outside, goes through setPickerValue. That method folds the value
 * into 0 to 59 and redraws the label through the optional Formatter.
 */
package com.valsara.numberpicker;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Picks a value from 0 to 59: the buttons above and below the value step it up and down, and it
 * wraps around at both ends.
 */
public final class NumberPicker extends LinearLayout {
    /** Turns a value into the text shown. */
    public interface Formatter {
        String format(int value);
    }

    /**
     * The range is 0 to MAX_VALUE inclusive, so the modulus used is MAX_VALUE + 1, that is 60.
     */
    private static final int MAX_VALUE = 59;

    private final TextView valueView;
    private Formatter formatter;
    private int value;

    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        addView(stepButton("+", 1));
        valueView = new TextView(context);
        valueView.setGravity(Gravity.CENTER);
        valueView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);
        addView(valueView);
        addView(stepButton("-", -1));
        showValue();
    }

    private Button stepButton(String label, int step) {
        Button button = new Button(getContext());
        button.setText(label);
        // The lambda reads value at click time, not when the button is made, so each press steps
        // from the current value.
        button.setOnClickListener(v -> setPickerValue(value + step));
        return button;
    }

    private void showValue() {
        // With no formatter set, or after setFormatter(null), the plain decimal number is shown.
        valueView.setText(formatter != null ? formatter.format(value) : String.valueOf(value));
    }

    public int getPickerValue() {
        return value;
    }

    public void setPickerValue(int newValue) {
        // floorMod keeps negatives in range: -1 becomes 59, 60 becomes 0 and 75 becomes 15.
        value = Math.floorMod(newValue, MAX_VALUE + 1);
        showValue();
    }

    public void setFormatter(Formatter formatter) {
        this.formatter = formatter;
        showValue();
    }

    public void setTypeface(Typeface typeface) {
        valueView.setTypeface(typeface);
    }
}
