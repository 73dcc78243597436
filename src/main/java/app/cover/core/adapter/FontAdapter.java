/*
 * Lists font file names, each drawn in its own typeface. Each name is first opened from the fonts/
 * asset folder and, when that throws, from the downloaded-font folder on disk. The row at
 * selectedPosition uses the selection colour and the others use white; taps report the current
 * adapter position to listener.
 */
package app.cover.core.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.List;

import album.cover.creator.R;
import helper.common.util.shared.Utils;

/**
 * The font list: bundled fonts (assets/fonts) then downloaded ones, each name shown in its own
 * face. The chosen one is shown in the selection colour.
 */
public class FontAdapter extends RecyclerView.Adapter<FontAdapter.Holder> {
    public interface FontListener {
        void onFontClick(int index);
    }

    public List<String> fonts;
    public Context context;
    public LinearLayoutManager layoutManager;
    public int selectedPosition;
    public int previousPosition;
    public FontListener listener;

    public FontAdapter(List<String> fonts) {
        this.fonts = fonts;
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public TextView name;

        public Holder(TextView name) {
            super(name);
            this.name = name;
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // context is captured here for onBindViewHolder, which RecyclerView calls only on holders
        // it has created, so it is set before any bind.
        context = parent.getContext();
        TextView name = new TextView(context);
        // -1 is MATCH_PARENT, so each row spans the list's width at a fixed 36 dp height.
        name.setLayoutParams(new ViewGroup.LayoutParams(-1, (int) Utils.dpToPx(context, 36.0F)));
        name.setTextSize(18.0F);
        return new Holder(name);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        String font = fonts.get(position);
        Typeface typeface = null;
        try {
            typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + font);
        } catch (RuntimeException e) {
            File file = new File("/data/data/album.cover.creator/file/edited/font/" + font);
            if (file.exists()) {
                typeface = Typeface.createFromFile(file);
            }
        }
        // If neither source has the font, typeface stays null and the row falls back to the
        // default face.
        holder.name.setTypeface(typeface);
        holder.name.setText(font);
        holder.name.setTextColor(context.getResources().getColor(position == selectedPosition ? R.color.selected_text : R.color.white));
        holder.name.setOnClickListener(view -> {
            if (listener != null) {
                listener.onFontClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return fonts.size();
    }
}
