package app.stats;

import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.concurrent.locks.ReentrantLock;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

final class SortedStatsList extends ArrayList<GameStats> {

    public final int getSortCriteria() { return this.sortCriteria; }

    public final int getSortOrder() { return this.sortOrder; }

    private final SharedPreferences prefs;

    private final ReentrantLock lock;
    private volatile int sortCriteria;
    private volatile int sortOrder;

    /**
     * Default comparator for sorting by name (ascending) and within names by date ascending
     */
    private static final Comparator<GameStats> byNameAsc = (p0,p1) -> {
        // String.compareTo is case-sensitive, so "Zeta" sorts before "alpha". A null game name
        // throws NullPointerException.
        int i = p0.getGameName().compareTo(p1.getGameName());
        // Dates are compared explicitly rather than subtracted, because casting a long difference
        // to int can overflow and flip the sign.
        if (i == 0) i = p0.getDate() == p1.getDate() ? 0 : (p0.getDate() < p1.getDate() ? -1 : 1);
        return i;
    };

    /**
     * Comparator for sorting by name (descending) and within names by date ascending
     */
    private static final Comparator<GameStats> byNameDesc = (p0,p1) -> {
        // Only the name order is reversed. Equal names still fall back to ascending date.
        int i = p1.getGameName().compareTo(p0.getGameName());
        if (i == 0) i = p0.getDate() == p1.getDate() ? 0 : (p0.getDate() < p1.getDate() ? -1 : 1);
        return i;
    };

    /**
     * Comparator for sorting by date (ascending) and within dates by name (ascending)
     */
    private static final Comparator<GameStats> byDateAsc = (p0,p1) -> {
        int i = p0.getDate() == p1.getDate() ? 0 : (p0.getDate() < p1.getDate() ? -1 : 1);
        if (i == 0) i = p0.getGameName().compareTo(p1.getGameName());
        return i;
    };

    /**
     * Comparator for sorting by date (descending) and within dates by name (ascending)
     */
    private static final Comparator<GameStats> byDateDesc = (p0,p1) -> {
        // Only the date order is reversed. Equal dates still fall back to ascending name.
        int i = p0.getDate() == p1.getDate() ? 0 : (p0.getDate() < p1.getDate() ? 1 : -1);
        if (i == 0) i = p0.getGameName().compareTo(p1.getGameName());
        return i;
    };

    /**
     * Get the current comparator for this list based on current sort criteria and sort order
     */
    private final Comparator<GameStats> currentComparator() {
        // Criteria (0 or 1) and order (0 or 4) add up to a unique key: name/date plus asc/desc
        // gives 0, 1, 4, 5. For example, date descending is 1 + 4 = 5. Any other sum throws.
        switch (sortCriteria + sortOrder) {
            case 0: // name, ascending
                return byNameAsc;
            case 1: // date, ascending
                return byDateAsc;
            case 4: // name, descending
                return byNameDesc;
            case 5: // date, descending
                return byDateDesc;
            default:
                throw new IllegalArgumentException( "Bad criteria");
        }
    }

    /**
     * Set the sort criteria for this list
     *
     * @param sortCriteria The sort criteria to use, should be 0 (by name) or 1 (by date)
     * @throws IllegalArgumentException If the list is not empty and criteria and order don't form a valid combination
     */
    public final void setSortCriteria(int sortCriteria) {
        // The value is saved before sorting, so it persists even if sortItems throws on a bad
        // combination. Unlike setSortOrder, an unchanged value is still saved and resorted.
        this.sortCriteria = sortCriteria;
        this.prefs.edit().putInt("statSortCriteria", sortCriteria).apply();
        this.sortItems();
    }

    /**
     * Set the sort order for this list
     *
     * @param sortOrder The sort order to use, should be 0 (ascending) or 4 (descending)
     * @throws IllegalArgumentException If the list is not empty and criteria and order don't form a valid combination
     */
    public final void setSortOrder(int sortOrder) {
        // An unchanged order skips the save and the resort.
        if (sortOrder == this.sortOrder) return;
        this.sortOrder = sortOrder;
        this.prefs.edit().putInt("statSortOrder", sortOrder).apply();
        this.sortItems();
    }

    /**
     * Simple list implementation that maintains an order based on the sort criteria and sort order
     *
     * @param preferences SharedPreferences to use to maintain ordering state across executions
     */
    public SortedStatsList(SharedPreferences preferences) {
        super();
        this.prefs = preferences;
        this.lock = new ReentrantLock();
        // Both values are restored from the saved preferences. When none are saved, both default
        // to 0, giving name ascending.
        this.sortCriteria = preferences.getInt("statSortCriteria", 0);
        this.sortOrder = preferences.getInt("statSortOrder", 0);
    }

    @Override
    public final int size() {
        // size relies on count, which calls super.size(). Overriding count therefore changes size
        // too.
        return this.count();
    }

    @Override
    public final boolean contains(Object element) {
        // Non-GameStats arguments return false without calling the superclass.
        if (!(element instanceof GameStats)) return false;
        return this.containsStat((GameStats) element);
    }

    /**
     * Is the given GameStats instance contained by this list.  This method is identical
     * to the inherited {@link java.util.ArrayList#contains(Object)} except in that the
     * parameter is typed as a GameStats instance. That is there is no casting required
     * as opposed to the inherited method.
     *
     * @param element The element to check for containment
     * @return true if this list contains stats element
     */
    public boolean containsStat(GameStats element) {
        return super.contains(element);
    }

    /**
     * Get the count of elements in this list.  This method simply calls the inherited method.
     */
    public int count() {
        return super.size();
    }

    @Override
    public final int indexOf(Object element) {
        // Non-GameStats arguments return -1 without searching.
        if (!(element instanceof GameStats)) return -1;
        return this.indexOfStat((GameStats)element);
    }

    /**
     * Get the index of the given GameStats in this list.  This method is identical
     * to the inherited {@link java.util.ArrayList#indexOf(Object)} except in that the
     * parameter is typed as a GameStats instance. That is there is no casting required
     * as opposed to the inherited method.
     *
     * @param element The element to find the index of
     * @return The index of stats element in the list or -1 if the element is not in the list
     */
    public int indexOfStat(GameStats element) {
        return super.indexOf((element));
    }

    @Override
    public final int lastIndexOf(Object element) {
        if (!(element instanceof GameStats)) return -1;
        return this.lastIndexOfStat((GameStats)element);
    }

    /**
     * Get the last index of the given GameStats in this list.  This method is identical
     * to the inherited {@link java.util.ArrayList#lastIndexOf(Object)} except in that the
     * parameter is typed as a GameStats instance. That is there is no casting required
     * as opposed to the inherited method.
     *
     * @param element The element to find the index of
     * @return The last index of stats element in the list or -1 if the element is not in the list
     */
    public int lastIndexOfStat(GameStats element) {
        return super.lastIndexOf((element));
    }

    /**
     * Remove the first instance of element from this list
     *
     * @param element The element to remove
     * @return True if the element was removed false if the element wasn't found
     */
    @Override
    public final boolean remove(Object element) {
        // Non-GameStats arguments return false and leave the list unchanged.
        if (!(element instanceof GameStats)) return false;
        return this.removeStat((GameStats)element);
    }

    /**
     * Remove the first instance of element from this list.  This method is identical
     * to the inherited {@link java.util.ArrayList#remove(Object)} except in that the
     * parameter is typed as a GameStats instance. That is there is no casting required
     * as opposed to the inherited method.
     *
     * @param element The element to remove
     * @return         True if element was removed from the list, false otherwise
     */
    public boolean removeStat(GameStats element) {
        return super.remove(element);
    }

    /**
     * Sort the elements in this list using the current sort criteria and sort order
     *
     * @see [sortCriteria]
     * @see [sortOrder]
     */
    public final void sortItems() {
        // Concurrent sortItems calls are serialized by this lock.
        lock.lock();
        try {
            // On an empty list the comparator is never looked up, so an invalid criteria/order sum
            // only throws once the list has items.
            if (this.isEmpty()) return;
            CollectionsKt.sortWith(this, this.currentComparator());
        }
        finally {
            lock.unlock();
        }
    }

    public static final Companion EMPTY = new Companion((DefaultConstructorMarker)null);

    public static final class Companion {

        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

    }
}
