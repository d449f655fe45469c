/*
 * Inflates activity_players and keeps its toolbar and the included player content, bound through
 * PlayerContentBinding.bind.
 */
package com.valsara.scoresheet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import com.valsara.scoresheet.R;

/** View binding of layout activity_players. */
public final class ActivityPlayersBinding {
    private final LinearLayout rootView;
    public final Toolbar toolbar;
    public final PlayerContentBinding playerContent;

    private ActivityPlayersBinding(View root) {
        // The cast throws at once if the layout's root is not a LinearLayout.
        rootView = (LinearLayout) root;
        toolbar = root.findViewById(R.id.toolbar);
        playerContent = PlayerContentBinding.bind(root.findViewById(R.id.playerContent));
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivityPlayersBinding inflate(LayoutInflater inflater) {
        // No parent and no attaching: the caller adds getRoot to the view tree.
        return new ActivityPlayersBinding(inflater.inflate(R.layout.activity_players, null, false));
    }
}
