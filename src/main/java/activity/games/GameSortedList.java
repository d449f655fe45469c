/*
 * Keeps game entries in an ArrayList ordered by a sort criterion and an order that are read from
 * SharedPreferences and written back to them. Inserts find their slot by binary search with the
 * current comparator. relocateGame removes an entry by game id and reinserts a fresh one, and the
 * setters re-sort the whole list. The mutating methods share one ReentrantLock; relocateGame calls
 * insertSorted while already holding it, which works only because the lock is reentrant. Every
 * comparator falls back to the game id, so two entries compare equal only when both the key and
 * the id match.
 */
package activity.games;

import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.concurrent.locks.ReentrantLock;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Lambda;

import scoring.Game;

/**
 * List of games kept sorted by the criteria and order stored in the preferences.
 */
@SuppressWarnings({"CollectionDeclaredAsConcreteClass", "EmptyMethod", "RedundantMethodOverride"})
final class GameSortedList extends ArrayList<GameEntry>
{
	// Singleton with no members; its public constructor takes a marker argument and delegates to
	// the private one.
	public static final Companion Companion = new Companion(null);

	@NonNull
	private final SharedPreferences preferences;
	@NonNull
	private final ReentrantLock lock;
	// Volatile so the getters and currentComparator see a value set on another thread; the setters
	// write these fields outside the lock.
	private volatile int sortCriteria;
	private volatile int sortOrder;

	public GameSortedList(@NonNull SharedPreferences preferences)
	{
		super();
		this.preferences = preferences;
		lock = new ReentrantLock();
		// The defaults 1 and 4 add up to 5, which selects play time descending in
		// currentComparator when nothing is stored yet.
		sortCriteria = preferences.getInt("gameSortCriteria", 1);
		sortOrder = preferences.getInt("gameSortOrder", 4);
	}

	// Larger play time comes first, then smaller game id; e.g. times 30 and 20 give -1, so the 30
	// entry sorts first, and equal times with ids 3 and 5 put id 3 first.
	private static int comparePlayTimeDescending(GameEntry left, GameEntry right)
	{
		return ((right.getPlayTime() > left.getPlayTime()) ? 1 : ((right.getPlayTime() < left.getPlayTime()) ? -1 : 0)) ==
				0 ? (left.getGameId() > right.getGameId() ? 1 : (left.getGameId() < right.getGameId() ? -1 : 0)) : ((right.getPlayTime() > left.getPlayTime()) ? 1 : ((right.getPlayTime() < left.getPlayTime()) ? -1 : 0));
	}

	// Mirror of the descending version: smaller play time comes first, and ties are still broken
	// by ascending game id.
	private static int comparePlayTimeAscending(GameEntry left, GameEntry right)
	{
		return ((left.getPlayTime() > right.getPlayTime()) ? 1 : ((left.getPlayTime() < right.getPlayTime()) ? -1 : 0)) ==
				0 ? (left.getGameId() > right.getGameId() ? 1 : (left.getGameId() < right.getGameId() ? -1 : 0)) : ((left.getPlayTime() > right.getPlayTime()) ? 1 : ((left.getPlayTime() < right.getPlayTime()) ? -1 : 0));
	}

	// Reverses String.compareTo, which is case-sensitive and compares UTF-16 code units; equal
	// names fall back to ascending game id.
	private static int compareNameDescending(GameEntry left, GameEntry right)
	{
		int cmp;
		return (cmp = right.getGameName().compareTo(left.getGameName())) == 0 ? (left.getGameId() > right.getGameId() ? 1 : (left.getGameId() < right.getGameId() ? -1 : 0)) : cmp;
	}

	private static int compareNameAscending(GameEntry left, GameEntry right)
	{
		int cmp;
		return (cmp = left.getGameName().compareTo(right.getGameName())) == 0 ? (left.getGameId() > right.getGameId() ? 1 : (left.getGameId() < right.getGameId() ? -1 : 0)) : cmp;
	}

	/**
	 * comparator to ensure that we never have two entries that compare equal even if the content is equals
	 */
	private static final Comparator<GameEntry> playTimeDescendingComparator = GameSortedList::comparePlayTimeDescending;

	private static final Comparator<GameEntry> playTimeAscendingComparator = GameSortedList::comparePlayTimeAscending;
	private static final Comparator<GameEntry> nameDescendingComparator = GameSortedList::compareNameDescending;
	private static final Comparator<GameEntry> nameAscendingComparator = GameSortedList::compareNameAscending;

	@SuppressWarnings("SameReturnValue")
	public static final class Companion
	{
		private Companion() {}

		public Companion(DefaultConstructorMarker marker)
		{
			this();
		}
	}

	// Non-GameEntry arguments return false without searching; because GameEntry has no equals, the
	// match is by reference.
	@Override
	public final boolean contains(Object element)
	{
		return element instanceof GameEntry && containsGame((GameEntry) element);
	}

	@Override
	public final boolean remove(Object element)
	{
		return element instanceof GameEntry && removeGame((GameEntry) element);
	}

	/**
	 * Removes the entry corresponding to the given game identifier.
	 *
	 * @param gameId
	 * 		The game database identifier
	 *
	 * @return The position index (zero relative) of the removed entry or {@code -1} if there was no corresponding entry
	 */
	public final int removeByGameId(long gameId)
	{
		final ReentrantLock lock = this.lock;
		lock.lock();

		try
		{

			int index = -1;
			// The linear scan stops at the first entry with the id, so if ids repeat, only the
			// earliest entry is removed.
			for (int ix = 0, limit = size(); ix < limit; ++ix)
			{

				if (get(ix).getGameId() == gameId)
				{
					index = ix;
					break;
				}
			}

			if (index >= 0)
			{
				// An int argument selects ArrayList.remove(int), the positional overload, not the
				// remove(Object) override above.
				remove(index);
				return index;
			}
			else
			{
				return -1;
			}

		}
		finally
		{
			lock.unlock();
		}
	}

	@Override
	public final int lastIndexOf(Object element)
	{
		return element instanceof GameEntry ? lastIndexOfGame((GameEntry) element) : -1;
	}

	@Override
	public final int size()
	{
		// Routed through count(), which calls ArrayList.size(), so the overridden size still
		// reports the real element count.
		return count();
	}

	@Override
	public final int indexOf(Object element)
	{
		return element instanceof GameEntry ? indexOfGame((GameEntry) element) : -1;
	}

	public boolean containsGame(GameEntry element)
	{
		return super.contains(element);
	}

	public boolean removeGame(GameEntry element)
	{
		return super.remove(element);
	}

	public int count()
	{
		return super.size();
	}

	public final int getSortCriteria()
	{
		return sortCriteria;
	}

	public int indexOfGame(GameEntry element)
	{
		return super.indexOf(element);
	}

	/**
	 * Insert game sorted on data bean.
	 *
	 * @param dataBean
	 * 		bean to add.
	 *
	 * @return 0 if the list was empty, the insert position otherwise, or -1 if an equal entry is already present.
	 */
	public final int insertSorted(GameEntry dataBean)
	{
		final ReentrantLock lock = this.lock;
		lock.lock();
		try
		{

			int result;
			// An empty list skips the search and returns 0, the same index a binary search would
			// give.
			if (isEmpty())
			{
				result = 0;
				add(dataBean);
			}
			else
			{
				// compares an entry with the bean being inserted, using the current sort
				@SuppressWarnings("LocalVariableHidesMemberVariable")
				final class InsertionComparator
						extends Lambda<Integer> implements Function1<GameEntry, Integer>
				{
					InsertionComparator()
					{
						// Arity 1 for the Kotlin Lambda base, matching the single-argument invoke.
						super(1);
					}

					@Override
					public final Integer invoke(GameEntry entry)
					{
						// The list entry goes first and the new bean second, so a negative result
						// tells the search that the entry lies before the slot.
						return currentComparator().compare(entry, dataBean);
					}
				}

				int index = CollectionsKt.binarySearch(this, 0, size(), new InsertionComparator());
				if (index < 0)
				{
					result = -index - 1;
					add(result, dataBean);
				}
				else
				{
					// found the position but it was duplicate
					result = -1;
				}
			}
			return result;

		}
		finally
		{
			lock.unlock();
		}
	}

	/**
	 * Criteria: 0 = name, 1 = play time; order: 0 = ascending, 4 = descending.
	 */
	private Comparator<GameEntry> currentComparator()
	{

		// Adding criteria and order lets one switch cover all four pairs: 1+4=5 and 1+0=1 select
		// play time, 0+4=4 and 0+0=0 select name. Any other sum, e.g. criteria 2 with order 0,
		// throws.
		switch (sortCriteria + sortOrder)
		{
			case 5:
			{
				return playTimeDescendingComparator;
			}

			case 1:
			{
				return playTimeAscendingComparator;
			}

			case 4:
			{
				return nameDescendingComparator;
			}

			case 0:
			{
				return nameAscendingComparator;
			}

			default:
			{
				throw new IllegalArgumentException("Bad criteria");
			}
		}
	}

	public int lastIndexOfGame(GameEntry element)
	{
		return super.lastIndexOf(element);
	}

	public final MoveResult relocateGame(Game game)
	{
		final ReentrantLock lock = this.lock;
		lock.lock();
		try
		{

			// Same first-match scan by id as in removeByGameId.
			int index = -1;
			for (int ix = 0, limit = size(); ix < limit; ++ix)
			{

				if (get(ix).getGameId() == game.getId())
				{
					index = ix;
					break;
				}
			}

			if (index >= 0)
			{
				// The old entry is removed before reinsertion, so the search never meets it; the
				// id check confirms that the removed entry is the one the scan matched.
				@NonNull final GameEntry dataBean = remove(index);
				if (dataBean.getGameId() != game.getId())
				{
					throw new IllegalArgumentException("BUG: BUG: Unexpected data bean.");
				}

				// Built from the game's id, its start time as play time, and its name.
				// insertSorted takes the lock again, which the reentrant lock allows; if it
				// reports -1, that value becomes the target index.
				int toPosition = insertSorted(new GameEntry(game.getId(), game.getStartTime(), game.getName()));
				// fromIndex is the position before removal, while toIndex counts positions in the
				// list after the removal.
				return new MoveResult(index, toPosition);
			}
			else
			{
				// game not in the list
				return null;
			}

		}
		finally
		{
			lock.unlock();
		}
	}

	public final int getSortOrder()
	{
		return sortOrder;
	}

	public final void setSortCriteria(int selectedSortCriteria)
	{
		// Stores the value and re-sorts on every call, even when it is unchanged, unlike
		// setSortOrder.
		sortCriteria = selectedSortCriteria;
		// apply() updates the in-memory preferences at once and writes them to disk
		// asynchronously.
		preferences.edit().putInt("gameSortCriteria", selectedSortCriteria).apply();
		applySort();
	}

	/**
	 * Sets the sort order, stores it and re-sorts the list when it changed.
	 *
	 * @param selectedSortOrder
	 * 		0 for ascending or 4 for descending
	 */
	public final void setSortOrder(int selectedSortOrder)
	{
		// An unchanged order skips both the preference write and the re-sort.
		if (selectedSortOrder == sortOrder)
		{
			return;
		}
		sortOrder = selectedSortOrder;
		preferences.edit().putInt("gameSortOrder", selectedSortOrder).apply();
		applySort();
	}

	public final void applySort()
	{
		final ReentrantLock lock = this.lock;
		lock.lock();
		try
		{
			// An empty list returns before currentComparator runs, so an unmatched criteria and
			// order pair throws only when there is something to sort.
			if (isEmpty())
			{
				return;
			}
			@NonNull final Comparator<GameEntry> comparator = currentComparator();

			// Sorts in place; entries with distinct ids never compare equal, so the result does
			// not depend on the previous arrangement.
			CollectionsKt.sortWith(this, comparator);
		}
		finally
		{
			lock.unlock();
		}
	}
}
