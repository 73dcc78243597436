package app.cover.core.ui.editor;

import android.widget.SeekBar;

import com.zaldavex.maker.ui.edit.EditActivity;

import app.cover.core.ui.widget.TextStickerView;

/**
 * Sets the selected text's shadow blur, 0..50 pixels over the bar (0 is no shadow).
 * Changes from code apply too (the editor sets defaults through the bar), but not while the
 * bars show a text's own values (CalloutListenerImpl.refreshText).
 */
public class BlurListener implements SeekBar.OnSeekBarChangeListener {
    public EditActivity activity;

    public BlurListener(EditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        TextStickerView text = activity.selectedText;
        if (text != null && !CalloutListenerImpl.showingValues) {
            text.getAutoResizeTextView().setBlurShadow(activity.percentToValue(progress, 0, 50));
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
