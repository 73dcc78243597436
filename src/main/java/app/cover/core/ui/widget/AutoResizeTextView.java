/*
 * Keeps each style setting of one text layer as a plain field and turns it into TextView state or
 * paint state. Settings that change the text's measured size (typeface, bold, italic, underline,
 * case, alignment, spacing) are passed to TextView at once through their setters. Colours,
 * opacities, stroke, shadow and background are read only by onDraw. onDraw reuses the TextView's
 * own paint for up to two passes, switching style, colour and shadow between them. Percent setters
 * convert to pixels or 0..255 when they store, so the getters return converted values.
 */
package app.cover.core.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.TextPaint;
import android.text.method.TransformationMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import app.cover.core.model.TextTemplate;

/**
 * The text of a text layer. It always takes the size of its text (no wrapping) and draws itself:
 * the background bitmap with its alpha, then the border (stroke), then the fill, the shadow going
 * with the first of the two. Colours are ARGB ints; 0 ("none") draws nothing. TextStickerView
 * shows it on the canvas through its matrix, so the view itself stays invisible in the container.
 */
public class AutoResizeTextView extends TextView {
    /** Shows the text in lower case while keeping the text as typed. */
    public static final TransformationMethod LOWER_CASE = new TransformationMethod() {
        @Override
        public CharSequence getTransformation(CharSequence source, View view) {
            // Uses the default locale; the lowered text is what gets laid out, so toggling case
            // can change the measured width, which is why toggleLowerCase remeasures.
            return source.toString().toLowerCase();
        }

        // Nothing to do here: the transformation does not depend on focus.
        @Override
        public void onFocusChanged(View view, CharSequence sourceText, boolean focused, int direction, Rect previouslyFocusedRect) {
        }
    };

    public TextTemplate defaultTemplate;
    public boolean hidden;
    public long idDefault;
    public Typeface font;
    public int color = Color.WHITE;
    /**
     * Kept beside color so a saved layout can keep a string such as "none"; setColor rewrites it
     * only when it no longer parses to the colour.
     */
    public String colorString = "#ffffff";
    /** 0..255. */
    public int opacityText = 255;
    /**
     * Used as the shadow layer's radius; applyShadow treats 0 as no shadow.
     */
    public float blurShadow;
    /** 0..255. */
    public float opacityShadow = 255;
    public int colorShadow = Color.BLACK;
    /**
     * Used as both the x and the y offset of the shadow, so the shadow shifts diagonally.
     */
    public float widthShadow;
    /** Border width in pixels, 0..50. */
    public float sizeStroke;
    /** 0..255. */
    public int opacityBorder = 255;
    public int colorStroke = Color.BLACK;
    public Bitmap backgroundBitmap;
    /** 0..255. */
    public int alphaBackground = 255;
    public float space;
    public float line;
    public String align = "l";
    /**
     * Only stored here; TextStickerView.setAutoResizeTextView turns the layer by it.
     */
    public float rotate;
    public boolean bold;
    public boolean italic;
    public boolean underline;
    public boolean defaultCase = true;
    public Paint backgroundPaint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public AutoResizeTextView(Context context, Typeface typeface) {
        super(context);
        font = typeface;
        // bold and italic are still false here, so the typeface starts with no style flags.
        applyTypeface();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both parent specs are replaced, so the parent's size cannot wrap or clip the text.
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        super.onMeasure(unspecified, unspecified);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // A recycled bitmap cannot be drawn, so it is skipped rather than passed to the canvas.
        if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
            backgroundPaint.setAlpha(alphaBackground);
            // Stretched to the whole view without keeping the bitmap's shape.
            canvas.drawBitmap(backgroundBitmap, null, new Rect(0, 0, getWidth(), getHeight()), backgroundPaint);
        }
        Layout layout = getLayout();
        // No layout exists before the first measure; the background is still drawn in that case.
        if (layout == null) {
            return;
        }
        canvas.save();
        // Layout.draw starts at the origin, so the canvas is moved by the paddings that TextView
        // itself would draw its text inside.
        canvas.translate(getCompoundPaddingLeft(), getExtendedPaddingTop());
        TextPaint paint = getPaint();
        boolean shadowDrawn = false;
        // With no border width the stroke pass is skipped and the fill alone may carry the shadow.
        if (sizeStroke > 0) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(sizeStroke);
            paint.setColor(withAlpha(colorStroke, opacityBorder));
            // The first pass drawn takes the shadow, so the shadow is cast once, by the outline
            // when there is one.
            shadowDrawn = applyShadow(paint);
            layout.draw(canvas);
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(withAlpha(color, opacityText));
        // If the stroke already cast the shadow, the fill must not cast it again or it would
        // darken twice.
        if (shadowDrawn) {
            paint.clearShadowLayer();
        } else {
            applyShadow(paint);
        }
        layout.draw(canvas);
        // The paint belongs to the TextView and keeps its state between draws, so the shadow is
        // removed once drawing ends.
        paint.clearShadowLayer();
        canvas.restore();
    }

    public boolean applyShadow(Paint paint) {
        // The cast truncates, so 127.5 becomes 127.
        int shadow = withAlpha(colorShadow, (int) opacityShadow);
        // Both a positive radius and a visible colour are needed; the result tells onDraw whether
        // this pass took the shadow.
        if (blurShadow > 0 && Color.alpha(shadow) > 0) {
            paint.setShadowLayer(blurShadow, widthShadow, widthShadow, shadow);
            return true;
        }
        paint.clearShadowLayer();
        return false;
    }

    /** The colour with its alpha multiplied by opacity/255. */
    public static int withAlpha(int color, int opacity) {
        // Integer maths truncates: colour 0x80FF0000 at opacity 128 gives 128 * 128 / 255 = 64, so
        // 0x40FF0000; opacity 255 keeps the alpha as it is.
        return (color & 0x00FFFFFF) | ((Color.alpha(color) * opacity / 255) << 24);
    }

    /**
     * Called from the constructor, setFont, setBold and setItatic, so the font and both flags are
     * combined again on each change; both flags together give BOLD | ITALIC.
     */
    public void applyTypeface() {
        // TextView fakes the bold or italic that the typeface lacks.
        setTypeface(font, (bold ? Typeface.BOLD : 0) | (italic ? Typeface.ITALIC : 0));
    }

    public void setFont(Typeface typeface) {
        font = typeface;
        applyTypeface();
    }

    public void setBold(boolean bold) {
        this.bold = bold;
        applyTypeface();
    }

    public void setItatic(boolean italic) {
        this.italic = italic;
        applyTypeface();
    }

    public void setUnderline(boolean underline) {
        this.underline = underline;
        // Only the underline bit is changed; the other paint flags are kept.
        setPaintFlags(underline ? getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG : getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
    }

    public void applyUnderline() {
        setUnderline(true);
    }

    public void setDefaultCase(boolean defaultCase) {
        this.defaultCase = defaultCase;
        // Null shows the text as typed; getText still returns the typed text in both cases.
        setTransformationMethod(defaultCase ? null : LOWER_CASE);
    }

    public boolean isBold() {
        return bold;
    }

    public boolean isItalic() {
        return italic;
    }

    public boolean isUnderline() {
        return underline;
    }

    public boolean isDefaultCase() {
        return defaultCase;
    }

    /** "b", "i" and "u" for bold, italic and underline, as createTextView reads them back. */
    public String getStyleString() {
        // Bold and underline give "bu"; no style gives the empty string.
        return (bold ? "b" : "") + (italic ? "i" : "") + (underline ? "u" : "");
    }

    /** "l", "c" or "r". */
    public void setAlign(String align) {
        this.align = align;
        // Any value other than "c" or "r" gives left gravity, but the field keeps the string as
        // given; align must not be null.
        setGravity(align.equals("c") ? Gravity.CENTER_HORIZONTAL : align.equals("r") ? Gravity.RIGHT : Gravity.LEFT);
    }

    public String getAlignPain() {
        return align;
    }

    /** Letter spacing in ems, 0..1.5. */
    public void setSpacing(float space) {
        this.space = space;
        // Wider spacing widens the text, so callers such as SpaceListener remeasure afterwards.
        setLetterSpacing(space);
    }

    public float getSpace() {
        return space;
    }

    /** Extra line height in pixels, -20..100. */
    public void setLine(float line) {
        this.line = line;
        // A multiplier of 1 leaves the font's own line height, so only the extra pixels change.
        setLineSpacing(line, 1.0F);
    }

    public float getLine() {
        return line;
    }

    public float getSize() {
        // TextView reports the size in pixels.
        return getTextSize();
    }

    /** The colour string follows the colour, unless it already names it ("none" names 0). */
    public void setColor(int color) {
        this.color = color;
        // "#ffffff" with Color.WHITE parses equal, so the string stays; setColor(0x80FFFFFF)
        // differs and gives "#80ffffff"; "none" parses as transparent, so setColor(0) keeps
        // "none".
        if (Color.parseColor("none".equals(colorString) ? "#00000000" : colorString) != color) {
            colorString = String.format("#%08x", color);
        }
        invalidate();
    }

    public void setColorString(String colorString) {
        // Changes neither color nor the drawing.
        this.colorString = colorString;
    }

    public String getColorPaint() {
        return colorString;
    }

    public void setOpacityText(int opacityText) {
        this.opacityText = opacityText;
        invalidate();
    }

    public int getOpacityText() {
        return opacityText;
    }

    /** Shadow blur radius in pixels, 0..50; 0 is no shadow. */
    public void setBlurShadow(float blurShadow) {
        this.blurShadow = blurShadow;
        invalidate();
    }

    public float getBlurShadow() {
        return blurShadow;
    }

    public float getBlurShadowValues() {
        return blurShadow;
    }

    /** Takes percent (0..100) and keeps 0..255. */
    public void setOpacityShaDow(int percent) {
        // 100 gives 255, 50 gives 127.5, 0 gives 0.
        this.opacityShadow = percent * 255 / 100.0F;
        invalidate();
    }

    public float getOpacityShadow() {
        return opacityShadow;
    }

    public void setColorShadow(int colorShadow) {
        this.colorShadow = colorShadow;
        invalidate();
    }

    public int getColorShadow() {
        return colorShadow;
    }

    public void setWidthShadow(float widthShadow) {
        // No invalidate: the new offset shows at the next redraw.
        this.widthShadow = widthShadow;
    }

    public float getWidthShadow() {
        return widthShadow;
    }

    /** Takes percent (0..100) of the 0..50 border range. */
    public void setSizeStroke(int percent) {
        // 40 percent gives 20 pixels; 100 gives 50.
        this.sizeStroke = percent * 50 / 100.0F;
        invalidate();
    }

    /** Takes the border width in pixels as it is. */
    public void setSizeStrokeNoRange(float sizeStroke) {
        // The value is not clamped to the 0..50 range.
        this.sizeStroke = sizeStroke;
        invalidate();
    }

    public float getSizeStroke() {
        return sizeStroke;
    }

    public void setOpacityBorder(int opacityBorder) {
        this.opacityBorder = opacityBorder;
        invalidate();
    }

    public int getOpacityBorder() {
        return opacityBorder;
    }

    public int getOpacityStoke() {
        return opacityBorder;
    }

    public void setColorStroke(int colorStroke) {
        // Unlike setBordorColor this does not invalidate; the colour shows at the next redraw.
        this.colorStroke = colorStroke;
    }

    public void setBordorColor(int colorStroke) {
        this.colorStroke = colorStroke;
        invalidate();
    }

    public int getColorStroke() {
        return colorStroke;
    }

    public void setBackgroundBitmap(Bitmap backgroundBitmap) {
        // No invalidate here; TextStickerView.refreshBackground redraws both views.
        this.backgroundBitmap = backgroundBitmap;
    }

    public Bitmap getBackgroundBitmap() {
        return backgroundBitmap;
    }

    public void setAlphaBackground(int alphaBackground) {
        this.alphaBackground = alphaBackground;
        invalidate();
    }

    public int getAlphaBackground() {
        return alphaBackground;
    }

    public void setRotate(float rotate) {
        // Stored only; the turn is applied to TextStickerView's matrix, not to this view.
        this.rotate = rotate;
    }

    public float getRotate() {
        return rotate;
    }

    public void setDefaultTextTemplate(TextTemplate template) {
        this.defaultTemplate = template;
    }

    public TextTemplate getDefaultTextTemplate() {
        return defaultTemplate;
    }

    public void setIdDefault(long id) {
        this.idDefault = id;
    }

    public long getIdTextTempalte() {
        return idDefault;
    }
}
