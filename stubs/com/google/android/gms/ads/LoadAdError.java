// Stand-in for the Google Mobile Ads SDK, which no registry serves: no ad is ever served here.
package com.google.android.gms.ads;

/** Why a load failed: 0 internal error, 1 invalid request, 2 network error, 3 no fill. */
public final class LoadAdError {
    private final int code;

    /**
     * Takes only a code; the SDK's error also carries a message and a domain.
     */
    public LoadAdError(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
