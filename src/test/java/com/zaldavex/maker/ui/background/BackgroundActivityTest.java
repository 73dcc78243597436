/*
 * Exercises BackgroundActivity's image list (reBackground) and colour list (reColor) against a
 * local HTTP server. BACKGROUND_DIR is deleted before and after each test so that no downloaded
 * file carries over. The open helpers build the activity and wait until the image list shows three
 * rows, and editor builds an EditActivity from the intent the picker starts. The tests follow a
 * download from spinner to file to editor launch at the requested size. They also cover the round
 * trip in which the editor's background button reopens the picker with from 145 and takes back a
 * colour or an image, and the failures that leave a row idle.
 */
package com.zaldavex.maker.ui.background;

import static app.TestHelper.delete;
import static app.TestHelper.idle;
import static app.TestHelper.startServer;
import static app.TestHelper.stopServer;
import static app.TestHelper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import album.cover.creator.R;

import app.config.ApiUrls;

import com.sun.net.httpserver.HttpServer;
import com.zaldavex.maker.ui.edit.EditActivity;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BackgroundActivityTest {
    HttpServer server;
    /**
     * Set by every call to open and read by busy, so it always refers to the most recently opened
     * picker's image list.
     */
    RecyclerView list;

    @Before
    public void serve() throws Exception {
        // Deleting first means the first click on a row has to download rather than find the file
        // already on disk.
        delete(new File(BackgroundActivity.BACKGROUND_DIR));
        server = startServer();
    }

    @After
    public void close() {
        stopServer(server);
        delete(new File(BackgroundActivity.BACKGROUND_DIR));
    }

    BackgroundActivity open(Intent intent) throws Exception {
        BackgroundActivity a = Robolectric.buildActivity(BackgroundActivity.class, intent).setup().get();
        list = a.findViewById(R.id.reBackground);
        // Three rows is what the served background list yields; reading rows before they are laid
        // out would give null children.
        waitFor(() -> list.getChildCount() == 3);
        return a;
    }

    /**
     * from, w and h travel as int extras; the tests pass 112 when starting fresh, and the editor's
     * background button sends 145.
     */
    BackgroundActivity open(int from, int w, int h) throws Exception {
        return open(new Intent(RuntimeEnvironment.getApplication(), BackgroundActivity.class)
                .putExtra("from", from).putExtra("w", w).putExtra("h", h));
    }

    static EditActivity editor(Intent intent) {
        EditActivity e = Robolectric.buildActivity(EditActivity.class, intent).setup().get();
        // The 300 idle lets the editor's setup work finish before tests read its canvas bitmap and
        // layers.
        idle(300);
        return e;
    }

    /**
     * The download spinner of the given row in the current list.
     */
    View busy(int row) {
        return list.getChildAt(row).findViewById(R.id.pbDownloading);
    }

    @Test
    public void imageFromRatioListIsDownloadedAndOpensEditor() throws Exception {
        // A 3:4 request gives the 1080 by 1440 canvas checked below: width 1080 and height 1080 *
        // 4 / 3 = 1440.
        BackgroundActivity a = open(112, 3, 4);
        list.getChildAt(0).performClick();
        // The spinner shows as soon as the click starts a download and is hidden again once the
        // editor is about to start.
        assertEquals(View.VISIBLE, busy(0).getVisibility());
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(View.GONE, busy(0).getVisibility());
        // The image is kept under its own file name, so a second click can use it without
        // downloading.
        assertTrue(new File(BackgroundActivity.BACKGROUND_DIR, "bg_sunset.png").exists());
        Intent open = shadowOf(a).getNextStartedActivity();
        // "custom" tells the editor to start from a blank canvas of the given size, with no
        // layers.
        assertEquals("custom", open.getStringExtra("file"));

        EditActivity e = editor(open);
        assertEquals(1080, e.canvasView.bitmap.getWidth());
        assertEquals(1440, e.canvasView.bitmap.getHeight());
        assertTrue(e.layerViews.isEmpty());

        // now on disk: applied at once
        list.getChildAt(0).performClick();
        // Read straight after the click with no wait: a row already on disk starts the editor at
        // once.
        assertNotNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void colourOpensEditorWhoseBackgroundButtonReplacesIt() throws Exception {
        // An 851 by 315 request gives a canvas of exactly that size, because a colour background
        // needs no scaling.
        BackgroundActivity a = open(112, 851, 315);
        ((RecyclerView) a.findViewById(R.id.reColor)).getChildAt(2).performClick();
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals("color", open.getStringExtra("file"));
        EditActivity e = editor(open);
        assertEquals(851, e.canvasView.bitmap.getWidth());
        assertEquals(315, e.canvasView.bitmap.getHeight());
        assertTrue(e.layerViews.isEmpty());

        e.findViewById(R.id.btnBackground).performClick();
        Intent pick = shadowOf(e).getNextStartedActivity();
        // The editor opens the picker with from 145, which makes it return a result instead of
        // starting a new editor.
        assertEquals(145, pick.getIntExtra("from", 0));
        BackgroundActivity colour = open(pick);
        ((RecyclerView) colour.findViewById(R.id.reColor)).getChildAt(1).performClick();
        // In this mode a colour click finishes the picker; row 1 of the colour list is black.
        assertTrue(colour.isFinishing());
        assertEquals("colorBackground", shadowOf(colour).getResultIntent().getStringExtra("file"));
        assertEquals(Color.BLACK, shadowOf(colour).getResultIntent().getIntExtra("color", 0));
        Bitmap first = e.canvasView.bitmap;
        // Request code 87 is passed by hand, because the test delivers the result itself. The
        // editor builds a new bitmap and keeps the 315 height.
        e.onActivityResult(87, shadowOf(colour).getResultCode(), shadowOf(colour).getResultIntent());
        assertNotSame(first, e.canvasView.bitmap);
        assertEquals(315, e.canvasView.bitmap.getHeight());

        // This call reassigns list, so list on the next line is this second picker's image list,
        // not the first picker's.
        BackgroundActivity image = open(pick);
        list.getChildAt(1).performClick();
        // The image path finishes only after its download, so the test waits for it instead of
        // checking at once.
        waitFor(image::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(image).getResultCode());
        // The chosen image is written to tmp.jpg in the files directory, already scaled to the 315
        // height of the editor's canvas.
        Bitmap tmp = BitmapFactory.decodeFile(image.getFilesDir() + "/tmp.jpg");
        assertEquals(315, tmp.getHeight());
        first = e.canvasView.bitmap;
        e.onActivityResult(87, Activity.RESULT_OK, shadowOf(image).getResultIntent());
        assertNotSame(first, e.canvasView.bitmap);
        assertEquals(851, e.canvasView.bitmap.getWidth());
    }

    @Test
    public void failedDownloadsLeaveRowIdle() throws Exception {
        BackgroundActivity a = open(112, 851, 315);
        // Appending a segment to the static base URL sends the download to a path the server does
        // not have, which gives the background error toast.
        ApiUrls.baseUrl += "missing/";
        list.getChildAt(0).performClick();
        waitFor(() -> "Error! Try another background".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, busy(0).getVisibility());

        // Stopping the server turns the next download into a connection failure, which shows
        // connection_error instead of the background error.
        server.stop(0);
        list.getChildAt(1).performClick();
        waitFor(() -> a.getString(R.string.connection_error).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, busy(1).getVisibility());
        // After a failed download the item is not marked as downloaded and no editor is started.
        assertFalse(a.backgrounds.get(1).downloaded);
        assertNull(shadowOf(a).getNextStartedActivity());
    }
}
