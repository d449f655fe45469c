package app.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.valsara.scoresheet.application.AppApplication;

import l5.p_2;

import y4.c_2;
import y4.k_2;

public final class ScoreDbHelper extends y4.d_2 {

  // Holder that creates ScoreDbHelper instances from a Context
  public static final Companion Companion = new Companion();

  // Context the helper was created with
  private final Context appContext;

  public ScoreDbHelper(Context context) {
    super(context, "score.db", null, 1);
    appContext = context;
  }

  /**
   * Creates the players, games and scores tables, then seeds six default player rows.
   */
  @Override
  public void onCreate(SQLiteDatabase db) {
    // Create tables
    c_2.d(
      db,
      "players",
      true,
      // Create columns
      p_2.a("player_id", k_2.c().a(k_2.e()).a(k_2.b())),
      p_2.a("name", k_2.f().a(k_2.d())),
      p_2.a("color", k_2.c().a(k_2.d()))
    );

    // Insert default players with their colors
    int[] colors = AppApplication.companion.getPlayerColors();
    // The seed rows read colors[0] to colors[5], so getPlayerColors must return at least six
    // entries or onCreate throws.
    c_2.f(db, "players", p_2.a("name", "Mateo"), p_2.a("color", colors[0]));
    c_2.f(db, "players", p_2.a("name", "Benjamín"), p_2.a("color", colors[1]));
    c_2.f(db, "players", p_2.a("name", "Hassan"), p_2.a("color", colors[2]));
    c_2.f(db, "players", p_2.a("name", "Léa"), p_2.a("color", colors[3]));
    c_2.f(db, "players", p_2.a("name", "Alice"), p_2.a("color", colors[4]));
    c_2.f(db, "players", p_2.a("name", "Sarah"), p_2.a("color", colors[5]));

    c_2.d(
      db,
      "games",
      true,
      // Columns
      p_2.a("game_id", k_2.c().a(k_2.e()).a(k_2.b())),
      p_2.a("name", k_2.f().a(k_2.d())),
      p_2.a("reverse_scoring", k_2.c().a(k_2.a("0"))),
      p_2.a("date", k_2.c().a(k_2.d())),
      p_2.a("player_count", k_2.c().a(k_2.d()))
    );

    c_2.d(
      db,
      "scores",
      true,
      // Columns
      p_2.a("game_id", k_2.c().a(k_2.d())),
      p_2.a("player_id", k_2.c().a(k_2.d())),
      p_2.a("round", k_2.c().a(k_2.d())),
      p_2.a("value", k_2.c().a(k_2.d()))
    );

    // Unique over game_id, player_id and round, so each player has one score per round of a game.
    c_2.c(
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
    c_2.c(
      db,
      "score_game_index",
      "scores",
      false,
      true,
      "game_id"
    );

    c_2.c(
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
   * Hands ScoreDbFactory to its base, so instances come from the ScoreDbHelper constructor.
   */
  public static final class Companion extends i5.a_2<ScoreDbHelper, Context> {

    private Companion() {
      super(ScoreDbFactory.INSTANCE);
    }
  }
}
