package app.cover.core.model;

import android.graphics.Bitmap;
import android.view.View;

/**
 * A row of the layer panel: a text layer shows its text, an image layer its thumbnail.
 */
public class LayerItem {
    public String text;
    public Bitmap thumbnail;
    public View view;
}
