// Stand-in for the colour picker's ColorPickerView (shrunk e.e.a.c): a colour wheel; a touch picks the colour under it.
package e.e.a;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class c_2 extends View {
    /** WHEEL_TYPE (shrunk c_3). */
    public enum c_3 {
        FLOWER
    }

    private e.e.a.k.c_2 renderer = new e.e.a.k.c_2();
    private int density = 10;
    private int selectedColor = Color.WHITE;
    private final List<e_2> listeners = new ArrayList<>();

    public c_2(Context context) {
        super(context);
        int size = (int) (240 * getResources().getDisplayMetrics().density);
        setMinimumWidth(size);
        setMinimumHeight(size);
    }

    public void setRenderer(e.e.a.k.c_2 renderer) {
        this.renderer = renderer;
        invalidate();
    }

    public void setDensity(int density) {
        this.density = density;
        invalidate();
    }

    /** addOnColorSelectedListener. */
    public void a(e_2 listener) {
        listeners.add(listener);
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    public void setSelectedColor(int color) {
        selectedColor = color;
        invalidate();
    }

    private float radius() {
        return Math.min(getWidth(), getHeight()) / 2f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        renderer.draw(canvas, getWidth() / 2f, getHeight() / 2f, radius(), density, selectedColor);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) {
            selectedColor = e.e.a.k.c_2.colorAt(event.getX() - getWidth() / 2f, event.getY() - getHeight() / 2f, radius());
            invalidate();
            if (action == MotionEvent.ACTION_UP) {
                for (e_2 listener : listeners) {
                    listener.a(selectedColor);
                }
            }
            return true;
        }
        return super.onTouchEvent(event);
    }
}
