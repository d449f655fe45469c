package com.valsara.scoresheet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import com.valsara.scoresheet.R;

/** View binding of layout sheet_activity. */
public final class SheetActivityBinding {
    private final LinearLayout rootView;
    public final Toolbar toolbar;
    public final SheetContentBinding sheetContent;

    private SheetActivityBinding(View root) {
        rootView = (LinearLayout) root;
        toolbar = root.findViewById(R.id.toolbar);
        sheetContent = SheetContentBinding.bind(root.findViewById(R.id.sheetContent));
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static SheetActivityBinding inflate(LayoutInflater inflater) {
        return new SheetActivityBinding(inflater.inflate(R.layout.sheet_activity, null, false));
    }
}
