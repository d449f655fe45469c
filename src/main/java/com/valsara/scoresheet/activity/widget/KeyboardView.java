/*
 * Builds two rows of equal-width buttons in code and turns each press into an edit of the target
 * cell's text. Digits append, minus toggles a leading sign, delete drops the last character and
 * next asks the cell to finish. Until a ScoreEditText sets itself as the target, and while the
 * target is disabled, presses do nothing.
 */
package com.valsara.scoresheet.activity.widget;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * The score sheet's keyboard: digits, minus, delete and next, typing into the focused
 * ScoreEditText.
 */
public final class KeyboardView extends LinearLayout {
    public static final String MINUS = "-";
    public static final String DELETE = "⌫";
    public static final String NEXT = "→";
    /** Digits a score may have, so that it stays an int. */
    private static final int MAX_DIGITS = 6;

    private ScoreEditText target;

    public KeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        addRow("1", "2", "3", "4", "5", MINUS);
        addRow("6", "7", "8", "9", "0", DELETE, NEXT);
    }

    private void addRow(String... keys) {
        LinearLayout row = new LinearLayout(getContext());
        for (String key : keys) {
            Button button = new Button(getContext());
            button.setText(key);
            button.setOnClickListener(v -> press(key));
            // Width 0 with weight 1 shares each row equally among its keys, so the seven-key row
            // has narrower keys than the six-key one.
            row.addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        addView(row);
    }

    /**
     * Called by ScoreEditText when it gains focus; the last target stays until another cell takes
     * over.
     */
    void setTarget(ScoreEditText target) {
        this.target = target;
    }

    private void press(String key) {
        if (target == null || !target.isEnabled()) {
            return;
        }
        // Edits work at the text's ends, wherever the cursor is.
        Editable text = target.getText();
        boolean negative = text.toString().startsWith(MINUS);
        switch (key) {
            case NEXT:
                target.finish();
                break;
            case DELETE:
                if (text.length() > 0) {
                    text.delete(text.length() - 1, text.length());
                }
                break;
            case MINUS:
                if (negative) {
                    text.delete(0, 1);
                } else {
                    text.insert(0, MINUS);
                }
                break;
            default:
                // The sign does not count: "-12345", length 6, takes a sixth digit, while "123456"
                // takes no seventh.
                if (text.length() - (negative ? 1 : 0) < MAX_DIGITS) {
                    text.append(key);
                }
        }
    }
}
