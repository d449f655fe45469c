package listeners

/** What a score cell of the sheet tells its screen. */
interface ScoreListener {
    fun onCellFocused(row: Int, column: Int, hasFocus: Boolean)

    /** The cell of player in round is done: the input moves on. */
    fun onRowCompleted(round: Int, player: Int)

    fun onScoreChanged(round: Int, player: Int, old: Int, new: Int)
}
