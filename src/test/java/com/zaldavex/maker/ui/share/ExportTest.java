/*
 * Drives EditActivity's save under Robolectric with native graphics: test helpers build a blue
 * 300×400 editor, Save is clicked, and the next started activity is taken as the share screen. The
 * tests check the PNG's path, media scan, size and blended pixels, the banner and interstitial
 * flow, sharing and the home result, and that a failed write starts nothing.
 */
package com.zaldavex.maker.ui.share;

import static app.TestHelper.addImage;
import static app.TestHelper.addText;
import static app.TestHelper.colourEdit;
import static app.TestHelper.idle;
import static app.TestHelper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.widget.ImageView;

import album.cover.creator.R;

import app.ads.AdManager2;
import app.ads.AdUnitProvider;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.zaldavex.maker.ui.edit.EditActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaScannerConnection;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExportTest {
    static Intent save(EditActivity editor) throws Exception {
        editor.saveButton.performClick();
        // peekNextStartedActivity only looks, so the intent waited for is the same one that
        // getNextStartedActivity then returns and removes.
        waitFor(() -> shadowOf(editor).peekNextStartedActivity() != null);
        return shadowOf(editor).getNextStartedActivity();
    }

    static int count(Bitmap bitmap, int color) {
        int found = 0;
        // Walks index i over all width*height pixels, with x = i % width and y = i / width; in a
        // 300-wide bitmap, i = 601 is pixel (1, 2).
        for (int i = 0; i < bitmap.getWidth() * bitmap.getHeight(); i++) {
            found += bitmap.getPixel(i % bitmap.getWidth(), i / bitmap.getWidth()) == color ? 1 : 0;
        }
        return found;
    }

    @Test
    public void saveRendersEveryLayerIntoAPngAndOpensIt() throws Exception {
        EditActivity editor = colourEdit(Color.BLUE, 300, 400);
        addImage(editor);
        addText(editor, "Hi");
        editor.effectButton.performClick();
        editor.effectList.getChildAt(2).performClick();
        // A frame on screen: the canvas view sets its effect paint's opacity, which the export uses.
        editor.canvasView.draw(new Canvas(Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888)));
        Intent share = save(editor);

        assertEquals(SaveAndShareActivity.class.getName(), share.getComponent().getClassName());
        String path = share.getStringExtra("path");
        // The file name must be cm, one or more digits and .png, directly in Cover maker/Saved on
        // external storage.
        assertTrue(path.matches(Environment.getExternalStorageDirectory() + "/Cover maker/Saved/cm\\d+\\.png"));
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(path));
        Bitmap png = BitmapFactory.decodeFile(path);
        assertEquals(400, png.getHeight());
        // Expected pixel: the background with the effect bitmap drawn over it at alpha 127, about
        // half opacity. The next assert proves the effect changes that pixel, so the equality
        // after it shows the effect was blended at that opacity.
        Bitmap under = editor.backgroundBitmap.copy(Bitmap.Config.ARGB_8888, true);
        Paint half = new Paint();
        half.setAlpha(127);
        new Canvas(under).drawBitmap(editor.effectBitmap, 0, 0, half);
        assertNotEquals(Color.BLUE, under.getPixel(150, 5));
        assertEquals(under.getPixel(150, 5), png.getPixel(150, 5));
        // The test expects the added image and the Hi text to leave many red pixels and some white
        // ones.
        assertTrue(count(png, Color.RED) > 1000);
        assertTrue(count(png, Color.WHITE) > 20);
    }

    @Test
    public void withAdsFilledTheBannerSlotOpensAndTheInterstitialShowsBeforeTheShareScreen() throws Exception {
        // These ad settings outlive the test as static fields and a singleton, so finally resets
        // them for the other tests.
        AdRequest.fill = true;
        AdUnitProvider.getInstance().extraAdUnit = "banner-unit";
        try {
            EditActivity editor = colourEdit(Color.BLUE, 300, 400);
            AdManager2.interstitialAd = new InterstitialAd(editor);
            AdManager2.interstitialAd.loadAd(new AdRequest.Builder().build());
            waitFor(() -> AdManager2.interstitialAd.isLoaded());
            // The banner slot's height is set to the editor's adHeight, which must be positive.
            assertEquals(editor.adHeight, editor.findViewById(R.id.imvAds).getLayoutParams().height);
            assertTrue(editor.adHeight > 0);
            assertEquals(SaveAndShareActivity.class.getName(), save(editor).getComponent().getClassName());
            // Once the share screen has been started, the interstitial must no longer report
            // itself loaded.
            assertFalse(AdManager2.interstitialAd.isLoaded());
        } finally {
            AdRequest.fill = false;
            AdUnitProvider.getInstance().extraAdUnit = null;
            AdManager2.interstitialAd = null;
        }
    }

    @Test
    public void theShareScreenSharesThePngAndHomeClosesTheEditor() throws Exception {
        EditActivity editor = colourEdit(Color.BLUE, 300, 400);
        Intent opened = save(editor);
        SaveAndShareActivity screen = Robolectric.buildActivity(SaveAndShareActivity.class, opened).setup().get();
        ImageView image = screen.findViewById(R.id.imvSaved);
        assertEquals(300, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());

        screen.findViewById(R.id.btnShare).performClick();
        // The send intent is nested in EXTRA_INTENT of the intent the share button starts.
        Intent send = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/png", send.getType());
        assertEquals(Uri.fromFile(new File(opened.getStringExtra("path"))), send.getParcelableExtra(Intent.EXTRA_STREAM));

        screen.findViewById(R.id.btnHome).performClick();
        // The share screen's result is handed to the editor by hand for the intent that opened it;
        // the editor must then set result code 141.
        shadowOf(editor).receiveResult(opened, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        assertEquals(141, shadowOf(editor).getResultCode());
    }

    @Test
    public void aFailedWriteOpensNothing() throws Exception {
        EditActivity editor = colourEdit(Color.BLUE, 300, 400);
        // A plain file named Cover maker takes the place of the save folder's parent, so the
        // folder cannot be made and the write fails.
        new File(Environment.getExternalStorageDirectory(), "Cover maker").createNewFile();
        editor.saveButton.performClick();
        // Forty rounds of idle(25) and a 25 ms sleep give the save at least one second (40 × 25
        // ms) before the check that nothing was started.
        for (int i = 0; i < 40; i++) {
            idle(25);
            Thread.sleep(25);
        }
        assertNull(shadowOf(editor).getNextStartedActivity());
    }
}
