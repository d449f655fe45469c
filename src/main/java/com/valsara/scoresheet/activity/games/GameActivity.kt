/*
 * Shows the list of games using an inherited view model, binding and coroutine scope. A
 * placeholder replaces the list when there are no games, and the add button opens a game dialog in
 * a coroutine. Each resume refreshes the list and then runs the consent check.
 */
package com.valsara.scoresheet.activity.games

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import com.valsara.scoresheet.R
import com.valsara.scoresheet.databinding.GameContentBinding
import activity.games.GameAdapter
import activity.games.GameDialog
import activity.games.GameMenuActivity
import gdpr.GdprHelper
import kotlinx.coroutines.launch
import app.rating.RatingManager
import kotlin.math.abs

class GameActivity : GameMenuActivity() {
    private lateinit var contentBinding: GameContentBinding

    private fun checkGdprU() {

        // abs makes the distance count the same whether the stored time lies before or after now,
        // so 299000 ms either way is under the 300000 ms limit and skips the check.
        val delta = abs(RatingManager.INSTANCE.getFirstRun(this) - System.currentTimeMillis())

        // Skip the consent check while the stored time is less than five minutes away
        if (delta < 5L * 60 * 1000) {
            return
        }

        // The helper is created and queried inside a coroutine on the inherited scope, and consent
        // is asked only when the helper reports it is required.
        scope.launch {
            val helper = GdprHelper(this@GameActivity)

            if (helper.isConsentRequired(false)) {
                helper.getUserConsent(this@GameActivity)
            }
        }
    }

    fun updateEmptyState() {
        // A count of zero hides the list and shows the placeholder; any other count does the
        // opposite, so exactly one of the two is visible.
        val count = viewModel.gameCount
        if (count == 0) {
            contentBinding.gamesList.visibility = View.GONE
            contentBinding.emptyView.visibility = View.VISIBLE
        } else {
            contentBinding.gamesList.visibility = View.VISIBLE
            contentBinding.emptyView.visibility = View.GONE
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        contentBinding = binding.appBarMain.gameContent

        contentBinding.addButton.setOnClickListener {
            scope.launch {
                GameDialog(this@GameActivity).showDialog()
            }
        }

        with(contentBinding.gamesList) {
            setHasFixedSize(true)

            adapter = GameAdapter(this@GameActivity)

            addItemDecoration(DividerItemDecoration(this@GameActivity, DividerItemDecoration.VERTICAL).apply {
                // The !! throws during onCreate if the separator drawable cannot be loaded.
                setDrawable(ContextCompat.getDrawable(this@GameActivity, R.drawable.dialog_separator)!!)
            })
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onResume() {
        super.onResume()

        updateEmptyState()

        val adapter = contentBinding.gamesList.adapter

        // The adapter set in onCreate is redrawn in full on every resume; the !! relies on
        // onCreate having assigned it first.
        adapter!!.notifyDataSetChanged()

        checkGdprU()

    }
}
