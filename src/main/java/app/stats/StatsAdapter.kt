/*
 * Shows one row per game statistic from StatsViewModel in a RecyclerView. The adapter observes the
 * view model's load flag and refresh event with the activity as lifecycle owner, and rebinds every
 * row when loading finishes or the sort changes. Each StatViewHolder resolves the player ids in a
 * GameStats to names and colors through the store. It fills three slots for best average score and
 * three for most games played, then rebuilds four detail columns with one cell per player.
 */
package app.stats

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelLazy
import androidx.recyclerview.widget.RecyclerView
import app.database.store
import app.livedata.BooleanObserver
import app.livedata.EventObserver
import com.valsara.scoresheet.R
import com.valsara.scoresheet.activity.widget.VerticalLabelView
import java.text.DateFormat
import java.util.Date
import kotlin.math.min

class StatsAdapter(private val activity: StatsActivity) : RecyclerView.Adapter<StatsAdapter.StatViewHolder>() {

    /**
     * Resolved from the activity's ViewModelStore, so the adapter shares the StatsViewModel kept
     * there; it is first created in init when the observers are attached.
     */
    private val viewModelLazy = ViewModelLazy(StatsViewModel::class, { activity.viewModelStore }, { activity.defaultViewModelProviderFactory })
    @SuppressLint("NotifyDataSetChanged")
    private val loadObserver = BooleanObserver {
        if (it) {
            activity.updateEmptyState()
            notifyDataSetChanged()
        }
    }

    private val viewModel: StatsViewModel get() = viewModelLazy.value
    @SuppressLint("NotifyDataSetChanged")
    private val refreshObserver = EventObserver<Boolean> {
        notifyDataSetChanged()
    }

    init {
        // Observers are tied to the activity's lifecycle, so no updates arrive once it is
        // destroyed.
        viewModel.loadState.observe(activity, loadObserver)
        viewModel.refreshSignal.observe(activity, refreshObserver)
    }

    override fun onBindViewHolder(holder: StatViewHolder, position: Int) {
        // The position is used directly as an index into the view model's sorted list.
        holder.bind(viewModel.getStat(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StatViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return StatViewHolder(inflater.inflate(R.layout.stats_activity_stat_item, parent, false))
    }

    override fun getItemCount(): Int {
        return viewModel.statCount
    }

    inner class StatViewHolder(statView: View) : RecyclerView.ViewHolder(statView) {

        /**
         * Lookup source used to turn the player ids held in GameStats into names and colors.
         */
        private val playerRepository = statView.context.store()

        private val inflater = LayoutInflater.from(statView.context)
        /**
         * Default-locale date style; stat.date is passed to Date, so it is read as milliseconds
         * since the epoch.
         */
        private val dateFormat = DateFormat.getDateInstance()
        private val gameNameView = statView.findViewById<TextView>(R.id.gameName)
        private val gameCountView = statView.findViewById<TextView>(R.id.gameCount)
        private val lastPlayView = statView.findViewById<TextView>(R.id.gameLastPlay)
        private val firstScoreView = statView.findViewById<VerticalLabelView>(R.id.firstScore)
        private val secondScoreView = statView.findViewById<VerticalLabelView>(R.id.secondScore)
        private val thirdScoreView = statView.findViewById<VerticalLabelView>(R.id.thirdScore)
        private val firstCountView = statView.findViewById<VerticalLabelView>(R.id.firstCount)
        private val secondCountView = statView.findViewById<VerticalLabelView>(R.id.secondCount)
        private val thirdCountView = statView.findViewById<VerticalLabelView>(R.id.thirdCount)
        private val detailNumberLayout = statView.findViewById<LinearLayout>(R.id.detailNumber)
        private val detailPlayerLayout = statView.findViewById<LinearLayout>(R.id.detailPlayer)
        private val detailScoreLayout = statView.findViewById<LinearLayout>(R.id.detailScore)
        private val detailGameLayout = statView.findViewById<LinearLayout>(R.id.detailGame)

        @SuppressLint("InflateParams")
        fun bind(stat: GameStats) {
            val context = itemView.context

            val gameNameText = stat.gameName
            gameNameView.text = gameNameText

            // The play count format receives the number of games grouped under this stat.
            gameCountView.text = String.format(context.getString(R.string.playCountFormat), stat.total)

            lastPlayView.text = String.format(context.getString(R.string.lastGameDateFormat), dateFormat.format(Date(stat.date)))

            // At most three winners fill the podium slots, in the order sortStat produced; slots
            // left over are cleared first, so a recycled row shows no names of another stat.
            for (slot in arrayOf(firstScoreView, secondScoreView, thirdScoreView, firstCountView, secondCountView, thirdCountView))
                slot.setText("")
            // stat.ids is ordered by average score, best first, so slot 0 is the top average; for
            // example ids [7, 3] fill the first and second slots, and the third stays empty.
            for (i in 0 until min(stat.ids.size, 3)) {
                val player = playerRepository.getPlayerFor(stat.ids[i])!!
                when (i) {
                    0 -> {
                        firstScoreView.setText(player.name)
                    }
                    1 -> secondScoreView.setText(player.name)
                    else -> {
                        thirdScoreView.setText(player.name)
                    }
                }
            }

            // stat.times is ordered by the number of games played, most first, so these slots rank
            // by play count rather than by score.
            for (i in 0 until min(stat.times.size, 3)) {
                val player = playerRepository.getPlayerFor(stat.times[i])!!
                when (i) {
                    0 -> firstCountView.setText(player.name)
                    1 -> secondCountView.setText(player.name)
                    else -> {
                        thirdCountView.setText(player.name)
                    }
                }
            }

            // Keep only the first child (the column header) of each detail column
            for (i in 1 until detailNumberLayout.childCount) {
                // The range is built from childCount once, and each pass removes index 1, so a
                // column of four children loses three and keeps its header.
                detailNumberLayout.removeViewAt(1)
            }
            for (i in 1 until detailPlayerLayout.childCount) {
                detailPlayerLayout.removeViewAt(1)
            }
            for (i in 1 until detailScoreLayout.childCount) {
                detailScoreLayout.removeViewAt(1)
            }
            for (i in 1 until detailGameLayout.childCount) {
                detailGameLayout.removeViewAt(1)
            }

            // Each player in stat.ids adds one cell to each of the four columns: rank, name,
            // average score and games played, all in that player's color.
            for (i in stat.ids.indices) {
                val playerId = stat.ids[i]
                val player = playerRepository.getPlayerFor(playerId)!!
                // Inflated without a parent because the cell is attached below with addView; every
                // cell needs its own fresh view.
                var view = inflater.inflate(R.layout.stats_activity_stat_detail, null, false) as TextView
                view.text = String.format("%d", i + 1)
                // player.color is used directly as the background color int for each of this
                // player's cells.
                view.setBackgroundColor(player.color)
                detailNumberLayout.addView(view)

                view = inflater.inflate(R.layout.stats_activity_stat_detail, null, false) as TextView
                view.text = player.name
                view.setBackgroundColor(player.color)
                detailPlayerLayout.addView(view)

                view = inflater.inflate(R.layout.stats_activity_stat_detail_number, null, false) as TextView
                // After sortStat, ratings holds the average score, shown with one decimal; scores
                // of 10 and 15 over two games show 12.5.
                view.text = String.format("%.1f", stat.ratings[playerId])
                view.setBackgroundColor(player.color)
                detailScoreLayout.addView(view)

                view = inflater.inflate(R.layout.stats_activity_stat_detail_number, null, false) as TextView
                // Here scores counts the games this player played under this stat, not points.
                view.text = stat.scores[playerId].toString()
                view.setBackgroundColor(player.color)
                detailGameLayout.addView(view)
            }

            itemView.invalidate()
        }
    }
}
