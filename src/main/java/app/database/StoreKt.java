package app.database;

import android.content.Context;

public final class StoreKt {
  // Returns the BDDManager for the application context
  public static final BDDManager store(Context $this$store) {
    // Passes the application context, so the manager does not keep an Activity alive.
    return BDDManager.Companion.b(
      $this$store.getApplicationContext()
    );
  }
}
