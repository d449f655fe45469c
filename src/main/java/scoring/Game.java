package scoring;

import android.content.Context;

import java.util.TreeMap;

import app.database.BDDManager;
import app.database.StoreKt;

public final class Game {
  private String name;
  private final long id;
  private final long startTime;
  private final long[] players;
  private final int[] scores;
  private boolean orderContrary;

  public final long getStartTime() {
    return this.startTime;
  }

  public final long getId() {
    return this.id;
  }

  public final String getName() {
    return this.name;
  }

  public final int getPlayerCount() {
    return this.players.length;
  }

  // Position of each player id in the players array
  private final TreeMap<Long, Integer> indexByPlayer;

  public final int indexOfPlayer(long playerId) {
    Integer index = this.indexByPlayer.get(playerId);
    // An unknown id throws instead of returning -1.
    if (index == null) {
      throw new IllegalArgumentException("BUG: Player not found");
    } else {
      return index;
    }
  }

  /**
   * Only id decides equality and the hash. Name, players, scores and the scoring order play no
   * part.
   */
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    } else {
      return !(o instanceof Game) ? false : this.id == ((Game)o).id;
    }
  }

  public final long[] getPlayers() {
    return this.players;
  }

  public Game(final long id, String name, final long startTime, long[] players, int[] scores, boolean orderContrary) {
    this.id = id;
    this.name = name;
    this.startTime = startTime;
    // Both arrays are kept as passed, not copied. getPlayers and getScores return these same
    // arrays, and ScoreSheet writes round results into scores.
    this.players = players;
    this.scores = scores;
    this.orderContrary = orderContrary;
    this.indexByPlayer = new TreeMap<>();

    int count = players.length;

    // If an id appears twice, its later position wins.
    for(int i = 0; i < count; ++i) {
      long playerId = players[i];
      this.indexByPlayer.put(playerId, i);
    }
  }

  public final Player[] loadPlayers(Context context) {
    BDDManager store = StoreKt.store(context);
    Player[] result = new Player[this.players.length];

    // Each result[i] holds the player at index i, and the first missing player throws.
    for(int i = 0; i < this.players.length; ++i) {
      Player player = store.getPlayerFor(this.players[i]);
      if (player == null) {
        throw new IllegalArgumentException("Player #" + this.players[i] + " not found");
      }
      result[i] = player;
    }
    return result;
  }

  public final boolean isOrderContrary() {
    return this.orderContrary;
  }

  public int hashCode() {
    return Long.hashCode(this.id);
  }

  public final int[] getScores() {
    return this.scores;
  }

  /**
   * Index of the player with the highest score, or with the lowest one when the scoring is reversed;
   * -1 when both are the same player.
   */
  public final int findLeader() {

    int leader = -1;
    int tail = -1;
    int max = Integer.MIN_VALUE;
    int min = Integer.MAX_VALUE;
    int[] scores = this.scores;

    // Strict comparisons keep the first index on ties. For {3, 7, 5}, leader is 1 and tail is 0,
    // so this returns 1 normally and 0 when reversed. Equal scores or a single player set
    // both to 0, and an empty array leaves both at -1; either way the result is -1.
    for(int i = 0; i < scores.length; ++i) {
      int score = scores[i];
      if (score > max) {
        max = score;
        leader = i;
      }

      if (score < min) {
        min = score;
        tail = i;
      }
    }

    if (leader == tail) {
      return -1;
    } else {
      return this.orderContrary ? tail : leader;
    }
  }

  public final void resetScores() {
    // Scores are zeroed in place, so arrays already obtained from getScores see the reset.
    for(int i = 0; i < this.scores.length; ++i) {
      this.scores[i] = 0;
    }
  }

  public final void setName(String name) {
    this.name = name;
  }

  public final void setOrderContrary(boolean orderContrary) {
    this.orderContrary = orderContrary;
  }

  public String toString() {
    return "Game " + this.name + " (id " + this.id + ")";
  }
}
