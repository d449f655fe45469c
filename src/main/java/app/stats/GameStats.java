/*
 * Holds one game's statistics: its name, whether lower scores lead, a date and a total, plus score
 * and rating maps keyed by long and two lists of longs. The collections are created empty in the
 * constructor and handed out by reference through the getters, so callers fill and change them in
 * place. Only date and total have setters.
 */
package app.stats;

import java.util.ArrayList;
import java.util.TreeMap;

public final class GameStats {

    private long date;
    private int total;

    private final String gameName;
    /**
     * Only stored and reported here; nothing in this class ranks by it.
     */
    private final boolean orderContrary;
    private final TreeMap<Long,Integer> scores;
    private final TreeMap<Long,Float> ratings;
    private final ArrayList<Long> ids;
    private final ArrayList<Long> times;

    /**
     * Stats for one game
     *
     * @param gameName The name of this game
     * @param orderContrary Is this game scored in reverse, the lowest score leading
     */
    public GameStats(String gameName, boolean orderContrary) {
        this.gameName = gameName;
        this.orderContrary = orderContrary;
        scores = new TreeMap<>();
        ratings = new TreeMap<>();
        ids = new ArrayList<>();
        times = new ArrayList<>();
    }

    public final ArrayList<Long> getTimes() {return this.times;}

    public final String getGameName() { return this.gameName; }

    public final long getDate() { return this.date; }

    public final int getTotal() { return this.total; }

    public final TreeMap<Long, Integer> getScores() { return this.scores; }

    public final TreeMap<Long, Float> getRatings() { return this.ratings; }

    public final boolean isOrderContrary() { return this. orderContrary; }

    public final ArrayList<Long> getIds() { return this.ids; }

    public final void setDate(long date) { this.date = date; }

    public final void setTotal(int total) { this.total = total; }

}
