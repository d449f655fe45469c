/*
 * Screen listing game statistics in a RecyclerView, with toolbar menu items that pick the sort
 * criteria and order. Its view model is created lazily through ViewModelLazy from the activity's
 * own store and default factory, so it is obtained on first use and kept in that store. Menu
 * selections pass numeric codes to the view model, and onPrepareOptionsMenu reads them back to
 * check the matching items. updateEmptyState toggles between the list and an empty view.
 */
package app.stats;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.lifecycle.ViewModelLazy;

import com.valsara.scoresheet.R;

import kotlin.Lazy;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import menu.BaseMenuActivity;

public class StatsActivity extends BaseMenuActivity {

    private final Lazy< StatsViewModel > viewModel;

    protected final StatsViewModel getViewModel() {
        return this.viewModel.getValue();
    }

    /**
     * Creates an instance of StatsActivity
     */
   public StatsActivity() {
       // The two lambdas run only when the view model is first requested, so the store is not read
       // at construction time.
       this.viewModel = new ViewModelLazy<>(Reflection.getOrCreateKotlinClass(StatsViewModel.class),
               new StatsActivityStore(this), new StatsActivityFactory(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must precede every findViewById call below, which would otherwise find no views.
        setContentView(R.layout.stats_activity);
        setSupportActionBar(findViewById(R.id.toolbar));
        // Relies on the toolbar set just above; without it getSupportActionBar would return null
        // here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        addBanner();
        RecyclerView statsList = findViewById(R.id.statsList);
        statsList.setLayoutManager(new LinearLayoutManager(this));
        statsList.setAdapter(new StatsAdapter(this));
        // Runs once at creation; the view model's stat count decides which view shows.
        updateEmptyState();
    }

    /**
     * Shows either the cards or the empty view, never both.
     */
    public final void updateEmptyState() {
        boolean empty = getViewModel().getStatCount() == 0;
        findViewById(R.id.statsList).setVisibility(empty ? View.GONE : View.VISIBLE);
        findViewById(R.id.emptyView).setVisibility(empty ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        Intrinsics.checkNotNullParameter(menu, "menu");
        this.getMenuInflater().inflate( R.menu.menu_stats, menu );
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intrinsics.checkNotNullParameter(item, "item");
        // Every listed item counts as handled; only unknown ids go to the superclass.
        boolean handled = true;
        switch (item.getItemId()) {
            // Sort Criteria
            case  R.id.action_sort_name:
                // Criteria 0 and 1 select name and date. onPrepareOptionsMenu reads the same
                // codes back.
                getViewModel().setSortCriteria(0);
                break;
            case  R.id.action_sort_date:
                getViewModel().setSortCriteria(1);
                break;

                //  Sort Order
            case  R.id.action_sort_up:
                // Order 0 means ascending and 4 means descending. onPrepareOptionsMenu checks
                // against 4.
                getViewModel().setSortOrder(0);
                break;
            case  R.id.action_sort_down:
                getViewModel().setSortOrder(4);
                break;
            // Back
            case android.R.id.home:
                // The up arrow simply closes this screen.
                this.finish();
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu  menu) {
        // The superclass result is ignored; returning true keeps the menu shown.
        super.onPrepareOptionsMenu(menu);

        // Any criteria other than 1 checks the name item. Any order other than 4 checks the up
        // item.
        if (menu == null) return true;
        (getViewModel().getSortCriteria() == 1
                    ? menu.findItem( R.id.action_sort_date): menu.findItem( R.id.action_sort_name))
                .setChecked(true);

        (getViewModel().getSortOrder()  == 4
                    ? menu.findItem(R.id.action_sort_down ): menu.findItem(R.id.action_sort_up))
                .setChecked(true);

        return true;
    }

}
