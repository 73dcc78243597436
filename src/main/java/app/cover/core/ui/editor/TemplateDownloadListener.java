package app.cover.core.ui.editor;

import album.cover.creator.R;

import android.graphics.Bitmap;
import android.widget.Toast;

import com.zaldavex.maker.ui.edit.EditActivity;

import app.cover.core.model.LayoutData;

/**
 * Opens the editor on a downloaded template, or leaves it when the template cannot be loaded.
 */
public class TemplateDownloadListener {
    public final EditActivity activity;

    public TemplateDownloadListener(EditActivity activity) {
        this.activity = activity;
    }

    public void onTemplateLoaded(Bitmap background, LayoutData layout) {
        activity.backgroundBitmap = background;
        activity.savedLayout = layout;
        activity.initEditor();
    }

    public void onTemplateFailed() {
        Toast.makeText(activity, activity.getString(R.string.lable_error), Toast.LENGTH_SHORT).show();
        activity.finish();
    }
}
