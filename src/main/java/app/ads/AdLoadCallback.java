package app.ads;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

/**
 * Result of AdManager2.loadNativeAd: a native ad, a banner AdView (not yet loaded) in its place,
 * or no ad.
 */
public interface AdLoadCallback {
    void onNativeAdLoaded(UnifiedNativeAd ad);

    void onAdLoaded(AdView adView);

    void onAdFailed();
}
