/*
 * bind ties each cell to its sheet position and listener. On focus, its focus listener points the
 * keyboard at the cell. When focus leaves, it commits the typed value, and in both cases it then
 * reports the focus change. The keyboard's next key calls finish, which commits and, if the cell
 * holds a number, reports the row as completed.
 */
package com.valsara.scoresheet.activity.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import listeners.ScoreListener;
import scoring.ScoreSheet;

/**
 * One cell of the score sheet: a player's score in a round, typed with the sheet's KeyboardView.
 * It tells its listener when it gains or loses focus, when its value changes and when it is done.
 */
public final class ScoreEditText extends AppCompatEditText {
    /**
     * Only read, to compare against the typed value; changes leave this class through
     * onScoreChanged.
     */
    private ScoreSheet sheet;
    private int round;
    private int column;
    private ScoreListener listener;

    public ScoreEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The sheet's own keyboard replaces the system one.
        setShowSoftInputOnFocus(false);
    }

    public void bind(ScoreSheet sheet, int round, int column, ScoreListener listener, KeyboardView keyboard) {
        this.sheet = sheet;
        this.round = round;
        this.column = column;
        this.listener = listener;
        setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus) {
                keyboard.setTarget(this);
            } else {
                commit();
            }
            listener.onCellFocused(round, column, hasFocus);
        });
    }

    /** Reports the typed value when it differs from the sheet's; a cell left empty reports nothing. */
    private boolean commit() {
        String text = String.valueOf(getText());
        if (text.isEmpty() || text.equals("-")) {
            return false;
        }
        // Text typed through KeyboardView is at most a sign and six digits, so it fits an int.
        int value = Integer.parseInt(text);
        int old = sheet.getScore(round, column);
        // An unchanged value reports nothing but still counts: with 12 stored and "12" typed, next
        // still completes the row.
        if (value != old) {
            listener.onScoreChanged(round, column, old, value);
        }
        return true;
    }

    /** The keyboard's next key: a cell with a value is done and the input moves on. */
    void finish() {
        if (commit()) {
            listener.onRowCompleted(round, column);
        }
    }
}
