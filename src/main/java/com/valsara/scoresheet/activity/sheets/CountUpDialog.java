/*
 * A TimerDialog that builds its dialog from the dialog_count_up layout and starts the timer from
 * its resume step; the timer, its started state and the constructor string all belong to
 * TimerDialog.
 */
package com.valsara.scoresheet.activity.sheets;

import android.app.Dialog;
import android.os.Bundle;

import com.valsara.scoresheet.R;

public final class CountUpDialog extends TimerDialog {

    public CountUpDialog() {
        // The base class receives a fixed string.
        super("com.example.Counter");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.buildDialog(savedInstanceState, R.layout.dialog_count_up);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after super.onResume() so the base setup happens before the window is adjusted.
        // Only the first resume starts the clock, so coming back keeps the time counted.
        if (!getStarted()) startTimer(0, 0, true);
    }
}
