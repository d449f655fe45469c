/*
 * Shows a form for entering a player's name and picking one of eight colour boxes, either editing
 * a given player or creating a new one. show() inflates the layout, builds the dialog with its OK
 * handler and wires each box's click to selectColor. It then fills in the form: the existing
 * player's name and matching colour, or a random colour for a new player. selectedIndex is the
 * state shared between the boxes and the OK handler. The OK handler rejects blank names and
 * otherwise writes through the store, with creation run in a main-thread coroutine scope that is
 * cancelled when the dialog is cancelled.
 */
package activity.players.adapter

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.valsara.scoresheet.R
import com.valsara.scoresheet.activity.widget.PlayerColorView
import app.database.store
import com.valsara.scoresheet.application.AppApplication
import scoring.Player
import com.valsara.scoresheet.dialog.MaterialDialog
import com.valsara.scoresheet.dialog.ProgressStyle
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import java.util.Random

class PlayerDialog(val context: AppCompatActivity, private val player: Player? = null ) {
    private val inflater: LayoutInflater = LayoutInflater.from(context)
    private lateinit var editName: EditText
    private val colors: IntArray = AppApplication.getPlayerColors()
    private lateinit var playerColorViews: Array<PlayerColorView>
    /**
     * Index into both colors and playerColorViews of the chosen box; -1 means none, and it may
     * stay -1 when editing a player whose colour matches no box.
     */
    private var selectedIndex = -1

    /**
     * Unmarks the previously selected box, if any, before marking the new one, so at most one box
     * shows as selected through this path; index must be within playerColorViews.
     */
    private fun selectColor(index: Int) {
        if(selectedIndex >= 0)
            playerColorViews[selectedIndex].setSelected(false)
        selectedIndex = index
        playerColorViews[selectedIndex].setSelected(true)
    }

    private fun onColorClicked(key: Int, view: View) {
        selectColor(key);
    }

    @SuppressLint("InflateParams")
    fun show() {
        val contentView: View = inflater.inflate(R.layout.player_dialog, null, false)
        // Scope for the create call; it is cancelled only from the dialog's cancel callback.
        val scope = MainScope()
        val builder = MaterialDialog(context, ProgressStyle.Normal, false, false)
            .title(R.string.PlayerTitle)
            .customView(contentView)
            .negativeButton(R.string.PlayerCancel)
            .positiveButton(R.string.PlayerOK,
                click = {
                    val name = editName.text.toString().trim()
                    if (TextUtils.isEmpty(name)) {
                        // Names that are empty after trimming are refused and the click handler
                        // returns false instead of true.
                        Toast.makeText(context, context.resources.getString(R.string.GivePlayerName), Toast.LENGTH_LONG).show()
                        return@positiveButton false
                    }
                    if(player!=null) {
                        player.name = name
                        // No box is selected when the stored colour is not in the palette: keep it.
                        if (selectedIndex >= 0) player.color = colors[selectedIndex]
                        context.store().updatePlayer(player)
                    } else {
                        scope.launch {
                            // selectedIndex is set for a new player because show() picks a random
                            // box before the dialog appears.
                            context.store().createPlayer(name, colors[selectedIndex], )
                        }
                    }
                    true
                })
            .onCancel{ scope.cancel() }

        editName = contentView.findViewById(R.id.name)

        // Register each color box
        playerColorViews = arrayOf(contentView.findViewById(R.id.color1),
                                   contentView.findViewById(R.id.color2),
                                   contentView.findViewById(R.id.color3),
                                   contentView.findViewById(R.id.color4),
                                   contentView.findViewById(R.id.color5),
                                   contentView.findViewById(R.id.color6),
                                   contentView.findViewById(R.id.color7),
                                   contentView.findViewById(R.id.color8))
        // Each listener captures its own key, so clicking the third box selects index 2.
        for(key in playerColorViews.indices) {
            playerColorViews[key].setOnClickListener { v: View -> onColorClicked(key, v) }
        }

        if(player!=null) {
            editName.setText(player.name)
            // Assigns selectedIndex directly instead of calling selectColor, since nothing is
            // selected yet; if several palette entries equal the colour, the last one becomes
            // selectedIndex.
            for((key, view) in playerColorViews.withIndex()) {
                // Pre-selects the box whose color equals player.color; if none matches, no box is
                // selected.
                if(player.color == colors[key]) {
                    selectedIndex = key
                    view.setSelected(true)
                }
            }
        } else {
            // Select one of them at random, as a starting point
            val rnd = Random()
            // nextInt(colors.size) yields 0 to size - 1, so the index stays inside the palette.
            selectColor(rnd.nextInt(colors.size))
        }

        // Fields and boxes are filled before showing, so the dialog opens already populated.
        builder.show()
    }
}
