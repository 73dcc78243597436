package app.cover.core.ui.editor;

import android.widget.SeekBar;

import com.zaldavex.maker.ui.edit.EditActivity;

import app.cover.core.ui.widget.TextStickerView;

/**
 * Sets the selected text's letter spacing, 0..1.5 ems over the bar. Not while
 * the bars show a text's own values (CalloutListenerImpl.refreshText).
 */
public class SpaceListener implements SeekBar.OnSeekBarChangeListener {
    public EditActivity activity;

    public SpaceListener(EditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        TextStickerView text = activity.selectedText;
        if (text != null && !CalloutListenerImpl.showingValues) {
            text.getAutoResizeTextView().setSpacing(activity.percentToValue(progress, 0, 1.5F));
            text.refreshLayout();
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
