package app.util;

import android.util.Base64;

import androidx.annotation.NonNull;

public final class Base64Util {
  @NonNull
  //Encodes b as Base64 with default flags, null stays null
  public static String encode(@NonNull byte[] b) {
    if (b == null) {
      return null;
    }
    // Default flags wrap output at 76 characters with newlines and keep the = padding.
    return Base64.encodeToString(b, Base64.DEFAULT);
  }
}
