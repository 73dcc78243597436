// Stand-in for com.flask.colorpicker.renderer.ColorWheelRenderer: draws hue by angle, saturation by distance.
package com.flask.colorpicker.renderer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public class ColorWheelRenderer {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /** The colour at offset (dx, dy) from the wheel's centre. */
    public static int colorAt(float dx, float dy, float radius) {
        float hue = (float) ((Math.toDegrees(Math.atan2(dy, dx)) + 360) % 360);
        float saturation = radius <= 0 ? 0 : Math.min(1f, (float) Math.hypot(dx, dy) / radius);
        return Color.HSVToColor(new float[]{hue, saturation, 1f});
    }

    /** Rings of density dots; the selected colour is drawn in the centre. */
    public void draw(Canvas canvas, float cx, float cy, float radius, int density, int selected) {
        int rings = Math.max(1, density);
        float dot = radius / rings / 2f;
        for (int ring = 1; ring <= rings; ring++) {
            float r = radius * ring / rings - dot;
            int count = ring * 6;
            for (int k = 0; k < count; k++) {
                double angle = 2 * Math.PI * k / count;
                float dx = (float) (r * Math.cos(angle));
                float dy = (float) (r * Math.sin(angle));
                paint.setColor(colorAt(dx, dy, radius));
                canvas.drawCircle(cx + dx, cy + dy, dot, paint);
            }
        }
        paint.setColor(selected);
        canvas.drawCircle(cx, cy, dot, paint);
    }
}
