/*
 * Downloads for one background item end here. When the response has a body, its bytes are decoded
 * into a bitmap, saved under the app's background folder using the item's file name and format,
 * and the item is marked downloaded. The item's row in the activity's adapter is then refreshed,
 * and the item is selected unless the activity has stopped. A failed call is passed to the
 * activity's own failure handler.
 */
package app.background.download;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import com.zaldavex.maker.ui.background.BackgroundActivity;

import app.model.StickerItem;
import app.util.BitmapUtils;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Holds the item being fetched and its row position; onResponse changes the item's flags and
 * redraws that position in the activity's adapter.
 */
public class BackgroundDownloadCallback implements Callback<ResponseBody> {
    public final BackgroundActivity activity;
    public final StickerItem task;
    public final int position;

    public BackgroundDownloadCallback(BackgroundActivity activity, StickerItem task, int position) {
        this.activity = activity;
        this.task = task;
        this.position = position;
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        // Without a response or its body, the item leaves the downloading state and its row is
        // redrawn, so it does not stay busy. Nothing is saved.
        if ((response == null) || (response.body() == null)) {
            task.downloading = false;
            activity.backgroundAdapter.updateItem(position);
            Toast.makeText(activity, "Error! Try another background", Toast.LENGTH_SHORT).show();
            return;
        }
        // The whole body stream is decoded into one bitmap before anything is written.
        Bitmap bitmap = BitmapFactory.decodeStream(response.body().byteStream());
        String temp = "/data/data/album.cover.creator/file/background/";
        BitmapUtils.saveBitmap(bitmap, temp + task.fileName, task.format);
        // Both flags are set before the row is redrawn, so the redraw shows the item as
        // downloaded.
        task.downloading = false;
        task.downloaded = true;
        activity.backgroundAdapter.updateItem(position);
        // A download that finishes after the activity has stopped is still saved and marked, but
        // it is not selected.
        if(!activity.stopped) activity.selectBackground(task);
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        // A transport failure is left entirely to the activity; this callback changes no item flag
        // and redraws no row.
        activity.onDownloadFailed();
    }
}
