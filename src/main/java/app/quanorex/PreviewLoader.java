/*
 * Loads saved-edit previews into adapter rows away from the main thread. Each request starts a
 * thread that reads the preview file named by the savedEdits entry at that position. It scales the
 * picture to the row's current width, keeping its aspect ratio, and posts the bitmap back to the
 * view.
 */
package app.quanorex;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.zaldavex.maker.ui.quanoRex.QuanoRexActivity;
import com.makeramen.roundedimageview.RoundedImageView;

import app.adapter.QuanoRexAdapter;

import java.io.FileInputStream;
import java.io.IOException;

public class PreviewLoader implements QuanoRexAdapter.PreviewListener {
    public final QuanoRexActivity activity;

    public PreviewLoader(QuanoRexActivity activity) {
        this.activity = activity;
    }

    @Override
    public void loadPreview(int position, RoundedImageView image) {
        // Each call starts its own thread, so file reading and decoding never block the caller.
        new Thread() {
            @Override
            public void run() {
                super.run();
                // savedEdits is read when the thread runs, so the position must still be valid at
                // that moment.
                String fileName = activity.savedEdits.get(position).fileName;
                try (FileInputStream in = new FileInputStream("/data/data/album.cover.creator/file/edited/preview/" + fileName)) {
                    Bitmap bitmap = BitmapFactory.decodeStream(in);
                    int imageWidth = image.getWidth();
                    // A file that is no picture, or a row not yet measured, leaves the row empty.
                    if (bitmap == null || imageWidth == 0) {
                        return;
                    }
                    int bitmapWidth = bitmap.getWidth();
                    int bitmapHeight = bitmap.getHeight();
                    // The height keeps the aspect ratio: a 1000x500 file shown in a 300-wide row
                    // gives 500*300/1000 = 150. The product is computed in int before the float
                    // cast.
                    float scaledHeight = (float) (bitmapHeight * imageWidth) / (float) bitmapWidth;
                    Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, imageWidth, (int) scaledHeight, false);
                    // setImageBitmap must run on the view's UI thread, so the result is posted to
                    // the view.
                    image.post(() -> image.setImageBitmap(scaledBitmap));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }
}
