package app.cover.core.ui.editor;

import android.widget.SeekBar;

import com.zaldavex.maker.ui.edit.EditActivity;

import app.cover.core.ui.widget.TextStickerView;

/**
 * Sets the selected text's extra line height, -20..100 pixels over the bar. Not while
 * the bars show a text's own values (CalloutListenerImpl.refreshText).
 */
public class LineHeightListener implements SeekBar.OnSeekBarChangeListener {
    public EditActivity activity;

    public LineHeightListener(EditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        TextStickerView text = activity.selectedText;
        if (text != null && !CalloutListenerImpl.showingValues) {
            text.getAutoResizeTextView().setLine(activity.percentToValue(progress, -20, 100));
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
