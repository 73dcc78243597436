/*
 * Reads the image path from the intent extra "path", decodes that file into the preview image, and
 * wires two buttons. Home finishes the screen with a result. Share hands the same file to a system
 * chooser as a PNG stream.
 */
package com.zaldavex.maker.ui.share;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import album.cover.creator.R;

import app.cover.core.base.BaseActivity;

import helper.common.util.shared.Utils;

import java.io.File;

/**
 * Shows an exported image ("path") and shares it. Home returns result 141, which closes the
 * editor and the screens under it back to HomeActivity.
 */
public class SaveAndShareActivity extends BaseActivity {
    public String path;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_activity);
        // The path is kept in a field because the share listener reads it again later. If the file
        // is missing or cannot be decoded, BitmapFactory returns null and the preview stays empty.
        path = getIntent().getStringExtra("path");
        ((ImageView) findViewById(R.id.imvSaved)).setImageBitmap(BitmapFactory.decodeFile(path));
        findViewById(R.id.btnHome).setOnClickListener(view -> {
            // The result code alone carries the meaning, so an empty Intent is enough as the data.
            setResult(141, new Intent());
            finish();
        });
        findViewById(R.id.btnShare).setOnClickListener(view -> {
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("image/png");
            // The URI comes from Utils.getUriForFile, which builds a file URI from the File alone.
            share.putExtra(Intent.EXTRA_STREAM, Utils.getUriForFile(this, new File(path), true));
            startActivity(Intent.createChooser(share, "Share"));
        });
    }
}
