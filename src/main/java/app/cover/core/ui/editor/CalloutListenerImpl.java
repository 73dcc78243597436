package app.cover.core.ui.editor;

import android.view.View;

import com.zaldavex.maker.ui.edit.EditActivity;

import app.cover.core.ui.widget.TextStickerView;

/**
 * Selects a text layer tapped on the canvas and shows its panels.
 */
public class CalloutListenerImpl implements TextStickerView.CalloutListener {
    public static boolean showingValues;
    public EditActivity activity;

    public CalloutListenerImpl(EditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelect(TextStickerView view) {
        activity.toggleSelection(view);
    }

    /** Makes the text the selected layer and clears the edit marks of the others. */
    public void selectText(TextStickerView view) {
        activity.selectedSticker = null;
        activity.selectedText = view;
        activity.selectedIndex = EditActivity.findLastOtherIndex(activity);
        EditActivity.hideEffectPanelAction(activity);
    }

    /**
     * Shows the layer options (when asked), the text footer unless the layer is locked, and the
     * selected text's values in the seek bars, icons and font list; the layer panel marks its row.
     */
    public void showTextPanels(boolean showOptions) {
        if (showOptions) {
            activity.optionLayer.setVisibility(View.VISIBLE);
            activity.moreOptionButton.setVisibility(View.VISIBLE);
        }
        activity.hideImageFooter();
        activity.updateLockIcons();
        refreshText(activity.selectedText);
        if (activity.fontAdapter != null && activity.fontNames.contains(activity.selectedText.getFontName())) {
            activity.fontAdapter.previousPosition = activity.fontAdapter.selectedPosition;
            activity.fontAdapter.selectedPosition = activity.fontNames.indexOf(activity.selectedText.getFontName());
            activity.fontAdapter.notifyItemChanged(activity.fontAdapter.previousPosition);
            activity.fontAdapter.notifyItemChanged(activity.fontAdapter.selectedPosition);
        }
        if (activity.layerAdapter != null) {
            activity.layerAdapter.selectLayer(activity.selectedIndex);
        }
    }

    /** Shows the text's values in the seek bars and the style and alignment icons. */
    public void refreshText(TextStickerView view) {
        // The bar listeners skip these changes: applied back, whole percents would round the
        // values.
        showingValues = true;
        activity.syncSeekBars();
        showingValues = false;
        activity.updateStyleIcons();
        activity.updateAlignIcons();
        view.invalidate();
    }
}
