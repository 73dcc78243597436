/*
 * Requests a Google native ad and binds its assets into this fragment's layout. onCreateView
 * stores the view references, then asks AdManager2 to load an ad for the unit id from
 * AdUnitProvider, passing a NativeAdListener that holds this fragment. bindAdView receives a
 * loaded ad and the view to fill; it registers each asset view, sets texts and visibility, and
 * attaches the ad last. The arguments bundle must be set, since onCreateView dereferences it.
 */
package app.ui.ads;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import app.ads.AdManager2;
import app.ads.AdUnitProvider;
import app.base.BaseFragment;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import album.cover.creator.R;

public class NativeAdFragment extends BaseFragment {

    public View nativeAdsFrame;
    public FrameLayout bannerContainer;
    public UnifiedNativeAdView nativeAdView;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View view = layoutInflater.inflate(R.layout.ads_fragment, viewGroup, false);
        this.nativeAdsFrame = view.findViewById(R.id.fmlNativeAds);
        this.bannerContainer = (FrameLayout) view.findViewById(R.id.bannerAds);
        // The generic findViewById infers the UnifiedNativeAdView type, so no cast is written.
        this.nativeAdView = view.findViewById(R.id.tnaRoot);
        getArguments().getInt("index");
        // The fields above are set before this call, so they are ready whenever the asynchronous
        // result reaches the listener.
        AdManager2.loadNativeAd(getContext(), AdUnitProvider.getInstance().getNativeAdUnitId(getContext()), new NativeAdListener(this));
        return view;
    }

    public final void bindAdView(UnifiedNativeAd unifiedNativeAd, UnifiedNativeAdView unifiedNativeAdView) {
        unifiedNativeAd.getVideoController().setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
            }
        });
        // The MediaView shows the ad's main image or video, and it has to be registered with the
        // ad view to be filled.
        MediaView mediaView = (MediaView) unifiedNativeAdView.findViewById(R.id.ad_media);
        unifiedNativeAdView.setMediaView(mediaView);
        // For image ads the SDK adds an ImageView child to the MediaView. This listener switches
        // that child to CENTER_CROP so the image fills the area and any overflow is cropped, then
        // requests a layout pass to apply it.
        mediaView.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                if (child instanceof ImageView) {
                    ImageView imageView = (ImageView) child;
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    imageView.requestLayout();
                }
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
        // Maps each layout view to an asset role. The casts below assume the headline, body,
        // price, store and advertiser are TextViews, the call to action a Button, the icon an
        // ImageView and the stars a RatingBar; any other type throws ClassCastException.
        unifiedNativeAdView.setHeadlineView(unifiedNativeAdView.findViewById(R.id.ad_headline));
        unifiedNativeAdView.setBodyView(unifiedNativeAdView.findViewById(R.id.ad_body));
        unifiedNativeAdView.setCallToActionView(unifiedNativeAdView.findViewById(R.id.ad_call_to_action));
        unifiedNativeAdView.setIconView(unifiedNativeAdView.findViewById(R.id.ad_app_icon));
        unifiedNativeAdView.setPriceView(unifiedNativeAdView.findViewById(R.id.ad_price));
        unifiedNativeAdView.setStarRatingView(unifiedNativeAdView.findViewById(R.id.ad_stars));
        unifiedNativeAdView.setStoreView(unifiedNativeAdView.findViewById(R.id.ad_store));
        unifiedNativeAdView.setAdvertiserView(unifiedNativeAdView.findViewById(R.id.ad_advertiser));
        ((TextView) unifiedNativeAdView.getHeadlineView()).setText(unifiedNativeAd.getHeadline());
        ((TextView) unifiedNativeAdView.getBodyView()).setText(unifiedNativeAd.getBody());
        ((Button) unifiedNativeAdView.getCallToActionView()).setText(unifiedNativeAd.getCallToAction());
        // A missing icon uses GONE and frees its space. The other optional assets below use
        // INVISIBLE, which keeps their space so the layout does not shift.
        if (unifiedNativeAd.getIcon() == null) {
            unifiedNativeAdView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) unifiedNativeAdView.getIconView()).setImageDrawable(unifiedNativeAd.getIcon().getDrawable());
            unifiedNativeAdView.getIconView().setVisibility(View.VISIBLE);
        }
        if (unifiedNativeAd.getPrice() == null) {
            unifiedNativeAdView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            unifiedNativeAdView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) unifiedNativeAdView.getPriceView()).setText(unifiedNativeAd.getPrice());
        }
        if (unifiedNativeAd.getStore() == null) {
            unifiedNativeAdView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            unifiedNativeAdView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) unifiedNativeAdView.getStoreView()).setText(unifiedNativeAd.getStore());
        }
        if (unifiedNativeAd.getStarRating() == null) {
            unifiedNativeAdView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) unifiedNativeAdView.getStarRatingView()).setRating(unifiedNativeAd.getStarRating().floatValue());
            unifiedNativeAdView.getStarRatingView().setVisibility(View.VISIBLE);
        }
        if (unifiedNativeAd.getAdvertiser() == null) {
            unifiedNativeAdView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) unifiedNativeAdView.getAdvertiserView()).setText(unifiedNativeAd.getAdvertiser());
            unifiedNativeAdView.getAdvertiserView().setVisibility(View.VISIBLE);
        }
        // Called after every asset view is registered, because the SDK uses the registered views
        // when the ad is attached, for example to handle clicks on them.
        unifiedNativeAdView.setNativeAd(unifiedNativeAd);

    }
}
