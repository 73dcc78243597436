package app.cover.core.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;

import com.zaldavex.maker.ui.edit.EditActivity;

import helper.common.util.shared.Utils;

/**
 * The editor's background view. One finger pans and two fingers zoom the canvas matrix, which maps
 * background-bitmap pixels to the screen. The layers hold that same matrix object as their root,
 * so they follow the canvas and are only redrawn here.
 */
public abstract class BaseCanvasView extends View {
    public float lastX;
    public float lastY;
    public float lastDistance;
    /** Set when a finger comes or goes: the next move only takes the new start point. */
    public boolean restart;

    public BaseCanvasView(Context context, Bitmap bitmap) {
        super(context);
        createMatrix();
    }

    public abstract Matrix createMatrix();

    public abstract Matrix getCanvasMatrix();

    /** The smallest zoom a pinch may reach. */
    public abstract float getMinScale();

    @Override
    public abstract void onDraw(Canvas canvas);

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Matrix matrix = getCanvasMatrix();
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            lastX = event.getX();
            lastY = event.getY();
            lastDistance = 0;
            restart = false;
        } else if (action == MotionEvent.ACTION_POINTER_DOWN || action == MotionEvent.ACTION_POINTER_UP) {
            restart = true;
        } else if (action == MotionEvent.ACTION_MOVE && matrix != null) {
            boolean pinch = event.getPointerCount() > 1;
            float x = pinch ? (event.getX(0) + event.getX(1)) / 2 : event.getX();
            float y = pinch ? (event.getY(0) + event.getY(1)) / 2 : event.getY();
            float distance = pinch ? (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1)) : 0;
            if (!restart) {
                matrix.postTranslate(x - lastX, y - lastY);
                if (distance > 0 && lastDistance > 0) {
                    float scale = distance / lastDistance;
                    float current = Utils.getMatrixScale(matrix);
                    if (current * scale < getMinScale()) {
                        scale = getMinScale() / current;
                    }
                    matrix.postScale(scale, scale, x, y);
                }
                invalidate();
                if (getContext() instanceof EditActivity) {
                    for (View layer : ((EditActivity) getContext()).layerViews) {
                        layer.invalidate();
                    }
                }
            }
            lastX = x;
            lastY = y;
            lastDistance = distance;
            restart = false;
        }
        return true;
    }
}
