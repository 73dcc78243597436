package app.cover.core.ui.editor;

import android.view.View;

import com.zaldavex.maker.ui.edit.EditActivity;

/**
 * Moves the selected image layer left by the small padding (4 dp in canvas pixels) on every
 * repeat of the held button.
 */
public class ImageLeftListener implements View.OnClickListener {
    public EditActivity activity;

    public ImageLeftListener(EditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity.selectedSticker != null) {
            activity.selectedSticker.moveBy(-activity.smallPadding, 0);
        }
    }
}
