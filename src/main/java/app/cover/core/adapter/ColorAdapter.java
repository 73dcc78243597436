package app.cover.core.adapter;

import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import helper.common.util.shared.Utils;

/**
 * A row of colour swatches ("none" first, shown as a grey x). The chosen one is ticked. The text,
 * shadow, border and background lists each have one, on the same colour list.
 */
public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.Holder> {
    public interface ColorListener {
        void onColorClick(int index);
    }

    public List<String> colors;
    public ColorListener listener;
    public int selectedPosition = -1;

    public ColorAdapter(List<String> colors) {
        this.colors = colors;
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public TextView swatch;

        public Holder(TextView swatch) {
            super(swatch);
            this.swatch = swatch;
        }
    }

    /** Ticks the colour at index; -1 ticks none. */
    public void selectColor(int index) {
        int previous = selectedPosition;
        selectedPosition = index;
        if (previous >= 0) {
            notifyItemChanged(previous);
        }
        if (index >= 0) {
            notifyItemChanged(index);
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        int size = (int) Utils.dpToPx(parent.getContext(), 36.0F);
        TextView swatch = new TextView(parent.getContext());
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(size, size);
        params.setMargins(size / 8, size / 8, size / 8, size / 8);
        swatch.setLayoutParams(params);
        swatch.setGravity(Gravity.CENTER);
        return new Holder(swatch);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        String color = colors.get(position);
        boolean none = color.equals("none");
        int value = none ? Color.LTGRAY : Color.parseColor(color);
        holder.swatch.setBackgroundColor(value);
        // The mark takes black on light colours and white on dark ones.
        holder.swatch.setTextColor(Color.red(value) + Color.green(value) + Color.blue(value) > 384 ? Color.BLACK : Color.WHITE);
        holder.swatch.setText(position == selectedPosition ? "\u2713" : none ? "x" : "");
        holder.swatch.setOnClickListener(view -> {
            if (listener != null) {
                listener.onColorClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return colors.size();
    }
}
