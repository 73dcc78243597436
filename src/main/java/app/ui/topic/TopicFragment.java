/*
 * Shows topics in a RecyclerView. On creation it opens a loading dialog the user can't cancel. It
 * then requests the topic list from the "link" argument and hands the result to TopicListCallback.
 */
package app.ui.topic;

import album.cover.creator.R;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;

import app.adapter.TopicAdapter;
import app.base.BaseFragment;
import app.model.Topic;
import app.network.NetworkHelper;

import java.util.List;

public class TopicFragment extends BaseFragment {
    /**
     * Read from the "span" argument; Bundle.getInt gives 0 when the key is missing.
     */
    public int spanCount;
    public List<Topic> topics;
    public TopicAdapter topicAdapter;
    public RecyclerView topicRecycler;
    public LottieAnimationView loadingAnimation;
    public Dialog loadingDialog;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.topic_fragment, viewGroup, false);
        this.topicRecycler = (RecyclerView) view.findViewById(R.id.reTopic);
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        View loadingView = getLayoutInflater().inflate(R.layout.layout_dialog_loading, null);
        builder.setView(loadingView);
        this.loadingAnimation = (LottieAnimationView) loadingView.findViewById(R.id.animation_view);
        this.loadingAnimation.setVisibility(View.VISIBLE);
        this.loadingAnimation.setAnimation("loading.json");
        this.loadingAnimation.playAnimation();
        this.loadingDialog = builder.create();
        // The dialog is built again after setCancelable(false), so the one shown can't be
        // dismissed by the user.
        builder.setCancelable(false);
        this.loadingDialog = builder.create();
        this.loadingDialog.show();
        this.loadingAnimation.playAnimation();
        // Cleared after show(), once the window exists, so no dialog background is drawn behind
        // the animation.
        this.loadingDialog.getWindow().setBackgroundDrawable(null);
        // The fragment must be created with arguments, since a null bundle throws on getString.
        // "link" is the address passed to NetworkHelper.loadTopics.
        Bundle args = this.mArguments;
        String link = args.getString("link");
        this.spanCount = args.getInt("span");
        NetworkHelper.loadTopics(new TopicListCallback(this), link);
        return view;
    }
}
