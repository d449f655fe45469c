/*
 * Gives score-sheet screens a shared options menu inflated from menu_sheet and routes its items.
 * The Up/home item closes the activity. The countdown and chrono items call the abstract dialog
 * methods each subclass supplies. Any other item goes to BaseMenuActivity.
 */
package com.valsara.scoresheet.activity.sheets;

import android.view.Menu;
import android.view.MenuItem;

import com.valsara.scoresheet.R;

import menu.BaseMenuActivity;

public abstract class BaseSheetActivity extends BaseMenuActivity {

    /** Shows the count-down timer. */
    public abstract void showCountDownDialog();

    /** Shows the count-up chronometer. */
    public abstract void showCountUpDialog();

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_sheet, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each handled branch returns true, which marks the item as consumed so the parent handler
        // is not reached.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        if (item.getItemId() == R.id.action_countdown) {
            showCountDownDialog();
            return true;
        }
        if (item.getItemId() == R.id.action_chrono) {
            showCountUpDialog();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
