/*
 * Lists the activity's saved edits, one rounded image per row, and asks the PreviewListener to
 * draw each preview only once the image view has a width. The row count is read live from
 * activity.savedEdits, so changes to that list need the usual adapter notification. A tap calls
 * activity.openEdit with the bound position.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import album.cover.creator.R;

import com.makeramen.roundedimageview.RoundedImageView;
import com.zaldavex.maker.ui.quanoRex.QuanoRexActivity;

/**
 * Rows of the saved edits. The preview is asked for once the row has its width.
 */
public class QuanoRexAdapter extends RecyclerView.Adapter<QuanoRexAdapter.Holder> {
    public interface PreviewListener {
        void loadPreview(int position, RoundedImageView image);
    }

    public QuanoRexActivity activity;
    public PreviewListener listener;

    public QuanoRexAdapter(QuanoRexActivity activity, PreviewListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public RoundedImageView image;

        public Holder(View itemView) {
            super(itemView);
            // The root of the item_quanorex layout must itself be a RoundedImageView, or this cast
            // fails.
            image = (RoundedImageView) itemView;
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_quanorex, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        holder.itemView.setOnClickListener(view -> activity.openEdit(position));
        // Clears the picture a recycled row still shows from its previous position before the new
        // preview arrives.
        holder.image.setImageDrawable(null);
        // A width of 0 means the view has not been laid out yet, so the load waits for the first
        // layout change; the listener removes itself so it fires once per bind.
        if (holder.image.getWidth() > 0) {
            listener.loadPreview(position, holder.image);
        } else {
            holder.image.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View view, int left, int top, int right, int bottom,
                                           int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    view.removeOnLayoutChangeListener(this);
                    listener.loadPreview(position, holder.image);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return activity.savedEdits.size();
    }
}
