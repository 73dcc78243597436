/*
 * Declares the Retrofit GET endpoints for fetching ad and album data; each method returns a Call
 * that does nothing until it is executed or enqueued. Five methods share one path template and
 * differ only in the model type the body is decoded into.
 */
package app.network.api;

import com.zaldavex.maker.model.AdConfig;
import com.zaldavex.maker.model.AdDetails;
import com.zaldavex.maker.model.AdLinkResult;
import com.zaldavex.maker.model.AdResponse;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Url;

public interface PhotoApi {
    @GET("/dataphoto/covmker/master/data/album/config_newads.json")
    Call<AdConfig> fetchAdConfig();

    @GET("/dataphoto/covmker/master/{link}")
    Call<AdConfig> fetchPage(@Path(value = "link") String link);

    @GET("/dataphoto/covmker/master/{link}")
    Call<AdLinkResult> fetchPageInfo(@Path(value = "link") String link);

    /**
     * Takes a whole URL per call and returns the raw body without decoding it, so the caller reads
     * and closes it.
     */
    @GET
    Call<ResponseBody> fetchUrl(@Url String url);

    @GET("/dataphoto/covmker/master/{link}")
    Call<AdDetails> fetchDetails(@Path(value = "link") String link);

    @GET("/dataphoto/covmker/master/{link}")
    Call<AdResponse> fetchLinkData(@Path(value = "link") String link);

    @GET("/dataphoto/covmker/master/{link}")
    Call<AdConfig> fetchPageData(@Path(value = "link") String link);
}
