package app.cover.core.helper;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.zaldavex.maker.ui.edit.EditActivity;

import app.cover.core.adapter.LayerAdapter;

/**
 * Dragging a row of the layer panel up or down moves its layer on the canvas: the rows and the
 * layers are swapped together, and the selection follows its layer.
 */
public class DragHelperCallback extends ItemTouchHelper.Callback {
    public LayerAdapter adapter;

    public DragHelperCallback(LayerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder dragged, RecyclerView.ViewHolder target) {
        int from = dragged.getAdapterPosition();
        int to = target.getAdapterPosition();
        EditActivity activity = (EditActivity) recyclerView.getContext();
        // A row dragged past several others moves one step at a time, so the swaps add up to a move.
        int step = from < to ? 1 : -1;
        for (int i = from; i != to; i += step) {
            activity.swapViews(i, i + step);
            adapter.moveLayer(i, i + step);
            if (activity.selectedIndex == i) {
                activity.selectedIndex = i + step;
            } else if (activity.selectedIndex == i + step) {
                activity.selectedIndex = i;
            }
        }
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }
}
