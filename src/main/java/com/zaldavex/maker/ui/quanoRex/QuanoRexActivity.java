/*
 * Lists the edit files under EDIT_DIR in a two-column grid. loadSavedEdits rebuilds savedEdits
 * from disk before the adapter is created in onCreate. openEdit hands one file's path to
 * EditActivity. A RESULT_OK reply reloads the list and redraws the whole grid.
 */
package com.zaldavex.maker.ui.quanoRex;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import album.cover.creator.R;

import com.zaldavex.maker.ui.edit.EditActivity;

import app.adapter.QuanoRexAdapter;
import app.cover.core.base.BaseActivity;
import app.quanorex.PreviewLoader;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

/**
 * "My edits": the saved edits, newest first, each with its preview. A tap reopens one in the
 * editor; saving it there refreshes the list.
 */
public class QuanoRexActivity extends BaseActivity {
    public static final String EDIT_DIR = "/data/data/album.cover.creator/file/edited/edit/";

    /**
     * loadSavedEdits rebuilds this list in place, so anything holding the reference sees the new
     * contents.
     */
    public List<SavedEdit> savedEdits = new ArrayList<>();
    public QuanoRexAdapter adapter;

    /** A saved edit's layout file and the name of its preview in edited/preview. */
    public static class SavedEdit {
        public String path;
        public String fileName;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.quanorex_activity);
        loadSavedEdits();
        RecyclerView list = findViewById(R.id.rvSavedEdits);
        list.setLayoutManager(new GridLayoutManager(this, 2, RecyclerView.VERTICAL, false));
        adapter = new QuanoRexAdapter(this, new PreviewLoader(this));
        list.setAdapter(adapter);
    }

    /**
     * Clears first so a reload adds no duplicate rows. A missing or unlistable directory leaves
     * the list empty. A file that is not valid JSON, or has no idLayout, is logged and skipped, so
     * positions count only readable files.
     */
    public void loadSavedEdits() {
        savedEdits.clear();
        File[] files = new File(EDIT_DIR).listFiles();
        if (files == null) {
            return;
        }
        // edit_<millis>.txt: the newest name sorts last.
        Arrays.sort(files, Collections.reverseOrder());
        for (File file : files) {
            try {
                JSONObject json = new JSONObject(new String(Files.readAllBytes(file.toPath())));
                SavedEdit edit = new SavedEdit();
                edit.path = file.getAbsolutePath();
                edit.fileName = json.getString("idLayout");
                savedEdits.add(edit);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void openEdit(int position) {
        Intent intent = new Intent(this, EditActivity.class);
        intent.putExtra("file", "json_save");
        intent.putExtra("path", savedEdits.get(position).path);
        // onActivityResult ignores request code 1 and checks only the result code.
        startActivityForResult(intent, 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as leaving without saving, keeps the list as it was.
        if (resultCode == RESULT_OK) {
            loadSavedEdits();
            adapter.notifyDataSetChanged();
        }
    }
}
