/*
 * Binds an inflated game_content view: the games list, the empty-state text and the add button,
 * looked up once by id.
 */
package com.valsara.scoresheet.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.valsara.scoresheet.R;

/** View binding of layout game_content. */
public final class GameContentBinding {
    private final FrameLayout rootView;
    public final RecyclerView gamesList;
    public final TextView emptyView;
    public final FloatingActionButton addButton;

    private GameContentBinding(View root) {
        // The root must be a FrameLayout, or the cast throws.
        rootView = (FrameLayout) root;
        gamesList = root.findViewById(R.id.gamesList);
        emptyView = root.findViewById(R.id.emptyView);
        addButton = root.findViewById(R.id.addButton);
    }

    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * Takes a view already in place; AppBarMainBinding calls it for its included gameContent.
     */
    public static GameContentBinding bind(View root) {
        return new GameContentBinding(root);
    }
}
