package com.valsara.scoresheet.activity.players;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.ViewModelStore;

import w5.a_2;

import x5.i_2;
import x5.j_2;

/**
 * Supplies the store that scopes PlayerViewModel to this activity, letting it survive
 * configuration changes.
 */
public final class StoreProvider extends j_2<ViewModelStore> implements a_2<ViewModelStore> {
    final ComponentActivity activity;

    public StoreProvider(ComponentActivity activity) {
        super(0);
        this.activity = activity;
    }

    @Override
    public final ViewModelStore b() {
        ViewModelStore store = this.activity.p();
        i_2.c(store, "viewModelStore");
        return store;
    }
}
