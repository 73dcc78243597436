package app.network;

import app.cover.core.ui.editor.TemplateDownloadListener;
import app.network.api.PhotoApi;

import com.zaldavex.maker.model.AdConfig;
import com.zaldavex.maker.util.AppUtils;

import retrofit2.Callback;

/**
 * Server lists read as AdConfig (topics, sticker groups). The instance carries the editor's
 * template listener for DownloadCallback.
 */
public class NetworkHelper {
    public TemplateDownloadListener listener;

    /** link is relative to ApiUrls.DATA_DIR; the body's topics hold the list. */
    public static void loadTopics(Callback<AdConfig> callback, String link) {
        AppUtils.getRetrofit().create(PhotoApi.class).fetchPage(link).enqueue(callback);
    }

    /** url is relative to ApiUrls.DATA_DIR; the body's stickerGroups hold the list. */
    public static void loadStickerGroups(String url, Callback<AdConfig> callback) {
        AppUtils.getRetrofit().create(PhotoApi.class).fetchPageData(url).enqueue(callback);
    }
}
