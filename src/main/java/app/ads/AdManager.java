/*
 * Keeps one process-wide AdManager, created with the Context of the first getInstance call;
 * contexts passed later are ignored. load builds a fresh InterstitialAd on adUnitId, which must be
 * set first, and requests an ad.
 */
package app.ads;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Loads the app-level ad of the config's manager unit.
 */
public class AdManager {
    private static AdManager instance;

    public final Context context;
    public String adUnitId;

    public AdManager(Context context) {
        this.context = context;
    }

    public static AdManager getInstance(Context context) {
        if (instance == null) {
            instance = new AdManager(context);
        }
        return instance;
    }

    public void load() {
        InterstitialAd ad = new InterstitialAd(context);
        ad.setAdUnitId(adUnitId);
        ad.loadAd(new AdRequest.Builder().build());
    }
}
