/*
 * Exercises saving and reopening edits with native graphics, so the written images have real
 * pixels and sizes. Utils.EDITED_DIR is deleted before and after each test. newEdit builds a blue
 * 300 by 400 colour edit with two texts and one image, back presses the back button and answers
 * the save question, and reopen loads a saved JSON file in json_save mode. The tests cover what a
 * save writes, how the QuanoRex list shows and reopens saves, an unreadable preview, and whether a
 * reopened edit restores matrices, colours, reset templates and line height.
 */
package com.zaldavex.maker.ui.quanoRex;

import static app.TestHelper.addImage;
import static app.TestHelper.addText;
import static app.TestHelper.colourEdit;
import static app.TestHelper.delete;
import static app.TestHelper.idle;
import static app.TestHelper.touch;
import static app.TestHelper.type;
import static app.TestHelper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import album.cover.creator.R;

import app.cover.core.ui.widget.ImageStickerView;
import app.cover.core.ui.widget.TextStickerView;

import com.zaldavex.maker.ui.edit.EditActivity;

import helper.common.util.shared.Utils;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SavedEditsTest {
    /**
     * Saved edit JSON files live here; tests that read listFiles()[0] have exactly one save at
     * that point.
     */
    static final File EDIT_DIR = new File(QuanoRexActivity.EDIT_DIR);
    /**
     * The trailing slash lets the tests build sub-paths by plain string concatenation.
     */
    static final String EDITED = Utils.EDITED_DIR + "/";

    /**
     * Marked both Before and After, so it runs around every test.
     */
    @Before
    @After
    public void clean() {
        delete(new File(EDITED));
    }

    static EditActivity open(Intent intent) throws Exception {
        EditActivity editor = Robolectric.buildActivity(EditActivity.class, intent).setup().get();
        // The wait for a non-null canvas, then an 800 idle, let layers and images finish loading
        // before tests read them.
        waitFor(() -> editor.canvasView != null);
        idle(800);
        return editor;
    }

    static EditActivity reopen(String path) throws Exception {
        return open(new Intent(getApplication(), EditActivity.class).putExtra("file", "json_save").putExtra("path", path));
    }

    static EditActivity newEdit() throws Exception {
        EditActivity editor = colourEdit(Color.BLUE, 300, 400);
        addText(editor, "One");
        addText(editor, "Two");
        addImage(editor);
        return editor;
    }

    /** Back, then a button of the save question. */
    static void back(EditActivity editor, int button) throws Exception {
        editor.backButton.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle(0);
        if (button != AlertDialog.BUTTON_NEUTRAL) {
            waitFor(editor::isFinishing);
        }
    }

    /**
     * Sorted so the comparison ignores layer order; every layer must be a TextStickerView or an
     * ImageStickerView, or the cast throws.
     */
    static List<String> matrices(EditActivity editor) {
        List<String> all = new ArrayList<>();
        for (View layer : editor.layerViews) {
            all.add(layer instanceof TextStickerView ? ((TextStickerView) layer).getMatrixString() : ((ImageStickerView) layer).getMatrixString());
        }
        Collections.sort(all);
        return all;
    }

    /**
     * Matches exact text, so a copied layer is found along with its original.
     */
    static List<TextStickerView> texts(EditActivity editor, String text) {
        List<TextStickerView> found = new ArrayList<>();
        for (View layer : editor.layerViews) {
            if (layer instanceof TextStickerView && ((TextStickerView) layer).getText().equals(text)) {
                found.add((TextStickerView) layer);
            }
        }
        return found;
    }

    static QuanoRexActivity list() {
        return Robolectric.buildActivity(QuanoRexActivity.class).setup().get();
    }

    static JSONObject json(File file) throws Exception {
        return new JSONObject(new String(Files.readAllBytes(file.toPath())));
    }

    @Test
    public void backAsksAndYesSavesEveryPart() throws Exception {
        EditActivity editor = newEdit();
        // Neutral cancels the question: nothing is saved and the editor stays open.
        back(editor, AlertDialog.BUTTON_NEUTRAL);
        assertFalse(editor.isFinishing());
        back(editor, AlertDialog.BUTTON_POSITIVE);

        JSONObject json = json(EDIT_DIR.listFiles()[0]);
        String name = json.getString("name");
        // A new colour edit is saved under a name starting with custom_, which also names its
        // background file.
        assertTrue(name.startsWith("custom_"));
        // The preview has the canvas width of 300, and the background keeps the blue at pixel (5,
        // 5).
        assertEquals(300, Utils.decodeFile(EDITED + "preview/" + json.getString("idLayout")).getWidth());
        assertEquals(Color.BLUE, Utils.decodeFile(EDITED + "background/" + name).getPixel(5, 5));
        String image = json.getJSONArray("image").getJSONObject(0).getString("idImage");
        // The save writes three entries into the default folder.
        assertEquals(3, new File(EDITED + "default").list().length);
        // The image layer is stored as a .dat file under its idImage, 40 pixels wide.
        assertEquals(40, Utils.decodeFile(EDITED + "sticker/" + image + ".dat").getWidth());

        // Negative discards: a second blue edit leaves only the first save on disk.
        back(colourEdit(Color.BLUE, 300, 400), AlertDialog.BUTTON_NEGATIVE);
        assertEquals(1, EDIT_DIR.listFiles().length);
    }

    @Test
    public void myEditsListsPreviewsAndReopensKeepingTheName() throws Exception {
        assertEquals(0, ((ViewGroup) list().findViewById(R.id.rvSavedEdits)).getChildCount());
        back(newEdit(), AlertDialog.BUTTON_POSITIVE);
        QuanoRexActivity list = list();
        ViewGroup rows = list.findViewById(R.id.rvSavedEdits);
        assertEquals(1, rows.getChildCount());
        // Each row is the preview ImageView itself, filled once its image has been decoded.
        ImageView preview = (ImageView) rows.getChildAt(0);
        waitFor(() -> preview.getDrawable() != null);

        rows.getChildAt(0).performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals("json_save", intent.getStringExtra("file"));
        File saved = new File(intent.getStringExtra("path"));
        // A row click passes json_save and the path of the saved file.
        assertEquals(EDIT_DIR.listFiles()[0], saved);

        EditActivity editor = open(intent);
        back(editor, AlertDialog.BUTTON_POSITIVE);
        // Handing the editor's result to the list makes it reload. The second save of a reopened
        // edit adds a file instead of replacing one, yet both files keep the same name.
        shadowOf(list).receiveResult(intent, shadowOf(editor).getResultCode(), new Intent());
        assertEquals(2, rows.getChildCount());
        for (File file : EDIT_DIR.listFiles()) {
            assertEquals(json(saved).getString("name"), json(file).getString("name"));
        }
    }

    @Test
    public void aPreviewThatIsNoPictureLeavesItsRowEmpty() throws Exception {
        back(newEdit(), AlertDialog.BUTTON_POSITIVE);
        File preview = new File(EDITED + "preview/" + json(EDIT_DIR.listFiles()[0]).getString("idLayout"));
        // Replacing the preview with bytes that are not an image checks that the list copes with
        // an undecodable file.
        Files.write(preview.toPath(), "no picture".getBytes());
        List<Throwable> crashes = new ArrayList<>();
        // Exceptions from any thread are collected instead of being lost; the sleep and idle give
        // the decode time to fail, and the finally clears the handler.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            ImageView row = (ImageView) ((ViewGroup) list().findViewById(R.id.rvSavedEdits)).getChildAt(0);
            Thread.sleep(500);
            idle(0);
            assertEquals(Collections.emptyList(), crashes);
            // The row stays without a drawable rather than crashing.
            assertNull(row.getDrawable());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(null);
        }
    }

    @Test
    public void aReopenedEditShowsTheSameLayersAndResets() throws Exception {
        EditActivity first = newEdit();
        first.effectOpacitySeek.setProgress(100);
        // "One" takes a colour from the wheel, which its copy and the saved edit keep.
        first.toggleSelection(texts(first, "One").get(0));
        first.colorPickerButton.performClick();
        idle(0);
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        View wheel = shadowOf(picker).getView();
        // A single ACTION_UP at three quarters of the width and half the height picks a colour
        // right of the wheel's centre, which is checked not to be white.
        touch(wheel, MotionEvent.ACTION_UP, wheel.getWidth() * 0.75f, wheel.getHeight() / 2f);
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        int picked = texts(first, "One").get(0).getAutoResizeTextView().color;
        assertNotEquals(Color.WHITE, picked);
        // Copying the selected "One" gives a second layer with the same colour.
        first.copyLayout.performClick();
        assertEquals(picked, texts(first, "One").get(1).getAutoResizeTextView().color);
        back(first, AlertDialog.BUTTON_POSITIVE);
        String path = EDIT_DIR.listFiles()[0].getPath();

        EditActivity editor = reopen(path);
        // Matrices match as sorted strings, so every layer comes back at the same place; the
        // canvas alpha reads 255.
        assertEquals(matrices(first), matrices(editor));
        assertEquals(255, editor.canvasView.getAlphaPaint());
        assertEquals(2, texts(editor, "One").size());
        for (TextStickerView one : texts(editor, "One")) {
            assertEquals(picked, one.getAutoResizeTextView().color);
        }
        TextStickerView two = texts(editor, "Two").get(0);
        // Averaging corners 0 and 2 (indices 0, 1 and 4, 5) gives the text's centre; a down and up
        // there selects it.
        float[] c = two.getCorners();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            touch(editor.canvasContainer, action, (c[0] + c[4]) / 2, (c[1] + c[5]) / 2);
        }
        assertEquals("Two", editor.selectedText.getText());
        editor.editButton.performClick();
        type("Changed");
        assertEquals("Changed", two.getText());
        // Reset brings back "Two" from the default template written with the save.
        editor.resetLayer.performClick();
        assertEquals("Two", editor.selectedText.getText());

        // Without its default template a text resets to itself as saved.
        delete(new File(EDITED + "default"));
        EditActivity last = reopen(path);
        two = texts(last, "Two").get(0);
        // With the default folder deleted, the saved text itself becomes the reset template.
        assertEquals("Two", two.getAutoResizeTextView().getDefaultTextTemplate().text);
        // A copy keeps the line height, 4 at a fifth of the bar.
        last.toggleSelection(two);
        last.lineHeightSeek.setProgress(20);
        last.copyLayout.performClick();
        assertEquals(2, texts(last, "Two").size());
        for (TextStickerView copied : texts(last, "Two")) {
            // Compared with a 0.01 tolerance, since the line height is a float.
            assertEquals(4, copied.getAutoResizeTextView().getLine(), 0.01);
        }
    }
}
