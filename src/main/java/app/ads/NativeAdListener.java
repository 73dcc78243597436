package app.ads;

import com.google.android.gms.ads.AdListener;

/**
 * Tells the AdLoadCallback when the native ad load fails (no fill).
 */
public class NativeAdListener extends AdListener {
    public final AdLoadCallback callback;

    public NativeAdListener(AdLoadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        if (callback != null) {
            callback.onAdFailed();
        }
    }
}
