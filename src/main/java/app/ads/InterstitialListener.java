package app.ads;

import com.google.android.gms.ads.AdListener;

/**
 * Tells the InterstitialCallback when the shown interstitial is closed.
 */
public class InterstitialListener extends AdListener {
    public final InterstitialCallback callback;

    public InterstitialListener(InterstitialCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onAdClosed() {
        if (callback != null) {
            callback.onFinish();
        }
    }
}
