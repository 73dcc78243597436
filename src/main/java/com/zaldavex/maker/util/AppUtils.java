package com.zaldavex.maker.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;

import app.config.ApiUrls;
import app.util.BitmapUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class AppUtils {
    private static Retrofit retrofit;

    /** The one Retrofit instance, on ApiUrls.baseUrl; rebuilt when that setting changes. */
    public static Retrofit getRetrofit() {
        if (retrofit == null || !retrofit.baseUrl().toString().equals(ApiUrls.baseUrl)) {
            retrofit = new Retrofit.Builder().baseUrl(ApiUrls.baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    // Callbacks run on the main thread, as Retrofit does on a phone (off a
                    // phone, Retrofit would run them on its own threads).
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post).build();
        }
        return retrofit;
    }

    public static boolean isNullOrEmpty(String s) {
        return s == null || s.isEmpty();
    }

    public static float dpToPx(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /** A path relative to the server's data folder becomes its URL; URLs and file paths stay. */
    public static String resolvePath(String path) {
        if (isNullOrEmpty(path) || path.startsWith("/") || path.contains("://")) {
            return path;
        }
        return ApiUrls.baseUrl + ApiUrls.DATA_DIR + path;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Names of the folders inside path; empty when it does not exist. */
    public static List<String> listFolders(String path) {
        List<String> names = new ArrayList<>();
        File[] files = new File(path).listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    names.add(file.getName());
                }
            }
        }
        return names;
    }

    /** Writes the bitmap as PNG to folder/fileName, making the folder when missing. */
    public static void saveBitmap(Bitmap bitmap, String folder, String fileName) {
        BitmapUtils.saveBitmap(bitmap, new File(folder, fileName).getPath(), "png");
    }
}
