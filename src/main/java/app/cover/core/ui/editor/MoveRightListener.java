package app.cover.core.ui.editor;

import android.view.View;

import com.zaldavex.maker.ui.edit.EditActivity;

/**
 * Moves the selected text right by the small padding (4 dp in canvas pixels) on every repeat of the
 * held button.
 */
public class MoveRightListener implements View.OnClickListener {
    public EditActivity activity;

    public MoveRightListener(EditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity.selectedText != null) {
            activity.selectedText.moveBy(activity.smallPadding, 0);
        }
    }
}
