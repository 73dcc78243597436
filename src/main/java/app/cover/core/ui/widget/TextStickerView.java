package app.cover.core.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.zaldavex.maker.ui.edit.EditActivity;

import app.cover.core.model.Bounds;
import helper.common.util.shared.Utils;

/**
 * A text layer. It shows its AutoResizeTextView (an invisible child of the same container)
 * through canvasMatrix, which maps the text into background-bitmap pixels, and canvasRoot (the
 * canvas view's own matrix), which maps those to the screen; an export draws without the root.
 * While editing it shows a frame, a delete handle at the top-left corner and a scale/rotate handle
 * at the bottom-right one. A locked layer shows only the frame and does not move.
 */
public class TextStickerView extends View {
    public interface CalloutListener {
        void onSelect(TextStickerView view);
    }

    public AutoResizeTextView textView;
    public Matrix canvasMatrix = new Matrix();
    public Matrix matrixRoot;
    public Matrix canvasRoot = new Matrix();
    public CalloutListener calloutListener;
    public boolean editing;
    public boolean lock;
    public boolean hidden;
    public boolean exporting;
    public String fontName;
    /** Handle size in background pixels. */
    public float controlWidth;
    public float controlHeight;
    public Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** 0 no gesture, 1 move, 2 scale and rotate. */
    public int mode;
    public float lastX;
    public float lastY;

    public TextStickerView(Context context, float scale) {
        super(context);
        controlWidth = Utils.dpToPx(context, 24.0F);
        controlHeight = controlWidth;
        framePaint.setColor(0xFFFFFFFF);
        framePaint.setStrokeWidth(Utils.dpToPx(context, 1.5F));
    }

    public void addToParent(ViewGroup parent) {
        if (textView.getParent() == null) {
            parent.addView(textView);
        }
        parent.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Measures the text at its own size, as drawn. */
    public void refreshLayout() {
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        textView.measure(unspecified, unspecified);
        textView.layout(0, 0, textView.getMeasuredWidth(), textView.getMeasuredHeight());
        invalidate();
    }

    public void refreshBackground() {
        textView.invalidate();
        invalidate();
    }

    /** Fits the text (keeping its shape) into bounds given in background pixels; matrix is the canvas matrix. */
    public void setupBounds(Bounds bounds, Matrix matrix) {
        refreshLayout();
        canvasMatrix.setRectToRect(new RectF(0, 0, textView.getWidth(), textView.getHeight()),
                new RectF(bounds.left, bounds.top, bounds.right, bounds.bottom), Matrix.ScaleToFit.CENTER);
        matrixRoot = new Matrix(canvasMatrix);
        canvasRoot = matrix;
        invalidate();
    }

    /** Scales the text about its centre. */
    public void setScale(float factor) {
        float[] center = getCenter();
        canvasMatrix.postScale(factor, factor, center[0], center[1]);
        invalidate();
    }

    /** Turns the text about its centre by the given degrees. */
    public void setRotate(float angle) {
        float[] center = getCenter();
        canvasMatrix.postRotate(angle, center[0], center[1]);
        invalidate();
    }

    /** The text's centre in background pixels. */
    public float[] getCenter() {
        float[] center = {textView.getWidth() / 2.0F, textView.getHeight() / 2.0F};
        canvasMatrix.mapPoints(center);
        return center;
    }

    public Matrix getDrawMatrix() {
        Matrix result = new Matrix(canvasMatrix);
        if (!exporting) {
            result.postConcat(canvasRoot);
        }
        return result;
    }

    /** The text's corners on the screen: top-left, top-right, bottom-right, bottom-left. */
    public float[] getCorners() {
        float w = textView.getWidth();
        float h = textView.getHeight();
        float[] points = {0, 0, w, 0, w, h, 0, h};
        getDrawMatrix().mapPoints(points);
        return points;
    }

    public float getHandleRadius() {
        return controlWidth * Utils.getMatrixScale(canvasRoot) / 2;
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (textView == null || hidden) {
            return;
        }
        if (textView.isLayoutRequested()) {
            refreshLayout();
        }
        canvas.save();
        canvas.concat(getDrawMatrix());
        textView.draw(canvas);
        canvas.restore();
        if (editing && !exporting) {
            float[] c = getCorners();
            for (int i = 0; i < 8; i += 2) {
                canvas.drawLine(c[i], c[i + 1], c[(i + 2) % 8], c[(i + 3) % 8], framePaint);
            }
            if (!lock) {
                canvas.drawCircle(c[0], c[1], getHandleRadius(), framePaint);
                canvas.drawCircle(c[4], c[5], getHandleRadius(), framePaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (hidden || textView == null) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float[] c = getCorners();
                float radius = getHandleRadius();
                mode = 0;
                if (editing && !lock && Math.hypot(x - c[0], y - c[1]) <= radius) {
                    EditActivity.confirmRemove((EditActivity) getContext(), this);
                    return true;
                } else if (editing && !lock && Math.hypot(x - c[4], y - c[5]) <= radius) {
                    mode = 2;
                } else if (contains(x, y)) {
                    mode = lock ? 0 : 1;
                    if (calloutListener != null) {
                        calloutListener.onSelect(this);
                    }
                } else {
                    // A touch beside the text clears its frame and goes on to the views below.
                    if (editing) {
                        editing = false;
                        invalidate();
                    }
                    return false;
                }
                lastX = x;
                lastY = y;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mode == 1) {
                    float[] move = {x - lastX, y - lastY};
                    Matrix inverse = new Matrix();
                    canvasRoot.invert(inverse);
                    inverse.mapVectors(move);
                    canvasMatrix.postTranslate(move[0], move[1]);
                } else if (mode == 2) {
                    float[] center = {textView.getWidth() / 2.0F, textView.getHeight() / 2.0F};
                    getDrawMatrix().mapPoints(center);
                    double before = Math.hypot(lastX - center[0], lastY - center[1]);
                    double after = Math.hypot(x - center[0], y - center[1]);
                    double angle = Math.toDegrees(Math.atan2(y - center[1], x - center[0])
                            - Math.atan2(lastY - center[1], lastX - center[0]));
                    if (before > 0) {
                        setScale((float) (after / before));
                    }
                    setRotate((float) angle);
                }
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            default:
                mode = 0;
                return true;
        }
    }

    public boolean contains(float x, float y) {
        float[] point = {x, y};
        Matrix inverse = new Matrix();
        getDrawMatrix().invert(inverse);
        inverse.mapPoints(point);
        return point[0] >= 0 && point[1] >= 0 && point[0] <= textView.getWidth() && point[1] <= textView.getHeight();
    }

    /** Moves the text by dx, dy background pixels, unless it is locked. */
    public void moveBy(float dx, float dy) {
        if (!lock) {
            canvasMatrix.postTranslate(dx, dy);
            invalidate();
        }
    }

    public void setText(String text) {
        textView.setText(text);
        refreshLayout();
    }

    public String getText() {
        return textView.getText().toString();
    }

    public void setAlignment(String align) {
        textView.setAlign(align);
        refreshLayout();
    }

    public void toggleBold() {
        textView.setBold(!textView.isBold());
        refreshLayout();
    }

    public void toggleItalic() {
        textView.setItatic(!textView.isItalic());
        refreshLayout();
    }

    public void toggleUnderline() {
        textView.setUnderline(!textView.isUnderline());
        refreshLayout();
    }

    public void toggleLowerCase() {
        textView.setDefaultCase(!textView.isDefaultCase());
        refreshLayout();
    }

    /** Text opacity 0..255. */
    public void setOpacity(int opacity) {
        textView.setOpacityText(opacity);
        invalidate();
    }

    public int getOpacity() {
        return textView.getOpacityText();
    }

    /** canvasMatrix as nine comma-separated values, in background pixels. */
    public String getMatrixString() {
        return Utils.matrixToString(canvasMatrix);
    }

    public void prepareExport() {
        exporting = true;
    }

    public void finishExport() {
        exporting = false;
        postInvalidate();
    }

    public void setViewSelected(boolean selected) {
        editing = selected;
        postInvalidate();
    }

    /**
     * A text rebuilt by Reset goes back to matrixRoot (its template's bounds, or the matrix it was
     * loaded with), turned as its template says.
     */
    public void setAutoResizeTextView(AutoResizeTextView textView) {
        this.textView = textView;
        if (matrixRoot != null) {
            refreshLayout();
            canvasMatrix.set(matrixRoot);
            setRotate(textView.getRotate());
        }
    }

    public AutoResizeTextView getAutoResizeTextView() {
        return textView;
    }

    public void setCanvasMatrix(Matrix matrix) {
        canvasMatrix.set(matrix);
        invalidate();
    }

    public Matrix getCanvasMatrix() {
        return canvasMatrix;
    }

    public void setMatrixRoot(Matrix matrix) {
        matrixRoot = new Matrix(matrix);
    }

    public void setCanvasRoot(Matrix matrix) {
        canvasRoot = matrix;
    }

    public void setControlSize(float width, float height) {
        controlWidth = width;
        controlHeight = height;
    }

    public void setCalloutListener(CalloutListener listener) {
        calloutListener = listener;
    }

    /** addTextView sets the index and id; nothing reads them back from the view. */
    public void setIndex(int index) {
    }

    public void setId(String id) {
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    public String getFontName() {
        return fontName;
    }

    public void setLock(boolean lock) {
        this.lock = lock;
    }

    public boolean isLock() {
        return lock;
    }

    public void setHide(boolean hide) {
        hidden = hide;
        textView.hidden = hide;
        invalidate();
    }

    public boolean isHidden() {
        return hidden;
    }
}
