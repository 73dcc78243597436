package app.cover.core.model;

import android.graphics.Bitmap;

import java.util.List;

/**
 * A saved edit as read back from its files: the layout name, the canvas matrix, the effect
 * opacity, the layers and the background and effect images.
 */
public class QuanoRex {
    public String name;
    public String matrix;
    public String effectOpacity;
    public List<TextTemplate> texts;
    public List<ImageTemplate> images;
    public Bitmap background;
    public Bitmap effect;

    public List<TextTemplate> getTexts() {
        return texts;
    }
}
