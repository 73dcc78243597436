/*
 * Takes a template's JSON response from Retrofit and parses it on a new thread. It then downloads
 * the background and each image layer's picture one after another, and hands the result, or a
 * failure, to networkHelper.listener on the activity's UI thread.
 */
package app.cover.core.network;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.zaldavex.maker.util.AppUtils;

import app.cover.core.model.ImageTemplate;
import app.cover.core.model.LayoutData;
import app.network.NetworkHelper;
import app.network.api.PhotoApi;
import helper.common.util.shared.Utils;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A template's JSON: its layers (LayoutData) and "background". The pictures it names are fetched
 * off the main thread, then all goes to the helper's listener on the activity's thread.
 */
public class DownloadCallback implements Callback<ResponseBody> {
    public final NetworkHelper networkHelper;
    public final Activity activity;

    public DownloadCallback(NetworkHelper networkHelper, Activity activity) {
        this.networkHelper = networkHelper;
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        ResponseBody body = response.body();
        // A failed HTTP status or a missing body goes straight to onFailure with a null Throwable,
        // without starting a thread.
        if (!response.isSuccessful() || body == null) {
            onFailure(call, null);
            return;
        }
        // body.string() and each execute() in fetchBitmap block, so all the parsing and
        // downloading runs on this separate thread.
        new Thread(() -> {
            try {
                Gson gson = new Gson();
                JsonObject json = gson.fromJson(body.string(), JsonObject.class);
                LayoutData layout = gson.fromJson(json, LayoutData.class);
                // If the "background" key is absent, json.get returns null and this throws, which
                // ends in onFailure like any failed download.
                Bitmap background = fetchBitmap(json.get("background").getAsString());
                // The JSON may leave out "images", which leaves the list null.
                if (layout.images != null) {
                    for (ImageTemplate image : layout.images) {
                        image.bitmap = fetchBitmap(image.path);
                    }
                }
                activity.runOnUiThread(() -> networkHelper.listener.onTemplateLoaded(background, layout));
            } catch (Exception e) {
                // If any download or parse step fails, even one image among many, the whole
                // template is dropped: the listener gets onTemplateFailed and never a partial
                // layout.
                activity.runOnUiThread(() -> onFailure(call, e));
            }
        }).start();
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        networkHelper.listener.onTemplateFailed();
    }

    /**
     * Downloads one picture synchronously through PhotoApi. A failed response or bytes that cannot
     * be decoded throw IOException, so a returned bitmap is never null.
     */
    public static Bitmap fetchBitmap(String path) throws IOException {
        Response<ResponseBody> response = AppUtils.getRetrofit().create(PhotoApi.class)
                .fetchUrl(Utils.formatLink(path)).execute();
        Bitmap bitmap = response.isSuccessful() ? BitmapFactory.decodeStream(response.body().byteStream()) : null;
        if (bitmap == null) {
            throw new IOException("Cannot load " + path);
        }
        return bitmap;
    }
}
