/*
 * Shows one preview per Topic, loaded with Glide from AppUtils.resolvePath(topic.path). A tap
 * starts EditActivity with the raw path as the extra "file" and the link, passed through
 * Utils.formatLink, as the extra "link". topics is read directly, so changes to it need the usual
 * adapter notification.
 */
package app.adapter;

import album.cover.creator.R;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zaldavex.maker.ui.edit.EditActivity;
import com.zaldavex.maker.util.AppUtils;

import app.model.Topic;
import helper.common.util.shared.Utils;

import java.util.List;

/**
 * Template previews; a tap opens the editor on the template's link, as HomeActivity.openEditor
 * does.
 */
public class TopicAdapter extends RecyclerView.Adapter<TopicAdapter.Holder> {
    public final Activity activity;
    public final List<Topic> topics;

    public TopicAdapter(Activity activity, List<Topic> topics) {
        this.activity = activity;
        this.topics = topics;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_topic, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        Topic topic = topics.get(position);
        // Glide is bound to the activity, so each load follows the activity's lifecycle rather
        // than the row's view.
        Glide.with(activity).load(AppUtils.resolvePath(topic.path)).into(holder.preview);
        holder.itemView.setOnClickListener(view -> {
            // The intent is built at tap time from the topic captured at bind time.
            Intent intent = new Intent(activity, EditActivity.class);
            intent.putExtra("file", topic.path);
            intent.putExtra("link", Utils.formatLink(topic.link));
            activity.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        return topics.size();
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public final ImageView preview;

        public Holder(View itemView) {
            super(itemView);
            preview = itemView.findViewById(R.id.imgTopic);
        }
    }
}
