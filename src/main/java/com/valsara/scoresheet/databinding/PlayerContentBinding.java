package com.valsara.scoresheet.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.valsara.scoresheet.R;

/** View binding of layout player_content. */
public final class PlayerContentBinding {
    private final FrameLayout rootView;
    public final RecyclerView playerList;
    public final TextView emptyState;
    public final FloatingActionButton addPlayerButton;

    private PlayerContentBinding(View root) {
        rootView = (FrameLayout) root;
        playerList = root.findViewById(R.id.playerList);
        emptyState = root.findViewById(R.id.emptyState);
        addPlayerButton = root.findViewById(R.id.addPlayerButton);
    }

    public FrameLayout getRoot() {
        return rootView;
    }

    public static PlayerContentBinding bind(View root) {
        return new PlayerContentBinding(root);
    }
}
