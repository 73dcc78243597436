/*
 * Tests text layers and the canvas gestures around them on an editor reached as a user reaches it.
 * open starts the background screen for a 300x400 canvas, taps a colour and builds the editor from
 * the intent that screen started. Gestures go through touch and drag on the canvas container.
 * drawn checks the rendering by drawing one text layer between prepareExport and finishExport onto
 * a copy of the background, then counting the pixels close to a colour. open replaces the editor
 * field, so a test that opens twice only sees the second editor.
 */
package app.cover.core.ui.widget;

import static app.TestHelper.addText;
import static app.TestHelper.drag;
import static app.TestHelper.idle;
import static app.TestHelper.touch;
import static app.TestHelper.type;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;

import album.cover.creator.R;

import androidx.recyclerview.widget.RecyclerView;

import com.zaldavex.maker.ui.background.BackgroundActivity;
import com.zaldavex.maker.ui.edit.EditActivity;

import helper.common.util.shared.Utils;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextStickerViewTest {
    EditActivity editor;

    /** Create: a black 300x400 colour background, picked on the background screen. */
    void open() {
        // These are the same from, w and h extras the ratio list sends, as RatioFragmentTest
        // checks.
        Intent pick = new Intent(getApplication(), BackgroundActivity.class).putExtra("from", 112).putExtra("w", 300).putExtra("h", 400);
        BackgroundActivity background = Robolectric.buildActivity(BackgroundActivity.class, pick).setup().get();
        ((RecyclerView) background.findViewById(R.id.reColor)).getChildAt(1).performClick();
        // getNextStartedActivity returns the intent that the colour tap launched, so the editor
        // gets the screen's extras unchanged.
        editor = Robolectric.buildActivity(EditActivity.class, shadowOf(background).getNextStartedActivity()).setup().get();
        // idle(800) lets the editor finish building and fitting the canvas before tests read its
        // matrix.
        idle(800);
    }

    int layers() {
        int count = 0;
        for (int i = 0; i < editor.canvasContainer.getChildCount(); i++) {
            count += editor.canvasContainer.getChildAt(i) instanceof TextStickerView ? 1 : 0;
        }
        return count;
    }

    /** The text drawn as the export draws it, over the black background: its pixels of about this colour. */
    int drawn(TextStickerView text, int color) {
        // The copy is mutable, so the text can be drawn on it without touching the editor's own
        // background bitmap.
        Bitmap out = editor.backgroundBitmap.copy(Bitmap.Config.ARGB_8888, true);
        text.prepareExport();
        text.draw(new Canvas(out));
        text.finishExport();
        int count = 0;
        for (int x = 0; x < out.getWidth(); x++) {
            for (int y = 0; y < out.getHeight(); y++) {
                int p = out.getPixel(x, y);
                // The summed red, green and blue distance must be under 12, so antialiased edges
                // count only when they are close to the colour. Alpha is ignored.
                count += Math.abs(Color.red(p) - Color.red(color)) + Math.abs(Color.green(p) - Color.green(color))
                        + Math.abs(Color.blue(p) - Color.blue(color)) < 12 ? 1 : 0;
            }
        }
        return count;
    }

    @Test
    public void canvasFitsTheBackgroundThenPansAndZoomsDownToItsMinimum() {
        open();
        View canvas = editor.canvasView;
        Matrix matrix = editor.canvasView.getCanvasMatrix();
        // Corners (0,0) and (300,400) of the background, mapped to the screen in place.
        float[] c = {0, 0, 300, 400};
        matrix.mapPoints(c);
        // c[0]+c[2] equal to the screen width means equal margins left and right. The top sits at
        // 0 and the bottom at the screen height minus 112 dp and the ad height.
        assertArrayEquals(new float[]{editor.screenWidth, 0, editor.screenHeight - Utils.dpToPx(editor, 112) - editor.adHeight},
                new float[]{c[0] + c[2], c[1], c[3]}, 0.5f);
        // A drag of 30,10 must move the origin by the same 30,10 screen pixels.
        drag(canvas, 100, 100, 130, 110);
        float[] moved = {0, 0};
        matrix.mapPoints(moved);
        assertArrayEquals(new float[]{c[0] + 30, 10}, moved, 0.01f);
        touch(canvas, MotionEvent.ACTION_DOWN, 60, 100);
        // A second finger goes down 200 px from the first, then the two are squeezed to 10 px
        // apart. That would shrink the canvas to a twentieth, far below the minimum, so the scale
        // must stop at getMinScale.
        touch(canvas, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 60, 100, 260, 100);
        touch(canvas, MotionEvent.ACTION_MOVE, 60, 100, 260, 100);
        touch(canvas, MotionEvent.ACTION_MOVE, 155, 100, 165, 100);
        assertEquals(editor.canvasView.getMinScale(), Utils.getMatrixScale(matrix), 1e-4);
    }

    @Test
    public void addedTextIsCentredSelectedAndEditable() {
        open();
        // addText leaves the new layer selected, with the text tools shown.
        TextStickerView text = addText(editor, "Hello");
        assertEquals(1, layers());
        assertTrue(text.editing);
        assertEquals(View.VISIBLE, editor.footerTextLayout.getVisibility());
        // Fitted to the 300 wide background, then 0.3 of that, about the middle.
        float[] c = text.getCorners();
        // The top edge c[0..3] divided by the canvas scale gives its length in background pixels:
        // 0.3 of 300 is 90.
        assertEquals(90, Math.hypot(c[2] - c[0], c[3] - c[1]) / Utils.getMatrixScale(editor.canvasView.getCanvasMatrix()), 1);
        // (150,200) is the middle of the 300x400 background.
        assertArrayEquals(new float[]{150, 200}, text.getCenter(), 1);
        // More than 50 near-white pixels show that the default text colour is drawn.
        assertTrue(drawn(text, Color.WHITE) > 50);

        editor.editButton.performClick();
        type("World");
        assertEquals("World", text.getText());
        editor.editButton.performClick();
        // The second edit types an empty string, which is ignored, so the text stays World.
        type("");
        // An empty new text adds no layer, so the count stays at 1.
        editor.textButton.performClick();
        type("");
        assertEquals("World", text.getText());
        assertEquals(1, layers());
    }

    @Test
    public void handlesMoveScaleRotateAndDeleteButNotWhenLocked() {
        open();
        TextStickerView text = addText(editor, "Hi");
        View box = editor.canvasContainer;
        // A tap at (1,1), outside the text, deselects it.
        touch(box, MotionEvent.ACTION_DOWN, 1, 1);
        assertFalse(text.editing);
        float[] c = text.getCorners();
        float x = (c[0] + c[4]) / 2, y = (c[1] + c[5]) / 2;
        // Dragging from the centre selects the text again and moves it 12 screen px. In background
        // units that is 12 divided by the canvas scale.
        drag(box, x, y, x + 12, y);
        assertTrue(text.editing);
        assertEquals(150 + 12 / Utils.getMatrixScale(editor.canvasView.getCanvasMatrix()), text.getCenter()[0], 0.5);

        // The corner dragged a quarter turn round, twice as far out: twice the size, turned 90 degrees.
        c = text.getCorners();
        x = (c[0] + c[4]) / 2;
        y = (c[1] + c[5]) / 2;
        float scale = Utils.getMatrixScale(text.getCanvasMatrix());
        // This is the same turn-and-double drag as for pictures: the offset (dx,dy) becomes
        // (-2dy,2dx).
        drag(box, c[4], c[5], x - 2 * (c[5] - y), y + 2 * (c[4] - x));
        float[] v = new float[9];
        text.getCanvasMatrix().getValues(v);
        assertEquals(2 * scale, Utils.getMatrixScale(text.getCanvasMatrix()), 0.01);
        // atan2(skewY, scaleX) is the turn of the text's matrix, and a quarter turn gives 90.
        assertEquals(90, Math.toDegrees(Math.atan2(v[Matrix.MSKEW_Y], v[Matrix.MSCALE_X])), 0.5);

        // Locking hides the text tools. A drag and one call of the up button's listener then leave
        // the centre where it was, and the second click unlocks.
        editor.lockLayer.performClick();
        assertEquals(View.INVISIBLE, editor.footerTextLayout.getVisibility());
        float[] before = text.getCenter();
        drag(box, x, y, x + 30, y + 30);
        editor.upButton.clickListener.onClick(editor.upButton);
        assertArrayEquals(before, text.getCenter(), 0.01f);
        editor.lockLayer.performClick();

        c = text.getCorners();
        // A tap on the first corner opens the delete prompt. The negative button keeps the layer
        // and the positive one removes it, each checked after a short idle.
        touch(box, MotionEvent.ACTION_DOWN, c[0], c[1]);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle(10);
        assertEquals(1, layers());
        touch(box, MotionEvent.ACTION_DOWN, c[0], c[1]);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(10);
        assertEquals(0, layers());
    }

    @Test
    public void textToolsChangeTheTextAndItsDrawing() throws Exception {
        File font = new File("/data/data/album.cover.creator/file/edited/font/zz_test.ttf");
        // The font is copied into the editor's font folder before the editor opens. fontDownButton
        // then selects it, and fontUpButton steps back to roboto.ttf.
        font.getParentFile().mkdirs();
        try (InputStream in = getApplication().getAssets().open("fonts/roboto.ttf")) {
            Files.copy(in, font.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        open();
        TextStickerView text = addText(editor, "Ab");
        AutoResizeTextView view = text.getAutoResizeTextView();
        editor.fontDownButton.performClick();
        // The file is deleted once chosen, yet view.font stays set, so the font was already
        // loaded.
        font.delete();
        assertEquals("zz_test.ttf", text.getFontName());
        assertNotNull(view.font);
        editor.fontUpButton.performClick();
        assertEquals("roboto.ttf", text.getFontName());

        editor.colorTab.performClick();
        // The colour list is read only after an idle following the tab click.
        idle(50);
        editor.colorList.getChildAt(3).performClick();
        assertTrue(drawn(text, 0xfff44336) > 50);
        // Entry 0 draws in neither white nor that red, so both counts are 0.
        editor.colorList.getChildAt(0).performClick();
        assertEquals(0, drawn(text, 0xffffffff) + drawn(text, 0xfff44336));

        editor.borderTab.performClick();
        // Border defaults are a stroke of 10 and an opacity of 153, which is 60% of 255.
        assertEquals(10, view.getSizeStroke(), 0.01);
        assertEquals(153, view.getOpacityBorder());
        editor.borderOpacitySeek.setProgress(100);
        idle(50);
        editor.borderList.getChildAt(1).performClick();
        // The second border colour at full border opacity leaves more than 50 white pixels in the
        // drawing.
        assertTrue(drawn(text, Color.WHITE) > 50);

        editor.shadowTab.performClick();
        assertEquals(15, view.getBlurShadow(), 0.01);
        assertEquals(153, view.getOpacityShadow(), 0.01);
        float half = editor.opacitySeek.getWidth() / 2f;
        // A tap in the middle of the opacity bar sets half of 255, rounded down to 127.
        drag(editor.opacitySeek, half, 5, half, 5);
        assertEquals(127, text.getOpacity());
        // Selected again: the bars show 49% and change nothing.
        editor.toggleSelection(text);
        assertEquals(127, text.getOpacity());

        editor.backgroundTab.performClick();
        idle(50);
        editor.bgImageList.getChildAt(1).performClick();
        // The background picture loads asynchronously. The loop polls at most 100 times, sleeping
        // and idling 10 ms each round, before the width is read.
        for (int i = 0; i < 100 && view.getBackgroundBitmap() == null; i++) {
            Thread.sleep(10);
            idle(10);
        }
        assertEquals(32, view.getBackgroundBitmap().getWidth());
        editor.bgColorList.getChildAt(3).performClick();
        // The background colour fills a box behind the text, far more than 500 pixels, and at
        // opacity 0 none of them are left.
        assertTrue(drawn(text, 0xfff44336) > 500);
        editor.backgroundOpacitySeek.setProgress(0);
        assertEquals(0, drawn(text, 0xfff44336));

        editor.spaceSeek.setProgress(100);
        editor.lineHeightSeek.setProgress(0);
        // These are the ends of the bars: spacing at 100 gives 1.5 and line height at 0 gives -20.
        assertEquals(1.5, view.getSpace(), 1e-4);
        assertEquals(-20, view.getLine(), 1e-4);
        editor.alignRightButton.performClick();
        assertEquals("r", view.getAlignPain());
        assertEquals(R.drawable.ic_align_right_selected, shadowOf(editor.alignRightButton.getDrawable()).getCreatedFromResId());
        // Upper case and then lower case are applied, and the last one wins. The drawn layout
        // reads ab while the layer's own text stays Ab, and the style string is biu.
        editor.upperCaseButton.performClick();
        editor.italicButton.performClick();
        editor.underlineButton.performClick();
        editor.lowerCaseButton.performClick();
        assertEquals("biu", view.getStyleString());
        assertEquals("ab", view.getLayout().getText().toString());
        assertEquals("Ab", text.getText());
        assertEquals(R.drawable.ic_lower_selected, shadowOf(editor.lowerCaseButton.getDrawable()).getCreatedFromResId());

        float y = text.getCenter()[1];
        // Holding up for 400 ms repeats the step, so the centre rises by more than three small
        // paddings.
        touch(editor.upButton, MotionEvent.ACTION_DOWN, 1, 1);
        idle(400);
        touch(editor.upButton, MotionEvent.ACTION_UP, 1, 1);
        idle(400);
        assertTrue(y - text.getCenter()[1] > 3 * editor.smallPadding);
    }

    @Test
    public void panelTogglesAreRememberedAndScrollHintsFollowTheMenu() {
        open();
        // Both toggles are switched on in the first editor. Scrolling the menu 40 px shows the
        // left hint, and scrolling back hides it.
        editor.moreOptionButton.performClick();
        editor.footerToggle.performClick();
        editor.menuScroll.scrollTo(40, 0);
        assertEquals(View.VISIBLE, editor.scrollLeftIcon.getVisibility());
        editor.menuScroll.scrollTo(0, 0);
        assertEquals(View.INVISIBLE, editor.scrollLeftIcon.getVisibility());
        // A fresh editor reads both toggles back as on, so they outlive the activity, and the
        // option layer is shifted right.
        open();
        assertTrue(editor.optionLayerShown);
        assertTrue(editor.footerShown);
        assertTrue(editor.optionLayer.getTranslationX() > 0);
    }
}
