// Stand-in for com.google.android.gms.ads.AdListener: ad events (d() is the shrunk onAdLoaded).
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdFailedToLoad(int errorCode) {
    }

    /** onAdLoaded. */
    public void d() {
    }

    public void onAdClosed() {
    }
}
