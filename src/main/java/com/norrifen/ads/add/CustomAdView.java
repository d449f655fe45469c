package com.norrifen.ads.add;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import app.ads.BannerAdHandler;
import app.ads.ConsentStore;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public class CustomAdView extends FrameLayout implements SharedPreferences.OnSharedPreferenceChangeListener {
    public static final Companion companion = new Companion(null);
    private final BannerAdHandler adHelper;
    private boolean adShown;

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    public CustomAdView(Context context, AttributeSet attrs) {
        this(context, attrs, 0, 4, null);
        Intrinsics.checkNotNullParameter(context, "context");
    }

    public CustomAdView(Context context, AttributeSet attributeSet, int defStyleAttr, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        // Mask bit 2 replaces attributeSet with null and bit 4 replaces defStyleAttr with 0. For
        // example, mask 4 keeps attrs and uses style 0.
        this(context, (mask & 2) != 0 ? null : attributeSet, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    public CustomAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Intrinsics.checkNotNullParameter(context, "context");
        this.adHelper = new BannerAdHandler(context);

    }


    public final void refreshAd() {
        // The preference listener is registered only once loadAd has shown an ad, so it is
        // unregistered only in that case.
        if (this.adShown) {
            ConsentStore consentStore = ConsentStore.INSTANCE;
            Context context = getContext();
            Intrinsics.checkNotNullExpressionValue(context, "context");
            consentStore.unregisterListener(context, this);
        }
        this.adHelper.destroy();
    }

    /**
     * Ad-free users get a hidden view and no listener. Otherwise the listener lets a later change
     * to "mary" hide the ad. Nothing suspends; Unit is returned immediately.
     */
    public Object loadAd(Continuation<? super Unit> continuation) {
        if (getFreeAd$ads_release()) {
            hideAd();
        } else {
            ConsentStore consentStore = ConsentStore.INSTANCE;
            Context context = getContext();
            Intrinsics.checkNotNullExpressionValue(context, "context");
            consentStore.registerListener(context, this);
            this.adShown = true;
            this.adHelper.bindAdView(this);
        }
        return Unit.INSTANCE;
    }

    public final void pauseAd() {
        this.adHelper.pause();
    }

    public final void hideAd() {
        this.adHelper.disableAds();
        setVisibility(View.GONE);
    }

    public final void resumeAd() {
        this.adHelper.resume();
    }

    public final boolean getFreeAd$ads_release() {
        ConsentStore consentStore = ConsentStore.INSTANCE;
        Context context = getContext();
        Intrinsics.checkNotNullExpressionValue(context, "context");
        return consentStore.isAdFree(context);
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // A Bundle arrives here only if onSaveInstanceState wrapped the state, so the parent's own
        // state is unwrapped from "superState" first.
        if (state instanceof Bundle) {
            this.adHelper.restoreState((Bundle) state);
            state = ((Bundle) state).getParcelable("superState");
        }
        super.onRestoreInstanceState(state);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // The parent state is nested under "superState" so onRestoreInstanceState can hand it back
        // unchanged.
        Bundle bundle = new Bundle();
        bundle.putParcelable("superState", super.onSaveInstanceState());
        this.adHelper.saveState(bundle);
        return bundle;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences pref, String key) {
        Intrinsics.checkNotNullParameter(pref, "pref");
        Intrinsics.checkNotNullParameter(key, "key");
        // Reacts only when "mary" turns true. It hides the ad, stops listening and clears adShown
        // so refreshAd does not unregister a second time.
        if (Intrinsics.areEqual(key, "mary") && pref.getBoolean(key, false)) {
            hideAd();
            pref.unregisterOnSharedPreferenceChangeListener(this);
            this.adShown = false;
        }
    }
}
