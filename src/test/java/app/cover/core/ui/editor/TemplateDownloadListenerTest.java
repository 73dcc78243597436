/*
 * Drives the editor screen against a local HTTP server that is started before each test and
 * stopped after it. Each test opens the editor with a template link and checks what ends up on the
 * canvas. open builds EditActivity from an intent that carries the formatted link. layers picks
 * the canvas children of one view type in child order, so index 0 is the first such layer in the
 * container. Each test waits until the canvas exists or the activity is finishing before it
 * asserts anything.
 */
package app.cover.core.ui.editor;

import static app.TestHelper.startServer;
import static app.TestHelper.stopServer;
import static app.TestHelper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import app.cover.core.ui.widget.AutoResizeTextView;
import app.cover.core.ui.widget.ImageStickerView;
import app.cover.core.ui.widget.TextStickerView;

import com.sun.net.httpserver.HttpServer;
import com.zaldavex.maker.ui.edit.EditActivity;

import helper.common.util.shared.Utils;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TemplateDownloadListenerTest {
    /**
     * Set by serve before each test and passed to stopServer after it, so every test runs against
     * its own server.
     */
    HttpServer server;

    @Before
    public void serve() throws Exception {
        server = startServer();
    }

    @After
    public void close() {
        stopServer(server);
    }

    static EditActivity open(String link) {
        // The link goes through Utils.formatLink before it is put in the intent. setup() takes the
        // activity through create, start and resume before returning it, but the template arrives
        // later, hence the waits in the tests.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditActivity.class)
                .putExtra("file", "334").putExtra("link", Utils.formatLink(link));
        return Robolectric.buildActivity(EditActivity.class, intent).setup().get();
    }

    static <T extends View> List<T> layers(EditActivity editor, Class<T> type) {
        List<T> found = new ArrayList<>();
        // Only direct children of canvasContainer are scanned, in their child order, so the list
        // order matches the container order.
        for (int i = 0; i < editor.canvasContainer.getChildCount(); i++) {
            if (type.isInstance(editor.canvasContainer.getChildAt(i))) {
                found.add(type.cast(editor.canvasContainer.getChildAt(i)));
            }
        }
        return found;
    }

    @Test
    public void templateOpensWithItsBackgroundTextsAndImages() throws Exception {
        EditActivity editor = open("data/album/templates/template1.json");
        // Waits until canvasView is set, which the test takes as the sign that the template has
        // been applied.
        waitFor(() -> editor.canvasView != null);
        assertEquals(600, editor.backgroundBitmap.getWidth());
        assertEquals(0xff1a2a5a, editor.backgroundBitmap.getPixel(5, 5));

        List<TextStickerView> texts = layers(editor, TextStickerView.class);
        assertEquals(2, texts.size());
        AutoResizeTextView title = texts.get(0).getAutoResizeTextView();
        assertEquals("NIGHT DRIVE", texts.get(0).getText());
        // Size, spacing, line height and rotation are floats read back from the view, so each is
        // compared with a small tolerance.
        assertEquals(72f, title.getSize(), 0.01f);
        assertTrue(title.isBold());
        assertEquals("c", title.getAlignPain());
        assertEquals(0.1f, title.getSpace(), 1e-4f);
        assertEquals(10f, title.getLine(), 1e-4f);
        AutoResizeTextView artist = texts.get(1).getAutoResizeTextView();
        assertTrue(artist.isItalic() && artist.isUnderline());
        assertEquals("r", artist.getAlignPain());
        assertEquals(-10f, artist.getRotate(), 1e-4f);

        List<ImageStickerView> images = layers(editor, ImageStickerView.class);
        assertEquals(1, images.size());
        // Two opposite corners of the picture's box in canvas units, (240,240) and (360,360).
        // mapPoints overwrites them in place with screen coordinates.
        float[] expected = {240, 240, 360, 360};
        editor.canvasView.getCanvasMatrix().mapPoints(expected);
        float[] corners = images.get(0).getCorners();
        for (int i = 0; i < 4; i++) {
            // corners holds x,y pairs. For i of 0 and 1 the first corner is checked, and for i of
            // 2 and 3 the index becomes 4 and 5, the opposite corner. Half a pixel of slack
            // absorbs rounding.
            assertEquals(expected[i], corners[i < 2 ? i : i + 2], 0.5f);
        }
    }

    @Test
    public void templateWithoutImagesOpensWithTextsOnly() throws Exception {
        EditActivity editor = open("data/album/templates/template2.json");
        waitFor(() -> editor.canvasView != null);
        assertEquals(0, layers(editor, ImageStickerView.class).size());
        assertEquals(2, layers(editor, TextStickerView.class).size());
    }

    @Test
    public void failedFetchTellsTheUserAndLeavesTheEditor() throws Exception {
        EditActivity editor = open("data/album/templates/missing.json");
        // The wait ends once the editor is finishing after the failed fetch; the latest toast must
        // then carry the error text.
        waitFor(editor::isFinishing);
        assertEquals("Error! Please try again", ShadowToast.getTextOfLatestToast());
    }
}
