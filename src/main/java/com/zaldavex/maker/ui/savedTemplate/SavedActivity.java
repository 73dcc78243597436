/*
 * Lists the folder's PNG files once, in onCreate, and shows each one through Glide in a two-column
 * grid driven by an inline adapter over savedImages. Nothing reloads the list afterwards, so a
 * picture exported while this screen is open appears only after the screen starts again.
 */
package com.zaldavex.maker.ui.savedTemplate;

import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import album.cover.creator.R;

import app.cover.core.base.BaseActivity;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * "My saves": the exported PNGs in Cover maker/Saved on external storage, newest first.
 */
public class SavedActivity extends BaseActivity {
    public List<File> savedImages = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.saved_activity);
        // listFiles returns null when the folder does not exist or cannot be read, which leaves
        // the grid empty.
        File[] files = new File(Environment.getExternalStorageDirectory(), "Cover maker" + File.separator + "Saved").listFiles();
        if (files != null) {
            // cm<millis>.png: the newest name sorts last.
            Arrays.sort(files, Collections.reverseOrder());
            for (File file : files) {
                // Other files are dropped after sorting, so the PNGs keep their newest-first
                // order.
                if (file.getName().endsWith(".png")) {
                    savedImages.add(file);
                }
            }
        }
        RecyclerView list = findViewById(R.id.rvSaved);
        list.setLayoutManager(new GridLayoutManager(this, 2, RecyclerView.VERTICAL, false));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // RecyclerView.ViewHolder is abstract, which is why an empty anonymous subclass is
                // used.
                return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_saved, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                // The cast needs the item layout's root view to be an ImageView.
                Glide.with(SavedActivity.this).load(savedImages.get(position)).into((ImageView) holder.itemView);
            }

            @Override
            public int getItemCount() {
                return savedImages.size();
            }
        });
    }
}
