package com.valsara.scoresheet.activity.players;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.ViewModelProvider;

import w5.a_2;

import x5.j_2;

/**
 * Supplies the factory argument of the ViewModelLazy built in PlayersActivity. Keeps a reference
 * to that activity.
 */
public final class DefaultFactoryProvider extends j_2<ViewModelProvider.Factory> implements a_2<ViewModelProvider.Factory> {
    final ComponentActivity activity;

    public DefaultFactoryProvider(ComponentActivity activity) {
        super(0);
        this.activity = activity;
    }

    @Override
    public final ViewModelProvider.Factory b() {
        return this.activity.y();
    }
}
