/*
 * Exercises picture layers and related canvas tools in the editor with native graphics, so
 * rendered pixels can be asserted. Each test starts from colourEdit(Color.GREEN, 400, 600) and
 * adds or changes a layer through buttons, dialogs and faked activity results. It then reads
 * pixels from render, which exports the canvas to a file and decodes it back. Colours that pass
 * through blending are compared with the per-channel tolerance of assertColor, while untouched
 * areas are compared exactly. pick presses a button in the latest dialog and returns the activity
 * the editor started for a result; receiveResult then answers that activity's intent.
 */
package app.cover.core.ui.widget;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static android.view.MotionEvent.ACTION_UP;
import static app.TestHelper.addImage;
import static app.TestHelper.colourEdit;
import static app.TestHelper.idle;
import static app.TestHelper.picture;
import static app.TestHelper.solid;
import static app.TestHelper.touch;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import album.cover.creator.R;

import com.zaldavex.maker.ui.edit.EditActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageStickerViewTest {
    /** The export (after the screen, whose paint holds the effect alpha). */
    static Bitmap render(EditActivity a) {
        a.canvasView.draw(new Canvas(solid(1, 1, 0)));
        // layoutId names the exported file, which is why the path below ends in test. The file is
        // deleted after decoding so no export is left behind between renders.
        a.layoutId = "test";
        EditActivity.renderAndSave(a, true);
        File file = new File("/data/data/album.cover.creator/file/edited/preview/test");
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
        file.delete();
        return bitmap;
    }

    static void assertColor(int expected, int actual) {
        // Shifts of 0, 8, 16 and 24 pick blue, green, red and alpha out of an ARGB int. Each
        // channel may be off by 2, for example 127 against 128 after blending.
        for (int shift = 0; shift < 32; shift += 8) {
            assertEquals((expected >>> shift) & 255, (actual >>> shift) & 255, 2);
        }
    }

    static ShadowActivity.IntentForResult pick(EditActivity a, int button) {
        // The click must come first, since it is what starts the activity that
        // getNextStartedActivityForResult returns.
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        return shadowOf(a).getNextStartedActivityForResult();
    }

    @Test
    public void galleryPictureIsPlacedSelectedMovedAndRecoloured() throws Exception {
        EditActivity a = colourEdit(Color.GREEN, 400, 600);
        a.imageButton.performClick();
        ShadowActivity.IntentForResult gallery = pick(a, R.id.btnUseGallery);
        // The gallery pick's request code is pinned; receiveResult later answers this same intent.
        assertEquals(232, gallery.requestCode);
        File file = picture(File.createTempFile("pic", ".png"), 200, 100, Color.RED);
        // The temporary red PNG comes back as the picked URI with RESULT_OK.
        shadowOf(a).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        ImageStickerView layer = a.selectedSticker;
        // The new picture becomes the selected sticker and starts in edit mode.
        assertTrue(layer.inEditMode);
        // Landscape on portrait: the middle half of the width, centred: 100..300 x 250..350.
        Bitmap out = render(a);
        // (101,251) lies just inside the top-left corner of 100..300 x 250..350, and (298,352)
        // lies just below its bottom edge.
        assertEquals(Color.RED, out.getPixel(101, 251));
        assertEquals(Color.GREEN, out.getPixel(298, 352));

        float[] c = layer.getCorners();
        // Pressing 5 px inside the first corner and moving a quarter of the box width to the right
        // drags the body. A 200 wide picture moves 50 to the right, to 150..350.
        touch(layer, ACTION_DOWN, c[0] + 5, c[1] + 5);
        touch(layer, ACTION_MOVE, c[0] + 5 + (c[2] - c[0]) / 4, c[1] + 5);
        // Holding the up button for 420 ms before release lets the press repeat. The check below
        // needs the bottom edge to have risen by about three small paddings or more.
        touch(a.upImageButton, ACTION_DOWN, 1, 1);
        idle(420);
        touch(a.upImageButton, ACTION_UP, 1, 1);
        out = render(a);
        assertEquals(Color.GREEN, out.getPixel(200, 352 - 3 * a.smallPadding));
        // (348,300) is still red only because of the earlier 50 px move to the right, and because
        // the rise was less than 50.
        assertEquals(Color.RED, out.getPixel(348, 300));

        // At 50 the red picture is half transparent over green, giving about half of 255 in both
        // red and green: 127 and 128.
        a.imageOpacitySeek.setProgress(50);
        assertColor(Color.rgb(127, 128, 0), render(a).getPixel(250, 290));
        a.imageOpacitySeek.setProgress(100);
        // Opacity goes back to full first, so the hue bar alone decides the pinned colour.
        a.hueSeek.setProgress(100);
        assertColor(Color.rgb(0, 109, 109), render(a).getPixel(250, 290));
    }

    @Test
    public void aGalleryFileThatIsNoPictureClosesTheLoadingDialog() throws Exception {
        EditActivity a = colourEdit(Color.GREEN, 400, 600);
        // A 20x20 red layer is added directly first, so the layer count starts at 1.
        a.applyPickedBitmap(solid(20, 20, Color.RED), 124);
        a.imageButton.performClick();
        ShadowActivity.IntentForResult gallery = pick(a, R.id.btnUseGallery);
        File text = File.createTempFile("notes", ".txt");
        Files.write(text.toPath(), "not a picture".getBytes());
        // A text file comes back as if it were a picture. It cannot be decoded, yet the loading
        // dialog must close and no layer may be added.
        shadowOf(a).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(text)));
        assertFalse(a.loadingDialog.isShowing());
        assertEquals(1, a.layerViews.size());
        // Adding a picture afterwards still raises the count, so the failed load left the editor
        // usable.
        addImage(a);
        assertEquals(2, a.layerViews.size());
    }

    @Test
    public void cameraPictureFitsByHeightAndReplaceSwapsIt() throws Exception {
        EditActivity a = colourEdit(Color.GREEN, 400, 600);
        a.imageButton.performClick();
        ShadowActivity.IntentForResult camera = pick(a, R.id.btnUseCamera);
        assertEquals(323, camera.requestCode);
        // The camera intent carries an EXTRA_OUTPUT URI. The test writes the shot there itself and
        // answers with null data, as a camera app does when it fills that URI.
        File shot = new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        picture(shot, 100, 400, Color.RED);
        shadowOf(a).receiveResult(camera.intent, Activity.RESULT_OK, null);
        shot.delete();
        // Portrait: the middle two thirds of the height, centred: 150..250 x 100..500.
        Bitmap out = render(a);
        // (151,101) lies just inside the top-left corner of 150..250 x 100..500, and (148,98) lies
        // just outside it.
        assertEquals(Color.RED, out.getPixel(151, 101));
        assertEquals(Color.GREEN, out.getPixel(148, 98));

        // Replace reuses the gallery chooser, and the new picture takes the selected layer's
        // place.
        a.replaceLayout.performClick();
        ShadowActivity.IntentForResult gallery = pick(a, R.id.btnUseGallery);
        File blue = picture(File.createTempFile("blue", ".png"), 50, 50, Color.BLUE);
        shadowOf(a).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(blue)));
        // Same width and centre: 150..250 x 250..350.
        out = render(a);
        // A 50x50 picture kept at the old width of 100 is scaled by 2 to 100x100 around the centre
        // (200,300). (200,240) lies above it and stays green.
        assertEquals(Color.BLUE, out.getPixel(200, 300));
        assertEquals(Color.GREEN, out.getPixel(200, 240));
        // The layer list's thumbnail follows the replacement too.
        assertEquals(Color.BLUE, a.layerItems.get(0).thumbnail.getPixel(0, 0));
    }

    @Test
    public void handlesScaleTurnAndDeleteButNotWhenLocked() throws Exception {
        EditActivity a = colourEdit(Color.GREEN, 400, 600);
        a.applyPickedBitmap(solid(200, 100, Color.RED), 124);
        ImageStickerView layer = a.selectedSticker;
        float[] c = layer.getCorners();
        // c[0..1] and c[4..5] are opposite corners, so their mean is the centre.
        float cx = (c[0] + c[4]) / 2;
        float cy = (c[1] + c[5]) / 2;
        // The bottom-right handle taken twice as far and a quarter turn round: the corner follows.
        touch(layer, ACTION_DOWN, c[4], c[5]);
        // The handle's offset (dx,dy) from the centre becomes (-2dy,2dx), turned a quarter round
        // and doubled. For an offset of (100,50) the target lies at (-100,200) from the centre.
        touch(layer, ACTION_MOVE, cx - 2 * (c[5] - cy), cy + 2 * (c[4] - cx));
        float[] d = layer.getCorners();
        assertEquals(cx - 2 * (c[5] - cy), d[4], 0.5);
        assertEquals(cy + 2 * (c[4] - cx), d[5], 0.5);

        // While locked, dragging the body and tapping the first corner must change nothing and
        // open no new dialog.
        a.lockLayer.performClick();
        Dialog shown = ShadowDialog.getLatestDialog();
        touch(layer, ACTION_DOWN, cx, cy);
        touch(layer, ACTION_MOVE, cx + 30, cy + 30);
        touch(layer, ACTION_DOWN, d[0], d[1]);
        assertArrayEquals(d, layer.getCorners(), 0.01F);
        // The same dialog instance still being the latest proves that no delete prompt opened.
        assertSame(shown, ShadowDialog.getLatestDialog());

        a.lockLayer.performClick();
        // Once unlocked, a tap on the first corner opens the delete prompt. Confirming and then
        // idling removes both the view and its entry in layerViews.
        touch(layer, ACTION_DOWN, d[0], d[1]);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        assertNull(layer.getParent());
        assertEquals(0, a.layerViews.size());
    }

    @Test
    public void effectIsDrawnAtItsOpacityAndNoneClearsIt() throws Exception {
        EditActivity a = colourEdit(Color.GREEN, 400, 600);
        a.effectButton.performClick();
        assertEquals(View.VISIBLE, a.effectPanel.getVisibility());
        // The effect list starts with none. light.png is found by its index among the names, so
        // the order of the other entries does not matter.
        assertEquals("none", a.effectNames.get(0));
        a.effectList.getChildAt(a.effectNames.indexOf("light.png")).performClick();
        // At the default effect opacity the light is blended onto green. At 100 it gives a lighter
        // pinned colour, and picking none brings back pure green.
        assertColor(Color.rgb(127, 249, 98), render(a).getPixel(200, 300));
        a.effectOpacitySeek.setProgress(100);
        assertColor(0xFFFFF3C4, render(a).getPixel(200, 300));
        a.effectList.getChildAt(0).performClick();
        assertEquals(Color.GREEN, render(a).getPixel(200, 300));
    }

    @Test
    public void backgroundColourOrPictureKeepsTheCanvasSize() throws Exception {
        EditActivity a = colourEdit(Color.GREEN, 400, 600);
        a.backgroundLayout.performClick();
        ShadowActivity.IntentForResult bg = shadowOf(a).getNextStartedActivityForResult();
        // The background button starts the background screen for a result; its request code and
        // from extra are both pinned.
        assertEquals(87, bg.requestCode);
        assertEquals(145, bg.intent.getIntExtra("from", 0));
        // A colour answer names the file colorBackground and carries the colour as an extra.
        Intent colour = new Intent().putExtra("file", "colorBackground").putExtra("color", Color.BLUE);
        shadowOf(a).receiveResult(bg.intent, Activity.RESULT_OK, colour);
        // (399,599) is the last pixel of a 400x600 export, so a colour there shows the canvas kept
        // its size.
        assertEquals(Color.BLUE, render(a).getPixel(399, 599));
        // A 4x6 picture has the canvas's shape. It must still cover the last pixel, so it is
        // scaled up to 400x600 rather than shrinking the canvas.
        picture(new File(a.getFilesDir(), "tmp.jpg"), 4, 6, Color.RED);
        shadowOf(a).receiveResult(bg.intent, Activity.RESULT_OK, new Intent().putExtra("file", "tmp.jpg"));
        assertEquals(Color.RED, render(a).getPixel(399, 599));
    }
}
