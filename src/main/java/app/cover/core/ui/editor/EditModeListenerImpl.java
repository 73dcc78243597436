package app.cover.core.ui.editor;

import android.view.View;

import com.zaldavex.maker.ui.edit.EditActivity;

import app.cover.core.ui.widget.ImageStickerView;

/**
 * Selects an image layer tapped on the canvas and shows its panels.
 */
public class EditModeListenerImpl implements ImageStickerView.EditModeListener {
    public EditActivity activity;

    public EditModeListenerImpl(EditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onEdit(ImageStickerView view) {
        selectSticker(view);
        showImagePanels(true);
        view.inEditMode = true;
        view.invalidate();
    }

    /** Makes the sticker the selected layer and clears the edit marks of the others. */
    public void selectSticker(ImageStickerView view) {
        activity.selectedText = null;
        activity.selectedSticker = view;
        activity.selectedIndex = EditActivity.findLastOtherIndex(activity);
        EditActivity.hideEffectPanelAction(activity);
    }

    /**
     * Shows the layer options (when asked), the image footer unless the layer is locked, and the
     * selected layer's opacity and hue; the layer panel marks its row.
     */
    public void showImagePanels(boolean showOptions) {
        ImageStickerView sticker = activity.selectedSticker;
        if (showOptions) {
            activity.optionLayer.setVisibility(View.VISIBLE);
            activity.moreOptionButton.setVisibility(View.VISIBLE);
        }
        activity.hideTextFooter();
        activity.updateLockIcons();
        activity.imageOpacitySeek.setProgress(Math.round(activity.valueToPercent(sticker.getOpacity(), 0, 255)));
        activity.hueSeek.setProgress(Math.round(activity.valueToPercent(sticker.getHue(), -180, 180)));
        if (activity.layerAdapter != null) {
            activity.layerAdapter.selectLayer(activity.selectedIndex);
        }
    }
}
