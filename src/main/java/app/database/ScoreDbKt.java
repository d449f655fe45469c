package app.database;

import android.content.Context;

public final class ScoreDbKt {

  // Returns the ScoreDbHelper for the application context
  public static final ScoreDbHelper scoreDatabase(Context $this$scoreDatabase) {
    // Passes the application context, so the helper does not keep an Activity alive.
    return ScoreDbHelper.Companion.b(
      $this$scoreDatabase.getApplicationContext()
    );
  }
}
