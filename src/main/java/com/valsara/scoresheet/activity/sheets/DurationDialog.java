/*
 * Shows a minutes-and-seconds picker dialog prefilled from DurationSettings, and writes the picked
 * values back to DurationSettings when OK is pressed. A cancelled flag starts true and is cleared
 * only by the OK handler. The DoneCallback registered with onDismiss passes the flag's value at
 * that moment to the caller's function.
 */
package com.valsara.scoresheet.activity.sheets;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;

import com.valsara.numberpicker.NumberPicker;
import com.valsara.scoresheet.R;

import com.valsara.scoresheet.dialog.MaterialDialog;
import com.valsara.scoresheet.dialog.ProgressStyle;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import settings.DurationSettings;

public final class DurationDialog {

    private final AppCompatActivity context;
    private NumberPicker minPicker;
    private NumberPicker secPicker;

    /**
     * True unless the OK handler has run, so closing the dialog any other way reports it as
     * cancelled.
     */
    private boolean cancelled = true;

    public DurationDialog(AppCompatActivity context) {
        this.context = context;
    }

    /**
     * Shows the duration picker dialog.
     * Calls onDoneU with false if the user confirmed, true otherwise.
     */
    public final void showDurationDialog(Function1<? super Boolean, Unit> onDoneU) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with no parent and not attached, because the dialog hosts the view through
        // customView.
        View dialogView = inflater.inflate(R.layout.dialog_duration, null, false);

        minPicker = dialogView.findViewById(R.id.minTime);
        secPicker = dialogView.findViewById(R.id.secTime);

        Typeface tface = ResourcesCompat.getFont(context, R.font.seg7);

        // Both pickers open on the stored duration, and ZeroPadFormatter shows single digits
        // padded, for example 5 as "05".
        minPicker.setPickerValue(DurationSettings.INSTANCE.getMinutes());
        minPicker.setFormatter(new ZeroPadFormatter());
        minPicker.setTypeface(Typeface.create(tface, Typeface.NORMAL));

        secPicker.setPickerValue(DurationSettings.INSTANCE.getSeconds());
        secPicker.setFormatter(new ZeroPadFormatter());
        secPicker.setTypeface(Typeface.create(tface, Typeface.NORMAL));

        // The Cancel button has no handler, so it leaves the flag true.
        new MaterialDialog(context, ProgressStyle.Normal, true, true, false)
                                .title(R.string.durationTitle)
                                .customView(dialogView)
                                .negativeButton(R.string.GameCancel, null)
                .positiveButton(R.string.GameOK, m -> {
                    // Picker values are read when OK is clicked, so the saved values are what the
                    // user last chose.
                    DurationSettings.INSTANCE.setDuration(
                            minPicker.getPickerValue(),
                            secPicker.getPickerValue()
                    );

                    cancelled = false;
                    return true;
                })
                .onDismiss(new DoneCallback(onDoneU, this))
                .show();
    }

    /**
     * Kotlin function object of arity 1. Its invoke casts the argument to MaterialDialog, forwards
     * it to onDismissed and returns Unit.
     */
    static final class DoneCallback extends Lambda implements Function1 {

        final Function1<Boolean, Unit> onDone;
        final DurationDialog dialog;

        DoneCallback(Function1<? super Boolean, Unit> onDone, DurationDialog dialog) {
            super(1);
            // Unchecked cast from the wildcard type so that invoke can pass a Boolean.
            this.onDone = (Function1<Boolean, Unit>) onDone;
            this.dialog = dialog;
        }

        public final void onDismissed(MaterialDialog it) {
            // Reads the flag at dismissal, not at construction, so a change made by the OK handler
            // is visible here.
            onDone.invoke(dialog.cancelled);
        }

        @Override
        public Object invoke(Object obj) {
            onDismissed((MaterialDialog) obj);
            return Unit.INSTANCE;
        }
    }
}
