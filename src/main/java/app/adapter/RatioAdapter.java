/*
 * Shows ratio groups as vertical rows, each with a title from names over a nested horizontal
 * SizeAdapter whose items come from listener.getRatios for that row. SizeAdapter is an inner
 * class, so it shares the outer context and listener, and a tap on a size calls
 * listener.onRatioSelected with its RatioItem. listener is read when each posted row callback runs
 * and when each size is tapped, so it must be set by then.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import album.cover.creator.R;

import app.model.RatioItem;
import app.ratio.RatioSelectListener;

import java.util.List;

/**
 * One row per ratio group: its title over a horizontal list of its sizes, each drawn in its
 * colour with its label.
 */
public class RatioAdapter extends RecyclerView.Adapter<RatioAdapter.GroupHolder> {
    public final String[] names;
    public final Context context;
    public RatioSelectListener listener;

    public RatioAdapter(String[] names, Context context) {
        this.names = names;
        this.context = context;
    }

    @Override
    public GroupHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GroupHolder(LayoutInflater.from(context).inflate(R.layout.item_ratio_group, parent, false));
    }

    @Override
    public void onBindViewHolder(GroupHolder holder, int position) {
        holder.title.setText(names[position]);
        // Each bind gives the nested list a fresh horizontal layout manager, replacing the one a
        // recycled row held.
        holder.sizes.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        // RatioFragment fills its lists after it sets this adapter, so a row takes its sizes once
        // it is on screen.
        holder.sizes.post(() -> holder.sizes.setAdapter(new SizeAdapter(listener.getRatios(position))));
    }

    @Override
    public int getItemCount() {
        return names.length;
    }

    public static class GroupHolder extends RecyclerView.ViewHolder {
        public final TextView title;
        public final RecyclerView sizes;

        public GroupHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.txtRatioGroup);
            sizes = itemView.findViewById(R.id.reRatioItem);
        }
    }

    public class SizeAdapter extends RecyclerView.Adapter<SizeHolder> {
        public final List<RatioItem> items;

        public SizeAdapter(List<RatioItem> items) {
            this.items = items;
        }

        @Override
        public SizeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new SizeHolder(LayoutInflater.from(context).inflate(R.layout.item_ratio, parent, false));
        }

        /**
         * A plain ratio shows "w:h", the 0 x 0 item "Custom", a named size its label over "w x h".
         */
        @Override
        public void onBindViewHolder(SizeHolder holder, int position) {
            RatioItem item = items.get(position);
            String text;
            // This case is checked first, so a 0 x 0 item reads "Custom" even if it has a label;
            // 16 x 9 with no label shows "16:9", and with the label "Post" it shows "Post" over
            // "16 x 9".
            if (item.width == 0 && item.height == 0) {
                text = "Custom";
            } else if (item.label == null) {
                text = item.width + ":" + item.height;
            } else {
                text = item.label + "\n" + item.width + " x " + item.height;
            }
            holder.label.setText(text);
            // item.color must be a string that Color.parseColor accepts, such as "#RRGGBB";
            // anything else throws IllegalArgumentException.
            holder.label.setBackgroundColor(Color.parseColor(item.color));
            holder.label.setOnClickListener(v -> listener.onRatioSelected(item));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    public static class SizeHolder extends RecyclerView.ViewHolder {
        public final TextView label;

        public SizeHolder(View itemView) {
            super(itemView);
            // The root of the item_ratio layout is the TextView itself.
            label = (TextView) itemView;
        }
    }
}
