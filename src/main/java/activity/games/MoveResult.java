/*
 * Immutable pair of the position an entry left and the position it was reinserted at, returned by
 * GameSortedList.relocateGame.
 */
package activity.games;

public final class MoveResult
{
	private final int toIndex;
	private final int fromIndex;

	public final int getToIndex()
	{
		return toIndex;
	}

	public final int getFromIndex()
	{
		return fromIndex;
	}

	public MoveResult(int fromIndex, int toIndex)
	{
		super();
		this.toIndex = toIndex;
		this.fromIndex = fromIndex;
	}
}
