package app.cover.core.ui.editor;

import android.widget.SeekBar;

import com.zaldavex.maker.ui.edit.EditActivity;

import app.cover.core.ui.widget.TextStickerView;

/**
 * Sets the selected text's shadow opacity; the view takes the bar's percent.
 * Changes from code apply too (the editor sets defaults through the bar), but not while the
 * bars show a text's own values (CalloutListenerImpl.refreshText).
 */
public class ShadowOpacityListener implements SeekBar.OnSeekBarChangeListener {
    public EditActivity activity;

    public ShadowOpacityListener(EditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        TextStickerView text = activity.selectedText;
        if (text != null && !CalloutListenerImpl.showingValues) {
            text.getAutoResizeTextView().setOpacityShaDow(progress);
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
