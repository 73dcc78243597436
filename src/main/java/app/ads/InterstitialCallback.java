package app.ads;

/**
 * Told when the interstitial is over, or when none is shown.
 */
public interface InterstitialCallback {
    void onFinish();
}
