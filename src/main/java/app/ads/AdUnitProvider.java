package app.ads;

import android.content.Context;

import com.google.android.gms.ads.internal.zzas;

import lib.ads.sdk.crypto.KeyDecoder;

/**
 * The ad unit ids set from the home config. Each getter falls back to the built-in encoded id
 * when the config gave none, and hands the value through KeyDecoder.
 */
public class AdUnitProvider {
    private static AdUnitProvider instance;

    public String mainAdUnit;
    public String interstitialAdUnit;
    public String managerAdUnit;
    public String extraAdUnit;

    public static AdUnitProvider getInstance() {
        if (instance == null) {
            instance = new AdUnitProvider();
        }
        return instance;
    }

    /** Native ad unit: mainAdUnit, else zzas.c_4. */
    public String getNativeAdUnitId(Context context) {
        return decode(context, mainAdUnit, zzas.c_4);
    }

    /** Banner unit: extraAdUnit, else zzas.b. */
    public String getBannerUnitId(Context context) {
        return decode(context, extraAdUnit, zzas.b);
    }

    /** The banner unit, used where a native ad has no unit. */
    public String getAdUnitId(Context context) {
        return getBannerUnitId(context);
    }

    /** The banner unit, for the ratio list. */
    public String getAdUnit(Context context) {
        return getBannerUnitId(context);
    }

    private static String decode(Context context, String unit, String fallback) {
        return KeyDecoder.getInstance().decode(context, unit != null && !unit.equals("") ? unit : fallback);
    }
}
