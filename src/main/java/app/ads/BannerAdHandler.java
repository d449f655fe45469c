/*
 * Drives one AdMob banner on the main thread: bindAdView finds the AdManagerAdView in a layout,
 * checks its ad unit id against the default account, installs a load listener and posts the first
 * load. Every load goes through refreshRunnable, which loads only while a view is bound, ads are
 * enabled and the unit matched. The listener retries or disables ads depending on the error code.
 * Activity callbacks must call pause, resume and destroy, and saveState/restoreState carry the
 * disabled flag across recreation.
 */
package app.ads;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.ViewGroup;

import com.valsara.scoresheet.R;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerAdView;

import config.AdAccount;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import kotlin.text.StringsKt;

import utils.Utils;

public final class BannerAdHandler extends Handler {

    /**
     * Static, so one successful load marks every handler in the process as loaded until some
     * handler's listener sees error code 0 or 2.
     */
    private static boolean adLoaded;

    public static final Companion Companion = new Companion(null);

    private final Context context;
    private AdManagerAdView adView;
    private boolean noAds;
    /**
     * Starts true so that the first onAdLoaded after binding resumes the banner even if resume was
     * never called.
     */
    private boolean resumed;
    private boolean viewAttached;
    private boolean destroyed;
    /**
     * Set when the unit id's account prefix differs from AdAccount.DEFAULT; the view stays bound
     * and still receives pause and resume, but loadAdIfAllowed never sends a request.
     */
    private boolean adUnitMismatch;
    private final Runnable refreshRunnable;

    public BannerAdHandler(Context context) {
        super(Looper.getMainLooper());
        Intrinsics.checkNotNullParameter(context, "context");
        this.context = context;
        this.resumed = true;
        // A single Runnable instance, so removeCallbacks in pause, disableAds, destroy and
        // refreshNow can cancel whatever refresh is pending.
        this.refreshRunnable = () -> BannerAdHandler.loadAdIfAllowed(BannerAdHandler.this);
    }

    private static final void loadAdIfAllowed(BannerAdHandler handler) {
        Intrinsics.checkNotNullParameter(handler, "this$0");
        if (!handler.viewAttached || handler.noAds || handler.adUnitMismatch) {
            return;
        }
        handler.adView.loadAd(Companion.buildAdRequest(handler.context));
    }

    /**
     * Cancels any queued refresh first so a retry never leaves a second delayed load behind, then
     * loads synchronously.
     */
    private final void refreshNow() {
        removeCallbacks(refreshRunnable);
        refreshRunnable.run();
    }

    public final void bindAdView(ViewGroup layout) {
        Intrinsics.checkNotNullParameter(layout, "layout");
        if (viewAttached || destroyed) {
            return;
        }
        AdManagerAdView view = layout.findViewById(R.id.adView);
        if (view == null) {
            throw new IllegalStateException("com.google.android.gms.ads.AdView with id adView not found");
        }
        adView = view;
        // A view whose unit id is still the literal "ToBeDefine" fails fast instead of sending
        // requests.
        if (Intrinsics.areEqual("ToBeDefine", view.getAdUnitId())) {
            throw new AssertionError("BUG: Admob ID not set. May be you need AdCustomView?");
        }
        String adUnitId = view.getAdUnitId();
        Intrinsics.checkNotNullExpressionValue(adUnitId, "adView.adUnitId");
        // Compares the text before the first '/' with the default account id, e.g. "abc/banner"
        // compares "abc"; an id without '/' is compared whole.
        if (!Intrinsics.areEqual(StringsKt.substringBefore(adUnitId, '/', adUnitId), AdAccount.DEFAULT.getId())) {
            this.adUnitMismatch = true;
        }
        this.viewAttached = true;
        // With ads disabled the view is still marked bound but gets no listener and no first load.
        if (noAds) {
            return;
        }
        view.setAdListener(new AdListener() {
            @Override // com.google.android.gms.ads.AdListener
            public void onAdLoaded() {
                BannerAdHandler.adLoaded = true;
                if (resumed) {
                    BannerAdHandler.this.resume();
                }
            }

            @Override // com.google.android.gms.ads.AdListener
            public void onAdFailedToLoad(LoadAdError loadError) {
                Intrinsics.checkNotNullParameter(loadError, "loadError");
                int errorCode = loadError.getCode();
                // Code 1 (logged as invalid request) disables ads for good, code 3 (no fill)
                // retries after 10000 ms, codes 0 and 2 clear adLoaded and retry at once, and any
                // other code leaves refreshing stopped.
                if (errorCode != 0) {
                    if (errorCode == 1) {
                        Log.i("AdMob", "Ad Request Invalid request");
                        disableAds();
                        return;
                    }
                    if (errorCode != 2) {
                        if (errorCode != 3) {
                            return;
                        }
                        Log.i("AdMob", "Ad Request Error no fill");
                        removeCallbacks(refreshRunnable);
                        postDelayed(refreshRunnable, 10000L);
                        return;
                    }
                }
                BannerAdHandler.adLoaded = false;
                BannerAdHandler.this.refreshNow();
            }
        });
        // A delay of 0 still defers the first load until the current main-thread message has
        // finished.
        postDelayed(this.refreshRunnable, 0L);
    }

    public final void saveState(Bundle bundle) {
        Intrinsics.checkNotNullParameter(bundle, "bundle");
        bundle.putBoolean("NoAds", this.noAds);
    }

    public final void restoreState(Bundle bundle) {
        Intrinsics.checkNotNullParameter(bundle, "bundle");
        if (bundle.getBoolean("NoAds", false)) {
            disableAds();
        }
    }

    public final void destroy() {
        if (this.destroyed) {
            return;
        }
        this.destroyed = true;
        if (this.viewAttached) {
            this.adView.destroy();
        }
        removeCallbacks(this.refreshRunnable);
    }

    public final void resume() {
        this.resumed = true;
        if (!this.viewAttached || this.destroyed || this.noAds) {
            return;
        }
        // A loaded banner is resumed; otherwise the load that pause cancelled runs again.
        if (adLoaded) {
            this.adView.resume();
        } else {
            refreshNow();
        }
    }

    public final void pause() {
        this.resumed = false;
        if (!this.viewAttached || this.destroyed) {
            return;
        }
        if (adLoaded) {
            this.adView.pause();
        }
        removeCallbacks(this.refreshRunnable);
    }

    public final void disableAds() {
        this.noAds = true;
        if (!this.viewAttached || this.destroyed) {
            return;
        }
        removeCallbacks(this.refreshRunnable);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final AdRequest buildAdRequest(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            AdRequest.Builder builder = new AdRequest.Builder();
            ConsentStore consent = ConsentStore.INSTANCE;
            // Only an exact match with the NON_PERSONALIZED name adds the npa=1 extra; unknown or
            // personalized consent yields a plain request.
            if (Intrinsics.areEqual(consent.getConsent(context), consent.getNonPersonalizedConsent())) {
                Bundle extras = new Bundle();
                extras.putString("npa", "1");
                builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
                if (Utils.isDebuggable(context)) {
                    Log.d("ExampleAds", "AdRequest is NON_PERSONALIZED");
                }
            }
            AdRequest adRequest = builder.build();
            Intrinsics.checkNotNullExpressionValue(adRequest, "builder.build()");
            return adRequest;
        }
    }
}
