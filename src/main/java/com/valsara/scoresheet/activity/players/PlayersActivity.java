/*
 * Shows the list of players: onCreate inflates the layout through view binding and sets up the
 * toolbar with an up button, a banner, an add button that opens a PlayerDialog, and a RecyclerView
 * backed by PlayerAdapter with a drawable divider. The view model is created lazily on first use,
 * kept in the activity's ViewModelStore and built by its default factory through the two provider
 * functions. Each onResume swaps between the list and the empty-state view according to the view
 * model's player count.
 */
package com.valsara.scoresheet.activity.players;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelLazy;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valsara.scoresheet.R;

import com.valsara.scoresheet.databinding.ActivityPlayersBinding;
import com.valsara.scoresheet.databinding.PlayerContentBinding;

import kotlin.Lazy;

import activity.players.adapter.PlayerAdapter;
import activity.players.adapter.PlayerDialog;
import activity.players.adapter.PlayerViewModel;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import menu.BaseMenuActivity;

public final class PlayersActivity extends BaseMenuActivity {
    /**
     * The PlayerViewModel is built on the first getViewModel call, not in the constructor.
     */
    private final Lazy<PlayerViewModel> viewModel;
    private ActivityPlayersBinding binding;
    private PlayerContentBinding contentBinding;

    public PlayersActivity() {
        this.viewModel = new ViewModelLazy<>(Reflection.getOrCreateKotlinClass(PlayerViewModel.class), new StoreProvider(this), new DefaultFactoryProvider(this));
    }

    private final PlayerViewModel getViewModel() {
        return this.viewModel.getValue();
    }

    private static final void onAddPlayerClick(PlayersActivity activity, View view) {
        PlayerDialog dialog = new PlayerDialog(activity, null);
        dialog.show();
    }

    /**
     * Requires onCreate to have run, since contentBinding is assigned there. With zero players the
     * list is hidden as GONE and the empty state shown; otherwise the reverse.
     */
    public final void updateEmptyState() {
        if (getViewModel().getPlayerCount() == 0) {
            contentBinding.playerList.setVisibility(View.GONE);
            contentBinding.emptyState.setVisibility(View.VISIBLE);
        } else {
            contentBinding.playerList.setVisibility(View.VISIBLE);
            contentBinding.emptyState.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityPlayersBinding.inflate(getLayoutInflater());
        Intrinsics.checkNotNullExpressionValue(binding, "inflate(layoutInflater)");
        setContentView(binding.getRoot());
        contentBinding = binding.playerContent;
        Intrinsics.checkNotNullExpressionValue(contentBinding, "binding.playerContent");
        setSupportActionBar(binding.toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        addBanner();
        contentBinding.addPlayerButton.setOnClickListener((View v) -> onAddPlayerClick(this, v));
        final RecyclerView playerList = contentBinding.playerList;
        // Tells RecyclerView that changes to the items do not alter the list's own size.
        playerList.setHasFixedSize(true);
        playerList.setLayoutManager(new LinearLayoutManager(this));
        playerList.setAdapter(new PlayerAdapter(this));
        DividerItemDecoration divider = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        Drawable separator = ContextCompat.getDrawable(this, R.drawable.dialog_separator);
        // Throws if the separator drawable cannot be loaded, rather than passing null to
        // setDrawable.
        Intrinsics.checkNotNull(separator);
        divider.setDrawable(separator);
        playerList.addItemDecoration(divider);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rechecks the player count on each resume, not only at creation.
        updateEmptyState();
    }
}
