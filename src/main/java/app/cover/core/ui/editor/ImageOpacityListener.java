/*
 * Runs on every change, including progress that showImagePanels sets from a sticker's own opacity,
 * so that value is written back to the sticker after the bar's percent conversion.
 */
package app.cover.core.ui.editor;

import android.widget.SeekBar;

import com.zaldavex.maker.ui.edit.EditActivity;

/**
 * The image opacity bar: 0..100 percent becomes an alpha of 0..255 on the selected image layer.
 */
public class ImageOpacityListener implements SeekBar.OnSeekBarChangeListener {
    public EditActivity activity;

    public ImageOpacityListener(EditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // When no image layer is selected, for example while a text is selected, the change is
        // ignored.
        if (activity.selectedSticker != null) {
            // The cast truncates percentToValue's float toward zero.
            activity.selectedSticker.setOpacity((int) activity.percentToValue(progress, 0, 255));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
