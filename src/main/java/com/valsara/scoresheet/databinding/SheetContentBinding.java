package com.valsara.scoresheet.databinding;

import android.view.View;
import android.widget.LinearLayout;

import com.valsara.scoresheet.R;

/** View binding of layout sheet_content. */
public final class SheetContentBinding {
    private final LinearLayout rootView;
    public final LinearLayout playersLayout;
    public final LinearLayout roundsLayout;
    public final LinearLayout totalScoresLayout;

    private SheetContentBinding(View root) {
        rootView = (LinearLayout) root;
        playersLayout = root.findViewById(R.id.playersLayout);
        roundsLayout = root.findViewById(R.id.roundsLayout);
        totalScoresLayout = root.findViewById(R.id.totalScoresLayout);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static SheetContentBinding bind(View root) {
        return new SheetContentBinding(root);
    }
}
