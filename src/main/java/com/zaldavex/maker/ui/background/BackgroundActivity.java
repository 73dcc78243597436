package com.zaldavex.maker.ui.background;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import album.cover.creator.R;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zaldavex.maker.ui.edit.EditActivity;
import com.zaldavex.maker.util.AppUtils;

import app.background.download.BackgroundDownloadCallback;
import app.config.ApiUrls;
import app.cover.core.base.BaseActivity;
import app.model.StickerItem;
import app.network.api.PhotoApi;
import app.util.BitmapUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Picks a colour or an image background for a "w" x "h" cover. From the ratio list ("from" 112)
 * the choice opens the editor; from the editor's background button (145) it is handed back.
 * Result 141 from the editor goes on back to the ratio list.
 */
public class BackgroundActivity extends BaseActivity {
    public static final String BACKGROUND_DIR = "/data/data/album.cover.creator/file/background/";
    public int from;
    public int width;
    public int height;
    public boolean stopped;
    public List<StickerItem> backgrounds = new ArrayList<>();
    public BackgroundAdapter backgroundAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.background_activity);
        Bundle extras = getIntent().getExtras();
        from = extras.getInt("from");
        width = extras.getInt("w");
        height = extras.getInt("h");
        findViewById(R.id.btnBack).setOnClickListener(v -> finish());

        RecyclerView colorList = (RecyclerView) findViewById(R.id.reColor);
        colorList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        colorList.setAdapter(new BackgroundColorAdapter(getResources().getStringArray(R.array.color), this));

        RecyclerView backgroundList = (RecyclerView) findViewById(R.id.reBackground);
        backgroundList.setLayoutManager(new GridLayoutManager(this, 3, RecyclerView.VERTICAL, false));
        backgroundAdapter = new BackgroundAdapter(backgrounds, this);
        backgroundList.setAdapter(backgroundAdapter);

        // The list is a JSON array of {thumb, path, fileName, format}; an item already saved
        // under BACKGROUND_DIR counts as downloaded.
        AppUtils.getRetrofit().create(PhotoApi.class).fetchUrl(ApiUrls.baseUrl + "backgrounds/backgrounds.json")
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (response.body() == null) {
                            onFailure(call, null);
                            return;
                        }
                        List<StickerItem> items = new Gson().fromJson(response.body().charStream(),
                                new TypeToken<List<StickerItem>>() {}.getType());
                        for (StickerItem item : items) {
                            item.downloaded = new File(BACKGROUND_DIR + item.fileName).exists();
                        }
                        backgrounds.addAll(items);
                        backgroundAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        Toast.makeText(BackgroundActivity.this, R.string.connection_error, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    public void onStart() {
        super.onStart();
        stopped = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        stopped = true;
    }

    /**
     * A background not yet on disk is fetched and BackgroundDownloadCallback applies it; one on
     * disk is applied at once.
     */
    public void onBackgroundClick(int position) {
        StickerItem task = backgrounds.get(position);
        if (task.downloaded) {
            selectBackground(task);
            return;
        }
        task.downloading = true;
        backgroundAdapter.updateItem(position);
        AppUtils.getRetrofit().create(PhotoApi.class).fetchUrl(ApiUrls.baseUrl + task.path)
                .enqueue(new BackgroundDownloadCallback(this, task, position));
    }

    public void onColorClick(String color) {
        int value = Color.parseColor(color);
        Intent intent = new Intent();
        if (from == 145) {
            intent.putExtra("file", "colorBackground");
            intent.putExtra("color", value);
            setResult(RESULT_OK, intent);
            finish();
            return;
        }
        intent.setClass(this, EditActivity.class);
        intent.putExtra("file", "color");
        intent.putExtra("color", value);
        intent.putExtra("w", width);
        intent.putExtra("h", height);
        startActivityForResult(intent, 141);
    }

    /**
     * Writes the saved background, cut to the chosen size, to tmp.jpg in the app's files. A width
     * under 20 is a ratio and gives a 1080 wide picture of that shape (w=3 and h=4 give 1080x1440),
     * sized as the editor sizes a colour.
     */
    public void selectBackground(StickerItem task) {
        Bitmap bitmap = BitmapFactory.decodeFile(BACKGROUND_DIR + task.fileName);
        if (bitmap == null) {
            Toast.makeText(this, "Error! Try another background", Toast.LENGTH_SHORT).show();
            return;
        }
        int w = width < 20 ? 1080 : width;
        int h = width < 20 ? height * 1080 / width : height;
        BitmapUtils.saveBitmap(BitmapUtils.cropToSize(bitmap, w, h), getFilesDir() + "/tmp.jpg", "jpg");
        Intent intent = new Intent();
        intent.putExtra("file", "custom");
        if (from == 145) {
            setResult(RESULT_OK, intent);
            finish();
            return;
        }
        intent.setClass(this, EditActivity.class);
        startActivityForResult(intent, 141);
    }

    /**
     * The fetch failed: no row stays busy.
     */
    public void onDownloadFailed() {
        for (StickerItem item : backgrounds) {
            item.downloading = false;
        }
        backgroundAdapter.notifyDataSetChanged();
        Toast.makeText(this, R.string.connection_error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 141) {
            setResult(141, new Intent());
            finish();
        }
    }
}
