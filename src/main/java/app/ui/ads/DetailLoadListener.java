package app.ui.ads;

import com.zaldavex.maker.model.AdLinkResult;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fills the house-ad page once its JSON arrives; on a failure the page stays unfilled.
 */
public class DetailLoadListener implements Callback<AdLinkResult> {
    public final AdDetailFragment fragment;

    public DetailLoadListener(AdDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(Call<AdLinkResult> call, Response<AdLinkResult> response) {
        AdLinkResult body = response.body();
        // populateAdView needs the fragment attached; the page may be gone by now.
        if (body != null && body.ad != null && fragment.isAdded()) {
            AdDetailFragment.populateAdView(fragment, body.ad);
        }
    }

    @Override
    public void onFailure(Call<AdLinkResult> call, Throwable t) {
    }
}
