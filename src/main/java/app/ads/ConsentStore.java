/*
 * Reads and writes two app-wide settings, a boolean extra flag and a GDPR consent string, and
 * registers change listeners, all against the same preferences file. BannerAdHandler compares
 * getConsent with getNonPersonalizedConsent to choose a non-personalized request. Setters use
 * apply, so the in-memory value changes immediately while the disk write happens in the
 * background.
 */
package app.ads;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.ads.consent.ConsentStatus;

import kotlin.jvm.internal.Intrinsics;

/**
 * Singleton over one private SharedPreferences file. Consent is stored as the name of a
 * ConsentStatus constant.
 */
public final class ConsentStore {

    public static final ConsentStore INSTANCE = new ConsentStore();

    /**
     * Consent value returned when none has been stored.
     */
    private static final String UNKNOWN_CONSENT = ConsentStatus.UNKNOWN.name();
    private static final String NON_PERSONALIZED_CONSENT = ConsentStatus.NON_PERSONALIZED.name();
    private static final String PERSONALIZED_CONSENT = ConsentStatus.PERSONALIZED.name();

    private ConsentStore() {
    }

    /**
     * Looked up on each call rather than cached; Android returns the same instance for the same
     * file name, so listeners registered here see writes made through the setters.
     */
    private SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("com.valsara.freemium", Context.MODE_PRIVATE);
    }

    public static final String EXTRA_FLAG = "extra_flag";
    public boolean isExtraFlagSet(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        return prefs(context).getBoolean(EXTRA_FLAG, false);
    }
    public void setExtraFlag(Context context, boolean b) {
        Intrinsics.checkNotNullParameter(context, "context");
        prefs(context).edit().putBoolean(EXTRA_FLAG, b).apply();
    }

    private static final String KEY = "valsara.GDPR.consent";
    public String getConsent(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        // Returns the UNKNOWN name until setConsent has stored a value; callers compare by string
        // equality with the getters below.
        String string = prefs(context).getString(KEY, UNKNOWN_CONSENT);
        Intrinsics.checkNotNull(string);
        return string;
    }
    public void setConsent(Context context, String consent) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(consent, "value");
        prefs(context).edit().putString(KEY, consent).apply();
    }
    /**
     * SharedPreferences keeps listeners weakly, so the caller must hold its own reference for
     * callbacks to keep arriving.
     */
    public void registerListener(Context context, SharedPreferences.OnSharedPreferenceChangeListener listener) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(listener, "listener");
        prefs(context).registerOnSharedPreferenceChangeListener(listener);
    }
    public void unregisterListener(Context context, SharedPreferences.OnSharedPreferenceChangeListener listener) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(listener, "listener");
        prefs(context).unregisterOnSharedPreferenceChangeListener(listener);
    }
    public String getUnknownConsent() {
        return UNKNOWN_CONSENT;
    }
    public String getNonPersonalizedConsent() {
        return NON_PERSONALIZED_CONSENT;
    }
    public String getPersonalizedConsent() {
        return PERSONALIZED_CONSENT;
    }
}
