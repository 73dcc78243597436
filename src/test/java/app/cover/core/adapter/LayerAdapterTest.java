package app.cover.core.adapter;

import static android.view.MotionEvent.*;
import static app.cover.core.ui.widget.ImageStickerViewTest.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.graphics.Matrix;
import android.os.SystemClock;
import android.view.*;
import android.widget.*;

import app.cover.core.network.TestServer;
import app.cover.core.ui.widget.*;
import com.sun.net.httpserver.HttpServer;
import com.zaldavex.maker.ui.edit.EditActivity;
import helper.common.util.shared.Utils;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LayerAdapterTest {
    HttpServer server;
    EditActivity a;
    View moon;

    /** Template 1: the moon picture, then the texts "NIGHT DRIVE" and "the moon band". */
    @Before
    public void openTemplate() throws Exception {
        server = server == null ? TestServer.start() : server;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditActivity.class).putExtra("file", "t1")
                .putExtra("link", Utils.formatLink("data/album/templates/template1.json"));
        a = Robolectric.buildActivity(EditActivity.class, intent).setup().get();
        TestServer.waitFor(() -> a.layerAdapter != null);
        idle(1000);
        moon = a.layerViews.get(0);
    }

    @After
    public void stop() {
        server.stop(0);
    }

    View row(int position) {
        return a.layerList.getChildAt(position);
    }

    @Test
    public void panelListsLayersTopmostFirstSelectsAndIsRemembered() throws Exception {
        assertEquals(View.VISIBLE, a.layerPanel.getVisibility());
        assertNotNull(((ImageView) ((ViewGroup) row(0)).getChildAt(0)).getDrawable());
        assertEquals("the moon band", ((TextView) ((ViewGroup) row(2)).getChildAt(1)).getText().toString());
        assertTrue(row(2).getTop() < row(1).getTop() && row(1).getTop() < row(0).getTop());
        row(0).performClick();
        assertSame(moon, a.selectedSticker);
        assertEquals(0, a.layerAdapter.selectedPosition);
        touch(a.canvasView, ACTION_DOWN, 5, 5);
        assertEquals(-1, a.layerAdapter.selectedPosition);

        a.layerButton.performClick();
        idle(600);
        assertEquals(View.INVISIBLE, a.layerPanel.getVisibility());
        openTemplate();
        assertEquals(View.INVISIBLE, a.layerPanel.getVisibility());
    }

    @Test
    public void dragAboveAndBelowReorderUpToTheEnds() {
        long t = SystemClock.uptimeMillis();
        a.layerList.dispatchTouchEvent(obtain(t, t, ACTION_DOWN, 10, row(0).getTop() + 5, 0));
        idle(700);
        a.layerList.dispatchTouchEvent(obtain(t, t + 700, ACTION_MOVE, 10, row(2).getTop() + 5, 0));
        a.layerList.dispatchTouchEvent(obtain(t, t + 800, ACTION_UP, 10, row(2).getTop() + 5, 0));
        assertSame(moon, a.canvasContainer.getChildAt(2));

        row(2).performClick();
        a.moveUpLayer.performClick();
        assertSame(moon, a.layerViews.get(2));
        for (int i = 0; i < 3; i++) {
            a.moveDownLayer.performClick();
        }
        assertSame(moon, a.canvasContainer.getChildAt(0));
        assertEquals(0, a.layerAdapter.selectedPosition);
    }

    @Test
    public void lockResetCopyAndResetAll() {
        ImageStickerView image = (ImageStickerView) moon;
        float[] placed = image.getCorners();
        row(0).performClick();
        a.lockLayer.performClick();
        assertEquals("Unlock", a.lockLabel.getText().toString());
        a.lockLayer.performClick();
        a.lockAllLayer.performClick();
        assertTrue(image.getLock() && ((TextStickerView) a.layerViews.get(2)).isLock());
        assertEquals("Unlock All", a.lockAllLabel.getText().toString());
        a.lockAllLayer.performClick();
        assertFalse(image.getLock());

        image.moveBy(50, 20);
        a.imageOpacitySeek.setProgress(30);
        a.resetLayer.performClick();
        assertArrayEquals(placed, image.getCorners(), 0.01F);
        assertEquals(255, image.getOpacity());

        TextStickerView title = (TextStickerView) a.layerViews.get(1);
        float[] at = title.getCorners();
        row(1).performClick();
        title.moveBy(40, 30);
        a.resetLayer.performClick();
        assertArrayEquals(at, title.getCorners(), 0.01F);
        a.copyLayout.performClick();
        TextStickerView copy = (TextStickerView) a.layerViews.get(3);
        assertEquals("NIGHT DRIVE", copy.getText());
        Matrix lower = new Matrix(title.getCanvasMatrix());
        lower.postTranslate(0, Utils.dpToPx(a, 30) / Utils.getMatrixScale(a.canvasView.getCanvasMatrix()));
        assertEquals(lower, copy.getCanvasMatrix());

        a.effectList.getChildAt(1).performClick();
        a.resetAllLayer.performClick();
        assertEquals(3, a.layerViews.size());
        assertEquals(0, a.effectAdapter.selectedPosition);
        assertArrayEquals(placed, ((ImageStickerView) a.layerViews.get(0)).getCorners(), 0.01F);
    }

    @Test
    public void hiddenLayerIsNotSelectedNorIsNothingChanged() {
        a.lockLayer.performClick();
        a.resetLayer.performClick();
        a.moveUpLayer.performClick();
        assertSame(moon, a.layerViews.get(0));
        assertEquals("Lock", a.lockLabel.getText().toString());
        ((ImageStickerView) moon).setHide(true);
        row(0).performClick();
        assertNull(a.selectedSticker);
        assertFalse(((ImageStickerView) moon).inEditMode);
        assertEquals(-1, a.layerAdapter.selectedPosition);
    }
}
