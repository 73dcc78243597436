/*
 * Opens the content URI and decodes it to a full-size bitmap, so an unreadable or undecodable
 * source always reaches the caller as an IOException.
 */
package app.cover.core.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a picture picked from the gallery.
 */
public class BitmapLoader {
    public static Bitmap loadBitmap(Context context, Uri uri) throws IOException {
        // try-with-resources closes the stream whether decoding returns or throws.
        try (InputStream stream = context.getContentResolver().openInputStream(uri)) {
            Bitmap bitmap = BitmapFactory.decodeStream(stream);
            if (bitmap == null) {
                throw new IOException("Not a picture: " + uri);
            }
            return bitmap;
        }
    }
}
