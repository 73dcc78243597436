/*
 * Checks under Robolectric that the saved-covers list is empty at first and then shows one row per
 * PNG, ignoring other files, after two 8×8 PNGs and a text file are written to Cover maker/Saved
 * on external storage.
 */
package com.zaldavex.maker.ui.savedTemplate;

import static app.TestHelper.waitFor;
import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.ImageView;

import album.cover.creator.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SavedActivityTest {
    /**
     * Each call builds and resumes a new SavedActivity, so the list is read from the folder as it
     * is at that moment.
     */
    static ViewGroup list() {
        return Robolectric.buildActivity(SavedActivity.class).setup().get().findViewById(R.id.rvSaved);
    }

    @Test
    public void mySavesShowsEachPngInTheFolder() throws Exception {
        assertEquals(0, list().getChildCount());
        File dir = new File(Environment.getExternalStorageDirectory(), "Cover maker/Saved");
        dir.mkdirs();
        for (String name : new String[]{"cm1.png", "cm2.png"}) {
            try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        // This text file is why two rows, not three, are expected.
        new File(dir, "notes.txt").createNewFile();
        ViewGroup rows = list();
        assertEquals(2, rows.getChildCount());
        for (int i = 0; i < 2; i++) {
            ImageView row = (ImageView) rows.getChildAt(i);
            waitFor(() -> row.getDrawable() != null);
        }
    }
}
