package app.cover.core.ui.editor;

import android.widget.SeekBar;

import com.zaldavex.maker.ui.edit.EditActivity;

/**
 * The hue bar: 0..100 percent turns the selected image layer's colours by -180..180 degrees, so
 * the middle leaves them as they are.
 */
public class HueListener implements SeekBar.OnSeekBarChangeListener {
    public EditActivity activity;

    public HueListener(EditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (activity.selectedSticker != null) {
            activity.selectedSticker.setHue(activity.percentToValue(progress, -180, 180));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
