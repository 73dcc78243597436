/*
 * Shows a preview of one template image and opens the editor for it on tap. onCreateView uses
 * Glide to load the "path" argument as a bitmap into previewFill. A request listener then either
 * blurs landscape bitmaps into preview, or center-crops other bitmaps in previewFill and hides
 * preview. A tap checks for a network connection, then either hands the "link" argument to
 * HomeActivity.openEditWithPermission or shows a toast. stackBlur shrinks a bitmap and blurs it
 * with a horizontal pass and then a vertical pass of running weighted sums.
 */
package app.ui.ads;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import app.base.BaseFragment;
import com.zaldavex.maker.ui.home.HomeActivity;
import com.zaldavex.maker.util.AppUtils;

import album.cover.creator.R;

public class TemplatePreviewFragment extends BaseFragment {

    public Activity mActivity;
    public String link;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the root's layout_ attributes from XML are not
        // applied; the fragment machinery attaches the returned view itself.
        View layout = inflater.inflate(R.layout.preview_template_fragment, null, false);
        final ImageView preview = layout.findViewById(R.id.preview);
        final ImageView previewFill = layout.findViewById(R.id.previewFill);

        // Both values come from the arguments bundle, which must be set; a null bundle throws
        // here.
        String path = getArguments().getString("path");
        link = getArguments().getString("link");
        mActivity = getActivity();

        RequestBuilder<Bitmap> bitmapRequestBuilder = Glide.with(getActivity()).asBitmap().load(AppUtils.resolvePath(path));
        // Landscape images are shown blurred, others fill the preview
        RequestListener<Bitmap> listener = new RequestListener<Bitmap>() {
            @Override
            public boolean onResourceReady(Bitmap bitmap, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                // A square bitmap goes to the else branch. For example, 800x600 is blurred, while
                // 600x800 and 600x600 fill.
                if (bitmap.getHeight() < bitmap.getWidth()) {
                    final Bitmap stackBlur = stackBlur(bitmap, 0.5f, 5);
                    // View updates are posted so they run on the UI thread through the view's
                    // message queue.
                    preview.post(() -> preview.setImageBitmap(stackBlur));
                } else {
                    previewFill.post(() -> {
                        previewFill.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        previewFill.setImageBitmap(bitmap);
                        preview.setVisibility(View.INVISIBLE);
                    });
                }
                // Returning false lets Glide still put the bitmap into previewFill, so in the
                // landscape case the unblurred image shows there and the blurred one shows in
                // preview.
                return false;
            }

            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                return false;
            }
        };
        bitmapRequestBuilder.listener(listener).into(previewFill);

        layout.setOnClickListener(view -> {
            boolean connected = false;
            try {
                // getActiveNetworkInfo returns null when no network is active. The resulting
                // NullPointerException is caught and connected stays false, so the toast is shown.
                connected = ((ConnectivityManager) getActivity().getSystemService("connectivity")).getActiveNetworkInfo().isConnectedOrConnecting();
            } catch (Exception unused) {
            }
            if (connected) {
                // The cast assumes the host activity is a HomeActivity.
                HomeActivity homeActivity = (HomeActivity) getActivity();
                if (homeActivity != null) {
                    homeActivity.openEditWithPermission("334", link);
                }
            } else {
                Toast.makeText(mActivity, getResources().getString(R.string.connection_error), Toast.LENGTH_SHORT).show();
            }
        });
        return layout;
    }

    /**
     * Scales the bitmap by the given factor and applies a stack blur with the given radius.
     * Returns null when the radius is smaller than 1.
     */
    public Bitmap stackBlur(Bitmap bitmap, float scale, int radius) {
        // Math.round picks the scaled size, so with scale 0.5 a width of 801 gives 401, and
        // 800x600 gives 400x300.
        int scaledWidth = Math.round(bitmap.getWidth() * scale);
        int scaledHeight = Math.round(bitmap.getHeight() * scale);
        Bitmap createScaledBitmap = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, false);
        // A mutable copy is needed because setPixels at the end only works on a mutable bitmap.
        // The copy also leaves the caller's bitmap unchanged.
        Bitmap copy = createScaledBitmap.copy(createScaledBitmap.getConfig(), true);
        if (radius < 1) {
            return null;
        }
        int width = copy.getWidth();
        int height = copy.getHeight();
        int size = width * height;
        int[] pixels = new int[size];
        Log.e("pix", width + " " + height + " " + pixels.length);
        copy.getPixels(pixels, 0, width, 0, 0, width, height);
        int widthMax = width - 1;
        int heightMax = height - 1;
        // div is the window length 2r+1, so radius 5 gives an 11-pixel window.
        int div = radius + radius + 1;
        int[] reds = new int[size];
        int[] greens = new int[size];
        int[] blues = new int[size];
        // vmin caches where the pixel entering the window comes from, first per column and then
        // per row. It is filled on the first row and the first column, and reused afterwards.
        int[] vmin = new int[Math.max(width, height)];
        // The weights run 1, 2, ..., r+1, ..., 2, 1 and total (r+1)^2, which is divSum; for radius
        // 5 that is 36. dv maps a weighted sum straight to its average, and its 36*256 = 9216
        // entries cover the largest sum, 255*36 = 9180.
        int halfDiv = (div + 1) >> 1;
        int divSum = halfDiv * halfDiv;
        int tableSize = divSum * 256;
        int[] dv = new int[tableSize];
        for (int k = 0; k < tableSize; k++) {
            dv[k] = k / divSum;
        }
        // stack is a ring buffer holding the RGB values of the div pixels currently in the window.
        int[][] stack = new int[div][3];
        int radiusPlusOne = radius + 1;
        // yi is the row-major index of the output pixel, and yw is the start of the current row.
        int yi = 0;
        int yw = 0;

        // Horizontal pass
        for (int y = 0; y < height; y++) {
            int rSum = 0;
            int gSum = 0;
            int bSum = 0;
            int rOutSum = 0;
            int gOutSum = 0;
            int bOutSum = 0;
            int rInSum = 0;
            int gInSum = 0;
            int bInSum = 0;
            // Primes the window centred on x = 0. Indices below 0 clamp to 0, so the left edge
            // repeats the first pixel. The out sums hold the centre and the left half, and the in
            // sums hold the right half.
            for (int k = -radius; k <= radius; k++) {
                int pixel = pixels[Math.min(widthMax, Math.max(k, 0)) + yi];
                int[] sir = stack[k + radius];
                sir[0] = (pixel & 0xff0000) >> 16;
                sir[1] = (pixel & 0xff00) >> 8;
                sir[2] = pixel & 0xff;
                int weight = radiusPlusOne - Math.abs(k);
                rSum += sir[0] * weight;
                gSum += sir[1] * weight;
                bSum += sir[2] * weight;
                if (k > 0) {
                    rInSum += sir[0];
                    gInSum += sir[1];
                    bInSum += sir[2];
                } else {
                    rOutSum += sir[0];
                    gOutSum += sir[1];
                    bOutSum += sir[2];
                }
            }
            int stackPointer = radius;
            for (int x = 0; x < width; x++) {
                // The horizontal results drop alpha and keep one 0..255 value per channel for the
                // vertical pass.
                reds[yi] = dv[rSum];
                greens[yi] = dv[gSum];
                blues[yi] = dv[bSum];
                // Sliding right lowers every left-side weight by one, so the out sum is
                // subtracted. Then the oldest slot is replaced by the entering pixel, whose value
                // joins the in sum, and the new centre moves from the in sum to the out sum.
                rSum -= rOutSum;
                gSum -= gOutSum;
                bSum -= bOutSum;
                // For radius 5 and stackPointer 5 this is (5 - 5 + 11) % 11 = 0, the leftmost
                // slot.
                int[] sir = stack[(stackPointer - radius + div) % div];
                rOutSum -= sir[0];
                gOutSum -= sir[1];
                bOutSum -= sir[2];
                if (y == 0) {
                    // The entering column is clamped to the last column; with width 400 and radius
                    // 5, x = 396 reads column 399.
                    vmin[x] = Math.min(x + radius + 1, widthMax);
                }
                int pixel = pixels[yw + vmin[x]];
                sir[0] = (pixel & 0xff0000) >> 16;
                sir[1] = (pixel & 0xff00) >> 8;
                sir[2] = pixel & 0xff;
                rInSum += sir[0];
                gInSum += sir[1];
                bInSum += sir[2];
                rSum += rInSum;
                gSum += gInSum;
                bSum += bInSum;
                stackPointer = (stackPointer + 1) % div;
                sir = stack[stackPointer % div];
                rOutSum += sir[0];
                gOutSum += sir[1];
                bOutSum += sir[2];
                rInSum -= sir[0];
                gInSum -= sir[1];
                bInSum -= sir[2];
                yi++;
            }
            yw += width;
        }

        // Vertical pass
        for (int x = 0; x < width; x++) {
            // Starting yp at -r rows and clamping it with Math.max makes rows above the top repeat
            // row 0.
            int k = -radius;
            int yp = k * width;
            int rSum = 0;
            int gSum = 0;
            int bSum = 0;
            int rOutSum = 0;
            int gOutSum = 0;
            int bOutSum = 0;
            int rInSum = 0;
            int gInSum = 0;
            int bInSum = 0;
            for (; k <= radius; k++) {
                int position = Math.max(0, yp) + x;
                int[] sir = stack[k + radius];
                sir[0] = reds[position];
                sir[1] = greens[position];
                sir[2] = blues[position];
                int weight = radiusPlusOne - Math.abs(k);
                rSum += reds[position] * weight;
                gSum += greens[position] * weight;
                bSum += blues[position] * weight;
                if (k > 0) {
                    rInSum += sir[0];
                    gInSum += sir[1];
                    bInSum += sir[2];
                } else {
                    rOutSum += sir[0];
                    gOutSum += sir[1];
                    bOutSum += sir[2];
                }
                // yp stops at the last row, so a window taller than the image reuses the bottom
                // row; for height 3 and radius 5, k = 2 and beyond all read row 2.
                if (k < heightMax) {
                    yp += width;
                }
            }
            int stackPointer = radius;
            int index = x;
            for (int y = 0; y < height; y++) {
                // Alpha comes from the original pixels, since the horizontal pass never wrote back
                // into this array. Each dv result fits in 8 bits.
                pixels[index] = (pixels[index] & 0xff000000) | (dv[rSum] << 16) | (dv[gSum] << 8) | dv[bSum];
                rSum -= rOutSum;
                gSum -= gOutSum;
                bSum -= bOutSum;
                int[] sir = stack[(stackPointer - radius + div) % div];
                rOutSum -= sir[0];
                gOutSum -= sir[1];
                bOutSum -= sir[2];
                if (x == 0) {
                    // Here vmin holds row offsets already multiplied by width, filled while x is
                    // 0.
                    vmin[y] = Math.min(y + radiusPlusOne, heightMax) * width;
                }
                int position = vmin[y] + x;
                sir[0] = reds[position];
                sir[1] = greens[position];
                sir[2] = blues[position];
                rInSum += sir[0];
                gInSum += sir[1];
                bInSum += sir[2];
                rSum += rInSum;
                gSum += gInSum;
                bSum += bInSum;
                stackPointer = (stackPointer + 1) % div;
                sir = stack[stackPointer];
                rOutSum += sir[0];
                gOutSum += sir[1];
                bOutSum += sir[2];
                rInSum -= sir[0];
                gInSum -= sir[1];
                bInSum -= sir[2];
                index += width;
            }
        }
        Log.e("pix", width + " " + height + " " + pixels.length);
        // The result has the scaled size, not the input's: 800x600 in gives 400x300 out.
        copy.setPixels(pixels, 0, width, 0, 0, width, height);
        return copy;
    }

}
