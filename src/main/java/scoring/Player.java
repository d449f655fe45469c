/*
 * Holds a player's fixed id and a mutable name and colour. Because equals and hashCode use the id
 * alone, a player kept in a hash set or map stays findable after renaming or recolouring.
 */
package scoring;

public final class Player {
  private int color;
  private final long id;
  private String name;

  public final int getColor() {
    return this.color;
  }

  public final long getId() {
    return this.id;
  }

  public final String getName() {
    return this.name;
  }

  public final void setColor(int color) {
    this.color = color;
  }

  public final void setName(String name) {
    this.name = name;
  }

  public Player(final long id, String name, final int color) {
    this.id = id;
    this.name = name;
    this.color = color;
  }

  /**
   * Only the id decides equality. Name and colour can change without affecting equals or the hash.
   */
  public boolean equals(Object other) {
    if (this == other) {
      return true;
    } else {
      return !(other instanceof Player) ? false : this.id == ((Player)other).id;
    }
  }

  public int hashCode() {
    return Long.hashCode(this.id);
  }

  /**
   * A null name prints as "null" through string concatenation.
   */
  public String toString() {
    return "Player " + this.name + " (id " + this.id + ")";
  }

}
