package com.zaldavex.maker.ui.quanoRex;

import static app.cover.core.network.TestServer.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.graphics.*;
import android.net.Uri;
import android.os.Looper;
import android.view.*;
import android.widget.*;

import album.cover.creator.R;

import app.cover.core.model.QuanoRex;
import app.cover.core.ui.widget.*;

import com.zaldavex.maker.ui.edit.EditActivity;

import helper.common.util.shared.Utils;

import java.io.*;
import java.nio.file.Files;
import java.time.Duration;
import java.util.*;

import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SavedEditsTest {
    static final File EDIT_DIR = new File(QuanoRexActivity.EDIT_DIR);
    static final String EDITED = Utils.EDITED_DIR + "/";

    static void delete(File file) {
        File[] inside = file.listFiles();
        for (int i = 0; inside != null && i < inside.length; i++) {
            delete(inside[i]);
        }
        file.delete();
    }

    @Before
    @After
    public void clean() {
        delete(new File(EDITED));
    }

    public static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    public static EditActivity open(Intent intent) throws Exception {
        EditActivity editor = Robolectric.buildActivity(EditActivity.class, intent).setup().get();
        waitFor(() -> editor.canvasView != null);
        idle(800);
        return editor;
    }

    static EditActivity reopen(String path) throws Exception {
        return open(new Intent(getApplication(), EditActivity.class).putExtra("file", "json_save").putExtra("path", path));
    }

    /** Blue 300x400, as the ratio list's colour path opens it. */
    public static EditActivity colourEdit() throws Exception {
        return open(new Intent(getApplication(), EditActivity.class).putExtra("file", "color")
                .putExtra("color", Color.BLUE).putExtra("w", 300).putExtra("h", 400));
    }

    public static void addText(EditActivity editor, String text) {
        editor.textButton.performClick();
        type(text);
    }

    static void type(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.inputText)).setText(text);
        dialog.findViewById(R.id.btnOk).performClick();
        idle(300);
    }

    /** A red 40x20 picture from the gallery. */
    public static void addImage(EditActivity editor) throws Exception {
        editor.imageButton.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnUseGallery).performClick();
        Bitmap red = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        File picked = File.createTempFile("picked", ".png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picked)));
        idle(300);
    }

    static EditActivity newEdit() throws Exception {
        EditActivity editor = colourEdit();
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

    static List<String> matrices(EditActivity editor) {
        List<String> all = new ArrayList<>();
        for (View layer : editor.layerViews) {
            all.add(layer instanceof TextStickerView ? ((TextStickerView) layer).getMatrixString() : ((ImageStickerView) layer).getMatrixString());
        }
        Collections.sort(all);
        return all;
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
        back(editor, AlertDialog.BUTTON_NEUTRAL);
        assertFalse(editor.isFinishing());
        back(editor, AlertDialog.BUTTON_POSITIVE);

        JSONObject json = json(EDIT_DIR.listFiles()[0]);
        String name = json.getString("name");
        assertTrue(name.startsWith("custom_"));
        assertEquals(300, Utils.decodeFile(EDITED + "preview/" + json.getString("idLayout")).getWidth());
        assertEquals(Color.BLUE, Utils.decodeFile(EDITED + "background/" + name).getPixel(5, 5));
        String image = json.getJSONArray("image").getJSONObject(0).getString("idImage");
        assertEquals(3, new File(EDITED + "default").list().length);
        assertEquals(40, Utils.decodeFile(EDITED + "sticker/" + image + ".dat").getWidth());

        back(colourEdit(), AlertDialog.BUTTON_NEGATIVE);
        assertEquals(1, EDIT_DIR.listFiles().length);
    }

    @Test
    public void myEditsListsPreviewsAndReopensKeepingTheName() throws Exception {
        assertEquals(0, ((ViewGroup) list().findViewById(R.id.rvSavedEdits)).getChildCount());
        back(newEdit(), AlertDialog.BUTTON_POSITIVE);
        QuanoRexActivity list = list();
        ViewGroup rows = list.findViewById(R.id.rvSavedEdits);
        assertEquals(1, rows.getChildCount());
        ImageView preview = rows.getChildAt(0).findViewById(R.id.imvPreview);
        waitFor(() -> preview.getDrawable() != null);

        rows.getChildAt(0).performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals("json_save", intent.getStringExtra("file"));
        File saved = new File(intent.getStringExtra("path"));
        assertEquals(EDIT_DIR.listFiles()[0], saved);

        EditActivity editor = open(intent);
        back(editor, AlertDialog.BUTTON_POSITIVE);
        shadowOf(list).receiveResult(intent, shadowOf(editor).getResultCode(), new Intent());
        assertEquals(2, rows.getChildCount());
        for (File file : EDIT_DIR.listFiles()) {
            assertEquals(json(saved).getString("name"), json(file).getString("name"));
        }
    }

    @Test
    public void aReopenedEditShowsTheSameLayersAndResets() throws Exception {
        EditActivity first = newEdit();
        first.effectOpacitySeek.setProgress(100);
        back(first, AlertDialog.BUTTON_POSITIVE);
        String path = EDIT_DIR.listFiles()[0].getPath();
        QuanoRex read = (QuanoRex) Utils.readObjectFromFile(path);
        assertEquals(first.canvasView.getMatrixString(), read.matrix);
        assertEquals("255", read.effectOpacity);

        EditActivity editor = reopen(path);
        assertEquals(matrices(first), matrices(editor));
        assertEquals(255, editor.canvasView.getAlphaPaint());
        TextStickerView two = (TextStickerView) editor.layerViews.get(2);
        float[] c = two.getCorners();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            editor.canvasContainer.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, (c[0] + c[4]) / 2, (c[1] + c[5]) / 2, 0));
        }
        assertEquals("Two", editor.selectedText.getText());
        editor.editButton.performClick();
        type("Changed");
        assertEquals("Changed", two.getText());
        editor.resetLayer.performClick();
        assertEquals("Two", editor.selectedText.getText());

        // Without its default template a text resets to itself as saved.
        delete(new File(EDITED + "default"));
        two = (TextStickerView) reopen(path).layerViews.get(2);
        assertEquals("Two", two.getAutoResizeTextView().getDefaultTextTemplate().text);
    }
}
