package com.valsara.scoresheet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valsara.scoresheet.R;

/** View binding of layout purchase_dialog. */
public final class PurchaseDialogBinding {
    private final LinearLayout rootView;
    public final TextView title;
    public final Button privacy;
    public final Button close;
    public final Button buy;

    private PurchaseDialogBinding(View root) {
        rootView = (LinearLayout) root;
        title = root.findViewById(R.id.title);
        privacy = root.findViewById(R.id.privacy);
        close = root.findViewById(R.id.close);
        buy = root.findViewById(R.id.buy);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static PurchaseDialogBinding inflate(LayoutInflater inflater) {
        return new PurchaseDialogBinding(inflater.inflate(R.layout.purchase_dialog, null, false));
    }
}
