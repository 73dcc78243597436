/*
 * Changes that code makes to the bar also apply here, because the listener does not check
 * CalloutListenerImpl.showingValues as the blur and border listeners do.
 */
package app.cover.core.ui.editor;

import android.widget.SeekBar;

import com.zaldavex.maker.ui.edit.EditActivity;

import app.cover.core.ui.widget.TextStickerView;

/**
 * Sets the opacity of the selected text's background image, 0..255 over the bar.
 */
public class BackgroundOpacityListener implements SeekBar.OnSeekBarChangeListener {
    public EditActivity activity;

    public BackgroundOpacityListener(EditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        TextStickerView text = activity.selectedText;
        // With no text selected, the bar moves but no layer changes.
        if (text != null) {
            text.getAutoResizeTextView().setAlphaBackground((int) activity.percentToValue(progress, 0, 255));
            // Redraws the sticker so that the new alpha shows at once.
            text.invalidate();
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
