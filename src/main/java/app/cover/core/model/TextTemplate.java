package app.cover.core.model;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * A text layer as a template or a saved edit describes it. Written to default/<id>.dat with
 * ObjectOutputStream, so the background bitmap is not serialized.
 */
public class TextTemplate implements Serializable {
    public String id;
    public String text;
    public float size;
    public String color;
    public String font;
    public Bounds bounds;
    public String style;
    public String spacing;
    public String line;
    public String align;
    public String rotate = "";
    /** Text opacity 0..255, as text: it must hold an integer. */
    public String opacity = "255";
    public float blurShadow;
    public float widthShadow;
    public int opacityShadow;
    public int colorShadow;
    public int alphaBackground;
    public int opacityStroke;
    public int sizeStroke;
    public int colorStroke;
    public String matrix;
    public String textMatrix;
    public String lock;
    public String hide;
    public transient Bitmap backgroundBitmap;

    /** Gson builds templates read from JSON through this, so the defaults above apply. */
    public TextTemplate() {
    }

    public TextTemplate(String id, String text, float size, String color, String font, Bounds bounds,
                        String style, String spacing, String line, String align) {
        this.id = id;
        this.text = text;
        this.size = size;
        this.color = color;
        this.font = font;
        this.bounds = bounds;
        this.style = style;
        this.spacing = spacing;
        this.line = line;
        this.align = align;
    }

    public void setOpacity(String opacity) {
        this.opacity = opacity;
    }

    public void setBlurShadow(float blurShadow) {
        this.blurShadow = blurShadow;
    }

    public void setOpacityShadow(int opacityShadow) {
        this.opacityShadow = opacityShadow;
    }

    public void setColorShadow(int colorShadow) {
        this.colorShadow = colorShadow;
    }

    public void setAlphaBackground(int alphaBackground) {
        this.alphaBackground = alphaBackground;
    }

    public void setBackgroundBitmap(Bitmap backgroundBitmap) {
        this.backgroundBitmap = backgroundBitmap;
    }
}
