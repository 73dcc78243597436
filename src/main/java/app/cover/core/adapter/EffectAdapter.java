/*
 * Builds each effect cell in code as a 56 dp square frame holding a picture and a label, and binds
 * it from effects. Position 0 shows its entry as text, and every later position decodes folder
 * plus its name from the assets. The row at selectedPosition gets the selection colour, and taps
 * report the current adapter position to listener. TextBackgroundAdapter reuses all of this with
 * an empty folder, so its entries are full asset paths.
 */
package app.cover.core.adapter;

import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import album.cover.creator.R;
import helper.common.util.shared.Utils;

/**
 * The effect list: "none" first, then the pictures of assets/effect (of folder). The chosen one is
 * framed.
 */
public class EffectAdapter extends RecyclerView.Adapter<EffectAdapter.Holder> {
    public interface EffectListener {
        void onEffectClick(int index);
    }

    public List<String> effects;
    /**
     * Prefix joined to each entry to form its asset path, e.g. "effect/" + "a.png".
     */
    public String folder = "effect/";
    public EffectListener listener;
    public int selectedPosition;
    public int previousPosition;

    public EffectAdapter(List<String> effects) {
        this.effects = effects;
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public ImageView image;
        public TextView name;

        public Holder(View itemView, ImageView image, TextView name) {
            super(itemView);
            this.image = image;
            this.name = name;
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        int size = (int) Utils.dpToPx(parent.getContext(), 56.0F);
        // The 3 dp padding leaves a border of the frame's background showing around the picture,
        // and that border is how the selected cell shows its colour.
        int frame = (int) Utils.dpToPx(parent.getContext(), 3.0F);
        FrameLayout item = new FrameLayout(parent.getContext());
        item.setLayoutParams(new ViewGroup.LayoutParams(size, size));
        item.setPadding(frame, frame, frame, frame);
        ImageView image = new ImageView(parent.getContext());
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        item.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView name = new TextView(parent.getContext());
        name.setGravity(Gravity.CENTER);
        name.setTextColor(parent.getResources().getColor(R.color.white));
        item.addView(name, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return new Holder(item, image, name);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        String effect = effects.get(position);
        // Only the first entry, the "none" item, shows text; the others clear any label left by a
        // recycled row.
        holder.name.setText(position == 0 ? effect : null);
        holder.image.setImageDrawable(null);
        if (position != 0) {
            // Pictures are decoded on the main thread at bind time. A missing asset prints its
            // IOException and leaves the cell empty, and data BitmapFactory cannot decode gives a
            // null bitmap and the same empty cell.
            try (InputStream stream = holder.itemView.getContext().getAssets().open(folder + effect)) {
                holder.image.setImageBitmap(BitmapFactory.decodeStream(stream));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // 0 clears the colour on a row that was selected before it was recycled.
        holder.itemView.setBackgroundColor(position == selectedPosition
                ? holder.itemView.getResources().getColor(R.color.selected_text) : 0);
        holder.itemView.setOnClickListener(view -> {
            if (listener != null) {
                listener.onEffectClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return effects.size();
    }
}
