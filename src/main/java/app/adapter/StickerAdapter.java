/*
 * Fills a sticker grid from items. Each cell uses Glide to load the sticker's local file when
 * item.downloaded is set, and otherwise its thumbnail under the stickers/ path of baseUrl. A
 * spinner shows while item.loading is set, and taps report the holder's current adapter position
 * to onItemClick.
 */
package app.adapter;

import album.cover.creator.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import app.config.ApiUrls;
import app.model.StickerItem;

import java.io.File;
import java.util.List;

/**
 * The sticker grid: the file of a sticker on disk, else its server thumbnail and a spinner while it
 * downloads. Cells are square, spanCount to the grid's width.
 */
public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.Holder> {
    public List<StickerItem> items;
    public int spanCount;
    public StickerGroupAdapter.OnItemClick onItemClick;

    public StickerAdapter(List<StickerItem> items) {
        this.items = items;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sticker, parent, false);
        // Makes cells square by setting their height to the grid width divided by spanCount, e.g.
        // 1080 / 4 = 270 px, so spanCount must be set before the first cell is created. Before the
        // grid is laid out its width is 0, and the layout's own height is kept.
        int size = parent.getWidth() / spanCount;
        if (size > 0) {
            view.getLayoutParams().height = size;
        }
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        StickerItem item = items.get(position);
        // The local file sits in a folder named after the sticker's group, as
        // sticker/<group>/<fileName>.
        Object source = item.downloaded
                ? new File("/data/data/album.cover.creator/file/sticker/" + item.group, item.fileName)
                : ApiUrls.baseUrl + "stickers/" + item.thumb;
        Glide.with(holder.itemView.getContext()).load(source).into(holder.image);
        holder.progress.setVisibility(item.loading ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(view -> {
            if (onItemClick != null) {
                // getAdapterPosition is read at tap time, so it reflects moves made since the
                // bind; it is -1 while the row has no position.
                onItemClick.onClick(holder.getAdapterPosition());
            }
        });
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
            image = itemView.findViewById(R.id.imgSticker);
            progress = itemView.findViewById(R.id.progressSticker);
        }
    }
}
