/*
 * Builds each layer row in code as a 56 dp-high frame with a centred thumbnail and a text label
 * over it, bound from items. A layer with a thumbnail shows only the picture; one without shows
 * only its text, up to two lines. selectLayer and moveLayer keep selectedPosition on the same
 * layer as rows are marked or swapped, and taps report the current adapter position to listener.
 */
package app.cover.core.adapter;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;
import java.util.List;

import album.cover.creator.R;
import app.cover.core.model.LayerItem;
import helper.common.util.shared.Utils;

/**
 * The layer panel. Item i is layer i of the canvas (0 is drawn first); the reversed list shows
 * the topmost layer first. A text layer shows its text, an image layer its thumbnail.
 */
public class LayerAdapter extends RecyclerView.Adapter<LayerAdapter.Holder> {
    public interface LayerAdapterListener {
        void onLayerClick(int position);
    }

    public List<LayerItem> items;
    public LayerAdapterListener listener;
    public LinearLayoutManager layoutManager;
    /**
     * -1 means no row is marked.
     */
    public int selectedPosition = -1;

    public LayerAdapter(List<LayerItem> items) {
        this.items = items;
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;
        public TextView text;

        public Holder(View itemView, ImageView thumbnail, TextView text) {
            super(itemView);
            this.thumbnail = thumbnail;
            this.text = text;
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        int size = (int) Utils.dpToPx(parent.getContext(), 56.0F);
        FrameLayout row = new FrameLayout(parent.getContext());
        row.setLayoutParams(new ViewGroup.LayoutParams(-1, size));
        ImageView thumbnail = new ImageView(parent.getContext());
        row.addView(thumbnail, new FrameLayout.LayoutParams(size, size, Gravity.CENTER));
        TextView text = new TextView(parent.getContext());
        text.setTextColor(parent.getResources().getColor(R.color.white));
        text.setGravity(Gravity.CENTER);
        text.setMaxLines(2);
        row.addView(text, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return new Holder(row, thumbnail, text);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        LayerItem item = items.get(position);
        // A null thumbnail marks a text layer: its text goes in the label and the image is
        // cleared, so a recycled row keeps neither its old text nor its old picture.
        holder.text.setText(item.thumbnail == null ? item.text : null);
        if (item.thumbnail != null) {
            holder.thumbnail.setImageBitmap(item.thumbnail);
        } else {
            holder.thumbnail.setImageDrawable(null);
        }
        holder.itemView.setBackgroundColor(position == selectedPosition
                ? holder.itemView.getResources().getColor(R.color.selected_text) : 0);
        holder.itemView.setOnClickListener(view -> {
            if (listener != null) {
                listener.onLayerClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /** Marks the row of the selected layer; -1 marks none. */
    public void selectLayer(int position) {
        selectedPosition = position;
        // Every row is rebound, which clears the old mark and sets the new one.
        mObservable.notifyChanged();
    }

    /** Swaps two neighbouring rows, as swapViews swaps their layers; the mark follows its row. */
    public void moveLayer(int from, int to) {
        Collections.swap(items, from, to);
        // Keeps the mark on its layer: with selectedPosition 2, moveLayer(2, 3) sets it to 3, and
        // moveLayer(3, 2) also sets it to 3; any other selection stays as it is.
        if (selectedPosition == from) {
            selectedPosition = to;
        } else if (selectedPosition == to) {
            selectedPosition = from;
        }
        // notifyItemMoved animates the row to its new place without rebinding it, so the mark
        // colours on screen stay with the rows that moved.
        notifyItemMoved(from, to);
    }
}
