package settings;

import android.content.Context;
import android.content.SharedPreferences;

import com.valsara.scoresheet.application.AppApplication;

/**
 * The count-down duration the user saved, five minutes until then.
 */
public final class DurationSettings {
    public static final DurationSettings INSTANCE = new DurationSettings();

    private DurationSettings() {
    }

    private SharedPreferences preferences() {
        return AppApplication.companion.getContext().getSharedPreferences("countdown", Context.MODE_PRIVATE);
    }

    public int getMinutes() {
        return preferences().getInt("minutes", 5);
    }

    public int getSeconds() {
        return preferences().getInt("seconds", 0);
    }

    public void setDuration(int minutes, int seconds) {
        preferences().edit().putInt("minutes", minutes).putInt("seconds", seconds).apply();
    }
}
