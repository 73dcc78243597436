package app.ui.ads;

import android.view.View;

import app.ads.AdLoadCallback;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

/**
 * Puts the loaded ad into the native-ad page: a native ad is bound into its native ad view, a
 * banner in its place goes into the banner container. Without an ad the page stays empty.
 */
public class NativeAdListener implements AdLoadCallback {
    public final NativeAdFragment fragment;

    public NativeAdListener(NativeAdFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onNativeAdLoaded(UnifiedNativeAd ad) {
        fragment.nativeAdsFrame.setVisibility(View.VISIBLE);
        fragment.bindAdView(ad, fragment.nativeAdView);
    }

    @Override
    public void onAdLoaded(AdView adView) {
        fragment.bannerContainer.removeAllViews();
        fragment.bannerContainer.addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
    }

    @Override
    public void onAdFailed() {
    }
}
