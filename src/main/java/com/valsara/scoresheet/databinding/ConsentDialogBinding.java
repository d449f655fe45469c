/*
 * Inflates consent_dialog and holds its three choice buttons and alternateView, so code reaches
 * them by field instead of repeated lookups.
 */
package com.valsara.scoresheet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.valsara.scoresheet.R;

/** View binding of layout consent_dialog. */
public final class ConsentDialogBinding {
    private final LinearLayout rootView;
    public final Button personalizedButton;
    public final Button nonPersonalizedButton;
    public final Button buyButton;
    /**
     * Typed as a plain View, so any kind of view under that id fits.
     */
    public final View alternateView;

    private ConsentDialogBinding(View root) {
        rootView = (LinearLayout) root;
        // findViewById gives null where the layout lacks the id.
        personalizedButton = root.findViewById(R.id.personalizedButton);
        nonPersonalizedButton = root.findViewById(R.id.nonPersonalizedButton);
        buyButton = root.findViewById(R.id.buyButton);
        alternateView = root.findViewById(R.id.alternateView);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static ConsentDialogBinding inflate(LayoutInflater inflater) {
        // Inflated with no parent; the caller must attach getRoot itself.
        return new ConsentDialogBinding(inflater.inflate(R.layout.consent_dialog, null, false));
    }
}
