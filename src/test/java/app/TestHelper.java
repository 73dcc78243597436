/*
 * Shared test tools. startServer serves a folder over HTTP and repoints ApiUrls.baseUrl at it, and
 * stopServer restores the original URL. waitFor and idle advance Robolectric's main looper so
 * replies and posted work run. The remaining helpers build synthetic touches, fill the text
 * dialog, make solid-colour bitmaps and PNG files, and open EditActivity in set states.
 */
package app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import album.cover.creator.R;

import app.config.ApiUrls;
import app.cover.core.ui.widget.TextStickerView;

import com.sun.net.httpserver.HttpServer;
import com.zaldavex.maker.ui.edit.EditActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.FileServer;

/** What the tests share: the server stand-in, the main looper, files, and a user's typing and touches. */
public class TestHelper {
    /**
     * Captured when the class loads, before any startServer call changes baseUrl, so stopServer
     * can put it back.
     */
    private static final String DEFAULT_URL = ApiUrls.baseUrl;

    /** The server stand-in on a free port, with ApiUrls.baseUrl pointed at it. */
    public static HttpServer startServer() throws IOException {
        return startServer(new File("stubs/server/data"));
    }

    public static HttpServer startServer(File root) throws IOException {
        // Port 0 lets the system pick a free port; the actual port is read back from the server's
        // address.
        HttpServer server = FileServer.start(0, root);
        ApiUrls.baseUrl = "http://localhost:" + server.getAddress().getPort() + "/";
        return server;
    }

    public static void stopServer(HttpServer server) {
        server.stop(0);
        // Restoring the URL keeps a later test from reaching a server that has stopped.
        ApiUrls.baseUrl = DEFAULT_URL;
    }

    /** Runs the main looper until done holds: replies arrive from other threads. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Tries up to 400 times, each advancing 25 ms of looper time and sleeping 10 ms of real
        // time. That allows about 4 s of real waiting for other threads.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            idle(25);
            Thread.sleep(10);
        }
        // Fails the test if the condition is still false after the last try.
        assertTrue(done.getAsBoolean());
    }

    public static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Deletes children before their parent, because File.delete only removes empty directories.
     * For a plain file, listFiles returns null and only the file is deleted.
     */
    public static void delete(File file) {
        File[] inside = file.listFiles();
        for (int i = 0; inside != null && i < inside.length; i++) {
            delete(inside[i]);
        }
        file.delete();
    }

    /** Types into the text dialog and presses OK. */
    public static void type(String text) {
        // Acts on whichever dialog opened most recently, so the text dialog must be the latest
        // one. The 300 ms idle lets the OK handler's posted work run.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.inputText)).setText(text);
        dialog.findViewById(R.id.btnOk).performClick();
        idle(300);
    }

    /** A touch event at one point or, with more, at one per finger. */
    public static void touch(View view, int action, float... xy) {
        // Coordinates come in x,y pairs; an odd last value is ignored. Example: four values make
        // two pointers with ids 0 and 1.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] points = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            ids[i].id = i;
            points[i] = new MotionEvent.PointerCoords();
            points[i].x = xy[2 * i];
            points[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, with precision 1 and zero meta, button, device,
        // edge, source and flags. The action is passed through unchanged, so the caller must
        // supply pointer indexes for a multi-finger action.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, n, ids, points, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    /** A finger put down, moved once and lifted. */
    public static void drag(View view, float x, float y, float toX, float toY) {
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_MOVE, toX, toY);
        touch(view, MotionEvent.ACTION_UP, toX, toY);
    }

    /** Create -> a colour: the editor on a plain w x h background. */
    public static EditActivity colourEdit(int color, int w, int h) throws Exception {
        // The extras "file" set to "color", plus the colour and size, make the editor start on a
        // plain background instead of a template.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditActivity.class)
                .putExtra("file", "color").putExtra("color", color).putExtra("w", w).putExtra("h", h);
        EditActivity editor = Robolectric.buildActivity(EditActivity.class, intent).setup().get();
        // Waits until the canvas view exists, then idles 800 ms so the posted layout and setup
        // steps finish.
        waitFor(() -> editor.canvasView != null);
        idle(800);
        return editor;
    }

    public static TextStickerView addText(EditActivity editor, String text) {
        editor.textButton.performClick();
        type(text);
        // Returns the sticker the editor selected after the typed text was added.
        return editor.selectedText;
    }

    public static Bitmap solid(int w, int h, int color) {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    /** A w x h PNG of one colour. */
    public static File picture(File file, int w, int h, int color) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            solid(w, h, color).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** A red 40x20 picture from the gallery. */
    public static void addImage(EditActivity editor) throws Exception {
        editor.imageButton.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnUseGallery).performClick();
        // The picture exists before the result is delivered, so the editor can decode it. It is
        // 40x20, solid red.
        File picked = picture(File.createTempFile("picked", ".png"), 40, 20, Color.RED);
        // Answers the activity the gallery button started, as if the user had picked that file.
        shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picked)));
        idle(300);
    }
}
