// Stand-in for com.google.android.gms.ads.AdSize: h the 300x250 rectangle, j the 320x50 banner.
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
    public static final AdSize h = new AdSize(300, 250);
    public static final AdSize j = new AdSize(320, 50);

    private final int height;

    private AdSize(int width, int height) {
        this.height = height;
    }

    /** getHeightInPixels. */
    public int a(Context context) {
        return (int) (height * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
