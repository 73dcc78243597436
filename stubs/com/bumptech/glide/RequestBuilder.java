// Stand-in for com.bumptech.glide.RequestBuilder: decodes a file or http(s) image off the main thread and sets it.
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class RequestBuilder<T> {
    private static final ExecutorService WORKER = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "glide-stand-in");
        thread.setDaemon(true);
        return thread;
    });
    private static final OkHttpClient HTTP = new OkHttpClient();
    /** The latest request of each view; an older one that finishes later is dropped, as in Glide. */
    private static final Map<ImageView, Object> CURRENT = new WeakHashMap<>();

    private final Context context;
    private final boolean asBitmap;
    private Object model;
    private RequestListener<T> listener;
    private RequestOptions options;

    RequestBuilder(Context context, boolean asBitmap) {
        this.context = context;
        this.asBitmap = asBitmap;
    }

    public RequestBuilder<T> load(Object model) {
        this.model = model;
        return this;
    }

    public RequestBuilder<T> listener(RequestListener<T> listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Unlike Glide, which merges the options of each apply call, a later apply here replaces the
     * earlier options.
     */
    public RequestBuilder<T> apply(RequestOptions options) {
        this.options = options;
        return this;
    }

    /**
     * Unlike Glide, the image is not sized to the view or its scale type, and there is no memory
     * or disk cache, placeholder or error drawable.
     */
    public void into(ImageView view) {
        Object request = new Object();
        CURRENT.put(view, request);
        Target<T> target = new Target<T>() {
        };
        Handler main = new Handler(Looper.getMainLooper());
        WORKER.execute(() -> {
            Bitmap bitmap;
            DataSource source;
            try {
                source = isRemote(model) ? DataSource.REMOTE : DataSource.LOCAL;
                bitmap = fit(decode());
            } catch (Exception e) {
                GlideException failure = new GlideException("Failed to load resource " + model, e);
                main.post(() -> {
                    if (CURRENT.get(view) == request && (listener == null || !listener.onLoadFailed(failure, model, target, true))) {
                        view.setImageDrawable(null);
                    }
                });
                return;
            }
            main.post(() -> {
                if (CURRENT.get(view) != request) {
                    return;
                }
                @SuppressWarnings("unchecked")
                T resource = (T) (asBitmap ? bitmap : new BitmapDrawable(context.getResources(), bitmap));
                if (listener == null || !listener.onResourceReady(resource, model, target, source, true)) {
                    view.setImageBitmap(bitmap);
                }
            });
        });
    }

    private static boolean isRemote(Object model) {
        String text = model == null ? "" : model.toString();
        return text.startsWith("http://") || text.startsWith("https://");
    }

    private Bitmap decode() throws Exception {
        if (model == null) {
            throw new IllegalArgumentException("Received null model");
        }
        Bitmap bitmap;
        // Unlike Glide, any model that is not an http(s) string is read as a file path through its
        // toString, so content Uris and resource ids do not load.
        if (isRemote(model)) {
            try (Response response = HTTP.newCall(new Request.Builder().url(model.toString()).build()).execute()) {
                if (!response.isSuccessful() || response.body() == null) {
                    throw new java.io.IOException("HTTP " + response.code());
                }
                byte[] bytes = response.body().bytes();
                bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            }
        } else {
            String path = model.toString();
            bitmap = BitmapFactory.decodeFile(path.startsWith("file://") ? Uri.parse(path).getPath() : path);
        }
        if (bitmap == null) {
            throw new java.io.IOException("Cannot decode " + model);
        }
        return bitmap;
    }

    /** With override(w, h) the image is scaled to fit inside w x h, keeping its aspect ratio. */
    private Bitmap fit(Bitmap bitmap) {
        if (options == null || options.width <= 0 || options.height <= 0) {
            return bitmap;
        }
        float scale = Math.min(options.width / (float) bitmap.getWidth(), options.height / (float) bitmap.getHeight());
        int w = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int h = Math.max(1, Math.round(bitmap.getHeight() * scale));
        return Bitmap.createScaledBitmap(bitmap, w, h, true);
    }
}
