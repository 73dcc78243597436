// Stand-in for com.google.android.gms.ads.AdSize: the 300x250 rectangle and the 320x50 banner.
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
    public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250);
    public static final AdSize BANNER = new AdSize(320, 50);

    private final int height;

    /**
     * Width is dropped; the SDK's AdSize keeps it.
     */
    private AdSize(int width, int height) {
        this.height = height;
    }

    public int getHeightInPixels(Context context) {
        return (int) (height * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
