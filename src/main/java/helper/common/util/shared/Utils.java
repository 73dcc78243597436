/*
 * Static helpers used by the editor. Matrices go to and from a nine-number text form, and can be
 * built to fit or stretch a bitmap into an area. Templates and bitmaps are written under
 * EDITED_DIR, and readObjectFromFile rebuilds a saved edit from its JSON file plus the bitmaps
 * stored in subfolders of that directory. Several methods only forward to AppUtils or
 * BitmapFactory.
 */
package helper.common.util.shared;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.net.Uri;

import app.config.ApiUrls;
import app.cover.core.model.ImageTemplate;
import app.cover.core.model.QuanoRex;
import app.cover.core.model.TextTemplate;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.renderer.ColorWheelRenderer;
import com.zaldavex.maker.util.AppUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.nio.file.Files;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shared helpers: matrices, files the editor saves and reads back, preferences and network state.
 */
public class Utils {
    /**
     * An absolute path, not derived from the Context. Every save and read in this class builds its
     * paths on it, so changing it moves all saved edits together.
     */
    public static final String EDITED_DIR = "/data/data/album.cover.creator/file/edited";

    public static float dpToPx(Context context, float dp) {
        return AppUtils.dpToPx(context, dp);
    }

    /** The nine comma-separated values that matrixToString writes. */
    public static Matrix parseMatrix(String text) {
        // The text needs at least nine comma-separated parts. Fewer throws
        // ArrayIndexOutOfBoundsException, a part that is not a number throws
        // NumberFormatException, and parts after the ninth are ignored.
        String[] parts = text.split(",");
        float[] values = new float[9];
        // Values are read in Matrix's getValues order, MSCALE_X through MPERSP_2, which is the
        // order matrixToString writes.
        for (int i = 0; i < 9; i++) {
            values[i] = Float.parseFloat(parts[i].trim());
        }
        Matrix matrix = new Matrix();
        matrix.setValues(values);
        return matrix;
    }

    public static String matrixToString(Matrix matrix) {
        float[] values = new float[9];
        matrix.getValues(values);
        StringBuilder result = new StringBuilder();
        // Each float is appended in its Float.toString form, for example 1.0 or 1.0E-5, which
        // Float.parseFloat reads back to the same value. That is why
        // parseMatrix(matrixToString(m)) reproduces m.
        for (int i = 0; i < 9; i++) {
            if (i > 0) {
                result.append(',');
            }
            result.append(values[i]);
        }
        return result.toString();
    }

    /** Fits the bitmap inside width x height, keeping its aspect ratio, centred. */
    public static Matrix createFitMatrix(Bitmap bitmap, int width, int height) {
        // The smaller ratio keeps both sides inside the area. Example: a 200x100 bitmap into
        // 400x400 gives min(2.0, 4.0) = 2.0, so it becomes 400x200.
        float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        // This centres the leftover space. In the example the offsets are (400 - 400) / 2 = 0 and
        // (400 - 200) / 2 = 100.
        matrix.postTranslate((width - bitmap.getWidth() * scale) / 2.0F, (height - bitmap.getHeight() * scale) / 2.0F);
        return matrix;
    }

    /** Stretches the bitmap over the rect. */
    public static Matrix createRectMatrix(Rect rect, Bitmap bitmap) {
        Matrix matrix = new Matrix();
        // Width and height are scaled independently, so the aspect ratio is lost. The translate
        // comes after the scale, so the rect's offset is not scaled.
        matrix.postScale((float) rect.width() / bitmap.getWidth(), (float) rect.height() / bitmap.getHeight());
        matrix.postTranslate(rect.left, rect.top);
        return matrix;
    }

    /** The matrix's scale, whatever its rotation. */
    public static float getMatrixScale(Matrix matrix) {
        float[] values = new float[9];
        matrix.getValues(values);
        // This reads the length of the first column. For a uniform scale s rotated by angle a, the
        // entries are s·cos a and s·sin a, so the hypotenuse is s. Example: scale 2 at 90° gives
        // hypot(0, 2) = 2.
        return (float) Math.hypot(values[Matrix.MSCALE_X], values[Matrix.MSKEW_Y]);
    }

    public static String generateId() {
        // Ids are millisecond timestamps, so two calls within the same millisecond return the same
        // id.
        return String.valueOf(System.currentTimeMillis());
    }

    public static void saveBoolean(Context context, String key, boolean value) {
        // Writes asynchronously with apply(), so a read right after may already see the value, but
        // the disk write may not have finished.
        context.getSharedPreferences("mySharePereferences", Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }

    /** The colour wheel's renderer; the stand-in draws every wheel type the same way. */
    public static ColorWheelRenderer getWheelRenderer(ColorPickerView.WHEEL_TYPE type) {
        return new ColorWheelRenderer();
    }

    /** The camera's output file in the app's files folder, where the editor decodes it. */
    public static File createTempImageFile(String name, Context context, String folder, String suffix) {
        // The folder is appended without a separator, so it should start with "/". Example: folder
        // "/camera", name "img", suffix ".jpg" gives .../files/camera/img.jpg. Only the File
        // object is returned; no file is created.
        File dir = new File("/data/data/" + context.getPackageName() + "/files" + folder);
        dir.mkdirs();
        return new File(dir, name + suffix);
    }

    public static Uri getUriForFile(Context context, File file, boolean shared) {
        return Uri.fromFile(file);
    }

    public static Bitmap decodeFile(String path) {
        return BitmapFactory.decodeFile(path);
    }

    public static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }

    public static boolean isNetworkAvailable(Context context) {
        return AppUtils.isNetworkAvailable(context);
    }

    /** A config link (relative to the server's data folder) as the URL the editor downloads. */
    public static String formatLink(String link) {
        return AppUtils.resolvePath(link);
    }

    /** edited/default/<id>.dat, read back on reopening and on reset. */
    public static void saveTemplate(Serializable template, long id) {
        // The directory is created first so that FileOutputStream can open the file. An existing
        // file with the same id is overwritten.
        File dir = new File(EDITED_DIR + "/default/");
        dir.mkdirs();
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(dir, id + ".dat")))) {
            out.writeObject(template);
        } catch (Exception e) {
            // Failures are printed and swallowed, so the caller cannot tell whether the template
            // was written.
            e.printStackTrace();
        }
    }

    /** The bitmap as PNG in edited<folder><name>. */
    public static void saveBitmap(Bitmap bitmap, String folder, String name) {
        // The folder is joined to EDITED_DIR by plain concatenation, so it must begin with "/".
        // readObjectFromFile only finds images saved under folders such as "/sticker/" with names
        // ending in ".dat".
        AppUtils.saveBitmap(bitmap, EDITED_DIR + folder, name);
    }

    /**
     * A saved edit (SaveEditTask's JSON and the images saved beside it) as a QuanoRex; null when
     * it cannot be read.
     */
    public static Object readObjectFromFile(String path) {
        try {
            // The bytes are decoded with the platform default charset. Any exception in this
            // method, including a missing required key, makes the whole read return null.
            JSONObject json = new JSONObject(new String(Files.readAllBytes(new File(path).toPath())));
            QuanoRex quanoRex = new QuanoRex();
            quanoRex.name = json.getString("name");
            // "name" and "m_p_t" are required (getString throws when they are absent). "o_e_t" is
            // optional and becomes "" when missing.
            quanoRex.matrix = json.getString("m_p_t");
            quanoRex.effectOpacity = json.optString("o_e_t");
            // Background and effect images are looked up by the edit's name. An absent file only
            // leaves the field null; it does not fail the read.
            quanoRex.background = BitmapFactory.decodeFile(EDITED_DIR + "/background/" + quanoRex.name);
            quanoRex.effect = BitmapFactory.decodeFile(EDITED_DIR + "/effect/" + quanoRex.name);

            quanoRex.texts = new ArrayList<>();
            JSONArray texts = json.optJSONArray("text");
            // Checking for null here means an edit with no "text" array still loads, with an empty
            // list.
            for (int i = 0; texts != null && i < texts.length(); i++) {
                JSONObject t = texts.getJSONObject(i);
                String id = t.getString("idText");
                // Every text must have idText, text, size, color, font and matrix_text. The
                // remaining keys fall back to defaults.
                TextTemplate text = new TextTemplate(id, t.getString("text"), (float) t.getDouble("size"),
                        t.getString("color"), t.getString("font"), null, t.optString("style"),
                        t.optString("spacing"), t.optString("line"), t.optString("align"));
                // Defaults differ by key. Opacity falls back to the string "255", lock and hide to
                // "false", the optInt fields to 0, and the optDouble fields to 0.
                text.opacity = t.optString("opacityText", "255");
                text.blurShadow = (float) t.optDouble("blurShadow", 0);
                text.opacityShadow = t.optInt(ApiUrls.KEY_OPACITY_SHADOW);
                text.colorShadow = t.optInt("colorShadow");
                text.alphaBackground = t.optInt("alphaBackground");
                text.opacityStroke = t.optInt("opacityStroke");
                text.sizeStroke = t.optInt("sizeStroke");
                text.colorStroke = t.optInt("colorStroke");
                text.widthShadow = (float) t.optDouble("widthShadow", 0);
                text.lock = t.optString("lock", "false");
                text.hide = t.optString("hide", "false");
                text.matrix = t.getString("matrix_text");
                // The text's background image is stored per text id, with a .dat name but holding
                // bitmap data.
                text.backgroundBitmap = BitmapFactory.decodeFile(EDITED_DIR + "/backgroundText/" + id + ".dat");
                quanoRex.texts.add(text);
            }

            quanoRex.images = new ArrayList<>();
            JSONArray images = json.optJSONArray("image");
            for (int i = 0; images != null && i < images.length(); i++) {
                JSONObject m = images.getJSONObject(i);
                String id = m.getString("idImage");
                ImageTemplate image = new ImageTemplate(id, m.optString("path"), null);
                image.matrix = m.getString("matrix_image");
                image.lock = m.optString("lock", "false");
                image.hide = m.optString("hide", "false");
                // Each sticker's pixels come from edited/sticker/<idImage>.dat. If that file is
                // missing, the bitmap is null but the image still joins the list.
                image.bitmap = BitmapFactory.decodeFile(EDITED_DIR + "/sticker/" + id + ".dat");
                quanoRex.images.add(image);
            }
            return quanoRex;
        } catch (Exception e) {
            e.printStackTrace();
            // Callers must handle null; on success the object is a QuanoRex.
            return null;
        }
    }
}
