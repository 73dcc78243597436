/*
 * Every progress change, whether from the user or set by code, goes straight to the canvas's
 * effect paint, and no layer needs to be selected.
 */
package app.cover.core.ui.editor;

import android.widget.SeekBar;

import com.zaldavex.maker.ui.edit.EditActivity;

/**
 * The effect opacity bar: 0..100 percent becomes the alpha (0..255) the effect is drawn with.
 */
public class EffectOpacityListener implements SeekBar.OnSeekBarChangeListener {
    public EditActivity activity;

    public EffectOpacityListener(EditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The cast truncates the float from percentToValue toward zero instead of rounding it.
        activity.canvasView.setAlphaPaint((int) activity.percentToValue(progress, 0, 255));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
