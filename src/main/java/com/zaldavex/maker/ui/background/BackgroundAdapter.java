/*
 * Binds each StickerItem of the activity's background list to a grid cell. Glide loads either the
 * saved file under BACKGROUND_DIR or the thumb URL. A tap goes back to onBackgroundClick with the
 * cell's position. The activity adds items and flips downloaded and downloading on this same list,
 * then calls updateItem or notifyDataSetChanged to redraw.
 */
package com.zaldavex.maker.ui.background;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import album.cover.creator.R;

import com.bumptech.glide.Glide;

import app.config.ApiUrls;
import app.model.StickerItem;

import java.io.File;
import java.util.List;

/**
 * The image backgrounds: a saved one shows its file, another its server thumbnail; a row that
 * is downloading shows its progress bar.
 */
public class BackgroundAdapter extends RecyclerView.Adapter<BackgroundAdapter.Holder> {
    /**
     * This is the activity's own list object, so items the activity adds appear here once it
     * notifies.
     */
    public final List<StickerItem> items;
    public final BackgroundActivity activity;

    public BackgroundAdapter(List<StickerItem> items, BackgroundActivity activity) {
        this.items = items;
        this.activity = activity;
    }

    public void updateItem(int position) {
        notifyItemChanged(position);
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(activity).inflate(R.layout.item_background, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        StickerItem item = items.get(position);
        // downloaded chooses the source: a File for a saved background, the server URL of its
        // thumbnail otherwise. Glide accepts either as the load model.
        Object source = item.downloaded ? new File(BackgroundActivity.BACKGROUND_DIR + item.fileName)
                : ApiUrls.baseUrl + item.thumb;
        Glide.with(activity).load(source).into(holder.image);
        // Visibility is set on every bind because holders are reused, and a skipped reset would
        // keep another row's progress bar.
        holder.progress.setVisibility(item.downloading ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(v -> activity.onBackgroundClick(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public final ImageView image;
        public final ProgressBar progress;

        public Holder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.imgBackground);
            progress = itemView.findViewById(R.id.pbDownloading);
        }
    }
}
