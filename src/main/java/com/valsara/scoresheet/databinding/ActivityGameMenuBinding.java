/*
 * Inflates activity_game_menu and looks up its views once, so code reaches them through fields;
 * the included app bar is bound in turn through AppBarMainBinding.
 */
package com.valsara.scoresheet.databinding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.valsara.scoresheet.R;

/** View binding of layout activity_game_menu. */
public final class ActivityGameMenuBinding {
    private final DrawerLayout rootView;
    /**
     * The same object as rootView, since the layout's root is itself the drawer.
     */
    public final DrawerLayout drawerLayout;
    public final NavigationView navView;
    public final AppBarMainBinding appBarMain;

    private ActivityGameMenuBinding(View root) {
        rootView = (DrawerLayout) root;
        drawerLayout = (DrawerLayout) root;
        navView = root.findViewById(R.id.navView);
        appBarMain = AppBarMainBinding.bind(root.findViewById(R.id.appBarMain));
    }

    public DrawerLayout getRoot() {
        return rootView;
    }

    public static ActivityGameMenuBinding inflate(LayoutInflater inflater) {
        // Inflated with no parent and not attached; the caller must place getRoot into the view
        // tree itself.
        return new ActivityGameMenuBinding(inflater.inflate(R.layout.activity_game_menu, null, false));
    }
}
