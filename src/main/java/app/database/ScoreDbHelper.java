/*
 * Builds and seeds the local SQLite file "score.db" at schema version 1 through Anko database
 * helpers. When the database is first created, onCreate makes the players, games and scores
 * tables, inserts six default players with colors taken from the application's color array, and
 * indexes scores. The nested Holder passes ScoreDbFactory, which turns a Context into a new
 * helper, to SingletonHolder.
 */
package app.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.valsara.scoresheet.application.AppApplication;

import app.util.SingletonHolder;

import kotlin.TuplesKt;

import org.jetbrains.anko.db.DatabaseKt;
import org.jetbrains.anko.db.ManagedSQLiteOpenHelper;
import org.jetbrains.anko.db.SqlTypesKt;

public final class ScoreDbHelper extends ManagedSQLiteOpenHelper {

  // Holder that creates ScoreDbHelper instances from a Context
  public static final Holder Companion = new Holder();

  // Context the helper was created with
  private final Context appContext;

  /**
   * Passing no cursor factory and version 1 means Android runs onCreate only when the database
   * file does not exist yet.
   */
  public ScoreDbHelper(Context context) {
    super(context, "score.db", null, 1);
    appContext = context;
  }

  @Override
  public void onCreate(SQLiteDatabase db) {
    // Create tables
    DatabaseKt.createTable(
      db,
      "players",
      true,
      // Create columns
      TuplesKt.to("player_id", SqlTypesKt.getINTEGER().plus(SqlTypesKt.getPRIMARY_KEY()).plus(SqlTypesKt.getAUTOINCREMENT())),
      TuplesKt.to("name", SqlTypesKt.getTEXT().plus(SqlTypesKt.getNOT_NULL())),
      TuplesKt.to("color", SqlTypesKt.getINTEGER().plus(SqlTypesKt.getNOT_NULL()))
    );

    // Insert default players with their colors
    int[] colors = AppApplication.companion.getPlayerColors();
    // Indices 0 through 5 are read, so the color array must have at least six entries or onCreate
    // stops with an ArrayIndexOutOfBoundsException. Through AUTOINCREMENT on a new table, these
    // rows get player_id 1 to 6 in insertion order.
    DatabaseKt.insert(db, "players", TuplesKt.to("name", "Mateo"), TuplesKt.to("color", colors[0]));
    DatabaseKt.insert(db, "players", TuplesKt.to("name", "Benjamín"), TuplesKt.to("color", colors[1]));
    DatabaseKt.insert(db, "players", TuplesKt.to("name", "Hassan"), TuplesKt.to("color", colors[2]));
    DatabaseKt.insert(db, "players", TuplesKt.to("name", "Léa"), TuplesKt.to("color", colors[3]));
    DatabaseKt.insert(db, "players", TuplesKt.to("name", "Alice"), TuplesKt.to("color", colors[4]));
    DatabaseKt.insert(db, "players", TuplesKt.to("name", "Sarah"), TuplesKt.to("color", colors[5]));

    // The true argument means if-not-exists. Rows that omit reverse_scoring get 0, while date and
    // player_count must be supplied.
    DatabaseKt.createTable(
      db,
      "games",
      true,
      // Columns
      TuplesKt.to("game_id", SqlTypesKt.getINTEGER().plus(SqlTypesKt.getPRIMARY_KEY()).plus(SqlTypesKt.getAUTOINCREMENT())),
      TuplesKt.to("name", SqlTypesKt.getTEXT().plus(SqlTypesKt.getNOT_NULL())),
      TuplesKt.to("reverse_scoring", SqlTypesKt.getINTEGER().plus(SqlTypesKt.DEFAULT("0"))),
      TuplesKt.to("date", SqlTypesKt.getINTEGER().plus(SqlTypesKt.getNOT_NULL())),
      TuplesKt.to("player_count", SqlTypesKt.getINTEGER().plus(SqlTypesKt.getNOT_NULL()))
    );

    // Each row is one player's score for one round of one game.
    DatabaseKt.createTable(
      db,
      "scores",
      true,
      // Columns
      TuplesKt.to("game_id", SqlTypesKt.getINTEGER().plus(SqlTypesKt.getNOT_NULL())),
      TuplesKt.to("player_id", SqlTypesKt.getINTEGER().plus(SqlTypesKt.getNOT_NULL())),
      TuplesKt.to("round", SqlTypesKt.getINTEGER().plus(SqlTypesKt.getNOT_NULL())),
      TuplesKt.to("value", SqlTypesKt.getINTEGER().plus(SqlTypesKt.getNOT_NULL()))
    );

    // The first true makes the index unique, so a second row with the same game, player and round
    // is rejected. The second true means if-not-exists.
    DatabaseKt.createIndex(
      db,
      "score_primary_index",
      "scores",
      // Create unique index
      true,
      true,
      "game_id",
      "player_id",
      "round"
    );

    // Indexes on game and player
    DatabaseKt.createIndex(
      db,
      "score_game_index",
      "scores",
      false,
      true,
      "game_id"
    );

    // Speeds up reading every score of one player across games.
    DatabaseKt.createIndex(
      db,
      "score_player_index",
      "scores",
      false,
      true,
      "player_id"
    );
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
  }

  /**
   * The private constructor leaves Companion as the only Holder.
   */
  public static final class Holder extends SingletonHolder<ScoreDbHelper, Context> {

    private Holder() {
      super(ScoreDbFactory.INSTANCE);
    }
  }
}
