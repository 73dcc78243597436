/*
 * Handles the result of downloading one sticker image. The body is decoded into a bitmap and saved
 * under the sticker folder for its group. The sticker is then marked downloaded, its grid cell
 * refreshed and the sticker applied to the editor. A missing body, a rejected path or a network
 * error goes to onFailure, which clears the loading flag and shows a toast.
 */
package app.ui.sticker;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import app.model.StickerItem;
import com.zaldavex.maker.util.AppUtils;

import java.io.File;
import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StickerDownloadCallback implements Callback<ResponseBody> {
    public final StickerFragment fragment;
    public final StickerItem sticker;
    /**
     * Adapter position of the tapped cell, used to refresh just that row.
     */
    public final int position;

    public StickerDownloadCallback(StickerFragment stickerFragment, StickerItem stickerItem, int i) {
        fragment = stickerFragment;
        sticker = stickerItem;
        position = i;
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        ResponseBody body = response.body();
        // A missing body is handled like a network failure, with a null throwable.
        if (body == null) {
            onFailure(call, null);
            return;
        }
        StringBuilder folder = new StringBuilder("/data/data/album.cover.creator/file/sticker/");
        folder.append(sticker.group);
        File base = new File("/data/data/album.cover.creator/file/sticker/");
        // The target must resolve inside the sticker folder. For example, a group of "../x"
        // canonicalizes outside it, so the body is closed and nothing is saved.
        if (!isInside(base, new File(folder.toString(), sticker.fileName))) {
            body.close();
            onFailure(call, null);
            return;
        }
        Bitmap decodeStream = BitmapFactory.decodeStream(body.byteStream());
        body.close();
        // Saving has to finish before applySticker, which reads the bitmap back from this same
        // group/fileName path.
        AppUtils.saveBitmap(decodeStream, folder.toString(), sticker.fileName);
        sticker.loading = false;
        sticker.downloaded = true;
        fragment.detailAdapter.notifyItemChanged(position);
        fragment.applySticker(sticker);
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        sticker.loading = false;
        fragment.detailAdapter.notifyItemChanged(position);
        Toast.makeText(fragment.getContext(), "Error! Try another sticker", Toast.LENGTH_SHORT).show();
    }

    /**
     * The added separator stops a sibling folder such as "sticker2" from matching the "sticker"
     * prefix.
     */
    private static boolean isInside(File base, File file) {
        try {
            String basePath = base.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(basePath);
        } catch (IOException e) {
            return false;
        }
    }
}
