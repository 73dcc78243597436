/*
 * Shows one swatch per colour string from the activity's colour array and forwards a tapped string
 * to onColorClick. onColorClick parses the string again and either hands the colour back or opens
 * the editor with it.
 */
package com.zaldavex.maker.ui.background;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import album.cover.creator.R;

/**
 * The colour swatches of the background screen; a tap applies that colour.
 */
public class BackgroundColorAdapter extends RecyclerView.Adapter<BackgroundColorAdapter.Holder> {
    public final String[] colors;
    public final BackgroundActivity activity;

    public BackgroundColorAdapter(String[] colors, BackgroundActivity activity) {
        this.colors = colors;
        this.activity = activity;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(activity).inflate(R.layout.item_background_color, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // Color.parseColor throws IllegalArgumentException on a string it cannot read, so every
        // entry of the array must be a valid colour such as "#rrggbb".
        holder.itemView.setBackgroundColor(Color.parseColor(colors[position]));
        holder.itemView.setOnClickListener(v -> activity.onColorClick(colors[position]));
    }

    @Override
    public int getItemCount() {
        return colors.length;
    }

    public static class Holder extends RecyclerView.ViewHolder {
        /**
         * The holder keeps no views, because the item view itself is the swatch.
         */
        public Holder(View itemView) {
            super(itemView);
        }
    }
}
