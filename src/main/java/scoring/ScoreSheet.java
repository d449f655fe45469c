/*
 * Keeps each player's per-round scores for one Game and keeps that game's running totals in step.
 * setScore writes into the very array Game.getScores returns, adding the change to the player's
 * total. Rounds are numbered from 1, and players are given by their index in the game.
 */
package scoring;

import java.util.ArrayList;

/**
 * Represent the score sheet of a complete game.
 */

public final class ScoreSheet {
    private final Game game;
    // Round scores of each player, by player index
    private final ArrayList<Integer>[] roundScores;

    public final Game getGame() {
        return this.game;
    }

    public final int getRoundCount() {
        // setScore pads just one player's list, so the longest list gives the count; 0 with no
        // players.
        int count = 0;
        for (ArrayList<Integer> list : this.roundScores) count = Math.max(count, list.size());
        return count;
    }

    public final int getScore(int round, int playerIndex) {
        if (round <= 0) {
            throw new IllegalArgumentException("Illegal round value: " + round + " (Should be >0)");
        } else if (playerIndex >= 0 && playerIndex < this.game.getPlayerCount()) {
            int roundIndex = round - 1;
            ArrayList<Integer> scoreList = this.roundScores[playerIndex];
            int score;
            if (roundIndex >= scoreList.size()) {
                // A round never written for this player reads as Integer.MAX_VALUE rather than 0,
                // so it stands apart from a real zero; only setScore's padding stores zeros.
                score = Integer.MAX_VALUE;
            } else {
                score = scoreList.get(roundIndex);
            }

            return score;
        } else {
            throw new IllegalArgumentException("Illegal player index: " + playerIndex + ". Should be in range [0, " + (this.game.getPlayerCount() - 1) + "]");
        }
    }

    public final int setScore(int round, int playerIndex, int score) {
        if (round <= 0) {
            throw new IllegalArgumentException("Illegal round value: " + round + " (Should be >0)");
        } else if (playerIndex >= 0 && playerIndex < this.game.getPlayerCount()) {
            int roundIndex = round - 1;
            ArrayList<Integer> list = this.roundScores[playerIndex];

            // Skipped rounds are filled with 0 so the set below stays in range; setting round 3 on
            // an empty list first adds three zeros.
            while(list.size() <= roundIndex) {
                list.add(0);
            }

            int previous = list.get(roundIndex);
            list.set(roundIndex, score);
            int[] scores = this.game.getScores();
            // Adding the difference keeps the total equal to the sum of this player's rounds:
            // replacing 5 with 8 adds 3, and a first write adds the full score because padding
            // held 0.
            scores[playerIndex] += score - previous;
            // The returned value is the replaced one, 0 for a round that was only padded.
            return previous;
        } else {
            throw new IllegalArgumentException("Illegal player index: " + playerIndex + ". Should be in range [0, " + (this.game.getPlayerCount() - 1) + "]");
        }
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else {
            return !(other instanceof ScoreSheet) ? false : this.game.getId() == ((ScoreSheet)other).game.getId();
        }
    }

    public int hashCode() {
        return Long.hashCode(this.game.getId());
    }

    public String toString() {
        return "Sheet of game " + this.game.getName() + " (id " + this.game.getId() + ")";
    }

    @SuppressWarnings("unchecked")
    public ScoreSheet(Game game) {
        this.game = game;
        int size = game.getPlayerCount();

        // Java cannot create generic arrays, so the array is raw, hence the suppressed unchecked
        // warning; each player starts with an empty list.
        this.roundScores = new ArrayList[size];
        for(int i = 0; i < size; ++i) {
            this.roundScores[i] = new ArrayList<>();
        }
    }
}
