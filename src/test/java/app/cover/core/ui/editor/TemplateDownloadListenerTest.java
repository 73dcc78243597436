package app.cover.core.ui.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import app.cover.core.network.TestServer;
import app.cover.core.ui.widget.AutoResizeTextView;
import app.cover.core.ui.widget.ImageStickerView;
import app.cover.core.ui.widget.TextStickerView;

import com.sun.net.httpserver.HttpServer;
import com.zaldavex.maker.ui.edit.EditActivity;
import com.zaldavex.maker.ui.home.HomeActivity;

import helper.common.util.shared.Utils;

import lib.cover.app.ui.home.PermissionHelper;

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
    HttpServer server;

    @Before
    public void startServer() throws Exception {
        server = TestServer.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    static EditActivity open(Intent intent) {
        return Robolectric.buildActivity(EditActivity.class, intent).setup().get();
    }

    static EditActivity open(String link) {
        return open(new Intent(RuntimeEnvironment.getApplication(), EditActivity.class)
                .putExtra("file", "334").putExtra("link", Utils.formatLink(link)));
    }

    static <T extends View> List<T> layers(EditActivity editor, Class<T> type) {
        List<T> found = new ArrayList<>();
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
        TestServer.waitFor(() -> editor.canvasView != null);
        assertEquals(600, editor.backgroundBitmap.getWidth());
        assertEquals(0xff1a2a5a, editor.backgroundBitmap.getPixel(5, 5));

        List<TextStickerView> texts = layers(editor, TextStickerView.class);
        assertEquals(2, texts.size());
        AutoResizeTextView title = texts.get(0).getAutoResizeTextView();
        assertEquals("NIGHT DRIVE", texts.get(0).getText());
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
        float[] expected = {240, 240, 360, 360};
        editor.canvasView.getCanvasMatrix().mapPoints(expected);
        float[] corners = images.get(0).getCorners();
        for (int i = 0; i < 4; i++) {
            assertEquals(expected[i], corners[i < 2 ? i : i + 2], 0.5f);
        }
    }

    @Test
    public void textOnlyTemplateOpensFromAHomePreviewPage() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionHelper.EDIT_PERMISSIONS);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        TestServer.waitFor(() -> home.pageFragments != null);
        home.viewPager.setCurrentItem(2);
        home.pageFragments.get(2).getView().performClick();
        EditActivity editor = open(shadowOf(home).getNextStartedActivity());
        TestServer.waitFor(() -> editor.canvasView != null);
        assertEquals(750, editor.backgroundBitmap.getHeight());
        assertEquals(0, layers(editor, ImageStickerView.class).size());
        List<TextStickerView> texts = layers(editor, TextStickerView.class);
        assertEquals("Summer Hits", texts.get(0).getText());
        assertEquals(5f, texts.get(0).getAutoResizeTextView().getRotate(), 1e-4f);
        AutoResizeTextView year = texts.get(1).getAutoResizeTextView();
        assertEquals("#1a1a1a", year.getColorPaint());
        assertEquals(0.2f, year.getSpace(), 1e-4f);
        assertEquals(20f, year.getLine(), 1e-4f);
    }

    @Test
    public void failedFetchTellsTheUserAndLeavesTheEditor() throws Exception {
        EditActivity editor = open("data/album/templates/missing.json");
        TestServer.waitFor(editor::isFinishing);
        assertEquals("Error! Please try again", ShadowToast.getTextOfLatestToast());
    }
}
