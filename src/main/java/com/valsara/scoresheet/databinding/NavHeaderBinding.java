package com.valsara.scoresheet.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.valsara.scoresheet.R;

/** View binding of layout nav_header. */
public final class NavHeaderBinding {
    private final LinearLayout rootView;
    public final Button removeAd;

    private NavHeaderBinding(View root) {
        rootView = (LinearLayout) root;
        removeAd = root.findViewById(R.id.removeAd);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static NavHeaderBinding bind(View root) {
        return new NavHeaderBinding(root);
    }
}
