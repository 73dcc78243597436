/*
 * Tests the sticker panel of an editor on a gray 600x600 canvas against a local HTTP server, with
 * the sticker folder cleared before and after each test. tapSticker presses the sticker button,
 * which shows the panel or removes it when it is already shown, and returns the editor's current
 * panel. imageLayers counts picture layers, which is how an added sticker is seen. The tests cover
 * a server listing, a stopped server and no network.
 */
package app.ui.sticker;

import static app.TestHelper.colourEdit;
import static app.TestHelper.delete;
import static app.TestHelper.idle;
import static app.TestHelper.startServer;
import static app.TestHelper.stopServer;
import static app.TestHelper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ImageView;

import album.cover.creator.R;

import app.cover.core.ui.widget.ImageStickerView;

import com.sun.net.httpserver.HttpServer;
import com.zaldavex.maker.ui.edit.EditActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StickerFragmentTest {
    /**
     * Downloaded and local stickers are both checked here. Clearing it before and after keeps one
     * test's files out of the next.
     */
    static final File STICKERS = new File("/data/data/album.cover.creator/file/sticker");
    HttpServer server;
    EditActivity editor;

    @Before
    public void openEditor() throws Exception {
        delete(STICKERS);
        server = startServer();
        editor = colourEdit(Color.GRAY, 600, 600);
    }

    @After
    public void close() {
        stopServer(server);
        delete(STICKERS);
    }

    StickerFragment tapSticker() {
        editor.findViewById(R.id.btnSticker).performClick();
        // idle(0) lets the panel's transaction run before stickerFragment is read.
        idle(0);
        return editor.stickerFragment;
    }

    int imageLayers() {
        int count = 0;
        for (int i = 0; i < editor.canvasContainer.getChildCount(); i++) {
            count += editor.canvasContainer.getChildAt(i) instanceof ImageStickerView ? 1 : 0;
        }
        return count;
    }

    @Test
    public void panelListsServerGroupsAndAddsADownloadedSticker() throws Exception {
        StickerFragment panel = tapSticker();
        // The groups come from the server later, and detailAdapter being set marks that they have
        // arrived.
        waitFor(() -> panel.detailAdapter != null);
        assertEquals(2, panel.reGroupSticker.getChildCount());
        assertEquals(2, panel.reDetailsSticker.getChildCount());
        ImageView thumb = panel.reGroupSticker.getChildAt(0).findViewById(R.id.imgGroup);
        waitFor(() -> thumb.getDrawable() != null);
        // A second press closes the panel, so isAdded turns false.
        tapSticker();
        assertFalse(panel.isAdded());

        StickerFragment again = tapSticker();
        waitFor(() -> again.detailAdapter != null);
        again.reGroupSticker.getChildAt(1).performClick();
        assertEquals(1, again.reDetailsSticker.getChildCount());
        // Tapping a sticker saves it under STICKERS in its group's folder, adds it as a picture
        // layer and closes the panel.
        again.reDetailsSticker.getChildAt(0).performClick();
        waitFor(() -> imageLayers() == 1);
        assertTrue(new File(STICKERS, "arrows/down.png").isFile());
        assertFalse(again.isAdded());
    }

    @Test
    public void failedListClosesThePanelWithTheError() throws Exception {
        // The server is stopped before the panel opens, so the list request fails.
        server.stop(0);
        StickerFragment panel = tapSticker();
        waitFor(() -> !panel.isAdded());
        assertEquals("Error! Please try again", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void offlineListsLocalGroupsOnly() throws Exception {
        ConnectivityManager manager = (ConnectivityManager) editor.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network and an empty folder, the panel shows the no-data text and a
        // toast; the next press closes it.
        shadowOf(manager).setActiveNetworkInfo(null);
        StickerFragment empty = tapSticker();
        assertEquals(View.VISIBLE, empty.txt_save_nodata.getVisibility());
        assertEquals("No network connection", ShadowToast.getTextOfLatestToast());
        tapSticker();

        File local = new File(STICKERS, "mine/star.png");
        local.getParentFile().mkdirs();
        // A file copied into a local group folder is listed as the only group. Tapping it adds a
        // layer with no wait, since nothing is downloaded.
        Files.copy(new File("stubs/server/data/stickers/shapes/star.png").toPath(), local.toPath());
        StickerFragment panel = tapSticker();
        assertEquals(View.GONE, panel.txt_save_nodata.getVisibility());
        assertEquals(1, panel.reGroupSticker.getChildCount());
        panel.reDetailsSticker.getChildAt(0).performClick();
        assertEquals(1, imageLayers());
    }
}
