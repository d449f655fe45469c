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

import databinding.ActivityPlayersBinding;
import databinding.PlayerContentBinding;

import l5.e_2;

import activity.players.adapter.BaseActivity;
import activity.players.adapter.PlayerAdapter;
import activity.players.adapter.PlayerDialog;
import activity.players.adapter.PlayerViewModel;

import x5.i_2;
import x5.s_2;

public final class PlayersActivity extends BaseActivity {
    private final e_2 viewModel$delegate;
    private ActivityPlayersBinding binding;
    private PlayerContentBinding contentBinding;

    public PlayersActivity() {
        // Resolved on first getValue and scoped to this activity's ViewModelStore.
        this.viewModel$delegate = new ViewModelLazy<>(s_2.b(PlayerViewModel.class), new StoreProvider(this), new DefaultFactoryProvider(this));
    }

    private final PlayerViewModel getViewModel() {
        return (PlayerViewModel) this.viewModel$delegate.getValue();
    }

    private static final void onAddPlayerClick(PlayersActivity activity, View view) {
        i_2.d(activity, "this$0");
        PlayerDialog dialog = new PlayerDialog(activity, null, 2, null);
        dialog.show();
    }

    /**
     * Shows either the list or the empty placeholder, never both.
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
        // binding must be inflated before contentBinding is read from it below.
        binding = ActivityPlayersBinding.inflate(getLayoutInflater());
        i_2.c(binding, "inflate(layoutInflater)");
        setContentView(binding.b());
        contentBinding = binding.playerContent;
        i_2.c(contentBinding, "binding.playerContent");
        Z(binding.toolbar);
        ActionBar actionBar = R();
        if (actionBar != null) {
            actionBar.s(true);
        }

        c0();
        contentBinding.addPlayerButton.setOnClickListener((View v) -> onAddPlayerClick(this, v));
        final RecyclerView playerList = contentBinding.playerList;
        // Item changes do not resize the RecyclerView, so layout can skip measuring it again.
        playerList.setHasFixedSize(true);
        playerList.setLayoutManager(new LinearLayoutManager(this));
        playerList.setAdapter(new PlayerAdapter(this));
        // 1 is DividerItemDecoration.VERTICAL, which draws separators between rows.
        DividerItemDecoration divider = new DividerItemDecoration(this, 1);
        Drawable separator = ContextCompat.d(this, R.drawable.dialog_separator);
        i_2.b(separator);
        divider.n(separator);
        playerList.h(divider);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Recounts players on every resume, so changes made while away show up.
        updateEmptyState();
    }
}
