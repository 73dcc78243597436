/*
 * Robolectric tests for the editor's layer panel, each starting from template 1 served by the
 * local server. They check the order of rows against the canvas, selection from rows and from the
 * canvas, drag and button reordering, lock, reset, copy and reset-all, and how a hidden layer is
 * treated. They also check scrolling of the layer and colour lists, and taps and drags on rows
 * that have been scrolled into view.
 */
package app.cover.core.adapter;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static android.view.MotionEvent.ACTION_UP;
import static app.TestHelper.drag;
import static app.TestHelper.idle;
import static app.TestHelper.startServer;
import static app.TestHelper.stopServer;
import static app.TestHelper.touch;
import static app.TestHelper.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Matrix;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.cover.core.ui.widget.ImageStickerView;
import app.cover.core.ui.widget.TextStickerView;

import com.sun.net.httpserver.HttpServer;
import com.zaldavex.maker.ui.edit.EditActivity;

import helper.common.util.shared.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * NATIVE graphics mode makes bitmaps decode and draw for real, so thumbnails have drawables and
 * sticker geometry is computed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LayerAdapterTest {
    HttpServer server;
    EditActivity a;
    View moon;

    /** Template 1: the moon picture, then the texts "NIGHT DRIVE" and "the moon band". */
    @Before
    public void openTemplate() throws Exception {
        // openTemplate is also called in the middle of a test, so an existing server is reused
        // rather than starting a second one.
        server = server == null ? startServer() : server;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditActivity.class).putExtra("file", "t1")
                .putExtra("link", Utils.formatLink("data/album/templates/template1.json"));
        a = Robolectric.buildActivity(EditActivity.class, intent).setup().get();
        // Waits until the adapter exists, then idles so the template's layers are built and laid
        // out.
        waitFor(() -> a.layerAdapter != null);
        idle(1000);
        // Layer 0 is the bottom layer, the moon picture, which many checks compare by identity.
        moon = a.layerViews.get(0);
    }

    @After
    public void stop() {
        stopServer(server);
    }

    /**
     * Rows are indexed by child position in the list, not by layer index.
     */
    View row(int position) {
        return a.layerList.getChildAt(position);
    }

    @Test
    public void panelListsLayersTopmostFirstSelectsAndIsRemembered() throws Exception {
        // Row 0 shows a thumbnail in its first child, and row 2 shows the top text's label in its
        // second child.
        assertEquals(View.VISIBLE, a.layerPanel.getVisibility());
        assertNotNull(((ImageView) ((ViewGroup) row(0)).getChildAt(0)).getDrawable());
        assertEquals("the moon band", ((TextView) ((ViewGroup) row(2)).getChildAt(1)).getText().toString());
        // Higher layers sit higher on screen: row 2 is at the top and row 0 at the bottom.
        assertTrue(row(2).getTop() < row(1).getTop() && row(1).getTop() < row(0).getTop());
        row(0).performClick();
        assertSame(moon, a.selectedSticker);
        assertEquals(0, a.layerAdapter.selectedPosition);
        // Touching empty canvas clears the selection, which also resets the row highlight to -1.
        touch(a.canvasView, ACTION_DOWN, 5, 5);
        assertEquals(-1, a.layerAdapter.selectedPosition);

        a.layerButton.performClick();
        idle(600);
        assertEquals(View.INVISIBLE, a.layerPanel.getVisibility());
        // Reopening the template keeps the panel hidden, which shows the hidden state outlives the
        // activity.
        openTemplate();
        assertEquals(View.INVISIBLE, a.layerPanel.getVisibility());
    }

    @Test
    public void dragAboveAndBelowReorderUpToTheEnds() throws Exception {
        // Holding for 700 ms before moving turns the touch into a row drag. Dropping on the top
        // row makes the moon the last canvas child.
        touch(a.layerList, ACTION_DOWN, 10, row(0).getTop() + 5);
        idle(700);
        touch(a.layerList, ACTION_MOVE, 10, row(2).getTop() + 5);
        touch(a.layerList, ACTION_UP, 10, row(2).getTop() + 5);
        assertSame(moon, a.canvasContainer.getChildAt(2));

        row(2).performClick();
        // Move up on the top layer leaves it in place at index 2.
        a.moveUpLayer.performClick();
        assertSame(moon, a.layerViews.get(2));
        // Three presses from index 2 pass the bottom. The moon stops at 0 and the highlight
        // follows it.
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

        // The move and the opacity change must both be undone by reset, back to the placed corners
        // and opacity 255.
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
        // The copy sits 30 dp lower in canvas units. Example: if 30 dp is 60 px and the canvas
        // scale is 2, the copy moves 30 units.
        lower.postTranslate(0, Utils.dpToPx(a, 30) / Utils.getMatrixScale(a.canvasView.getCanvasMatrix()));
        assertEquals(lower, copy.getCanvasMatrix());

        // Picking effect 1 before reset-all shows that reset-all also puts the effect back to 0,
        // drops the copy, and restores the moon's position.
        a.effectList.getChildAt(1).performClick();
        a.resetAllLayer.performClick();
        assertEquals(3, a.layerViews.size());
        assertEquals(0, a.effectAdapter.selectedPosition);
        assertArrayEquals(placed, ((ImageStickerView) a.layerViews.get(0)).getCorners(), 0.01F);
    }

    @Test
    public void hiddenLayerIsNotSelectedNorIsNothingChanged() {
        // With nothing selected, lock, reset and move up change neither the order nor the lock
        // label.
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

    @Test
    public void listsScrollPastTheirEdgeAndTheirLastItemsTakeTapsAndDrags() {
        // Three rows fit the panel: a swipe leaves it.
        drag(a.layerList, 10, 150, 10, 10);
        // With no overflow, the swipe leaves the scroll offset at 0.
        assertEquals(0, a.layerList.getScrollY());

        row(1).performClick();
        a.colorTab.performClick();
        idle(100);
        // Two swipes overshoot the end. The scroll offset clamps where the last swatch's right
        // margin meets the list's right edge.
        for (int i = 0; i < 2; i++) {
            drag(a.colorList, a.colorList.getWidth() - 5, 10, 5, 10);
        }
        View lastSwatch = a.colorList.getChildAt(a.colorList.getChildCount() - 1);
        int end = lastSwatch.getRight() + ((ViewGroup.MarginLayoutParams) lastSwatch.getLayoutParams()).rightMargin;
        assertEquals(end - a.colorList.getWidth(), a.colorList.getScrollX());
        // A content x coordinate is converted to a screen coordinate by subtracting the scroll
        // offset, so the tap lands inside the last swatch.
        tap(a.colorList, lastSwatch.getLeft() - a.colorList.getScrollX() + 5, 10);
        assertEquals(a.colorNames.get(a.colorNames.size() - 1), a.selectedText.getAutoResizeTextView().getColorPaint());

        // Three copies make six rows, more than the panel shows. The swipe then scrolls until row
        // 0's bottom meets the list's bottom.
        for (int i = 0; i < 3; i++) {
            a.copyLayout.performClick();
        }
        idle(100);
        drag(a.layerList, 10, 170, 10, 10);
        assertEquals(row(0).getBottom() - a.layerList.getHeight(), a.layerList.getScrollY());
        float y = row(0).getTop() - a.layerList.getScrollY() + 5;
        tap(a.layerList, 10, y);
        assertSame(moon, a.selectedSticker);
        // A long press and drag on a scrolled row still reorders, moving the moon to canvas index
        // 1.
        touch(a.layerList, ACTION_DOWN, 10, y);
        idle(700);
        float to = row(1).getTop() - a.layerList.getScrollY() + 5;
        touch(a.layerList, ACTION_MOVE, 10, to);
        touch(a.layerList, ACTION_UP, 10, to);
        assertSame(moon, a.canvasContainer.getChildAt(1));
    }

    /**
     * A down then an up at one point, followed by a short idle so handlers posted by the click
     * run.
     */
    static void tap(View view, float x, float y) {
        touch(view, ACTION_DOWN, x, y);
        touch(view, ACTION_UP, x, y);
        idle(10);
    }
}
