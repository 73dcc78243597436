package app.cover.core.ui.editor;

import com.zaldavex.maker.ui.edit.EditActivity;

import app.cover.core.adapter.LayerAdapter;

/**
 * A tap on a row of the layer panel selects that layer on the canvas (a hidden one is not
 * selected) and marks the selected layer's row.
 */
public class LayerListener implements LayerAdapter.LayerAdapterListener {
    public EditActivity activity;

    public LayerListener(EditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLayerClick(int position) {
        activity.toggleSelection(activity.layerItems.get(position).view);
        activity.layerAdapter.selectLayer(activity.selectedIndex);
    }
}
