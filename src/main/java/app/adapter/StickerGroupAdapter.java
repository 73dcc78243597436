/*
 * Lists sticker group names in a row and gives the one at selectedPosition a translucent white
 * background. Each thumbnail is left to imageLoader, which gets the position and the view to fill.
 * StickerAdapter reuses this file's OnItemClick, so both lists report taps the same way: the
 * holder's current adapter position.
 */
package app.adapter;

import album.cover.creator.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * The sticker panel's group row: each group's name and the thumbnail that imageLoader puts in;
 * the selected group is highlighted.
 */
public class StickerGroupAdapter extends RecyclerView.Adapter<StickerGroupAdapter.Holder> {
    public interface ImageLoader {
        void load(int position, ImageView view);
    }

    public interface OnItemClick {
        void onClick(int position);
    }

    public final List<String> names;
    public ImageLoader imageLoader;
    public OnItemClick onItemClick;
    public int selectedPosition;

    public StickerGroupAdapter(List<String> names) {
        this.names = names;
    }

    /**
     * Rebinds every row, because both the old highlight and the new one must be redrawn.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sticker_group, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        holder.name.setText(names.get(position));
        // 0x33ffffff is white at alpha 0x33, about 20% opaque; 0 is fully transparent and clears
        // the highlight on a recycled row.
        holder.itemView.setBackgroundColor(position == selectedPosition ? 0x33ffffff : 0);
        if (imageLoader != null) {
            imageLoader.load(position, holder.thumb);
        }
        holder.itemView.setOnClickListener(view -> {
            if (onItemClick != null) {
                onItemClick.onClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return names.size();
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public final ImageView thumb;
        public final TextView name;

        public Holder(View itemView) {
            super(itemView);
            thumb = itemView.findViewById(R.id.imgGroup);
            name = itemView.findViewById(R.id.txtGroup);
        }
    }
}
