package app.cover.core.ui.editor;

import android.graphics.Bitmap;

import com.zaldavex.maker.ui.edit.EditActivity;

import app.cover.core.model.Bounds;
import app.cover.core.model.TextTemplate;
import app.cover.core.ui.widget.AutoResizeTextView;

/**
 * Completes a new text once its view has been laid out in the container: the layer is fitted to
 * the background, then addTextView shrinks it to 0.3 about the middle, and it becomes the selected
 * layer.
 */
public class AddTextRunnable implements Runnable {
    public EditActivity activity;
    public AutoResizeTextView textView;
    public TextTemplate textTemplate;

    public AddTextRunnable(EditActivity activity, AutoResizeTextView textView, TextTemplate textTemplate) {
        this.activity = activity;
        this.textView = textView;
        this.textTemplate = textTemplate;
    }

    @Override
    public void run() {
        Bitmap background = activity.backgroundBitmap;
        textTemplate.bounds = new Bounds(0, 0, background.getWidth(), background.getHeight());
        activity.addTextView(textTemplate.id, textView, textTemplate.bounds, activity.canvasView.getCanvasMatrix(),
                textTemplate.font, activity.textTemplates.size() - 1, true);
        activity.refreshLayers(true);
    }
}
