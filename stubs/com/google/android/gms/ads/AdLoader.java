// Stand-in for com.google.android.gms.ads.AdLoader: native loads report no fill unless a test sets nextNativeAd.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class AdLoader {
    /** Test hook: the ad the next native load delivers (then cleared). Null: no fill. */
    public static UnifiedNativeAd nextNativeAd;

    private final UnifiedNativeAd.OnUnifiedNativeAdLoadedListener nativeListener;
    private final AdListener adListener;

    AdLoader(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener nativeListener, AdListener adListener) {
        this.nativeListener = nativeListener;
        this.adListener = adListener;
    }

    /**
     * Nothing is fetched, unlike the SDK: the request is ignored, and the test ad or a no-fill
     * error is posted to the main thread.
     */
    public void loadAd(AdRequest request) {
        UnifiedNativeAd ad = nextNativeAd;
        nextNativeAd = null;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (ad != null && nativeListener != null) {
                nativeListener.onUnifiedNativeAdLoaded(ad);
            } else if (ad == null && adListener != null) {
                adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
            }
        });
    }

    public static class Builder {
        private UnifiedNativeAd.OnUnifiedNativeAdLoadedListener nativeListener;
        private AdListener adListener;

        /**
         * Context and unit id are ignored.
         */
        public Builder(android.content.Context context, String adUnitId) {
        }

        /** forUnifiedNativeAd. */
        public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
            nativeListener = listener;
            return this;
        }

        /** withAdListener. */
        public Builder withAdListener(AdListener listener) {
            adListener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(nativeListener, adListener);
        }
    }
}
