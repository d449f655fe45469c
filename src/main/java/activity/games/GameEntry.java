/*
 * Immutable value holding a game's id, play time and name, stored as the elements of
 * GameSortedList; it defines no equals, so two instances match only by reference.
 */
package activity.games;

import androidx.annotation.NonNull;

final class GameEntry
{
	private final long playTime;
	private final long gameId;
	@NonNull
	private final String gameName;

	public GameEntry(long gameId, long playTime, @NonNull String gameName)
	{
		super();
		this.gameId = gameId;
		this.playTime = playTime;
		this.gameName = gameName;
	}

	public final long getPlayTime()
	{
		return playTime;
	}

	public final long getGameId()
	{
		return gameId;
	}

	public final String getGameName()
	{
		return gameName;
	}
}
