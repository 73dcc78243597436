/*
 * Draws one picture layer and turns finger gestures into changes of its matrix. On touch-down,
 * onTouchEvent checks the delete handle, then the scale/rotate handle, then the picture body, and
 * records the chosen gesture in mode for the moves that follow. Moves are measured on the screen
 * and converted into background pixels with the inverse of matrixRoot before matrix changes, so
 * matrix never holds screen terms. The exporting flag drops matrixRoot and the frame, so an export
 * draws the picture in background pixels. Opacity and hue both live on paint and take effect at
 * the next draw.
 */
package app.cover.core.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.zaldavex.maker.ui.edit.EditActivity;

import app.cover.core.model.Bounds;
import app.cover.core.model.ImageTemplate;
import helper.common.util.shared.Utils;

/**
 * An image layer. matrix maps the picture into background pixels, matrixRoot (the canvas matrix)
 * maps those to the screen. Selected, it shows a frame, a delete handle top-left and a
 * scale/rotate handle bottom-right.
 */
public class ImageStickerView extends View {
    /**
     * Called on a touch-down inside the picture, before any move starts.
     */
    public interface EditModeListener {
        void onEdit(ImageStickerView view);
    }

    public Bitmap sourceBitmap;
    public Matrix matrix = new Matrix();
    /**
     * Stays null when the context is not the editor or its canvas view is missing; getDrawMatrix
     * then skips it and inverse gives the identity.
     */
    public Matrix matrixRoot;
    public ImageTemplate imageTemplate;
    public EditModeListener editModeListener;
    public boolean inEditMode;
    public boolean lock;
    public boolean hide;
    public boolean exporting;
    public String path;
    public long idTemplate;
    public int opacity = 255;
    public float hue;
    /**
     * Carries the opacity and the hue colour filter for every draw of the picture.
     */
    public Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    public Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * A fixed size on the screen, not scaled by matrixRoot.
     */
    public float handleRadius;
    /** 0 none, 1 move, 2 scale and rotate. */
    public int mode;
    public float lastX;
    public float lastY;

    public ImageStickerView(Context context, Bitmap bitmap) {
        super(context);
        sourceBitmap = bitmap;
        // Filling the parent lets touches anywhere reach onTouchEvent, which hands off those
        // beside the picture.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        handleRadius = Utils.dpToPx(context, 12.0F);
        framePaint.setColor(0xFFFFFFFF);
        framePaint.setStrokeWidth(Utils.dpToPx(context, 1.5F));
        if (context instanceof EditActivity && ((EditActivity) context).canvasView != null) {
            matrixRoot = ((EditActivity) context).canvasView.getCanvasMatrix();
        }
    }

    /**
     * Fits the picture into bounds given in the space that matrix maps to the screen: background
     * pixels with the canvas matrix, or the picture's own size with a saved getMatrixString.
     */
    public void applyBounds(Bounds bounds, Matrix matrix) {
        // The chain is picture, then bounds (FILL stretches without keeping shape), then matrix,
        // then undo matrixRoot. If matrix is matrixRoot the last two cancel and the bounds are in
        // background pixels; with a saved screen matrix and bounds equal to the picture size, FILL
        // gives the identity and matrix becomes screen times the inverse of matrixRoot.
        Matrix screen = new Matrix();
        screen.setRectToRect(new RectF(0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight()),
                new RectF(bounds.left, bounds.top, bounds.right, bounds.bottom), Matrix.ScaleToFit.FILL);
        screen.postConcat(matrix);
        screen.postConcat(inverse(matrixRoot));
        this.matrix.set(screen);
        invalidate();
    }

    public static Matrix inverse(Matrix matrix) {
        Matrix inverse = new Matrix();
        if (matrix != null) {
            // invert leaves the identity in place when the matrix cannot be inverted.
            matrix.invert(inverse);
        }
        return inverse;
    }

    public Matrix getDrawMatrix() {
        // A copy, so changes by callers do not reach matrix.
        Matrix result = new Matrix(matrix);
        // Without the root the picture is drawn in background pixels, which is what the export
        // canvas uses.
        if (!exporting && matrixRoot != null) {
            result.postConcat(matrixRoot);
        }
        return result;
    }

    /** On the screen: top-left, top-right, bottom-right, bottom-left. */
    public float[] getCorners() {
        float w = sourceBitmap.getWidth();
        float h = sourceBitmap.getHeight();
        // Clockwise order, so the frame loop can join each corner to the next.
        float[] points = {0, 0, w, 0, w, h, 0, h};
        getDrawMatrix().mapPoints(points);
        return points;
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (hide) {
            return;
        }
        paint.setAlpha(opacity);
        canvas.drawBitmap(sourceBitmap, getDrawMatrix(), paint);
        if (inEditMode && !exporting) {
            float[] c = getCorners();
            // The modulo wraps the last line from bottom-left back to top-left.
            for (int i = 0; i < 8; i += 2) {
                canvas.drawLine(c[i], c[i + 1], c[(i + 2) % 8], c[(i + 3) % 8], framePaint);
            }
            if (!lock) {
                // Delete at the top-left corner and scale/rotate at the bottom-right one, matching
                // the tests in onTouchEvent.
                canvas.drawCircle(c[0], c[1], handleRadius, framePaint);
                canvas.drawCircle(c[4], c[5], handleRadius, framePaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (hide) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            float[] c = getCorners();
            // An unselected or locked picture shows no handles, so neither delete nor scale can
            // start.
            boolean handles = inEditMode && !lock;
            mode = 0;
            // Delete is tested first, so it wins where the two handles overlap on a small picture.
            if (handles && Math.hypot(x - c[0], y - c[1]) <= handleRadius) {
                EditActivity.confirmRemove((EditActivity) getContext(), this);
                return true;
            } else if (handles && Math.hypot(x - c[4], y - c[5]) <= handleRadius) {
                mode = 2;
            } else if (contains(x, y)) {
                // A locked picture can still be selected but gets mode 0, so moves do nothing.
                mode = lock ? 0 : 1;
                if (editModeListener != null) {
                    editModeListener.onEdit(this);
                }
            } else {
                // A touch beside the picture clears its frame and goes on to the views below.
                inEditMode = false;
                invalidate();
                // Returning false on a touch-down keeps the rest of this gesture away from this
                // view.
                return false;
            }
        } else if (action == MotionEvent.ACTION_MOVE && mode == 1) {
            // mapVectors ignores translation, so only the root's scale and turn are undone: with a
            // root scale of 0.5, a 10-pixel drag moves 20 background pixels.
            float[] move = {x - lastX, y - lastY};
            inverse(matrixRoot).mapVectors(move);
            matrix.postTranslate(move[0], move[1]);
        } else if (action == MotionEvent.ACTION_MOVE && mode == 2) {
            // Entries 0..1 are the picture centre; the first mapping puts it in background pixels
            // (entries 2..3) as the pivot, the second in screen pixels for the finger maths.
            float[] center = {sourceBitmap.getWidth() / 2.0F, sourceBitmap.getHeight() / 2.0F, 0, 0};
            matrix.mapPoints(center, 2, center, 0, 1);
            getDrawMatrix().mapPoints(center, 0, center, 0, 1);
            // The ratio of finger distances from the centre: 100 pixels before and 150 now scale
            // by 1.5.
            float scale = (float) (Math.hypot(x - center[0], y - center[1]) / Math.hypot(lastX - center[0], lastY - center[1]));
            // In radians, turned to degrees below.
            double angle = Math.atan2(y - center[1], x - center[0]) - Math.atan2(lastY - center[1], lastX - center[0]);
            // Scale and turn look the same in background pixels as on the screen.
            matrix.postScale(scale, scale, center[2], center[3]);
            matrix.postRotate((float) Math.toDegrees(angle), center[2], center[3]);
        } else if (action != MotionEvent.ACTION_MOVE) {
            mode = 0;
        }
        // The next move's delta is taken from this event, so each move applies only its own step.
        lastX = x;
        lastY = y;
        invalidate();
        return true;
    }

    public boolean contains(float x, float y) {
        float[] point = {x, y};
        // Mapping the screen point back into picture pixels makes the test exact for turned or
        // scaled pictures.
        inverse(getDrawMatrix()).mapPoints(point);
        return point[0] >= 0 && point[1] >= 0 && point[0] <= sourceBitmap.getWidth() && point[1] <= sourceBitmap.getHeight();
    }

    /** Moves by dx, dy background pixels unless locked. */
    public void moveBy(float dx, float dy) {
        if (!lock) {
            // dx and dy are in background pixels because matrix is applied before the root.
            matrix.postTranslate(dx, dy);
            invalidate();
        }
    }

    public void setOpacity(int opacity) {
        this.opacity = opacity;
        invalidate();
    }

    public int getOpacity() {
        return opacity;
    }

    /** Turns the colours round the colour wheel by hue degrees (rotation about the grey axis). */
    public void setHue(float hue) {
        this.hue = hue;
        float cos = (float) Math.cos(Math.toRadians(hue));
        float sin = (float) Math.sin(Math.toRadians(hue));
        // Hue 0 removes the filter instead of using a matrix with no effect.
        paint.setColorFilter(hue == 0 ? null : new ColorMatrixColorFilter(new float[]{
                0.213F + cos * 0.787F - sin * 0.213F, 0.715F - cos * 0.715F - sin * 0.715F, 0.072F - cos * 0.072F + sin * 0.928F, 0, 0,
                0.213F - cos * 0.213F + sin * 0.143F, 0.715F + cos * 0.285F + sin * 0.140F, 0.072F - cos * 0.072F - sin * 0.283F, 0, 0,
                0.213F - cos * 0.213F - sin * 0.787F, 0.715F - cos * 0.715F + sin * 0.715F, 0.072F + cos * 0.928F + sin * 0.072F, 0, 0,
                0, 0, 0, 1, 0}));
        invalidate();
    }

    public float getHue() {
        return hue;
    }

    /** Back to the template's picture, full opacity, no hue; the caller reapplies the bounds. */
    public void resetTemplate() {
        // Without a template picture the current picture is kept.
        if (imageTemplate != null && imageTemplate.bitmap != null) {
            sourceBitmap = imageTemplate.bitmap;
        }
        setOpacity(255);
        setHue(0);
    }

    /** The screen matrix (see applyBounds). */
    public String getMatrixString() {
        // matrix followed by the root gives the screen matrix that applyBounds undoes.
        Matrix screen = new Matrix(matrix);
        screen.postConcat(matrixRoot);
        return Utils.matrixToString(screen);
    }

    public void beginExport() {
        // Also hides the frame and handles, as onDraw checks this flag.
        exporting = true;
    }

    public void endExport() {
        exporting = false;
    }

    public void setViewSelected(boolean selected) {
        // Only the frame changes; touch handling reads inEditMode on the next touch-down.
        inEditMode = selected;
        invalidate();
    }

    public void setImageTemplateDefault(ImageTemplate imageTemplate) {
        this.imageTemplate = imageTemplate;
    }

    public ImageTemplate getImageTemplate() {
        return imageTemplate;
    }

    public void setMatrixRoot(Matrix matrixRoot) {
        this.matrixRoot = matrixRoot;
    }

    public void setEditModeListener(EditModeListener editModeListener) {
        this.editModeListener = editModeListener;
    }

    public void setLock(boolean lock) {
        // No invalidate, so the handles appear or go at the next redraw.
        this.lock = lock;
    }

    public boolean getLock() {
        return lock;
    }

    public void setHide(boolean hide) {
        this.hide = hide;
        invalidate();
    }

    public boolean isHide() {
        return hide;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPathBitmap() {
        return path;
    }

    public Bitmap getStickerBitmap() {
        return sourceBitmap;
    }

    /** The new picture takes the old one's width and centre. */
    public void setStickerBitap(Bitmap bitmap) {
        // Old 200x100, new 400x400: scale 0.5 makes the new picture 200 wide, and the shift (100 -
        // 200) / 2 = -50 puts its centre (200, 200) at the old centre (100, 50), since the scale
        // runs first.
        float scale = (float) sourceBitmap.getWidth() / bitmap.getWidth();
        matrix.preTranslate(0, (sourceBitmap.getHeight() - scale * bitmap.getHeight()) / 2);
        matrix.preScale(scale, scale);
        sourceBitmap = bitmap;
        invalidate();
    }

    public void setIdTemplate(long idTemplate) {
        this.idTemplate = idTemplate;
    }

    public long getIdTemplate() {
        return idTemplate;
    }
}
