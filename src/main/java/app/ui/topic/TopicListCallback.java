/*
 * Handles the reply for the template list. A body stores its topics on the fragment, builds a
 * TopicAdapter over them and sets a vertical grid on the recycler. A missing body and a network
 * error share one failure path. Every path ends by stopping the loading dialog and its animation.
 */
package app.ui.topic;

import album.cover.creator.R;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.zaldavex.maker.model.AdConfig;

import app.adapter.TopicAdapter;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fills the template list in spanCount columns and hides the loading dialog; a failed load hides
 * it and shows the error.
 */
public class TopicListCallback implements Callback<AdConfig> {
    public final TopicFragment fragment;

    public TopicListCallback(TopicFragment topicFragment) {
        fragment = topicFragment;
    }

    @Override
    public void onResponse(Call<AdConfig> call, Response<AdConfig> response) {
        AdConfig body = response.body();
        if (body == null) {
            // A null body, as Retrofit gives for a non-2xx reply, is handled as a failure with no
            // Throwable, so onFailure must never rely on t.
            onFailure(call, null);
            return;
        }
        fragment.topics = body.topics;
        fragment.topicAdapter = new TopicAdapter(fragment.getActivity(), fragment.topics);
        fragment.topicRecycler.setLayoutManager(new GridLayoutManager(fragment.getContext(), fragment.spanCount, RecyclerView.VERTICAL, false));
        fragment.topicRecycler.setAdapter(fragment.topicAdapter);
        hideLoading();
    }

    @Override
    public void onFailure(Call<AdConfig> call, Throwable t) {
        hideLoading();
        // 2000 is the snackbar's duration in milliseconds.
        Snackbar.make(fragment.topicRecycler, fragment.getResources().getString(R.string.lable_error), 2000).show();
    }

    /**
     * Both the dialog and the animation are stopped, on success and on failure alike.
     */
    private void hideLoading() {
        fragment.loadingDialog.cancel();
        fragment.loadingAnimation.cancelAnimation();
    }
}
