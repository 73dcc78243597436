package app.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import java.io.File;
import java.io.FileOutputStream;

public class BitmapUtils {

    /**
     * Writes the bitmap to path, making its folder first. format "png" is lossless, anything
     * else is a JPEG.
     */
    public static void saveBitmap(Bitmap bitmap, String path, String format) {
        File file = new File(path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress("png".equals(format) ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, out);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns a width x height copy of the centre of the bitmap, cut to that aspect first so the
     * picture is not stretched.
     */
    public static Bitmap cropToSize(Bitmap bitmap, int width, int height) {
        int srcW = bitmap.getWidth();
        int srcH = bitmap.getHeight();
        Rect src;
        if ((long) srcW * height > (long) srcH * width) {
            int w = (int) ((long) srcH * width / height);
            src = new Rect((srcW - w) / 2, 0, (srcW + w) / 2, srcH);
        } else {
            int h = (int) ((long) srcW * height / width);
            src = new Rect(0, (srcH - h) / 2, srcW, (srcH + h) / 2);
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        new Canvas(result).drawBitmap(bitmap, src, new Rect(0, 0, width, height), null);
        return result;
    }
}
