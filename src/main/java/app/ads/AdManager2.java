/*
 * Static helpers that place Google Mobile Ads in the app. A native request goes through an
 * AdLoader, or, without a unit id, is replaced by a medium-rectangle AdView built from the
 * AdUnitProvider id. Banners are added to a given container and, with a BannerCallback, report
 * load or failure back to the editor. Interstitials use one shared static instance. When no ad is
 * shown, the given callback is still notified, so callers can carry on.
 */
package app.ads;

import album.cover.creator.R;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zaldavex.maker.ui.edit.EditActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.internal.zzas;

public class AdManager2 {
    /**
     * Shared by every showInterstitial call; while it is null, each call just reports onFinish.
     */
    public static InterstitialAd interstitialAd;

    /**
     * A null or empty unitId switches to the AdUnitProvider id; if that is empty too, only
     * onAdFailed is reported.
     */
    public static void loadNativeAd(Context context, String unitId, AdLoadCallback adLoadCallback) {
        if (isUnitIdEmpty(unitId)) {
            String fallbackUnitId = AdUnitProvider.getInstance().getAdUnitId(context);
            if (isUnitIdEmpty(fallbackUnitId)) {
                if (adLoadCallback != null) {
                    adLoadCallback.onAdFailed();
                }
                return;
            }
            AdView adView = new AdView(context);
            adView.setAdUnitId(fallbackUnitId);
            adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
            if (adLoadCallback != null) {
                adLoadCallback.onAdLoaded(adView);
            }
            return;
        }
        // Both listeners wrap the same callback, so success and failure of the native request both
        // reach it.
        AdLoader.Builder builder = new AdLoader.Builder(context, unitId);
        builder.forUnifiedNativeAd(new NativeAdLoadedListener(adLoadCallback)).build();
        builder.withAdListener(new NativeAdListener(adLoadCallback)).build().loadAd(new AdRequest.Builder().build());
    }

    /**
     * Passes no callback and z false, so the banner loads with no listener attached.
     */
    public static void showBanner(Context context, ViewGroup viewGroup, int i, String unitId) {
        addBannerAd(context, viewGroup, i, unitId, null, false);
    }

    public static void showInterstitial(Context context, InterstitialCallback interstitialCallback) {
        if (zzas.b(context)) {
            InterstitialAd ad = interstitialAd;
            if (ad != null) {
                // The listener is attached before show(), so events from this showing reach this
                // call's callback.
                ad.setAdListener(new InterstitialListener(interstitialCallback));
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                } else {
                    // An ad that is not ready yet is skipped at once. A new request is started so
                    // a later call may find it loaded.
                    if (interstitialCallback != null) {
                        interstitialCallback.onFinish();
                    }
                    interstitialAd.loadAd(new AdRequest.Builder().build());
                }
            } else if (interstitialCallback != null) {
                interstitialCallback.onFinish();
            }
        } else if (interstitialCallback != null) {
            interstitialCallback.onFinish();
        }
    }

    public static boolean isUnitIdEmpty(String unitId) {
        return unitId == null || unitId.equals("");
    }

    /**
     * When z is true or unitId is empty, nothing is added and the callback is told at once that
     * the banner is done. Any callback passed must be an EditActivity.BannerListener, since it is
     * cast to that type.
     */
    public static void addBannerAd(Context context, ViewGroup viewGroup, int i, String unitId, BannerCallback bannerCallback, boolean z) {
        if (z || isUnitIdEmpty(unitId)) {
            if (bannerCallback != null) {
                ((EditActivity.BannerListener) bannerCallback).onBannerDone();
            }
            return;
        }
        AdView adView = new AdView(context);
        adView.setAdUnitId(unitId);
        // Size code 2 gives a 300x250 medium rectangle; any other value gives the standard banner.
        adView.setAdSize(i == 2 ? AdSize.MEDIUM_RECTANGLE : AdSize.BANNER);
        viewGroup.addView(adView);
        if (bannerCallback != null) {
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // On failure the container is hidden and the editor's imvAds view drops to
                    // zero height; requestLayout makes the new height take effect.
                    viewGroup.setVisibility(View.GONE);
                    BannerCallback callback = bannerCallback;
                    if (callback != null) {
                        // collapse the editor's ad slot
                        EditActivity.BannerListener listener = (EditActivity.BannerListener) callback;
                        listener.activity.findViewById(R.id.imvAds).getLayoutParams().height = 0;
                        listener.activity.findViewById(R.id.imvAds).requestLayout();
                    }
                }

                @Override
                public void onAdLoaded() {
                    BannerCallback callback = bannerCallback;
                    if (callback != null) {
                        ((EditActivity.BannerListener) callback).onBannerDone();
                    }
                }
            });
        }
        adView.loadAd(new AdRequest.Builder().build());
    }
}
