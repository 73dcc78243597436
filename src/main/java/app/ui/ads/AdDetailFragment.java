/*
 * Shows an ad built from an AdInfo model rather than one served by an ad SDK. onCreateView keeps
 * the inflated ad view and the host activity, then, given a non-empty "link" argument, enqueues
 * fetchPageInfo with a DetailLoadListener bound to this fragment. populateAdView is static and
 * takes the fragment explicitly. It reads the nativeAdView field, so it only works after
 * onCreateView has run. It loads the icon and cover with Glide, sets the texts, and wires a click
 * handler that opens a store page or a web address.
 */
package app.ui.ads;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import app.network.api.PhotoApi;
import app.base.BaseFragment;
import com.zaldavex.maker.model.AdInfo;
import com.zaldavex.maker.util.AppUtils;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.makeramen.roundedimageview.RoundedImageView;

import album.cover.creator.R;

public class AdDetailFragment extends BaseFragment {

    public Activity activity;
    public UnifiedNativeAdView nativeAdView;

    /**
     * The link travels in the arguments bundle, which Android restores when it recreates the
     * fragment, unlike a constructor parameter.
     */
    public static AdDetailFragment newInstance(String link) {
        AdDetailFragment fragment = new AdDetailFragment();

        Bundle bundle = new Bundle();
        bundle.putString("link", link);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View view = layoutInflater.inflate(R.layout.ads_my_fragment, viewGroup, false);
        this.nativeAdView = (UnifiedNativeAdView) view.findViewById(R.id.tnaRoot);
        this.activity = getActivity();
        Bundle arguments = getArguments();
        // With no arguments or an empty link, no request is made and the layout stays unfilled.
        if (arguments != null) {
            String link = arguments.getString("link");
            DetailLoadListener loadListener = new DetailLoadListener(this);
            if (!AppUtils.isNullOrEmpty(link)) {
                AppUtils.getRetrofit().create(PhotoApi.class).fetchPageInfo(link).enqueue(loadListener);
            }
        }
        return view;
    }

    public static void populateAdView(AdDetailFragment ad, AdInfo adInfo) {
        RoundedImageView adAppIcon = (RoundedImageView) ad.nativeAdView.findViewById(R.id.ad_app_icon);
        TextView adTitle = (TextView) ad.nativeAdView.findViewById(R.id.ad_headline);
        TextView adDescription = (TextView) ad.nativeAdView.findViewById(R.id.ad_body);
        ImageView adCover = (ImageView) ad.nativeAdView.findViewById(R.id.imvCover);
        Button adCallToAction = (Button) ad.nativeAdView.findViewById(R.id.ad_call_to_action);
        TextView adSponsor = (TextView) ad.nativeAdView.findViewById(R.id.ad_sponsor);
        LinearLayout adSponsorLayout = (LinearLayout) ad.nativeAdView.findViewById(R.id.advertiserView);

        // The icon is forced to 40dp square. The cast drops any fraction, and the same side length
        // is used as the corner radius.
        float adIconSize = AppUtils.dpToPx(ad.getContext(), 40.0F);
        int adIconSizePixel = (int) adIconSize;
        adAppIcon.getLayoutParams().width = adIconSizePixel;
        adAppIcon.getLayoutParams().height = adIconSizePixel;
        adAppIcon.setCornerRadius(adIconSizePixel);
        adAppIcon.postInvalidate();

        // Falls back to the cover image when no icon is given
        Glide.with(ad.getContext()).load(TextUtils.isEmpty(adInfo.iconUrl) ? adInfo.coverUrl : adInfo.iconUrl).into(adAppIcon);
        Glide.with(ad.getContext()).load(adInfo.coverUrl).into(adCover);

        adTitle.setText(adInfo.title);
        adDescription.setText(adInfo.description);
        adCallToAction.setText(adInfo.buttonText);

        // A package name wins over a URL. The market: scheme is tried first, and if no app handles
        // it, the web store address is opened instead. With neither field set, a click does
        // nothing.
        ad.nativeAdView.setOnClickListener(view -> {
            if (adInfo.packageName != null && !adInfo.packageName.isEmpty()) {
                String packageName = adInfo.packageName;
                try {
                    ad.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + packageName)), null);
                } catch (ActivityNotFoundException e) {
                    ad.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)), null);
                }
            } else if (adInfo.url != null && !adInfo.url.equals("")) {
                ad.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(adInfo.url)), null);
            }
        });
    }
}
