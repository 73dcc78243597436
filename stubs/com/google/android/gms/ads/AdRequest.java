// Stand-in for com.google.android.gms.ads.AdRequest; its static fill switch is the tests' way to make loads succeed.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;
    /** Test hook: while true, AdView and InterstitialAd loads succeed. Default false: no fill. */
    public static boolean fill = false;

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }

    static void report(AdListener listener, Runnable onLoaded) {
        boolean filled = fill;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (filled) {
                onLoaded.run();
            }
            if (listener != null) {
                if (filled) {
                    listener.onAdLoaded();
                } else {
                    listener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
                }
            }
        });
    }
}
