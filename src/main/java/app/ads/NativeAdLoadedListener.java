/*
 * Forwards each native ad the loader delivers to the AdLoadCallback's onNativeAdLoaded, and drops
 * it when no callback was given.
 */
package app.ads;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

/**
 * Hands a loaded native ad to the AdLoadCallback.
 */
public class NativeAdLoadedListener implements UnifiedNativeAd.OnUnifiedNativeAdLoadedListener {
    public final AdLoadCallback callback;

    public NativeAdLoadedListener(AdLoadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {
        if (callback != null) {
            callback.onNativeAdLoaded(ad);
        }
    }
}
