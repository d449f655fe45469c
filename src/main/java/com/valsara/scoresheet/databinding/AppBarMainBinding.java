/*
 * Binds an already inflated app_bar_main view, taking its toolbar and the included game content;
 * nothing is inflated here.
 */
package com.valsara.scoresheet.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import com.valsara.scoresheet.R;

/** View binding of layout app_bar_main. */
public final class AppBarMainBinding {
    private final LinearLayout rootView;
    public final Toolbar toolbar;
    public final GameContentBinding gameContent;

    private AppBarMainBinding(View root) {
        rootView = (LinearLayout) root;
        toolbar = root.findViewById(R.id.toolbar);
        gameContent = GameContentBinding.bind(root.findViewById(R.id.gameContent));
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Takes a view found by a parent binding; its root must be a LinearLayout or the cast throws.
     */
    public static AppBarMainBinding bind(View root) {
        return new AppBarMainBinding(root);
    }
}
