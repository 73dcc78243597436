package app.cover.core.ui.editor;

import android.widget.SeekBar;

import com.zaldavex.maker.ui.edit.EditActivity;

import app.cover.core.ui.widget.TextStickerView;

/**
 * Sets the selected text's opacity, 0..255 over the bar. Only the user's
 * moves apply: the editor sets this bar just to show a text's opacity.
 */
public class TextOpacityListener implements SeekBar.OnSeekBarChangeListener {
    public EditActivity activity;

    public TextOpacityListener(EditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        TextStickerView text = activity.selectedText;
        if (text != null && fromUser) {
            text.setOpacity((int) activity.percentToValue(progress, 0, 255));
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
