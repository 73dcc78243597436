// Stand-in for the ads SDK's internal zzas: holds the app's encoded unit ids (set by HomeActivity) and the show gate.
package com.google.android.gms.ads.internal;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class zzas {
    public static String b;
    public static String c_4;
    public static String d;
    public static String e_4;

    /** Whether an interstitial may be shown now: only while a network is connected. */
    public static boolean b(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
