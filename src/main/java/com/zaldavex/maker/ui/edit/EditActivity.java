/*
 * Runs the cover editor: a background bitmap drawn by the inner EditCanvasView sits under a
 * container of text and image sticker layers, and panels restyle whichever layer is selected.
 * onCreate builds the background from one of four sources. A picked file or a solid color posts
 * initEditor, a saved draft reaches it through LoadEditTask, and a template link is downloaded
 * through callbacks that receive this activity. initEditor creates the canvas, restores the layers
 * and wires every control, while layerViews, selectedText, selectedSticker and selectedIndex are
 * shared by the panels and the editor listener classes. Back can store a draft through
 * SaveEditTask, and the save button composes a PNG through renderAndSave and SaveImageTask.
 */
package com.zaldavex.maker.ui.edit;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertController;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.GestureDetectorCompat;
import androidx.fragment.app.BackStackRecord;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentManagerImpl;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import album.cover.creator.R;

import com.airbnb.lottie.LottieAnimationView;
import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.flask.colorpicker.builder.PositiveButtonClickListener;
import com.flask.colorpicker.renderer.ColorWheelRenderer;
import com.zaldavex.maker.ui.background.BackgroundActivity;
import com.zaldavex.maker.ui.share.SaveAndShareActivity;
import com.zaldavex.maker.widget.ButtonLongPress;
import com.google.android.gms.ads.AdSize;

import app.ads.AdManager2;
import app.ads.AdUnitProvider;
import app.ads.BannerCallback;

import app.cover.core.adapter.ColorAdapter;
import app.cover.core.adapter.EffectAdapter;
import app.cover.core.adapter.FontAdapter;
import app.cover.core.adapter.LayerAdapter;
import app.cover.core.adapter.TextBackgroundAdapter;
import app.network.api.PhotoApi;
import app.cover.core.base.BaseActivity;
import app.cover.core.base.BaseCanvasView;
import app.cover.core.helper.DragHelperCallback;
import app.cover.core.model.Bounds;
import app.cover.core.model.ImageTemplate;
import app.cover.core.model.LayerItem;
import app.cover.core.model.LayoutData;
import app.cover.core.model.SaveRequest;
import app.cover.core.model.QuanoRex;
import app.cover.core.model.TextTemplate;
import app.cover.core.network.DownloadCallback;
import app.network.NetworkHelper;
import app.cover.core.ui.editor.AddTextRunnable;
import app.cover.core.ui.editor.BackgroundOpacityListener;
import app.cover.core.ui.editor.BlurListener;
import app.cover.core.ui.editor.BorderOpacityListener;
import app.cover.core.ui.editor.BorderSizeListener;
import app.cover.core.ui.editor.CalloutListenerImpl;
import app.cover.core.ui.editor.EditModeListenerImpl;
import app.cover.core.ui.editor.EditorCallback;
import app.cover.core.ui.editor.EffectOpacityListener;
import app.cover.core.ui.editor.HueListener;
import app.cover.core.ui.editor.ImageDownListener;
import app.cover.core.ui.editor.ImageLeftListener;
import app.cover.core.ui.editor.ImageOpacityListener;
import app.cover.core.ui.editor.ImageRightListener;
import app.cover.core.ui.editor.ImageUpListener;
import app.cover.core.ui.editor.LayerListener;
import app.cover.core.ui.editor.LineHeightListener;
import app.cover.core.ui.editor.MoveDownListener;
import app.cover.core.ui.editor.MoveLeftListener;
import app.cover.core.ui.editor.MoveRightListener;
import app.cover.core.ui.editor.MoveUpListener;
import app.cover.core.ui.editor.ScrollChangeListener;
import app.cover.core.ui.editor.ShadowOpacityListener;
import app.cover.core.ui.editor.SpaceListener;
import app.cover.core.ui.editor.TemplateDownloadListener;
import app.cover.core.ui.editor.TextOpacityListener;
import app.ui.sticker.StickerFragment;
import app.cover.core.ui.widget.AutoResizeTextView;
import app.cover.core.ui.widget.ImageStickerView;
import app.cover.core.ui.widget.TextStickerView;
import app.config.ApiUrls;
import app.cover.core.util.BitmapLoader;

import helper.common.util.shared.Utils;
import com.zaldavex.maker.util.AppUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements EditorCallback, and the listener classes from the editor package are each built with
 * this activity as an argument. EditModeListenerImpl hands the activity back through its activity
 * field, which toggleSelection uses to set the selection fields directly.
 */
public class EditActivity extends BaseActivity implements EditorCallback {
    /**
     * Display size in pixels, read in onCreate; initEditor fits the background into this width and
     * into the height left after the menus and the banner.
     */
    public int screenWidth;
    public int screenHeight;
    /**
     * Starts as 4 dp in screen pixels, and initEditor divides it by the canvas matrix scale, which
     * puts it in background-bitmap units; for example 11 px at a matrix scale of 0.5 becomes 22.
     */
    public int smallPadding;
    public ImageButton backButton;
    public TextView controlsTab;
    public TextView fontsTab;
    public TextView colorTab;
    public TextView opacityTab;
    public ImageButton saveButton;
    public TextView shadowTab;
    public TextView borderTab;
    /**
     * In initEditor the four image buttons get the Image*Listener handlers and the four plain
     * arrows get the Move*Listener handlers; ButtonLongPress takes its handler through
     * setClickListener rather than setOnClickListener.
     */
    public ButtonLongPress upImageButton;
    public ButtonLongPress downImageButton;
    public ButtonLongPress rightImageButton;
    public ButtonLongPress leftImageButton;
    public ButtonLongPress upButton;
    public ButtonLongPress downButton;
    public ButtonLongPress leftButton;
    public ButtonLongPress rightButton;
    public ImageButton backgroundPickerButton;

    public ConstraintLayout textButton;

    public ConstraintLayout stickerButton;

    public ConstraintLayout imageButton;

    public ConstraintLayout effectButton;

    public ConstraintLayout backgroundLayout;

    public TextView backgroundTab;

    public ConstraintLayout editButton;

    public ConstraintLayout copyLayout;

    public ConstraintLayout replaceLayout;
    public ImageButton alignLeftButton;
    public ImageButton alignRightButton;
    public ImageButton alignCenterButton;
    public ImageButton lowerCaseButton;
    public ImageButton upperCaseButton;
    public ImageButton underlineButton;
    public ImageButton italicButton;
    public ImageButton fontUpButton;
    public ImageButton fontDownButton;
    public ImageButton shadowPickerButton;
    public ImageButton colorPickerButton;
    public LinearLayout optionLayer;
    public ImageButton layerButton;

    public TextView effectLabel;

    public TextView lockLabel;

    public TextView stickerLabel;
    public LinearLayout moveUpLayer;
    public LinearLayout moveDownLayer;
    public LinearLayout resetLayer;
    public LinearLayout lockLayer;
    public ImageButton moreOptionButton;
    public ConstraintLayout lockAllLayer;
    public ConstraintLayout resetAllLayer;
    public ImageView lockAllIcon;
    public TextView lockAllLabel;
    public ImageView lockIcon;

    public ImageView stickerIcon;

    public ImageView effectIcon;
    public RecyclerView layerList;
    public RelativeLayout layerPanel;
    public RelativeLayout bodyLayout;
    public RecyclerView fontList;
    public RecyclerView colorList;
    public RecyclerView shadowList;
    public RecyclerView borderList;
    public RecyclerView bgColorList;
    public RecyclerView bgImageList;
    public RecyclerView effectList;
    public HorizontalScrollView menuScroll;

    public ImageView scrollLeftIcon;

    public ImageView scrollRightIcon;

    public ImageButton footerToggle;
    /**
     * Font file names, those in the assets fonts folder first and then those in the edited font
     * folder; a FontAdapter position indexes this list directly, so the font listener and the step
     * buttons look names up by that index.
     */
    public List<String> fontNames;
    public SeekBar spaceSeek;
    public SeekBar lineHeightSeek;
    public SeekBar opacitySeek;
    public SeekBar imageOpacitySeek;
    public SeekBar hueSeek;
    public SeekBar blurSeek;
    public SeekBar shadowOpacitySeek;
    public SeekBar borderSizeSeek;
    public SeekBar borderOpacitySeek;
    public ImageButton borderPickerButton;
    public SeekBar backgroundOpacitySeek;
    public SeekBar effectOpacitySeek;
    public ConstraintLayout controlsPanel;
    public RelativeLayout fontsPanel;
    public LinearLayout colorPanel;
    public ConstraintLayout opacityPanel;
    public LinearLayout shadowPanel;
    public LinearLayout borderPanel;
    public LinearLayout backgroundPanel;
    public RelativeLayout effectPanel;
    public RelativeLayout canvasContainer;
    /**
     * Live template lists; textBackup and imageBackup keep the templates first loaded in
     * initEditor, so the reset-all button can copy them back into the live lists and rebuild the
     * layers.
     */
    public List<TextTemplate> textTemplates;
    public List<TextTemplate> textBackup;
    public List<ImageTemplate> imageBackup;
    public EditCanvasView canvasView;
    public List<ImageTemplate> imageTemplates;
    /**
     * Taken from the intent's "file" extra; "custom", "color" and "json_save" are tested by name,
     * and anything else is treated as a template link to download. Later code uses it to choose
     * between saved matrices and the canvas matrix, and to decide how createTextView scales
     * spacing and line values.
     */
    public String sourceMode;
    /**
     * Position of the selected layer in layerViews, or -1 for none; a touch on the canvas resets
     * it to -1, and the move, lock and replace actions read it.
     */
    public int selectedIndex = -1;
    public boolean allLocked = false;
    /**
     * Factors that turn a view's line and spacing back into the string units a template stores,
     * undoing createTextView's division by 4 and by 1100. For example a spacing of 0.05 is copied
     * as about "55.0", and createTextView later reads 55 and divides it back to 0.05.
     */
    public float lineScale = 4.0F;
    public float spaceScale = 1100.0F;
    public List<String> colorNames;
    public ColorAdapter colorAdapter;
    public TextBackgroundAdapter textBackgroundAdapter;
    public ColorAdapter shadowAdapter;
    public ColorAdapter borderAdapter;
    public ColorAdapter bgColorAdapter;
    public StickerFragment stickerFragment;
    public List<String> textBackgroundNames;
    public List<String> effectNames;
    public EffectAdapter effectAdapter;
    public FontAdapter fontAdapter;
    public TextStickerView selectedText;
    public ImageStickerView selectedSticker;
    /**
     * Copy of the background taken in initEditor before anything changes it; reset-all restores
     * backgroundBitmap from it, while a background picked later replaces only backgroundBitmap.
     */
    public Bitmap originalBitmap;
    /**
     * Fixes the output size: renderAndSave, the effect bitmap and new sticker placement all use
     * its pixel width and height.
     */
    public Bitmap backgroundBitmap;
    public String backgroundPath;
    /**
     * Template layer data, set from a downloaded template or, in json_save mode, by LoadEditTask
     * through buildLayoutData. It stays null for custom and color, which makes onBackPressed name
     * the draft "custom_" plus the clock.
     */
    public LayoutData savedLayout;
    /**
     * Set only in json_save mode, by LoadEditTask, and read by initEditor for the saved canvas
     * matrix and the saved layers.
     */
    public QuanoRex quanoRex;
    public TextStickerView.CalloutListener calloutListener;
    public ImageStickerView.EditModeListener editModeListener;
    /**
     * layerViews holds the text and image sticker children of canvasContainer in child order,
     * which is drawing order with the last on top; hiddenViews holds every other child.
     * collectLayerItems rebuilds both lists and reorderViews writes them back into the container.
     */
    public List<View> layerViews;
    public List<View> hiddenViews;
    public LayerAdapter layerAdapter;
    public DragHelperCallback dragHelper;
    public LayerAdapter.LayerAdapterListener layerListener;
    public LinearLayoutManager fontLayoutManager;
    public LinearLayoutManager colorLayoutManager;
    public LinearLayoutManager shadowLayoutManager;
    public LinearLayoutManager borderLayoutManager;
    public LinearLayoutManager bgColorLayoutManager;
    /**
     * True while the remove confirmation from confirmRemove is open, and cleared by either of its
     * buttons.
     */
    public boolean removePending;
    /**
     * Set by the text button; the first tap on the input field then clears the field and sets the
     * add-text title, and resets this flag.
     */
    public boolean pendingNewText;
    /**
     * Overlay the size of the background, drawn over it with the canvas alpha both on screen and
     * in renderAndSave.
     */
    public Bitmap effectBitmap;
    /**
     * Standard banner height in pixels; it is subtracted from the space the background is fitted
     * into, and adListener's onLoaded gives the ad view this height.
     */
    public int adHeight;
    public RelativeLayout footerTextLayout;

    public ConstraintLayout footerImageLayout;
    public List<LayerItem> layerItems;
    /**
     * Both flags are written to shared preferences when toggled and read back at the end of
     * initEditor, so the footer and the option layer reopen in their last state.
     */
    public boolean footerShown = false;
    public boolean optionLayerShown = false;
    public Handler mainHandler;
    /**
     * Set by the Yes answer in onBackPressed to the save request id before SaveEditTask starts, so
     * the preview file written in its onPreExecute carries that id as its name.
     */
    public String layoutId;

    /**
     * Request code 125 replaces the selected sticker's bitmap and 124 adds a new image sticker;
     * any other code is ignored. onActivityResult applies the same mapping through pendingAction.
     */
    public void applyPickedBitmap(Bitmap newBitmap, int requestCode) {
        if (requestCode == 125) {
            setStickerBitmap(newBitmap);
        } else if (requestCode == 124) {
            addStickerFromBitmap(newBitmap);
        }
    }

    /**
     * Maps a value linearly onto 0..100; for example 153 in 0..255 gives 60, and -20 in -20..100
     * gives 0.
     */
    public float valueToPercent(float value, float min, float max) {
        return ((value - min) * 100.0F) / (max - min);
    }

    /**
     * Inverse of valueToPercent; for example 50 in 0..255 gives 127.5, which EditCanvasView
     * truncates to 127 for its starting alpha.
     */
    public float percentToValue(int percent, float min, float max) {
        return ((max - min) * percent) / 100.0F + min;
    }

    /**
     * Set to 124 or 125 before the image picker opens and read when the camera or gallery result
     * arrives, since that result carries only the camera or gallery request code.
     */
    public int pendingAction;

    /**
     * Banner callback whose onBannerDone forwards to onLoaded, leaving onLoaded to the anonymous
     * subclass below.
     */
    public abstract class BannerListener implements BannerCallback {
        public Activity activity = EditActivity.this;

        public void onBannerDone() {
            onLoaded();
        }
    }

    public BannerCallback adListener =
            new BannerListener() {
                @Override
                public void onLoaded() {
                    // Gives the ad view the banner height computed in onCreate and asks for a new
                    // layout so the space appears.
                    ViewGroup.LayoutParams params =
                            findViewById(R.id.imvAds).getLayoutParams();
                    params.height = adHeight;
                    findViewById(R.id.imvAds).requestLayout();
                }
            };

    /**
     * Stores a draft in three steps: onPreExecute shows the loading dialog and renders the preview
     * on the UI thread, doInBackground writes the JSON and the bitmaps, and onPostExecute sets the
     * result and closes the screen after an interstitial.
     */
    public class SaveEditTask extends AsyncTask {
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            EditActivity.this.showLoading();
            // The preview is rendered first, here on the UI thread, since it draws the layer views.
            // renderAndSave names it after layoutId, which onBackPressed sets to this request's id.
            EditActivity.renderAndSave(EditActivity.this, true);
        }

        @Override
        public Object doInBackground(Object[] objects) {
            // onBackPressed passes a single SaveRequest, so only the first element is read.
            SaveRequest[] requests = (SaveRequest[]) objects;
            SaveRequest saveRequest = requests[0];
            JSONObject jsonObject;

            try {
                jsonObject = new JSONObject();
                // The layout id and name come first, then the canvas alpha value and the canvas
                // matrix string under two short keys; getMatrixString writes the matrix as nine
                // comma-separated floats.
                jsonObject.put("idLayout", saveRequest.id);
                jsonObject.put("name", saveRequest.name);
                jsonObject.put("o_e_t", saveRequest.canvasView.getAlphaPaint());
                jsonObject.put("m_p_t", saveRequest.canvasView.getMatrixString());

                JSONArray textArray = new JSONArray();
                // Texts are written in the order of textViews, which onBackPressed filled in
                // layerViews order, so their stacking is kept in the file.
                for (int n = 0; n < saveRequest.textViews.size(); n++) {
                    // Each text gets a clock-based id, plus its index so that layers saved in the
                    // same millisecond get different ids. It is set on the view before
                    // Utils.saveTemplate, and the same number names the text's background bitmap
                    // file, so the JSON id and the .dat files stay matched.
                    long identified = System.currentTimeMillis() + n;
                    saveRequest.textViews.get(n).getAutoResizeTextView().setIdDefault(identified);
                    Utils.saveTemplate(saveRequest.textViews.get(n).getAutoResizeTextView().defaultTemplate, identified);
                    JSONObject textObject = new JSONObject();
                    TextStickerView textView = saveRequest.textViews.get(n);
                    textObject.put("idText", textView.getAutoResizeTextView().getIdTextTempalte());
                    textObject.put("text", textView.getText());
                    textObject.put("size", textView.getAutoResizeTextView().getSize());
                    textObject.put("color", textView.getAutoResizeTextView().getColorPaint());
                    textObject.put("font", textView.getFontName());
                    textObject.put("style", textView.getAutoResizeTextView().getStyleString());
                    // Spacing is written as a string while the other numbers are written as
                    // numbers.
                    textObject.put("spacing", "" + textView.getAutoResizeTextView().getSpace());
                    textObject.put("line", textView.getAutoResizeTextView().getLine());
                    textObject.put("align", textView.getAutoResizeTextView().getAlignPain());
                    textObject.put("opacityText", textView.getOpacity());
                    textObject.put("blurShadow", textView.getAutoResizeTextView().getBlurShadowValues());
                    textObject.put(ApiUrls.KEY_OPACITY_SHADOW, textView.getAutoResizeTextView().getOpacityShadow());
                    textObject.put("colorShadow", textView.getAutoResizeTextView().getColorShadow());
                    textObject.put("alphaBackground", textView.getAutoResizeTextView().getAlphaBackground());
                    textObject.put("opacityStroke", textView.getAutoResizeTextView().getOpacityStoke());
                    textObject.put("sizeStroke", textView.getAutoResizeTextView().getSizeStroke());
                    textObject.put("colorStroke", textView.getAutoResizeTextView().getColorStroke());
                    textObject.put("widthShadow", textView.getAutoResizeTextView().getWidthShadow());
                    textObject.put("lock", textView.isLock());
                    textObject.put("hide", textView.isHidden());
                    // The text background bitmap is written only when the text has one; its file
                    // name is the same id as the JSON entry.
                    if (textView.getAutoResizeTextView().getBackgroundBitmap() != null) {
                        Utils.saveBitmap(textView.getAutoResizeTextView().getBackgroundBitmap(), "/backgroundText/", identified + ".dat");
                    }
                    textObject.put("matrix_text", textView.getMatrixString());
                    textArray.put(textObject);
                }
                jsonObject.put("text", textArray);

                JSONArray imageArray = new JSONArray();
                // Image stickers follow in their own array, with the same lock and hide fields
                // plus the bitmap path, and their source bitmap is written for each one with no
                // condition.
                for (int i = 0; i < saveRequest.imageViews.size(); ++i) {
                    ImageStickerView imageStickerView = saveRequest.imageViews.get(i);
                    // Image stickers get the same kind of clock-based id, counted on past the
                    // texts, and their source bitmap is saved under it in the sticker folder.
                    long identify = System.currentTimeMillis() + saveRequest.textViews.size() + i;
                    imageStickerView.setIdTemplate(identify);
                    Utils.saveTemplate(imageStickerView.getImageTemplate(), identify);
                    JSONObject imageObject = new JSONObject();
                    imageObject.put("idImage", imageStickerView.getIdTemplate());
                    imageObject.put("path", imageStickerView.getPathBitmap());
                    imageObject.put("matrix_image", imageStickerView.getMatrixString());
                    imageObject.put("lock", imageStickerView.getLock());
                    imageObject.put("hide", imageStickerView.isHide());
                    Utils.saveBitmap(imageStickerView.sourceBitmap, "/sticker/", identify + ".dat");
                    imageArray.put(imageObject);
                }
                jsonObject.put("image", imageArray);
            } catch (JSONException e) {
                e.printStackTrace();
                jsonObject = null;
            }


            try {

                // The draft JSON goes into the edit folder under a clock-based file name, so each
                // save adds a new file instead of overwriting the last one.
                File editDir = new File("/data/data/album.cover.creator/file/edited/edit/");
                if (!editDir.exists()) {
                    editDir.mkdirs();
                }
                File file = new File("/data/data/album.cover.creator/file/edited/edit/",
                        "edit_" + System.currentTimeMillis() + ".txt");
                FileOutputStream fileOutputStream = new FileOutputStream(file);
                fileOutputStream.write(jsonObject.toString().getBytes());
                fileOutputStream.flush();
                fileOutputStream.close();

                File backgroundDir = new File("/data/data/album.cover.creator/file/edited/background/");
                if (!backgroundDir.exists()) {
                    backgroundDir.mkdirs();
                }

                File effectDir = new File("/data/data/album.cover.creator/file/edited/effect/");
                if (!effectDir.exists()) {
                    effectDir.mkdirs();
                }

                // The current background bitmap and the effect bitmap are stored as lossless PNGs
                // under the same name in two folders, so a template draft saved again overwrites
                // its earlier images.
                File backgroundFile = new File("/data/data/album.cover.creator/file/edited/background/" + saveRequest.name);
                FileOutputStream backgroundOut = new FileOutputStream(backgroundFile);
                saveRequest.canvasView.getBitmap().compress(Bitmap.CompressFormat.PNG, 100, backgroundOut);
                backgroundOut.close();

                // Without a chosen effect the effect file stays empty.
                File effectFile = new File("/data/data/album.cover.creator/file/edited/effect/" + saveRequest.name);
                FileOutputStream effectOut = new FileOutputStream(effectFile);
                if (saveRequest.canvasView.getEffectBitap() != null)
                    saveRequest.canvasView.getEffectBitap().compress(Bitmap.CompressFormat.PNG, 100, effectOut);
                effectOut.close();

            } catch (Exception e) {

            }
            // onPostExecute does not read the returned value.
            return "";
        }

        @Override
        public void onPostExecute(Object o) {
            super.onPostExecute(o);
            // Only a json_save session reports RESULT_OK back to its caller; in each mode the
            // screen is closed from the interstitial's callback.
            if (sourceMode.equals("json_save")) {
                Intent viewIntent = new Intent();
                setResult(Activity.RESULT_OK, viewIntent);
            }

            AdManager2.showInterstitial(EditActivity.this,
                    () -> {
                        dismissLoading();
                        finish();
                    });
        }
    }

    /**
     * Loads a serialized QuanoRex from the path in the first argument, then runs initEditor on
     * the UI thread.
     */
    public class LoadEditTask extends AsyncTask {
        @Override
        public Object doInBackground(Object[] objects) {
            // Reads the serialized object from the given path and takes its background, effect and
            // layer lists on the worker thread; onPostExecute runs after this, so initEditor sees
            // these fields set.
            QuanoRex quanoRex = (QuanoRex) Utils.readObjectFromFile(((String[]) objects)[0]);
            backgroundBitmap = quanoRex.background;
            effectBitmap = quanoRex.effect;
            savedLayout = buildLayoutData(quanoRex);
            return quanoRex;
        }

        @Override
        public void onPostExecute(Object o) {
            QuanoRex result = (QuanoRex) o;
            super.onPostExecute(result);
            // quanoRex has to be set before initEditor, which reads its matrix and layer lists in
            // json_save mode.
            quanoRex = result;
            initEditor();
            // The stored effect opacity is an integer string in 0..255 turned into a slider
            // percent; for example "128" gives 50.2, rounded to 50. This runs after initEditor has
            // attached EffectOpacityListener to the slider.
            effectOpacitySeek.setProgress(Math.round(valueToPercent(Integer.parseInt(result.effectOpacity), 0, 255)));
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }
    }

    public List<Object> scratchObjects = new ArrayList<>();
    /**
     * Largest width or height that fitBitmap lets a picked bitmap keep.
     */
    public int maxBitmapSize = 1000;
    public List<Object> scratchObjects2 = new ArrayList<>();

    /**
     * Renders the permanent PNG on the UI thread, then scans it into the media store and opens
     * the share screen after an interstitial.
     */
    public class SaveImageTask extends AsyncTask {
        /**
         * Weak reference checked in onPostExecute before scanning and opening the share screen.
         */
        public WeakReference<EditActivity> activityReference;
        public String path;

        public SaveImageTask(EditActivity context) {
            activityReference = new WeakReference<>(context);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            activityReference.get();
            // Rendered on the UI thread, since it draws the layer views.
            path = EditActivity.renderAndSave(EditActivity.this, false);
        }

        @Override
        public Object doInBackground(Object[] params) {

            // No work happens here; the path stored by onPreExecute is handed on to onPostExecute.
            return path;
        }

        @Override
        public void onPostExecute(Object result) {
            String path = (String) result;
            super.onPostExecute(path);
            // The path is null when the PNG could not be written, in which case nothing is scanned
            // or shown.
            if (activityReference.get() != null && path != null) {
                new MediaScanConnection(getApplicationContext(), new File(path), "image/png").onMediaScannerConnected();
                // The share screen opens from the interstitial's callback, with request 141 (see
                // openSaveAndShare).
                AdManager2.showInterstitial(EditActivity.this, () -> EditActivity.startSaveAndShare(EditActivity.this, path));
            }

        }
    }

    /**
     * Wraps a MediaScannerConnection so a saved file reaches the media store; the constructor
     * connects at once.
     */
    public final class MediaScanConnection implements MediaScannerConnection.MediaScannerConnectionClient {
        public String filePath;
        public String mimeType;
        public MediaScannerConnection scanner;

        public MediaScanConnection(Context context, File file, String mimeType) {
            this.filePath = file.getAbsolutePath();
            this.mimeType = mimeType;
            this.scanner = new MediaScannerConnection(context, this);
            this.scanner.connect();
        }

        @Override
        public void onMediaScannerConnected() {
            // Uses the static scanFile helper and disconnects this object's own connection from
            // the helper's completion callback.
            MediaScannerConnection.scanFile(EditActivity.this, new String[]{this.filePath}, new String[]{this.mimeType},

                    (path, uri) -> this.scanner.disconnect());
        }

        @Override
        public void onScanCompleted(String path, Uri uri) {
            this.scanner.disconnect();
        }
    }

    /**
     * Composes the final image at the background bitmap's own pixel size, whatever the on-screen
     * zoom. The order is background, then the effect with the canvas paint's alpha, then every
     * layer in layerViews order. It is called from both AsyncTasks' onPreExecute, on the UI thread.
     */
    public static String renderAndSave(EditActivity activity, boolean isTemporary) {
        // The result takes the background's size and config, so the output keeps the image's full
        // resolution whatever the zoom on screen.
        Bitmap result = Bitmap.createBitmap(activity.backgroundBitmap.getWidth(),
                activity.backgroundBitmap.getHeight(), activity.backgroundBitmap.getConfig());
        Canvas canvas = new Canvas(result);
        String saveResultPath = null;
        canvas.drawBitmap(activity.backgroundBitmap, 0, 0, null);

        if (activity.effectBitmap != null) {
            // The effect is drawn with the canvas view's paint, whose alpha EditCanvasView.onDraw
            // sets from alphaPaint, so the export uses the alpha of the last on-screen draw.
            canvas.drawBitmap(activity.effectBitmap, 0, 0, activity.canvasView.getPaintAlpha());
        }

        activity.scratchObjects2.clear();
        activity.scratchObjects.clear();
        // layerViews runs from bottom to top, so later layers cover earlier ones here as they do
        // on screen.
        for (int i = 0; i < activity.layerViews.size(); i++) {
            View layer = activity.layerViews.get(i);

            if (layer instanceof TextStickerView) {
                TextStickerView textLayer = (TextStickerView) layer;
                // Each layer is unselected before drawing so selection frames and handles stay out
                // of the image, and its draw is bracketed by the layer's own prepareExport and
                // finishExport calls.
                textLayer.setSelected(false);
                textLayer.setViewSelected(false);
                textLayer.prepareExport();

                // Each layer draws into a bitmap of the full output size, which is then laid over
                // the result at the origin.
                Bitmap layerBitmap = Bitmap.createBitmap(activity.backgroundBitmap.getWidth(),
                        activity.backgroundBitmap.getHeight(),
                        activity.backgroundBitmap.getConfig());
                textLayer.draw(new Canvas(layerBitmap));
                canvas.drawBitmap(layerBitmap, 0, 0, null);
                textLayer.finishExport();

            } else if (layer instanceof ImageStickerView) {
                // Image layers take the same steps, bracketed by beginExport and endExport.
                ImageStickerView imageLayer = (ImageStickerView) layer;
                imageLayer.setSelected(false);
                imageLayer.setViewSelected(false);
                imageLayer.beginExport();

                Bitmap layerBitmap = Bitmap.createBitmap(activity.backgroundBitmap.getWidth(),
                        activity.backgroundBitmap.getHeight(),
                        activity.backgroundBitmap.getConfig());
                imageLayer.draw(new Canvas(layerBitmap));
                canvas.drawBitmap(layerBitmap, 0, 0, null);
                imageLayer.endExport();
            }
        }

        // A temporary render goes to the preview folder named after layoutId, replacing any file
        // of that name, and the method returns an empty string for it.
        if (isTemporary) {
            saveResultPath = "";
            if (result != null) {
                File dir = new File("/data/data/album.cover.creator/file/edited/preview/");
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                String fileName = activity.layoutId + "";
                File outputFile = new File(dir, fileName);
                if (outputFile.exists()) {
                    outputFile.delete();
                }
                try {
                    FileOutputStream stream;
                    stream = new FileOutputStream(outputFile);
                    result.compress(Bitmap.CompressFormat.PNG, 100, stream);
                    stream.flush();
                    stream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        } else if (result != null) {
            // A permanent render goes to "Cover maker/Saved" on external storage as "cm" plus the
            // clock and ".png"; its path is returned only once the write has finished, so a failed
            // write returns null.
            String dir = Environment.getExternalStorageDirectory().toString();
            File saveDir = new File(dir + File.separator + "Cover maker" + File.separator + "Saved");
            if (!saveDir.exists()) {
                saveDir.mkdirs();
            }
            String fileName = "cm" + System.currentTimeMillis() + (".png");
            File outputFile = new File(saveDir, fileName);
            if (outputFile.exists()) {
                outputFile.delete();
            }

            try {
                FileOutputStream stream;
                stream = new FileOutputStream(outputFile);
                result.compress(Bitmap.CompressFormat.PNG, 100, stream);
                stream.flush();
                stream.close();
                saveResultPath = outputFile.getAbsolutePath();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        return saveResultPath;
    }

    // Clears the edit state of every layer except the selected one and returns the selected layer's index.
    public static int findLastOtherIndex(EditActivity activity) {
        // Stays 0 when neither the selected text nor the selected sticker is in layerViews; with
        // both present, the later index wins.
        int lastOtherIndex = 0;

        for (int i = 0; i < activity.layerViews.size(); i++) {
            View layer = activity.layerViews.get(i);

            if (layer instanceof TextStickerView) {
                if (layer != activity.selectedText) {
                    ((TextStickerView) layer).editing = false;
                    // Redraws are posted through runOnUiThread, so the flag change is shown even
                    // when this runs off the UI thread.
                    activity.runOnUiThread(() -> ((TextStickerView) layer).invalidate());
                } else {
                    lastOtherIndex = i;
                }
            } else if (layer instanceof ImageStickerView) {
                if (layer != activity.selectedSticker) {
                    ((ImageStickerView) layer).inEditMode = false;
                    activity.runOnUiThread(() -> layer.invalidate());
                } else {
                    lastOtherIndex = i;
                }
            }
        }

        return lastOtherIndex;
    }

    /**
     * Static forwarders that let holders of the activity call its instance methods.
     */
    public static void hideEffectPanelAction(EditActivity activity) {
        activity.hideEffectPanel();
    }

    public static void startSaveAndShare(EditActivity activity, String filePath) {
        activity.openSaveAndShare(filePath);
    }

    public static void hideLayerPanelAction(EditActivity activity) {
        activity.hideLayerPanel();
    }

    public static void hideImageFooterAction(EditActivity activity) {
        activity.hideImageFooter();
    }

    public static void hideTextFooterAction(EditActivity activity) {
        activity.hideTextFooter();
    }

    /**
     * Each footer hide also hides the shared footer toggle button.
     */
    public final void hideImageFooter() {
        footerImageLayout.setVisibility(View.INVISIBLE);
        footerToggle.setVisibility(View.INVISIBLE);
    }

    public final void hideTextFooter() {
        footerTextLayout.setVisibility(View.INVISIBLE);
        footerToggle.setVisibility(View.INVISIBLE);
    }

    public final void hideLayerPanel() {
        if (layerPanel.getVisibility() != View.INVISIBLE) {
            // The slide distance is the panel width plus the layer button height; for example 200
            // px plus 48 px moves the panel to -248.
            int asideWidth = layerPanel.getWidth() + layerButton.getHeight();
            layerPanel.animate().translationX(0).setDuration(0).start();
            layerPanel.animate().translationX(-asideWidth).setDuration(300).start();
            // Canvas and body stop taking clicks during the 300 ms slide and take them again when
            // the delayed action makes the panel invisible.
            canvasView.setClickable(false);
            bodyLayout.setClickable(false);

            layerPanel.postDelayed(() -> {
                layerPanel.setVisibility(View.INVISIBLE);
                canvasView.setClickable(true);
                bodyLayout.setClickable(true);
            }, 300);

            // The lock-all and reset-all controls slide out the same distance but keep their
            // visibility.
            lockAllLayer.animate().translationX(0).setDuration(0).start();
            lockAllLayer.animate().translationX(-asideWidth).setDuration(300).start();
            resetAllLayer.animate().translationX(0).setDuration(0).start();
            resetAllLayer.animate().translationX(-asideWidth).setDuration(300).start();
        }
    }

    public String launchCamera(int requestId) {

        File photoFile = null;
        try {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            // From Android N the capture file is created in app storage through Utils and shared
            // with the read-URI flag; older versions write tmp.jpg to external storage.
            // onActivityResult for request 323 decodes the same place for each version.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                photoFile = Utils.createTempImageFile("tmp.jpg", this, "", "");
            } else {
                photoFile = new File(Environment.getExternalStorageDirectory(), "tmp.jpg");
            }
            Uri uri = Utils.getUriForFile(this, photoFile, false);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            startActivityForResult(intent, requestId);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getApplicationContext(), "No camera", Toast.LENGTH_LONG).show();
        }
        // Returns the capture file's absolute path; the camera button, its caller here, ignores
        // it.
        return photoFile.getAbsolutePath();
    }

    public Dialog loadingDialog;
    public LottieAnimationView loadingView;

    public void showLoading() {
        // Guards against showing twice; the window background is cleared after show so only the
        // dialog's own layout is seen.
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
            loadingView.playAnimation();
            loadingDialog.getWindow().setBackgroundDrawable(null);
        }
    }

    public void dismissLoading() {
        // cancel dismisses the dialog, and the animation is stopped with it.
        if (loadingDialog.isShowing()) {
            loadingDialog.cancel();
            loadingView.cancelAnimation();
        }
    }

    /**
     * Snaps the option layer and its button to no offset, then slides both right by the layer
     * width plus 10 dp over 300 ms; the button icon swaps 50 ms later. hideOptionLayer runs the
     * same motion in reverse.
     */
    public final void showOptionLayer() {
        optionLayer.animate().translationX(0).start();
        optionLayer.animate().translationX(Utils.dpToPx(this, 10.0F) + optionLayer.getWidth()).setDuration(300).start();

        moreOptionButton.animate().translationX(0).start();
        moreOptionButton.animate().translationX(Utils.dpToPx(this, 10.0F) + optionLayer.getWidth()).setDuration(300).start();
        moreOptionButton.postDelayed(() -> moreOptionButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_show_option_layer)), 50);
    }

    /**
     * Also returns the effect tab's label and icon to their unselected look.
     */
    public final void hideEffectPanel() {
        effectPanel.setVisibility(View.INVISIBLE);
        effectLabel.setTextColor(getResources().getColor(R.color.white));
        effectIcon.setImageResource(R.drawable.ic_effect);
    }

    public void resetStickerTab() {
        stickerLabel.setTextColor(getResources().getColor(R.color.white));
        stickerIcon.setImageResource(R.drawable.ic_sticker);
    }

    /**
     * Empties the container and adds layerViews back in order, then hiddenViews, so the
     * container's child order matches layerViews and the other children are drawn after every
     * layer.
     */
    public final void reorderViews() {
        canvasContainer.removeAllViews();
        for (View layer : layerViews) {
            canvasContainer.addView(layer);
        }

        for (View layer : hiddenViews) {
            canvasContainer.addView(layer);
        }
    }

    public final void swapViews(int posA, int posB) {
        // Swaps two entries in place and then rebuilds the container. For example [A, B, C] with 0
        // and 1: removing B and inserting A at 1 gives [A, A, C], then removing index 0 and
        // inserting B gives [B, A, C].
        View viewA = layerViews.get(posA);
        View viewB = layerViews.get(posB);

        layerViews.remove(posB);
        layerViews.add(posB, viewA);
        layerViews.remove(posA);
        layerViews.add(posA, viewB);
        reorderViews();
    }

    public final void resetAlignIcons() {
        alignRightButton.setImageResource(R.drawable.ic_align_right);
        alignCenterButton.setImageResource(R.drawable.ic_align_center);
        alignLeftButton.setImageResource(R.drawable.ic_align_left);
    }

    /**
     * Every tab label goes back to white; each tab handler then colors its own tab.
     */
    public final void resetTabColors() {
        controlsTab.setTextColor(Color.WHITE);
        fontsTab.setTextColor(Color.WHITE);
        colorTab.setTextColor(Color.WHITE);
        opacityTab.setTextColor(Color.WHITE);
        shadowTab.setTextColor(Color.WHITE);
        borderTab.setTextColor(Color.WHITE);
        backgroundTab.setTextColor(Color.WHITE);
    }

    /**
     * Snaps all three parts down by the text footer's height, then animates them back to no offset
     * over 300 ms; showFooter does the reverse, so a false footerShown means the footer rests at
     * no offset. The text footer's height is used for all three parts.
     */
    public final void hideFooter() {
        footerTextLayout.animate().translationY(footerTextLayout.getHeight()).start();
        footerTextLayout.animate().translationY(0).setDuration(300).start();
        footerImageLayout.animate().translationY(footerTextLayout.getHeight()).start();
        footerImageLayout.animate().translationY(0).setDuration(300).start();
        footerToggle.animate().translationY(footerTextLayout.getHeight()).start();
        footerToggle.animate().translationY(0).setDuration(300).start();
        footerToggle.postDelayed(() -> footerToggle.setImageDrawable(getResources().getDrawable(R.drawable.ic_go_down)), 50);
    }

    /**
     * The image footer and the text footer share one place, so showing one hides the other; the
     * toggle is shown with either.
     */
    public final void showImageFooter() {
        footerImageLayout.setVisibility(View.VISIBLE);
        footerTextLayout.setVisibility(View.INVISIBLE);
        footerToggle.setVisibility(View.VISIBLE);
    }

    public final void showTextFooter() {
        footerImageLayout.setVisibility(View.INVISIBLE);
        footerTextLayout.setVisibility(View.VISIBLE);
        footerToggle.setVisibility(View.VISIBLE);
    }

    /**
     * Also hides the effect panel; each tab handler calls this and then shows its own panel.
     */
    public void hideOptionPanels() {
        controlsPanel.setVisibility(View.INVISIBLE);
        fontsPanel.setVisibility(View.INVISIBLE);
        colorPanel.setVisibility(View.INVISIBLE);
        opacityPanel.setVisibility(View.INVISIBLE);
        shadowPanel.setVisibility(View.INVISIBLE);
        borderPanel.setVisibility(View.INVISIBLE);
        backgroundPanel.setVisibility(View.INVISIBLE);
        effectPanel.setVisibility(View.INVISIBLE);
    }

    public final void hideOptionLayer() {
        optionLayer.animate().translationX(Utils.dpToPx(this, 10.0F) + optionLayer.getWidth()).start();
        optionLayer.animate().translationX(0).setDuration(300).start();
        moreOptionButton.animate().translationX(Utils.dpToPx(this, 10.0F) + optionLayer.getWidth()).start();
        moreOptionButton.animate().translationX(0).setDuration(300).start();
        moreOptionButton.postDelayed(() -> moreOptionButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_hide_option_layer)), 50);
    }

    /**
     * Made visible first so it can slide in from minus (width plus layer button height) to no
     * offset over 300 ms; lock-all and reset-all are made visible when lock-all was hidden, and
     * slide in the same way.
     */
    public final void showLayerPanel() {
        layerPanel.setVisibility(View.VISIBLE);
        int asideWidth = layerPanel.getWidth() + layerButton.getHeight();

        layerPanel.animate().translationX(-asideWidth).setDuration(0).start();
        layerPanel.animate().translationX(0).setDuration(300).start();

        if (lockAllLayer.getVisibility() == View.INVISIBLE) {
            lockAllLayer.setVisibility(View.VISIBLE);
            resetAllLayer.setVisibility(View.VISIBLE);
        }

        resetAllLayer.animate().translationX(-asideWidth).setDuration(0).start();
        resetAllLayer.animate().translationX(0).setDuration(300).start();

        lockAllLayer.animate().translationX(-asideWidth).setDuration(0).start();
        lockAllLayer.animate().translationX(0).setDuration(300).start();
    }

    @Override
    public void onBackPressed() {
        // An open sticker picker is closed first; only otherwise is the save question asked.
        if (stickerFragment != null && stickerFragment.isAdded()) {
            stickerFragment.dismiss();
        } else {
            AlertDialog.Builder confirmDialog = new AlertDialog.Builder(this);
            confirmDialog.setMessage(R.string.save_current_edit);
            confirmDialog.setNeutralButton("Cancel", (dialog, which) -> {
            });
            confirmDialog.setPositiveButton("Yes",
                    (dialog, which) -> {
                        // Splits layerViews into image stickers and texts; each entry that is not
                        // an image sticker is cast to a text layer, which holds because
                        // collectLayerItems puts only those two kinds in layerViews.
                        List<TextStickerView> texts = new ArrayList<>();
                        List<ImageStickerView> images = new ArrayList<>();
                        for (int i = 0; i < this.layerViews.size(); i++) {
                            if (this.layerViews.get(i) instanceof ImageStickerView) {
                                images.add((ImageStickerView) this.layerViews.get(i));
                            } else {
                                texts.add((TextStickerView) this.layerViews.get(i));
                            }
                        }
                        SaveRequest saveRequest = new SaveRequest();
                        saveRequest.id = System.currentTimeMillis() + "";
                        // layoutId must match the request id before the task starts, since its
                        // onPreExecute names the preview file after layoutId.
                        this.layoutId = saveRequest.id;
                        saveRequest.textViews = texts;
                        saveRequest.imageViews = images;
                        saveRequest.canvasView = this.canvasView;

                        // A session without template data gets a new clock-based name; a template
                        // keeps its own name, so its stored background and effect files are
                        // replaced.
                        if (this.savedLayout == null) {
                            saveRequest.name = "custom_" + System.currentTimeMillis();
                            new SaveEditTask().execute(new SaveRequest[]{saveRequest});

                        } else {
                            saveRequest.name = this.savedLayout.name;
                            new SaveEditTask().execute(new SaveRequest[]{saveRequest});
                        }
                    });
            // No leaves without saving once the interstitial's callback runs; Cancel does nothing.
            confirmDialog.setNegativeButton("No", (dialog, which) -> AdManager2.showInterstitial(this, () -> finish()));
            confirmDialog.show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled, apart from result code 141, which closes this
        // screen and passes 141 on to its caller.
        if (resultCode == Activity.RESULT_OK) {

            // Gallery result: the picked image is loaded and applied according to pendingAction,
            // and the loading dialog is dismissed 100 ms later from the main handler.
            if (requestCode == 232) {
                try {
                    showLoading();
                    final Bitmap bitmap = BitmapLoader.loadBitmap(this, data.getData());
                    if (pendingAction == 124) {
                        addStickerFromBitmap(bitmap);
                        this.mainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                EditActivity.this.dismissLoading();
                            }
                        }, 100);
                    } else if (pendingAction == 125) {
                        setStickerBitmap(bitmap);
                        this.mainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                EditActivity.this.dismissLoading();
                            }
                        }, 100);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    dismissLoading();
                }
            } else if (requestCode == 87) {
                // Background result: "colorBackground" means fill a bitmap of the current size
                // with the color extra; any other value means the new image was written to tmp.jpg
                // in app storage.
                String file = data.getStringExtra("file");
                if (file != null) {
                    if (file.equals("colorBackground")) {
                        this.backgroundBitmap = Bitmap.createBitmap(backgroundBitmap.getWidth(), backgroundBitmap.getHeight(), backgroundBitmap.getConfig());
                        new Canvas(this.backgroundBitmap).drawColor(data.getIntExtra("color", -1));
                        this.canvasView.setBitmap(this.backgroundBitmap);
                        this.canvasView.invalidate();
                    } else {
                        try (FileInputStream in = openFileInput("tmp.jpg")) {

                            Bitmap picked = BitmapFactory.decodeStream(in);

                            // The picked image is stretched to the current background size without
                            // keeping its ratio, so the output size stays the same and the effect
                            // bitmap still matches it. originalBitmap is not changed, so reset-all
                            // brings back the first background.
                            this.backgroundBitmap = Bitmap.createScaledBitmap(picked, backgroundBitmap.getWidth(),
                                    backgroundBitmap.getHeight(), false);
                            this.canvasView.setBitmap(this.backgroundBitmap);
                            this.canvasView.invalidate();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else if (requestCode == 323 && resultCode == RESULT_OK) {
                showLoading();
                // The camera writes to tmp.jpg in the app's files folder, or on external storage
                // below Android N (see launchCamera). The loading dialog here is shown and
                // dismissed in the same call.
                final Bitmap bitmap = Utils.decodeFile(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? "/data/data/album.cover.creator/files/tmp.jpg"
                        : new File(Environment.getExternalStorageDirectory(), "tmp.jpg").getPath());
                if (this.pendingAction == 124) {
                    addStickerFromBitmap(bitmap);
                } else if (this.pendingAction == 125) {
                    setStickerBitmap(bitmap);
                }
                dismissLoading();

            }
        } else if (resultCode == 141) {
            Intent intent = new Intent();
            setResult(141, intent);
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_acitivity);
        // adHeight is set to the standard banner height right after the banner request;
        // adListener's onLoaded then gives the ad view that height.
        adHeight = 0;
        AdManager2.addBannerAd(this, (ViewGroup) findViewById(R.id.fml_editor_sponsored), 1, AdUnitProvider.getInstance().getBannerUnitId(this), this.adListener, false);
        adHeight = AdSize.BANNER.getHeightInPixels(this);
        AlertDialog.Builder builder = new AlertDialog.Builder(EditActivity.this);
        LayoutInflater inflater = EditActivity.this.getLayoutInflater();
        Bitmap bitmap = null;
        View itemView = inflater.inflate(R.layout.layout_dialog_loading, null);
        builder.setView(itemView);
        loadingView = (LottieAnimationView) itemView.findViewById(R.id.animation_view);
        loadingView.setVisibility(View.VISIBLE);
        loadingView.setAnimation("loading.json");
        loadingView.playAnimation();
        loadingDialog = builder.create();
        // The dialog kept in loadingDialog is the one created after setCancelable(false), so back
        // cannot cancel it.
        builder.setCancelable(false);
        loadingDialog = builder.create();
        // initEditor posts the dismissal of this dialog 500 ms after it finishes wiring the
        // controls.
        EditActivity.this.showLoading();

        this.controlsTab = (TextView) findViewById(R.id.btnControls);
        this.fontsTab = (TextView) findViewById(R.id.btnFonts);
        this.colorTab = (TextView) findViewById(R.id.btnColor);
        this.opacityTab = (TextView) findViewById(R.id.btnOpacity);
        this.shadowTab = (TextView) findViewById(R.id.btnShadow);
        this.borderTab = (TextView) findViewById(R.id.btnBoder);
        this.upImageButton = (ButtonLongPress) findViewById(R.id.btnUpImage);
        this.downImageButton = (ButtonLongPress) findViewById(R.id.btnDownImage);
        this.rightImageButton = (ButtonLongPress) findViewById(R.id.btnRightImage);
        this.leftImageButton = (ButtonLongPress) findViewById(R.id.btnLeftImage);
        this.upButton = (ButtonLongPress) findViewById(R.id.btnUp);
        this.downButton = (ButtonLongPress) findViewById(R.id.btnDown);
        this.leftButton = (ButtonLongPress) findViewById(R.id.btnleft);
        this.rightButton = (ButtonLongPress) findViewById(R.id.btnRight);

        this.editButton = (ConstraintLayout) findViewById(R.id.btnEdit);
        this.copyLayout = (ConstraintLayout) findViewById(R.id.btnCopy);
        this.replaceLayout = (ConstraintLayout) findViewById(R.id.btnReplace);
        this.alignLeftButton = (ImageButton) findViewById(R.id.btnAlignLeft);
        this.alignRightButton = (ImageButton) findViewById(R.id.btnAlignRight);
        this.alignCenterButton = (ImageButton) findViewById(R.id.btnAlignCenter);
        this.lowerCaseButton = (ImageButton) findViewById(R.id.btnLowerCase);
        this.upperCaseButton = (ImageButton) findViewById(R.id.btnUpperCase);
        this.underlineButton = (ImageButton) findViewById(R.id.btnUnderline);
        this.italicButton = (ImageButton) findViewById(R.id.btnItalic);
        this.fontUpButton = (ImageButton) findViewById(R.id.btnMoveUpFont);
        this.fontDownButton = (ImageButton) findViewById(R.id.btnMoveDownFonts);
        this.shadowPickerButton = (ImageButton) findViewById(R.id.btnPickerShadow);
        this.colorPickerButton = (ImageButton) findViewById(R.id.btnPicker);

        this.optionLayer = (LinearLayout) findViewById(R.id.llOptionLayer);
        this.layerButton = (ImageButton) findViewById(R.id.btnLayer);


        this.moveUpLayer = (LinearLayout) findViewById(R.id.llAbove);
        this.moveDownLayer = (LinearLayout) findViewById(R.id.llBelow);
        this.lockLayer = (LinearLayout) findViewById(R.id.llLock);
        this.resetLayer = (LinearLayout) findViewById(R.id.llReset);
        this.moreOptionButton = (ImageButton) findViewById(R.id.btnMoreOptionLayer);
        this.lockAllLayer = (ConstraintLayout) findViewById(R.id.llLockAll);
        this.resetAllLayer = (ConstraintLayout) findViewById(R.id.llResetAll);
        this.lockAllIcon = (ImageView) findViewById(R.id.imvLockAll);
        this.lockAllLabel = (TextView) findViewById(R.id.textLockAll);
        this.lockIcon = (ImageView) findViewById(R.id.imvLock);
        this.lockLabel = (TextView) findViewById(R.id.tvLock);

        this.layerPanel = (RelativeLayout) findViewById(R.id.llLayer);
        this.layerList = (RecyclerView) findViewById(R.id.reLayer);
        this.fontList = (RecyclerView) findViewById(R.id.reFont);
        this.colorList = (RecyclerView) findViewById(R.id.reColor);
        this.shadowList = (RecyclerView) findViewById(R.id.reShadow);
        this.borderList = (RecyclerView) findViewById(R.id.reBorder);
        this.bgColorList = (RecyclerView) findViewById(R.id.reBackgroundColor);
        this.bgImageList = (RecyclerView) findViewById(R.id.reBackgroundImage);

        this.backgroundPickerButton = (ImageButton) findViewById(R.id.btnPickerBackground);

        this.effectList = (RecyclerView) findViewById(R.id.reEffect);
        this.effectPanel = (RelativeLayout) findViewById(R.id.llEffect);
        this.effectOpacitySeek = (SeekBar) findViewById(R.id.sbOpacityEffect);
        // Starting effect opacity of 50 percent; a loaded draft replaces it in
        // LoadEditTask.onPostExecute.
        this.effectOpacitySeek.setProgress(50);
        // Created on the main thread in onCreate, so runnables posted to it run on the UI thread.
        this.mainHandler = new Handler();
        findViewById(R.id.rootEdit);
        this.stickerIcon = (ImageView) findViewById(R.id.imvSticker);
        this.effectIcon = (ImageView) findViewById(R.id.imvEffect);
        this.menuScroll = (HorizontalScrollView) findViewById(R.id.llMenu);
        this.scrollRightIcon = (ImageView) findViewById(R.id.imvScrollRight);
        this.scrollLeftIcon = (ImageView) findViewById(R.id.imvScrollLeft);
        this.footerToggle = (ImageButton) findViewById(R.id.btnUpDownFooter);
        this.stickerLabel = (TextView) findViewById(R.id.tvSticker);
        this.effectLabel = (TextView) findViewById(R.id.tvEffect);
        this.backButton = (ImageButton) findViewById(R.id.btnBack);

        this.saveButton = (ImageButton) findViewById(R.id.btnSave);

        this.textButton = (ConstraintLayout) findViewById(R.id.btnText);
        this.stickerButton = (ConstraintLayout) findViewById(R.id.btnSticker);
        this.imageButton = (ConstraintLayout) findViewById(R.id.btnImage);
        this.effectButton = (ConstraintLayout) findViewById(R.id.btnEffect);
        this.backgroundLayout = (ConstraintLayout) findViewById(R.id.btnBackground);
        this.backgroundTab = (TextView) findViewById(R.id.btnBackgroundText);


        this.bodyLayout = (RelativeLayout) findViewById(R.id.llBody);
        this.canvasContainer = (RelativeLayout) findViewById(R.id.llContainerTextImage);
        this.footerTextLayout = (RelativeLayout) findViewById(R.id.llFooterText);
        this.footerImageLayout = (ConstraintLayout) findViewById(R.id.llFooterImage);

        this.spaceSeek = (SeekBar) findViewById(R.id.sbSpace);
        this.lineHeightSeek = (SeekBar) findViewById(R.id.sbLineHeight);
        this.opacitySeek = (SeekBar) findViewById(R.id.sbOpacity);
        this.imageOpacitySeek = (SeekBar) findViewById(R.id.sbOpacityImage);
        this.hueSeek = (SeekBar) findViewById(R.id.sbHue);
        this.blurSeek = (SeekBar) findViewById(R.id.sbBlurShadow);
        this.shadowOpacitySeek = (SeekBar) findViewById(R.id.sbOpacityShadow);
        this.borderSizeSeek = (SeekBar) findViewById(R.id.sbSizeBorder);
        this.borderOpacitySeek = (SeekBar) findViewById(R.id.sbOpacityBorder);
        this.borderPickerButton = (ImageButton) findViewById(R.id.btnPickerBorder);
        this.backgroundOpacitySeek = (SeekBar) findViewById(R.id.sbOpacityBackground);

        this.controlsPanel = (ConstraintLayout) findViewById(R.id.llControls);
        this.fontsPanel = (RelativeLayout) findViewById(R.id.llFonts);
        this.colorPanel = (LinearLayout) findViewById(R.id.llColor);
        this.opacityPanel = (ConstraintLayout) findViewById(R.id.llOpacity);
        this.shadowPanel = (LinearLayout) findViewById(R.id.llShadow);
        this.borderPanel = (LinearLayout) findViewById(R.id.llBorder);
        this.backgroundPanel = (LinearLayout) findViewById(R.id.llBackground);


        this.textBackup = new ArrayList<>();
        this.imageBackup = new ArrayList<>();
        this.screenWidth = this.getResources().getDisplayMetrics().widthPixels;
        this.screenHeight = this.getResources().getDisplayMetrics().heightPixels;
        smallPadding = (int) Utils.dpToPx(this, 4.0F);
        this.layerViews = new ArrayList<>();
        this.hiddenViews = new ArrayList<>();
        this.imageTemplates = new ArrayList<>();
        // The "file" extra must be present; it decides which of the four branches below builds the
        // background.
        this.sourceMode = this.getIntent().getExtras().getString("file");

        if (this.sourceMode.equals("custom")) {
            // Custom background: the image was left in tmp.jpg in app storage, and initEditor is
            // posted 200 ms later on the main looper.
            try (FileInputStream in = this.openFileInput("tmp.jpg")) {
                bitmap = BitmapFactory.decodeStream(in);

            } catch (IOException e) {
                e.printStackTrace();
            }
            this.backgroundBitmap = bitmap;

            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    EditActivity.this.initEditor();
                }
            }, 200);
        } else if (this.sourceMode.equals("color")) {
            Bundle extras = this.getIntent().getExtras();
            int color = extras.getInt("color");
            int width = extras.getInt("w");
            int height = extras.getInt("h");
            Bitmap colorBitmap;
            // Widths under 20 are treated as a ratio rather than pixels, and the bitmap is made
            // 1080 wide. Example: w=3 and h=4 give a 1080x1440 bitmap.
            if (width < 20) {
                colorBitmap = Bitmap.createBitmap(1080, (int) ((float) height * 1080.0F / (float) width), Bitmap.Config.ARGB_8888);
            } else {
                // At 20 or more, w and h are pixel sizes used as given.
                colorBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            }

            new Canvas(colorBitmap).drawColor(color);
            this.backgroundBitmap = colorBitmap;
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    EditActivity.this.initEditor();
                }
            }, 200);
        } else if (this.sourceMode.equals("json_save")) {
            String jsonPath = this.getIntent().getExtras().getString("path");
            // The draft is read on a worker thread, and LoadEditTask.onPostExecute calls
            // initEditor.
            new LoadEditTask().execute(new String[]{jsonPath});
        } else {
            String link = this.getIntent().getExtras().getString("link");
            // Template link: the download is queued through Retrofit with callbacks that receive
            // this activity; backgroundBitmap and savedLayout must be set before initEditor runs
            // for this branch, since it reads both.
            NetworkHelper networkHelper = new NetworkHelper();
            networkHelper.listener = new TemplateDownloadListener(this);
            AppUtils.getRetrofit().create(PhotoApi.class).fetchUrl(link).enqueue(new DownloadCallback(networkHelper, this));
        }
    }

    /**
     * Needs backgroundBitmap set, plus quanoRex in json_save mode or savedLayout for a template,
     * since it copies the background, builds the canvas and restores layers from them. It also
     * attaches every control listener and finally restores the stored panel states.
     */
    public void initEditor() {
        this.calloutListener = new CalloutListenerImpl(this);
        this.editModeListener = new EditModeListenerImpl(this);

        // View.setOnScrollChangeListener exists from API 23, so older versions hide the scroll
        // arrows instead.
        if (Build.VERSION.SDK_INT > 22) {
            this.menuScroll.setOnScrollChangeListener(new ScrollChangeListener(this));
        } else {
            this.scrollLeftIcon.setVisibility(View.INVISIBLE);
            this.scrollRightIcon.setVisibility(View.INVISIBLE);
        }

        this.effectOpacitySeek.setOnSeekBarChangeListener(new EffectOpacityListener(this));
        this.blurSeek.setOnSeekBarChangeListener(new BlurListener(this));
        this.backgroundOpacitySeek.setOnSeekBarChangeListener(new BackgroundOpacityListener(this));
        this.borderSizeSeek.setOnSeekBarChangeListener(new BorderSizeListener(this));
        this.borderOpacitySeek.setOnSeekBarChangeListener(new BorderOpacityListener(this));
        this.shadowOpacitySeek.setOnSeekBarChangeListener(new ShadowOpacityListener(this));
        this.spaceSeek.setOnSeekBarChangeListener(new SpaceListener(this));
        this.lineHeightSeek.setOnSeekBarChangeListener(new LineHeightListener(this));
        this.opacitySeek.setOnSeekBarChangeListener(new TextOpacityListener(this));
        this.imageOpacitySeek.setOnSeekBarChangeListener(new ImageOpacityListener(this));
        this.hueSeek.setOnSeekBarChangeListener(new HueListener(this));
        // Flips the option layer, animates it, and stores the new state under "option_layer".
        this.moreOptionButton.setOnClickListener(view -> {
            if (this.optionLayerShown) {
                this.optionLayerShown = false;
                this.hideOptionLayer();
            } else {
                this.optionLayerShown = true;
                this.showOptionLayer();
            }

            Utils.saveBoolean(this, "option_layer", this.optionLayerShown);
        });

        // Flips the footer, animates it, and stores the new state under "footer".
        this.footerToggle.setOnClickListener(view -> {
            if (this.footerShown) {
                this.footerShown = false;
                this.hideFooter();
            } else {
                this.footerShown = true;
                this.showFooter();
            }

            Utils.saveBoolean(this, "footer", this.footerShown);
        });
        this.bodyLayout.setOnClickListener(view -> this.hideLayerPanel());
        this.borderPickerButton.setOnClickListener(view -> openColorPicker(367));
        this.backgroundPickerButton.setOnClickListener(view -> openColorPicker(880));
        this.backButton.setOnClickListener(view -> onBackPressed());
        // Starts a SaveImageTask, which renders on the UI thread in its onPreExecute.
        this.saveButton.setOnClickListener(view -> new SaveImageTask(EditActivity.this).execute(new Void[0]));
        this.imageButton.setOnClickListener(view -> {
            showImagePicker();
            // pendingAction 124 makes the picked or captured image a new sticker; setting it after
            // opening the chooser works because the result arrives later.
            pendingAction = 124;
            hideEffectPanel();
            deselectAll();
            closeStickerFragment();
        });
        this.layerButton.setOnClickListener(view -> {
            if (layerPanel.getVisibility() == View.INVISIBLE) {
                showLayerPanel();
            } else {
                hideLayerPanel();
            }

            // The visibility is read 500 ms later, after the 300 ms hide has made the panel
            // invisible, so the stored value is the final state.
            layerPanel.postDelayed(() -> {
                int layerVisibility = layerPanel.getVisibility();
                getSharedPreferences("mySharePereferences", Context.MODE_PRIVATE).edit()
                        .putInt("layer", layerVisibility).commit();
            }, 500);
        });

        this.textButton.setOnClickListener(view -> {
            pendingNewText = true;
            showTextInputDialog(888);
            hideEffectPanel();
            deselectAll();
            closeStickerFragment();
        });

        this.stickerButton.setOnClickListener(view -> {
            if (stickerFragment != null && stickerFragment.isAdded()) {
                stickerFragment.dismiss();
                hideEffectPanel();
                stickerLabel.setTextColor(getResources().getColor(R.color.white));
                stickerIcon.setImageResource(R.drawable.ic_sticker);
            } else {
                FragmentManager fm = this.getSupportFragmentManager();
                // Reuses a sticker fragment already registered under its tag; requestCode is set
                // to 124, the code applyPickedBitmap maps to adding a sticker.
                stickerFragment = (StickerFragment) fm.findFragmentByTag("stickerFragment");
                if (stickerFragment == null) {
                    stickerFragment = new StickerFragment();
                    stickerFragment.setArguments(new Bundle());
                }

                stickerFragment.requestCode = 124;

                // The transaction is built directly as a BackStackRecord on the support fragment
                // manager and replaces whatever is in the fragment container.
                FragmentTransaction transaction = new BackStackRecord((FragmentManagerImpl) fm);
                transaction.replace(R.id.containerFragment, stickerFragment, "stickerFragment");
                transaction.commit();
                hideEffectPanel();
                stickerLabel.setTextColor(getResources().getColor(R.color.selected_text));
                stickerIcon.setImageResource(R.drawable.ic_sticker_select);
            }

            deselectAll();
        });

        this.effectButton.setOnClickListener(view -> {
            if (effectPanel.getVisibility() == View.VISIBLE) {
                hideEffectPanel();
            } else {
                effectPanel.setVisibility(View.VISIBLE);
                effectLabel.setTextColor(getResources().getColor(R.color.selected_text));
                effectIcon.setImageResource(R.drawable.ic_effect_select);
            }

            deselectAll();
            closeStickerFragment();
        });

        this.backgroundLayout.setOnClickListener(view -> {
            Intent intent = new Intent(EditActivity.this, BackgroundActivity.class);
            Bundle extras = new Bundle();
            // Passes the current background size to the background screen; its result returns as
            // request 87.
            extras.putInt("from", 145);
            extras.putInt("w", this.backgroundBitmap.getWidth());
            extras.putInt("h", this.backgroundBitmap.getHeight());
            intent.putExtras(extras);
            this.startActivityForResult(intent, 87);
            hideEffectPanel();
            deselectAll();
            closeStickerFragment();
        });
        // Taken before the canvas is built, so reset-all has the background as first shown.
        this.originalBitmap = Bitmap.createBitmap(this.backgroundBitmap);
        this.canvasView = new EditCanvasView(this, this.backgroundBitmap);
        this.canvasView.setPathBackground(backgroundPath);

        Matrix matrix;
        // A draft reuses its saved zoom and position; otherwise the background is fitted into the
        // screen width and the height left after 112 dp and the banner. For example a 1080 x 2340
        // screen at density 2.75 with a 138 px banner leaves 2340 - 308 - 138 = 1894 px.
        if (this.sourceMode.equals("json_save")) {
            matrix = Utils.parseMatrix(this.quanoRex.matrix);
            this.canvasView.setMatrixSetup(matrix);
        } else {
            matrix = Utils.createFitMatrix(this.backgroundBitmap,
                    this.screenWidth, (int) ((float) this.screenHeight - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 112.0F, getResources().getDisplayMetrics())) - this.adHeight);
            this.canvasView.setMatrixSetup(matrix);
        }

        this.bodyLayout.addView(this.canvasView);

        // Only drafts and templates bring their own layers; custom and color backgrounds start
        // empty and hide the layer panel and the text footer, and after 300 ms the layer option
        // controls.
        if (!this.sourceMode.equals("custom") && !this.sourceMode.equals("color")) {

            if (!this.imageBackup.isEmpty()) {
                this.imageBackup.clear();
            }

            if (this.sourceMode.equals("json_save")) {
                // Draft images get bounds covering their whole bitmap and their own saved matrix,
                // and each is also kept in imageBackup for reset-all.
                for (int i = 0; i < this.quanoRex.images.size(); ++i) {
                    ImageTemplate imageTemplate = this.quanoRex.images.get(i);
                    this.imageBackup.add(imageTemplate);
                    Bitmap bitmap = imageTemplate.bitmap;
                    imageTemplate.bounds = new Bounds(0.0F, 0.0F, bitmap.getWidth(), bitmap.getHeight());
                    matrix = Utils.parseMatrix(imageTemplate.matrix);
                    this.restoreImageSticker(imageTemplate, matrix, bitmap);
                }
            } else {
                // Template images are placed with their template bounds under the canvas matrix.
                this.imageTemplates = this.savedLayout.images;
                if (this.imageTemplates != null) {
                    for (int i = 0; i < this.imageTemplates.size(); ++i) {
                        this.addImageSticker(this.imageTemplates.get(i), this.canvasView.getCanvasMatrix());
                        this.imageBackup.add(this.imageTemplates.get(i));
                    }
                }
            }

            // Texts are added after the images, so in the container they sit above all images.
            if (!this.textBackup.isEmpty()) {
                this.textBackup.clear();
            }

            if (this.sourceMode.equals("json_save")) {
                // Draft texts are rebuilt with their own saved matrix through loadTextTemplate;
                // template texts use their bounds under the canvas matrix through restoreTextView.
                this.textTemplates = this.quanoRex.getTexts();
                if (this.textTemplates != null) {
                    for (int i = 0; i < this.textTemplates.size(); ++i) {
                        Matrix textMatrix = Utils.parseMatrix(this.textTemplates.get(i).matrix);
                        this.loadTextTemplate(this.textTemplates.get(i), textMatrix, i, false);
                        this.textBackup.add(this.textTemplates.get(i));
                    }
                }
            } else {
                this.textTemplates = this.savedLayout.texts;
                if (this.textTemplates != null) {
                    for (int i = 0; i < this.textTemplates.size(); ++i) {
                        matrix = this.canvasView.getCanvasMatrix();
                        this.restoreTextView(this.textTemplates.get(i), matrix, i, false);
                        this.textBackup.add(this.textTemplates.get(i));
                    }
                }
            }
        } else {
            this.hideLayerPanel();
            this.hideTextFooter();
            this.mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    optionLayer.setVisibility(View.INVISIBLE);
                    moreOptionButton.setVisibility(View.INVISIBLE);
                    resetAllLayer.setVisibility(View.INVISIBLE);
                    lockAllLayer.setVisibility(View.INVISIBLE);
                }
            }, 300);
        }

        // Converts the padding into bitmap units by dividing by the canvas matrix scale (see
        // smallPadding).
        float smallPadding = this.smallPadding;
        smallPadding /= Utils.getMatrixScale(this.canvasView.getCanvasMatrix());

        this.smallPadding = (int) smallPadding;
        this.layerListener = new LayerListener(this);
        // The layer list is built only once; later changes go through refreshLayers.
        if (this.layerItems == null || this.layerAdapter == null) {
            this.layerItems = this.collectLayerItems(this.canvasContainer);
            this.layerAdapter = new LayerAdapter(this.layerItems);
            this.layerAdapter.listener = this.layerListener;
            // Reverse layout stacked from the end puts the last layer, the topmost one, at the top
            // of the list.
            LinearLayoutManager layoutManager = new LinearLayoutManager(RecyclerView.VERTICAL, true);
            layoutManager.setStackFromEnd(true);
            this.layerAdapter.layoutManager = layoutManager;

            this.layerList.setLayoutManager(layoutManager);
            this.layerList.setAdapter(this.layerAdapter);
            this.dragHelper = new DragHelperCallback(this.layerAdapter);
            ItemTouchHelper itemTouchHelper = new ItemTouchHelper(this.dragHelper);
            // Attaches the drag helper to the layer list, detaching it from any previous list first.
            RecyclerView target = this.layerList;
            // The helper was created just above, so mRecyclerView starts null and only the attach
            // steps below run.
            RecyclerView attached = itemTouchHelper.mRecyclerView;
            if (attached != target) {
                if (attached != null) {
                    attached.removeItemDecoration(itemTouchHelper);
                    itemTouchHelper.mRecyclerView.removeOnItemTouchListener(itemTouchHelper.mOnItemTouchListener);
                    itemTouchHelper.mRecyclerView.removeOnChildAttachStateChangeListener(itemTouchHelper);
                    for (int i = itemTouchHelper.mRecoverAnimations.size() - 1; i >= 0; i--) {
                        ItemTouchHelper.RecoverAnimation recoverAnimation = itemTouchHelper.mRecoverAnimations.get(0);
                        itemTouchHelper.mCallback.clearView(itemTouchHelper.mRecyclerView, recoverAnimation.mViewHolder);
                    }
                    itemTouchHelper.mRecoverAnimations.clear();
                    itemTouchHelper.mSelected = null;
                    itemTouchHelper.mActivePointerId = -1;
                    itemTouchHelper.releaseVelocityTracker();
                    ItemTouchHelper.ItemTouchHelperGestureListener gestureListener = itemTouchHelper.mItemTouchHelperGestureListener;
                    if (gestureListener != null) {
                        gestureListener.mShouldReactToLongPress = false;
                        itemTouchHelper.mItemTouchHelperGestureListener = null;
                    }
                    if (itemTouchHelper.mGestureDetector != null) {
                        itemTouchHelper.mGestureDetector = null;
                    }
                }
                // The attach steps read the swipe velocities and touch slop, register the helper
                // as item decoration, item touch listener and child attach listener, and give it a
                // gesture detector for long-press drags.
                itemTouchHelper.mRecyclerView = target;
                if (target != null) {
                    Resources resources = target.getResources();
                    itemTouchHelper.mSwipeEscapeVelocity = resources.getDimension(androidx.recyclerview.R.dimen.item_touch_helper_swipe_escape_velocity);
                    itemTouchHelper.mMaxSwipeVelocity = resources.getDimension(androidx.recyclerview.R.dimen.item_touch_helper_swipe_escape_max_velocity);
                    itemTouchHelper.mSlop = ViewConfiguration.get(itemTouchHelper.mRecyclerView.getContext()).getScaledTouchSlop();
                    itemTouchHelper.mRecyclerView.addItemDecoration(itemTouchHelper);
                    itemTouchHelper.mRecyclerView.addOnItemTouchListener(itemTouchHelper.mOnItemTouchListener);
                    itemTouchHelper.mRecyclerView.addOnChildAttachStateChangeListener(itemTouchHelper);
                    itemTouchHelper.mItemTouchHelperGestureListener = itemTouchHelper.new ItemTouchHelperGestureListener();
                    itemTouchHelper.mGestureDetector = new GestureDetectorCompat(itemTouchHelper.mRecyclerView.getContext(), itemTouchHelper.mItemTouchHelperGestureListener);
                }
            }
        }
        List<String> fontList = new ArrayList<>();
        try {
            String[] fonts = getAssets().list("fonts");
            for (int i = 0; i < fonts.length; i++) {
                fontList.add(fonts[i]);
            }

            // Fonts in the edited font folder are added after the asset fonts; a missing folder
            // yields null and adds nothing.
            String[] filesFont = new File("/data/data/album.cover.creator/file/edited/font/").list();

            if (filesFont != null)
                for (int i = 0; i < filesFont.length; i++) {
                    fontList.add(filesFont[i]);
                }

        } catch (IOException e) {
            e.printStackTrace();
        }
        fontNames = fontList;
        fontAdapter = new FontAdapter(fontNames);
        // Opening the asset only tests that it exists; an IOException sends the lookup to the
        // edited font folder, and if neither has the file the typeface stays null. The adapter's
        // old and new selection rows are then redrawn.
        fontAdapter.listener = (index) -> {
            if (selectedText != null) {
                Typeface typeface = null;
                try {
                    AssetManager assets = getAssets();
                    assets.open("fonts/" + fontNames.get(index)).close();
                    typeface = Typeface.createFromAsset(getAssets(), "fonts/" + fontNames.get(index));
                } catch (IOException e) {

                    File file = new File("/data/data/album.cover.creator/file/edited/font/" + fontNames.get(index));
                    if (file.exists()) {
                        typeface = Typeface.createFromFile(file);
                    }
                }

                selectedText.getAutoResizeTextView().setFont(typeface);
                selectedText.setFontName(fontNames.get(index));
                selectedText.invalidate();
                fontAdapter.previousPosition = fontAdapter.selectedPosition;
                fontAdapter.selectedPosition = index;
                fontAdapter.mObservable.notifyItemRangeChanged(index, 1);
                fontAdapter.notifyItemChanged(fontAdapter.previousPosition);
            }
        };

        this.fontLayoutManager = new LinearLayoutManager(RecyclerView.VERTICAL, false);
        this.fontAdapter.layoutManager = this.fontLayoutManager;
        this.fontList.setLayoutManager(this.fontLayoutManager);
        this.fontList.setAdapter(this.fontAdapter);
        // Position 0 is "none"; the other entries are passed to Color.parseColor, so each must be
        // a color string it accepts, such as "#ff0000".
        String[] string_color = getResources().getStringArray(R.array.color);
        this.colorNames = new ArrayList<>();
        this.colorNames.add("none");

        int i;
        for (i = 0; i < string_color.length; ++i) {
            this.colorNames.add(string_color[i]);
        }

        this.colorLayoutManager = new LinearLayoutManager(RecyclerView.HORIZONTAL, false);
        this.colorAdapter = new ColorAdapter(this.colorNames);
        // "none" sets color 0, which is fully transparent, and keeps "none" as the color string.
        this.colorAdapter.listener = (index) -> {
            colorAdapter.selectColor(index);
            if (selectedText != null) {
                String color = colorNames.get(index);
                if (color.equals("none")) {
                    selectedText.getAutoResizeTextView().setColorString("none");
                    selectedText.getAutoResizeTextView().setColor(0);
                } else {
                    selectedText.getAutoResizeTextView().setColorString(color);
                    selectedText.getAutoResizeTextView().setColor(Color.parseColor(color));
                }

                selectedText.invalidate();
            }
        };

        this.colorList.setLayoutManager(this.colorLayoutManager);
        this.colorList.setAdapter(this.colorAdapter);
        this.shadowAdapter = new ColorAdapter(this.colorNames);
        // After a shadow color, syncSeekBars moves every slider to the selected text's values.
        this.shadowAdapter.listener = (index) -> {
            if (selectedText != null) {
                if (colorNames.get(index).equals("none")) {
                    selectedText.getAutoResizeTextView().setColorShadow(0);
                } else {
                    selectedText.getAutoResizeTextView().setColorShadow(Color.parseColor(colorNames.get(index)));
                }
                selectedText.invalidate();
                shadowAdapter.selectColor(index);
                syncSeekBars();
            }
        };

        this.shadowLayoutManager = new LinearLayoutManager(RecyclerView.HORIZONTAL, false);
        this.shadowList.setLayoutManager(this.shadowLayoutManager);
        this.shadowList.setAdapter(this.shadowAdapter);
        this.borderAdapter = new ColorAdapter(this.colorNames);
        // Border colors work like shadow colors, with "none" as 0.
        this.borderAdapter.listener = (index) -> {
            if (selectedText != null) {
                if (colorNames.get(index).equals("none")) {
                    selectedText.getAutoResizeTextView().setBordorColor(0);
                } else {
                    selectedText.getAutoResizeTextView().setBordorColor(Color.parseColor(colorNames.get(index)));
                }
                selectedText.invalidate();
                borderAdapter.selectColor(index);
            }
        };

        this.borderLayoutManager = new LinearLayoutManager(RecyclerView.HORIZONTAL, false);
        this.borderList.setLayoutManager(this.borderLayoutManager);
        this.borderList.setAdapter(this.borderAdapter);
        this.bgColorLayoutManager = new LinearLayoutManager(RecyclerView.HORIZONTAL, false);
        this.bgColorAdapter = new ColorAdapter(this.colorNames);
        // A solid text background is a bitmap the size of the text layer filled with the color,
        // transparent for "none".
        this.bgColorAdapter.listener = (index) -> {
            if (selectedText != null) {
                Bitmap bitmap = Bitmap.createBitmap(selectedText.getWidth(), selectedText.getHeight(), Bitmap.Config.ARGB_8888);
                new Canvas(bitmap).drawColor(colorNames.get(index).equals("none") ? 0 : Color.parseColor(colorNames.get(index)));
                applyTextBackground(bitmap);
            }

            bgColorAdapter.selectColor(index);
        };
        this.bgColorList.setLayoutManager(this.bgColorLayoutManager);
        this.bgColorList.setAdapter(this.bgColorAdapter);
        // Asset file names get the text background folder prefix so assets.open can read them;
        // "none" is put at position 0 afterwards.
        List<String> textBackgrounds = new ArrayList<>();
        try {
            String[] names = getAssets().list(ApiUrls.TEXT_BACKGROUND_DIR);
            for (int j = 0; j < names.length; j++) {
                textBackgrounds.add(ApiUrls.TEXT_BACKGROUND_DIR + File.separator + names[j]);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        textBackgroundNames = textBackgrounds;
        textBackgroundNames.add(0, "none");
        this.textBackgroundAdapter = new TextBackgroundAdapter(textBackgroundNames);
        this.textBackgroundAdapter.listener = (index) -> {
            // The bitmap is decoded on a new thread; position 0 gives an empty transparent bitmap
            // the size of the text view. applyTextBackground posts the redraw back to the UI
            // thread.
            new Thread(() -> {
                Bitmap bitmap = null;
                if (index == 0) {
                    bitmap = Bitmap.createBitmap(selectedText.getAutoResizeTextView().getWidth(), selectedText.getAutoResizeTextView().getHeight(), Bitmap.Config.ARGB_8888);
                } else {
                    try {
                        AssetManager assets = getAssets();
                        InputStream open = assets.open(textBackgroundNames.get(index));
                        bitmap = BitmapFactory.decodeStream(open);
                        open.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                applyTextBackground(bitmap);
            }).start();

            textBackgroundAdapter.previousPosition = textBackgroundAdapter.selectedPosition;
            textBackgroundAdapter.selectedPosition = index;
            textBackgroundAdapter.notifyItemChanged(textBackgroundAdapter.selectedPosition);
            textBackgroundAdapter.notifyItemChanged(textBackgroundAdapter.previousPosition);
        };

        this.bgImageList.setLayoutManager(new LinearLayoutManager(RecyclerView.HORIZONTAL, false));
        this.bgImageList.setAdapter(this.textBackgroundAdapter);
        // Effect asset names, with "none" inserted at position 0 afterwards.
        List<String> effects = new ArrayList<>();

        try {
            String[] names = getAssets().list("effect");
            for (String name : names) {
                effects.add(name);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        this.effectNames = effects;
        this.effectNames.add(0, "none");
        this.effectAdapter = new EffectAdapter(this.effectNames);
        this.effectAdapter.listener = (index) -> {
            this.effectAdapter.previousPosition = this.effectAdapter.selectedPosition;
            this.effectAdapter.selectedPosition = index;
            this.effectAdapter.notifyItemChanged(this.effectAdapter.selectedPosition);
            this.effectAdapter.notifyItemChanged(this.effectAdapter.previousPosition);
            // A chosen effect is drawn through createRectMatrix into a bitmap the size of the
            // background, so it lines up with the background both on screen and in renderAndSave.
            // "none" replaces the effect with an empty bitmap of that size.
            if (index != 0) {
                try {
                    AssetManager assets = getAssets();
                    InputStream open = assets.open("effect/" + this.effectNames.get(index));

                    Bitmap effectSource = BitmapFactory.decodeStream(open);
                    open.close();
                    this.effectBitmap = Bitmap.createBitmap(this.backgroundBitmap.getWidth(), this.backgroundBitmap.getHeight(), this.backgroundBitmap.getConfig());
                    Canvas canvas = new Canvas(this.effectBitmap);
                    canvas.setMatrix(Utils.createRectMatrix(new Rect(0, 0, this.backgroundBitmap.getWidth(), this.backgroundBitmap.getHeight()), effectSource));
                    canvas.drawBitmap(effectSource, 0, 0, null);
                    this.canvasView.invalidate();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                this.effectBitmap = Bitmap.createBitmap(this.backgroundBitmap.getWidth(), this.backgroundBitmap.getHeight(), this.backgroundBitmap.getConfig());
                this.canvasView.invalidate();
            }
        };

        this.effectList.setLayoutManager(new LinearLayoutManager(RecyclerView.HORIZONTAL, false));
        this.effectList.setAdapter(this.effectAdapter);

        this.hideTextFooter();
        this.moveUpLayer.setOnClickListener(view -> {
            // Moving up stops at the last index, which is the topmost layer, and needs a selection.
            if (selectedIndex >= 0 && selectedIndex < layerViews.size() - 1) {
                EditActivity.this.swapViews(selectedIndex, selectedIndex + 1);
                // The adapter is moved the same way so the list matches the new layer order.
                layerAdapter.moveLayer(selectedIndex, selectedIndex + 1);
                selectedIndex++;
            }
        });

        this.moveDownLayer.setOnClickListener(view -> {
            // Moving down stops at index 0, the bottom layer.
            if (selectedIndex > 0) {
                EditActivity.this.swapViews(selectedIndex, selectedIndex - 1);
                layerAdapter.moveLayer(selectedIndex, selectedIndex - 1);
                selectedIndex--;
            }
        });

        // Locking hides the footer for the selected layer and unlocking shows it; updateLockIcons
        // then sets the lock icon and label from the new state.
        this.lockLayer.setOnClickListener(view -> {
            if (selectedText != null) {
                if (selectedText.isLock()) {
                    selectedText.setLock(false);
                    EditActivity.this.showTextFooter();
                } else {
                    selectedText.setLock(true);
                    EditActivity.this.hideTextFooter();
                }

                selectedText.invalidate();
            } else if (selectedSticker != null) {
                if (selectedSticker.getLock()) {
                    selectedSticker.setLock(false);
                    EditActivity.this.showImageFooter();
                } else {
                    selectedSticker.setLock(true);
                    EditActivity.this.hideImageFooter();
                }

                selectedSticker.invalidate();
            }
            layerAdapter.selectLayer(selectedIndex);
            updateLockIcons();
        });

        this.lockAllLayer.setOnClickListener(view -> {
            // Each layer takes the new shared lock state, and the lock-all icon and label switch
            // between the lock and unlock forms.
            allLocked = !allLocked;
            for (int j = 0; j < layerViews.size(); j++) {
                View layer = layerViews.get(j);
                if (layer instanceof TextStickerView) {
                    ((TextStickerView) layer).setLock(allLocked);
                } else if (layer instanceof ImageStickerView) {
                    ((ImageStickerView) layer).setLock(allLocked);
                }
                layer.invalidate();
                layerAdapter.mObservable.notifyChanged();
                if (allLocked) {
                    lockAllIcon.setImageResource(R.drawable.ic_unlock_all);
                    lockAllLabel.setText("Unlock All");
                } else {
                    lockAllIcon.setImageResource(R.drawable.ic_lock_all);
                    lockAllLabel.setText("Lock All");
                }
            }
        });

        this.resetAllLayer.setOnClickListener(view -> {
            // Runs only with at least one child. It clears the effect and its list selection,
            // restores the first background, empties the container, and rebuilds the layers from
            // textBackup and imageBackup.
            if (canvasContainer.getChildCount() > 0) {
                effectBitmap = Bitmap.createBitmap(backgroundBitmap.getWidth(), backgroundBitmap.getHeight(), backgroundBitmap.getConfig());
                canvasView.invalidate();
                effectAdapter.previousPosition = effectAdapter.selectedPosition;
                effectAdapter.selectedPosition = 0;
                effectAdapter.notifyItemChanged(effectAdapter.selectedPosition);
                effectAdapter.notifyItemChanged(effectAdapter.previousPosition);
                canvasContainer.removeAllViews();
                backgroundBitmap = Bitmap.createBitmap(originalBitmap);
                canvasView.setBitmap(backgroundBitmap);
                canvasView.invalidate();
                canvasContainer.removeAllViews();

                if (this.textTemplates == null) {
                    this.textTemplates = new ArrayList<>();
                }
                this.textTemplates.clear();
                for (int j = 0; j < this.textBackup.size(); ++j) {
                    this.textTemplates.add(textBackup.get(j));
                }

                this.imageTemplates.clear();
                for (int j = 0; j < this.imageBackup.size(); ++j) {
                    this.imageTemplates.add(imageBackup.get(j));
                }

                // Draft layers use their own stored matrices; template images use the canvas
                // matrix, and template texts use their textMatrix when one is set.
                for (int j = 0; j < imageTemplates.size(); ++j) {
                    if (imageTemplates.get(j) != null) {
                        if (sourceMode.equals("json_save")) {
                            restoreImageSticker(imageTemplates.get(j), Utils.parseMatrix(imageTemplates.get(j).matrix), imageTemplates.get(j).bitmap);
                        } else {
                            this.addImageSticker(imageTemplates.get(j), canvasView.getCanvasMatrix());
                        }
                    }
                }

                for (int j = 0; j < textTemplates.size(); ++j) {
                    if (sourceMode.equals("json_save")) {
                        loadTextTemplate(textTemplates.get(j), Utils.parseMatrix(textTemplates.get(j).matrix), j, false);
                    } else {
                        if (textTemplates.get(j).textMatrix == null) {
                            restoreTextView(textTemplates.get(j), canvasView.getCanvasMatrix(), j, false);
                        } else {
                            restoreTextView(textTemplates.get(j), Utils.parseMatrix(textTemplates.get(j).textMatrix), j, false);
                        }
                    }
                }
                // The layer list and layerViews are rebuilt from the new children.
                layerItems.clear();
                layerItems = collectLayerItems(canvasContainer);
                layerAdapter.items = layerItems;
                layerAdapter.mObservable.notifyChanged();

            }
        });

        this.resetLayer.setOnClickListener(view -> {
            // A text layer gets a new text view built from its default template, which takes the
            // old view's place in the container and inside the layer; in draft mode the layer's
            // bounds are reset as well.
            if (selectedText != null) {
                TextTemplate textTemplate = selectedText.getAutoResizeTextView().getDefaultTextTemplate();
                canvasContainer.removeView(selectedText.getAutoResizeTextView());
                AutoResizeTextView text = createTextView(textTemplate);
                canvasContainer.addView(text);
                selectedText.setAutoResizeTextView(text);
                if (sourceMode.equals("json_save")) {
                    selectedText.setupBounds(text.getDefaultTextTemplate().bounds, canvasView.getCanvasMatrix());
                }
                selectedText.refreshLayout();
                collectLayerItems(canvasContainer);

            } else if (selectedSticker != null) {
                // An image layer resets its template and its bounds under the canvas matrix.
                selectedSticker.resetTemplate();
                selectedSticker.applyBounds(selectedSticker.getImageTemplate().bounds, canvasView.getCanvasMatrix());
            }
        });

        this.shadowPickerButton.setOnClickListener(view -> EditActivity.this.openColorPicker(111));
        this.colorPickerButton.setOnClickListener(view -> EditActivity.this.openColorPicker(222));
        this.upImageButton.setClickListener(new ImageUpListener(EditActivity.this));
        this.downImageButton.setClickListener(new ImageDownListener(EditActivity.this));
        this.rightImageButton.setClickListener(new ImageRightListener(EditActivity.this));
        this.leftImageButton.setClickListener(new ImageLeftListener(EditActivity.this));
        this.copyLayout.setOnClickListener(view -> {
            if (selectedText != null) {
                // Builds a template from the selected text's current state; spacing and line are
                // scaled back to template units with spaceScale and lineScale, except that line
                // keeps a factor of 1 for drafts, matching createTextView.
                TextTemplate textTemplateContainer = new TextTemplate(System.currentTimeMillis() + "", selectedText.getText(),
                        selectedText.getAutoResizeTextView().getSize(), selectedText.getAutoResizeTextView().getColorPaint(),
                        selectedText.getFontName(), null, selectedText.getAutoResizeTextView().getStyleString(),
                        (selectedText.getAutoResizeTextView().getSpace() * spaceScale) + "", (selectedText.getAutoResizeTextView().getLine() * (sourceMode.contains("json_save") ? 1 : lineScale)) + "",
                        selectedText.getAutoResizeTextView().getAlignPain());
                Matrix copyMatrix = new Matrix();
                copyMatrix.set(selectedText.getCanvasMatrix());
                // The copy is shifted 30 dp down in bitmap units; for example 82.5 px at a matrix
                // scale of 0.5 moves it 165 units.
                copyMatrix.postTranslate(0, Utils.dpToPx(this, 30.0F) / Utils.getMatrixScale(canvasView.getCanvasMatrix()));

                textTemplateContainer.matrix = Utils.matrixToString(copyMatrix);
                textTemplateContainer.setOpacity(selectedText.getOpacity() + "");
                textTemplateContainer.setBlurShadow(selectedText.getAutoResizeTextView().getBlurShadowValues());
                textTemplateContainer.setOpacityShadow((int) selectedText.getAutoResizeTextView().getOpacityShadow());
                textTemplateContainer.setColorShadow(selectedText.getAutoResizeTextView().getColorShadow());
                textTemplateContainer.setAlphaBackground(selectedText.getAutoResizeTextView().getAlphaBackground());
                textTemplateContainer.opacityStroke = selectedText.getAutoResizeTextView().getOpacityStoke();
                textTemplateContainer.sizeStroke = (int) selectedText.getAutoResizeTextView().getSizeStroke();
                textTemplateContainer.colorStroke = selectedText.getAutoResizeTextView().getColorStroke();
                textTemplateContainer.bounds = selectedText.getAutoResizeTextView().getDefaultTextTemplate().bounds;
                if (selectedText.getAutoResizeTextView().getBackgroundBitmap() != null) {
                    textTemplateContainer.setBackgroundBitmap(Bitmap.createBitmap(selectedText.getAutoResizeTextView().getBackgroundBitmap()));
                }

                textTemplates.add(textTemplates.size() - 1, textTemplateContainer);
                loadTextTemplate(textTemplateContainer, Utils.parseMatrix(textTemplateContainer.matrix), textTemplates.size() - 1, false);
                // refreshLayers(true) rebuilds the layer list and selects the last layer.
                refreshLayers(true);
            }
        });
        this.replaceLayout.setOnClickListener(view -> {
            // pendingAction 125 makes the picked image replace the selected sticker's bitmap.
            pendingAction = 125;
            EditActivity.this.showImagePicker();
        });
        this.fontUpButton.setOnClickListener(view -> {
            String nameFont;
            if (selectedText != null) {
                // Steps the font selection one row up, scrolls to it, and redraws both rows; at
                // the first font the current font is applied again.
                if (fontAdapter.selectedPosition > 0) {
                    fontAdapter.previousPosition = fontAdapter.selectedPosition;
                    fontAdapter.selectedPosition--;
                    nameFont = fontAdapter.fonts.get(fontAdapter.selectedPosition);
                    fontAdapter.layoutManager.scrollToPositionWithOffset(fontAdapter.selectedPosition, (int) Utils.dpToPx(fontAdapter.context, 10.0F));
                    fontAdapter.notifyItemChanged(fontAdapter.selectedPosition);
                    fontAdapter.notifyItemChanged(fontAdapter.previousPosition);
                } else {
                    nameFont = fontAdapter.fonts.get(fontAdapter.selectedPosition);
                }
                selectedText.getAutoResizeTextView().setFont(this.loadTypeface(nameFont));
                selectedText.invalidate();
                selectedText.setFontName(nameFont);
            }
        });
        this.fontDownButton.setOnClickListener(view -> {
            String nameFont;
            if (selectedText != null) {
                // The same step downward, stopping at the last font.
                if (fontAdapter.selectedPosition < fontAdapter.fonts.size() - 1) {
                    fontAdapter.previousPosition = fontAdapter.selectedPosition;
                    fontAdapter.selectedPosition++;
                    nameFont = fontAdapter.fonts.get(fontAdapter.selectedPosition);
                    fontAdapter.layoutManager.scrollToPositionWithOffset(fontAdapter.selectedPosition, (int) Utils.dpToPx(fontAdapter.context, 10.0F));
                    fontAdapter.notifyItemChanged(fontAdapter.selectedPosition);
                    fontAdapter.notifyItemChanged(fontAdapter.previousPosition);
                } else {
                    nameFont = fontAdapter.fonts.get(fontAdapter.selectedPosition);
                }
                selectedText.getAutoResizeTextView().setFont(this.loadTypeface(nameFont));
                selectedText.invalidate();
                selectedText.setFontName(nameFont);
            }
        });

        this.controlsTab.setOnClickListener(view -> {
            EditActivity.this.resetTabColors();
            hideOptionPanels();
            EditActivity.this.controlsPanel.setVisibility(View.VISIBLE);
            EditActivity.this.controlsTab.setTextColor(EditActivity.this.getResources().getColor(R.color.selected_text));
        });

        this.fontsTab.setOnClickListener(view -> {
            EditActivity.this.hideOptionPanels();
            EditActivity.this.fontsPanel.setVisibility(View.VISIBLE);
            EditActivity.this.resetTabColors();
            EditActivity.this.fontsTab.setTextColor(EditActivity.this.getResources().getColor(R.color.selected_text));
        });

        this.colorTab.setOnClickListener(view -> {
            EditActivity.this.hideOptionPanels();
            EditActivity.this.colorPanel.setVisibility(View.VISIBLE);
            EditActivity.this.resetTabColors();
            EditActivity.this.colorTab.setTextColor(EditActivity.this.getResources().getColor(R.color.selected_text));
        });

        this.opacityTab.setOnClickListener(view -> {
            EditActivity.this.hideOptionPanels();
            EditActivity.this.opacityPanel.setVisibility(View.VISIBLE);
            EditActivity.this.resetTabColors();
            EditActivity.this.opacityTab.setTextColor(EditActivity.this.getResources().getColor(R.color.selected_text));
        });

        this.shadowTab.setOnClickListener(view -> {
            EditActivity.this.hideOptionPanels();
            EditActivity.this.shadowPanel.setVisibility(View.VISIBLE);
            EditActivity.this.resetTabColors();
            EditActivity.this.shadowTab.setTextColor(EditActivity.this.getResources().getColor(R.color.selected_text));
            // A text without shadow blur gets a black shadow, and the blur and shadow opacity
            // sliders are set to 30 and 60 when the tab opens.
            if (selectedText != null && selectedText.getAutoResizeTextView().getBlurShadowValues() == 0) {
                selectedText.getAutoResizeTextView().setColorShadow(Color.BLACK);
                blurSeek.setProgress(30);
                shadowOpacitySeek.setProgress(60);
            }
        });

        this.borderTab.setOnClickListener(view -> {
            EditActivity.this.hideOptionPanels();
            EditActivity.this.borderPanel.setVisibility(View.VISIBLE);
            EditActivity.this.resetTabColors();
            EditActivity.this.borderTab.setTextColor(EditActivity.this.getResources().getColor(R.color.selected_text));
            if (selectedText != null) {
                // A text without a stroke gets a black border, and the size and opacity sliders
                // are set to 20 and 60.
                if (selectedText.getAutoResizeTextView().getSizeStroke() == 0) {
                    selectedText.getAutoResizeTextView().setBordorColor(Color.BLACK);
                    borderSizeSeek.setProgress(20);
                    borderOpacitySeek.setProgress(60);
                }
            }
        });

        this.backgroundTab.setOnClickListener(view -> {
            EditActivity.this.hideOptionPanels();
            EditActivity.this.backgroundPanel.setVisibility(View.VISIBLE);
            EditActivity.this.resetTabColors();
            EditActivity.this.backgroundTab.setTextColor(EditActivity.this.getResources().getColor(R.color.selected_text));
        });

        this.upButton.setClickListener(new MoveUpListener(EditActivity.this));
        this.downButton.setClickListener(new MoveDownListener(EditActivity.this));
        this.rightButton.setClickListener(new MoveRightListener(EditActivity.this));
        this.leftButton.setClickListener(new MoveLeftListener(EditActivity.this));
        this.alignLeftButton.setOnClickListener(view -> {
            if (selectedText != null) {
                selectedText.setAlignment("l");
                updateAlignIcons();
            }

        });

        this.alignCenterButton.setOnClickListener(view -> {
            if (selectedText != null) {
                selectedText.setAlignment("c");
                updateAlignIcons();
            }

        });

        this.alignRightButton.setOnClickListener(view -> {
            if (selectedText != null) {
                selectedText.setAlignment("r");
                updateAlignIcons();
            }

        });

        // This button toggles bold, and updateStyleIcons shows it with the bold icons.
        this.upperCaseButton.setOnClickListener(view -> {
            if (selectedText != null) {
                selectedText.toggleBold();
                updateStyleIcons();
            }

        });

        this.italicButton.setOnClickListener(view -> {
            if (selectedText != null) {
                selectedText.toggleItalic();
                updateStyleIcons();
            }

        });

        this.underlineButton.setOnClickListener(view -> {
            if (selectedText != null) {
                selectedText.toggleUnderline();
                updateStyleIcons();
            }

        });

        // This button toggles lower case; updateStyleIcons shows it selected whenever the text is
        // not in its default case.
        this.lowerCaseButton.setOnClickListener(view -> {
            if (selectedText != null) {
                selectedText.toggleLowerCase();
                updateStyleIcons();
            }

        });

        this.editButton.setOnClickListener(view -> {
            // 999 opens the input dialog filled with the selected text, to edit it.
            EditActivity.this.showTextInputDialog(999);
        });

        // Writes layerViews back into the container, so the container's order matches the layer
        // list.
        this.reorderViews();
        this.controlsPanel.setVisibility(View.VISIBLE);
        this.controlsTab.setTextColor(EditActivity.this.getResources().getColor(R.color.selected_text));

        // The loading dialog shown in onCreate is dismissed 500 ms after wiring.
        this.mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissLoading();
            }
        }, 500);
        // Restores the option layer, footer and layer panel states stored by their toggles; the
        // layer panel is shown when nothing is stored.
        optionLayerShown = getSharedPreferences("mySharePereferences", Context.MODE_PRIVATE)
                .getBoolean("option_layer", false);
        if (optionLayerShown) {
            EditActivity.this.showOptionLayer();
        } else {
            EditActivity.this.hideOptionLayer();
        }

        this.footerShown = getSharedPreferences("mySharePereferences", Context.MODE_PRIVATE)
                .getBoolean("footer", false);
        if (this.footerShown) {
            EditActivity.this.showFooter();
        } else {
            EditActivity.this.hideFooter();
        }

        if (getSharedPreferences("mySharePereferences", Context.MODE_PRIVATE)
                .getInt("layer", View.VISIBLE) == View.VISIBLE) {
            EditActivity.this.showLayerPanel();
        } else {
            EditActivity.this.hideLayerPanel();
        }
    }

    /**
     * The mode chooses what the picked color is applied to: 222 the text color, 111 the shadow,
     * 367 the border, and 880 a solid text background.
     */
    public void openColorPicker(final int mode) {
        ColorPickerDialogBuilder pickerBuilder = new ColorPickerDialogBuilder(this);
        pickerBuilder.builder.P.mTitle = "Color Picker";
        pickerBuilder.initialColor[0] = -1;
        ColorWheelRenderer colorWheelRenderer = Utils.getWheelRenderer(ColorPickerView.WHEEL_TYPE.FLOWER);
        pickerBuilder.colorPickerView.setRenderer(colorWheelRenderer);
        pickerBuilder.colorPickerView.setDensity(12);
        // The wheel's color-selected listener does nothing; the color is applied only when OK is
        // pressed.
        OnColorSelectedListener colorSelectedListener = color -> {
        };
        pickerBuilder.colorPickerView.addOnColorSelectedListener(colorSelectedListener);
        ColorPickerClickListener listener = (dialog, color, allColors) -> {
            if (mode == 222) {
                if (selectedText == null)
                    return;
                selectedText.getAutoResizeTextView().setColor(color);
                selectedText.invalidate();

            } else if (mode == 111) {
                if (selectedText == null)
                    return;
                selectedText.getAutoResizeTextView().setColorShadow(color);
                selectedText.invalidate();

            } else if (mode == 367) {
                selectedText.getAutoResizeTextView().setBordorColor(color);
                // The border-size slider is moved to the current stroke size on a 0..50 range, and
                // the border list's selection is cleared since the color came from the wheel.
                borderSizeSeek.setProgress((int) this.valueToPercent(selectedText.getAutoResizeTextView().getSizeStroke(), 0, 50));
                selectedText.invalidate();
                borderAdapter.selectColor(-1);

            } else if (mode == 880) {
                if (selectedText != null) {
                    Bitmap bitmap = Bitmap.createBitmap(selectedText.getWidth(), selectedText.getHeight(),
                            Bitmap.Config.ARGB_8888);
                    new Canvas(bitmap).drawColor(color);
                    applyTextBackground(bitmap);
                }
            }
        };

        androidx.appcompat.app.AlertDialog.Builder builder = pickerBuilder.builder;
        // OK and Cancel are set straight on the builder's AlertParams; OK passes through
        // PositiveButtonClickListener to the listener above, and Cancel does nothing.
        PositiveButtonClickListener ok = new PositiveButtonClickListener(pickerBuilder, listener);
        AlertController.AlertParams alert = builder.P;
        alert.mPositiveButtonText = "OK";
        alert.mPositiveButtonListener = ok;
        DialogInterface.OnClickListener cancel = (dialog, id) -> {
        };

        alert.mNegativeButtonText = "Cancel";
        alert.mNegativeButtonListener = cancel;
        pickerBuilder.build().show();
    }


    public final void setStickerBitmap(Bitmap bitmap) {
        // The picked bitmap is copied and capped by fitBitmap first, and the layer list thumbnail
        // at selectedIndex is replaced, so selectedIndex must point at the selected sticker.
        bitmap = fitBitmap(bitmap);
        if (selectedSticker != null)
            selectedSticker.setStickerBitap(bitmap);
        layerItems.get(selectedIndex).thumbnail = bitmap;
        layerAdapter.selectLayer(selectedIndex);
    }

    public static void confirmRemove(EditActivity activity, View view) {
        // removePending stays true while the dialog is open and is cleared by either button.
        activity.removePending = true;
        AlertDialog.Builder confirm = new AlertDialog.Builder(activity);
        confirm.setMessage(activity.getResources().getString(R.string.remove_tittle));
        confirm.setCancelable(false);

        confirm.setPositiveButton("Yes",
                (dialog, which) -> {
                    // Yes removes the view, rebuilds the layer list without selecting anything,
                    // clears edit modes and hides the layer options.
                    activity.canvasContainer.removeView(view);
                    activity.refreshLayers(false);
                    activity.deselectAll();
                    activity.optionLayer.setVisibility(View.INVISIBLE);
                    activity.moreOptionButton.setVisibility(View.INVISIBLE);
                    activity.removePending = false;
                });

        confirm.setNegativeButton("No",
                (dialog, which) -> activity.removePending = false);
        confirm.show();
    }

    public void addStickerFromBitmap(Bitmap bitmap) {
        bitmap = fitBitmap(bitmap);
        if (imageTemplates == null) {
            imageTemplates = new ArrayList<>();
        }

        Bitmap backgroundBitmap = this.backgroundBitmap;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Chooses between fitting the sticker into the middle half of the background's width and
        // fitting it into the middle two thirds of its height, by comparing the background's
        // width-to-height ratio with the sticker's.
        float outerRatio = (float) backgroundBitmap.getWidth() / (float) backgroundBitmap.getHeight();
        float innerRatio = (float) width / (float) height;
        int left;
        int top;
        int right;
        int bottom;


        // On a square or landscape background the width fit is used for a landscape sticker whose
        // ratio is at least the background's; on a portrait background, for a landscape sticker or
        // one whose ratio is at least the background's. For example a 1080 x 1080 background and
        // an 800 x 400 sticker give left 270, right 810, height 270, top 405 and bottom 675.
        if (outerRatio < 1 ? width > height || !(outerRatio > innerRatio) : width > height && !(outerRatio > innerRatio)) {
            left = backgroundBitmap.getWidth() / 4;
            right = (int) ((float) backgroundBitmap.getWidth() * 3 / 4);
            int plusHeight = bitmap.getHeight() * (right - left) / (bitmap.getWidth());
            top = (backgroundBitmap.getHeight() - plusHeight) / 2;
            bottom = top + plusHeight;
        } else {
            // Height fit example: a 1080 x 1920 background and a 300 x 600 sticker give top 320,
            // bottom 1600, width 640, left 220 and right 860.
            top = backgroundBitmap.getHeight() / 6;
            bottom = (int) ((float) backgroundBitmap.getHeight() * 5 / 6);
            int plusWidth = bitmap.getWidth() * (bottom - top) / (bitmap.getHeight());
            left = (backgroundBitmap.getWidth() - plusWidth) / 2;
            right = left + plusWidth;
        }

        Rect boundRect = new Rect(left, top, right, bottom);
        // The bounds are in background pixels; the new template goes to the end of imageTemplates
        // and its layer to the end of the container, and refreshLayers(true) selects it.
        ImageTemplate imageTemplate = new ImageTemplate("", "", new Bounds(boundRect.left, boundRect.top, boundRect.right, boundRect.bottom));
        imageTemplate.bitmap = bitmap;
        imageTemplates.add(imageTemplate);
        this.restoreImageSticker(imageTemplates.get(imageTemplates.size() - 1), canvasView.getCanvasMatrix(), bitmap);
        refreshLayers(true);
    }

    public final void loadTextTemplate(TextTemplate textTemplate, Matrix matrix, int index, boolean selectNewText) {
        AutoResizeTextView textView = createTextView(textTemplate);
        String textId = textTemplate.id;
        File file;
        TextTemplate defaultTemplate = null;
        // The default template is read by Java deserialization from the default folder under the
        // template's id; any failure leaves it null, and the template passed in then becomes the
        // default.
        String path = "/data/data/album.cover.creator/file/edited/default/" + textId + ".dat";
        file = new File(path);
        try {
            FileInputStream fis = new FileInputStream(file);
            ObjectInputStream ois = new ObjectInputStream(fis);
            defaultTemplate = (TextTemplate) ois.readObject();
            ois.close();
            fis.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            defaultTemplate = null;
        } catch (IOException e) {
            e.printStackTrace();
            defaultTemplate = null;
        } catch (ClassNotFoundException c) {
            c.printStackTrace();
            defaultTemplate = null;
        }
        textView.setDefaultTextTemplate(defaultTemplate);
        textView.setOpacityText(Integer.parseInt(textTemplate.opacity));
        textView.setBlurShadow(textTemplate.blurShadow);
        // The stored shadow opacity is in 0..255 and the view takes a percent; for example 153
        // gives 60.
        textView.setOpacityShaDow((int) valueToPercent((float) textTemplate.opacityShadow, 0, 255));
        textView.setWidthShadow(textTemplate.widthShadow);
        textView.setColorShadow(textTemplate.colorShadow);
        textView.setSizeStrokeNoRange(textTemplate.sizeStroke);
        textView.setOpacityBorder(textTemplate.opacityStroke);
        textView.setColorStroke(textTemplate.colorStroke);
        textView.setAlphaBackground(textTemplate.alphaBackground);
        textView.setBackgroundBitmap(textTemplate.backgroundBitmap);
        // Boolean.parseBoolean gives true only for "true" in any letter case, so a missing or
        // other hide value leaves the text shown.
        textView.hidden = Boolean.parseBoolean(textTemplate.hide);
        if (textView.getDefaultTextTemplate() == null) {
            textView.setDefaultTextTemplate(textTemplate);
        }
        // No bounds are passed, so the layer is placed by the matrix alone.
        addTextView(textTemplate.id, textView, null, matrix, textTemplate.font, index, selectNewText);
    }

    public final void addTextView(String id, AutoResizeTextView autoResizeTextView, Bounds bounds, Matrix matrix, String font, int index, boolean selectNewText) {
        // The rotation is read from the text view before the layer takes it, and applied to the
        // layer at the end.
        float angle = autoResizeTextView.getRotate();
        TextStickerView layout = new TextStickerView(this, Utils.getMatrixScale(matrix));
        layout.setIndex(index);
        layout.setId(id);
        // The lock comes from the text view's default template, which loadTextTemplate and
        // restoreTextView set before calling here.
        layout.setLock(Boolean.parseBoolean(autoResizeTextView.getDefaultTextTemplate().lock));
        // Control sizes are divided by the matrix scale so the handles keep their size on screen;
        // for example 60 at a scale of 0.5 becomes 120.
        layout.setControlSize(layout.controlWidth / Utils.getMatrixScale(matrix), layout.controlHeight / Utils.getMatrixScale(matrix));
        layout.setAutoResizeTextView(autoResizeTextView);
        // Without bounds the layer takes the matrix as its own and as its root; with bounds it is
        // fitted to them under the matrix.
        if (bounds == null) {
            layout.setCanvasMatrix(matrix);
            layout.setMatrixRoot(matrix);
            layout.setCanvasRoot(canvasView.getCanvasMatrix());
        } else {
            layout.setupBounds(bounds, matrix);
        }
        if (selectNewText) {
            // A newly added text starts at 0.3 scale.
            layout.setScale(0.3F);
        }
        int textOpacity = autoResizeTextView.getOpacityText();
        // Also moves the text opacity slider to this text's opacity.
        this.opacitySeek.setProgress(textOpacity);
        layout.setOpacity(textOpacity);
        layout.setCalloutListener(this.calloutListener);
        layout.addToParent(canvasContainer);
        layout.setFontName(font);
        layout.setRotate(angle);
        layout.setHide(autoResizeTextView.hidden);
    }

    public final void restoreTextView(TextTemplate textTemplate, Matrix matrix, int index, boolean selectNewText) {
        // Template texts have no stored default, so the template itself is the default, and its
        // bounds place the layer.
        AutoResizeTextView textView = this.createTextView(textTemplate);
        textView.setDefaultTextTemplate(textTemplate);
        this.addTextView(textTemplate.id, textView, textTemplate.bounds, matrix, textTemplate.font, index, selectNewText);
    }

    public final void restoreImageSticker(ImageTemplate imageTemplate, Matrix matrix, Bitmap bitmap) {
        ImageTemplate defaultTemp = null;
        ImageStickerView stickerView = new ImageStickerView(this, bitmap);
        File file;

        // The default template comes from the default folder under the template's id when it can
        // be read; the later setImageTemplateDefault call is the one that counts, falling back to
        // the template passed in.
        String path = "/data/data/album.cover.creator/file/edited/default/" + imageTemplate.id + ".dat";
        file = new File(path);
        try {
            FileInputStream fis = new FileInputStream(file);
            ObjectInputStream ois = new ObjectInputStream(fis);
            defaultTemp = (ImageTemplate) ois.readObject();
            ois.close();
            fis.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            defaultTemp = null;
        } catch (IOException e) {
            e.printStackTrace();
            defaultTemp = null;
        } catch (ClassNotFoundException c) {
            c.printStackTrace();
            defaultTemp = null;
        }
        stickerView.setImageTemplateDefault(defaultTemp);
        stickerView.setLock(Boolean.parseBoolean(imageTemplate.lock));
        // The sticker is placed from its bounds under the given matrix, while its root matrix is
        // the canvas matrix.
        stickerView.applyBounds(imageTemplate.bounds, matrix);
        stickerView.setMatrixRoot(canvasView.getCanvasMatrix());
        stickerView.setEditModeListener(editModeListener);
        // The saved layer is the default only when no default template was saved for it.
        stickerView.setImageTemplateDefault(defaultTemp != null ? defaultTemp : imageTemplate);
        stickerView.setHide(Boolean.parseBoolean(imageTemplate.hide));
        canvasContainer.addView(stickerView);
    }

    public final void addImageSticker(ImageTemplate imageTemplate, Matrix matrix) {
        // Template stickers keep the template itself as their default and take the template's
        // path.
        Bitmap bitmap = imageTemplate.bitmap;
        ImageStickerView stickerView = new ImageStickerView(this, bitmap);
        stickerView.setImageTemplateDefault(imageTemplate);
        stickerView.setLock(Boolean.parseBoolean(imageTemplate.getLock()));
        stickerView.applyBounds(imageTemplate.bounds, matrix);
        stickerView.setEditModeListener(editModeListener);
        stickerView.setPath(imageTemplate.getPath());
        canvasContainer.addView(stickerView);
    }

    public final void applyTextBackground(Bitmap bitmap) {
        // May run on the worker thread started by the text background list; the redraw is posted
        // to the UI thread and skipped while the text view has zero width, as before its first
        // layout.
        selectedText.getAutoResizeTextView().setBackgroundBitmap(bitmap);
        if (selectedText.getAutoResizeTextView().getWidth() == 0)
            return;
        runOnUiThread(() -> selectedText.refreshBackground());
    }

    public final Typeface loadTypeface(String name) {
        // Same asset-then-folder lookup as the font list listener; returns null when neither has
        // the font.
        Typeface typeface = null;
        try {
            AssetManager assets = getAssets();
            assets.open("fonts/" + name).close();
            typeface = Typeface.createFromAsset(getAssets(), "fonts/" + name);
        } catch (IOException e) {
            File file = new File("/data/data/album.cover.creator/file/edited/font/" + name);
            if (file.exists()) {
                return Typeface.createFromFile(file);
            }
        }
        return typeface;
    }

    public final void openSaveAndShare(String path) {
        Intent intent = new Intent(this, SaveAndShareActivity.class);
        intent.putExtra("path", path);
        // Request 141; when that screen returns result 141, onActivityResult passes it on and
        // closes this screen.
        startActivityForResult(intent, 141);
    }

    public final void closeStickerFragment() {
        if (this.stickerFragment != null && this.stickerFragment.isAdded()) {
            this.stickerFragment.dismiss();
            this.stickerLabel.setTextColor(this.getResources().getColor(R.color.white));
            this.stickerIcon.setImageResource(R.drawable.ic_sticker);
        }
    }

    public final void refreshLayers(boolean scrollToEnd) {
        // Rebuilds layerItems and layerViews from the container's children; with scrollToEnd the
        // last layer, the topmost one, is selected and scrolled into view, which needs at least
        // one layer.
        this.layerItems.clear();
        this.layerItems = this.collectLayerItems(this.canvasContainer);
        this.layerAdapter.items = this.layerItems;
        this.layerAdapter.mObservable.notifyChanged();
        if (scrollToEnd) {
            int index = this.layerItems.size() - 1;
            this.toggleSelection(this.layerItems.get(index).view);
            this.layerAdapter.selectLayer(index);
            this.layerAdapter.layoutManager.scrollToPositionWithOffset(index, 0);
        }
    }

    public final void deselectAll() {


        // Each entry that is not a text layer is cast to an image sticker, which holds because
        // layerViews holds only those two kinds. selectedText and selectedSticker are left as they
        // are.
        for (int i = 0; i < this.layerViews.size(); i++) {

            View layer = this.layerViews.get(i);
            if (layer instanceof TextStickerView) {
                ((TextStickerView) layer).editing = false;
            } else {
                ((ImageStickerView) layer).inEditMode = false;
            }
            layer.invalidate();

        }
        this.hideTextFooter();
        this.hideImageFooter();
    }

    public View getRootView() {
        return this.findViewById(R.id.rootEdit);
    }

    public final void showFooter() {
        // Snaps all three parts to no offset, then slides them down by the text footer's height
        // over 300 ms; the toggle icon swaps 50 ms later.
        footerTextLayout.animate().translationY(0).start();
        footerTextLayout.animate().translationY(footerTextLayout.getHeight()).setDuration(300).start();

        footerImageLayout.animate().translationY(0).start();
        footerImageLayout.animate().translationY(footerTextLayout.getHeight()).setDuration(300).start();

        footerToggle.animate().translationY(0).start();
        footerToggle.animate().translationY(footerTextLayout.getHeight()).setDuration(300).start();
        footerToggle.postDelayed(() -> footerToggle.setImageDrawable(getResources().getDrawable(R.drawable.ic_go_up)), 50);
    }

    public final void showTextInputDialog(int mode) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = this.getLayoutInflater();
        View viewContent = inflater.inflate(R.layout.dialog_inputtext, null, false);

        EditText editText = viewContent.findViewById(R.id.inputText);
        TextView title = viewContent.findViewById(R.id.title);
        Button btnOk = viewContent.findViewById(R.id.btnOk);
        Button btnCancel = viewContent.findViewById(R.id.btnCancel);
        builder.setView(viewContent);
        Dialog dialog = builder.create();
        // 999 edits the selected text, so one must be selected; 888 adds a new text.
        if (mode == 999) {
            editText.setText(this.selectedText.getText());
            title.setText(this.getResources().getString(R.string.edit_text));
            btnOk.setText(this.getResources().getString(R.string.edit_label));
        }

        editText.setOnClickListener(view -> {
            // The first tap after the text button clears the field and sets the add-text title,
            // once.
            if (EditActivity.this.pendingNewText) {
                EditActivity.this.pendingNewText = false;
                editText.setText("");
                title.setText(EditActivity.this.getResources().getString(R.string.add_text));
            }
        });

        btnOk.setOnClickListener(view -> {
            String text = editText.getText().toString();
            // An empty entry changes nothing, but the dialog still closes.
            if (!(text == null || text.equals(""))) {
                if (mode == 999) {
                    if (selectedText != null)
                        selectedText.setText(text);
                    refreshLayers(false);

                } else if (mode == 888) {
                    if (textTemplates == null) {
                        textTemplates = new ArrayList<>();
                    }
                    // A new text starts at 50 dp in pixels, white, with roboto.ttf and centered,
                    // with empty style, spacing and line fields that createTextView skips.
                    textTemplates.add(new TextTemplate(Utils.generateId(), text, Utils.dpToPx(this, 50.0F), "#ffffff", "roboto.ttf", null, "", "", "", ""));
                    TextTemplate textTemplate = textTemplates.get(textTemplates.size() - 1);
                    textTemplate.align = "c";
                    AutoResizeTextView autoResizeTextView = createTextView(textTemplate);
                    autoResizeTextView.setLine(Utils.dpToPx(this, 10.0F));
                    // The new view is added to the container, hidden by createTextView, before
                    // AddTextRunnable runs 200 ms later on the main handler.
                    canvasContainer.addView(autoResizeTextView);

                    mainHandler.postDelayed(new AddTextRunnable(this, autoResizeTextView, textTemplate), 200);
                }
            }

            dialog.dismiss();
        });

        btnCancel.setOnClickListener(view -> dialog.dismiss());
        dialog.show();

    }

    public final Bitmap fitBitmap(Bitmap bitmap) {
        // Draws into a new bitmap of the same size, then scales it down when wider than
        // maxBitmapSize, or else when taller. For example 3000 x 2000 becomes 1000 x 666, and 800
        // x 2400 becomes 333 x 1000.
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(bitmap, 0, 0, null);
        if (result.getWidth() > this.maxBitmapSize) {
            float ratio = (float) bitmap.getWidth() / bitmap.getHeight();
            result = Bitmap.createScaledBitmap(result, this.maxBitmapSize, (int) (this.maxBitmapSize / ratio), false);
        } else if (result.getHeight() > this.maxBitmapSize) {
            float ratio = (float) bitmap.getWidth() / bitmap.getHeight();
            result = Bitmap.createScaledBitmap(result, (int) (this.maxBitmapSize * ratio), this.maxBitmapSize, false);
        }

        // The input bitmap is recycled, so callers must use only the returned one.
        bitmap.recycle();
        return result;
    }

    public final void showImagePicker() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogView = this.getLayoutInflater().inflate(R.layout.dialog_action, new RelativeLayout(this));
        ImageView btnCamera = dialogView.findViewById(R.id.btnUseCamera);
        ImageView btnGallery = dialogView.findViewById(R.id.btnUseGallery);

        builder.setView(dialogView);
        final Dialog dialog = builder.create();
        dialog.show();

        // Camera uses request 323 and gallery uses request 232 for any image type; both close the
        // chooser.
        btnCamera.setOnClickListener(view -> {
            launchCamera(323);
            dialog.dismiss();
        });

        btnGallery.setOnClickListener(view -> {

            Intent photoPickerIntent = new Intent();
            photoPickerIntent.setType("image/*");
            photoPickerIntent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(photoPickerIntent, 232);
            dialog.dismiss();

        });
    }

    public final void updateAlignIcons() {
        if (selectedText != null) {
            // The align string is tested for l, then c, then r, and the matching button gets its
            // selected icon after all three are reset.
            String align = selectedText.getAutoResizeTextView().getAlignPain();
            if (align.contains("l")) {
                resetAlignIcons();
                alignLeftButton.setImageResource(R.drawable.ic_align_left_selected);
            } else if (align.contains("c")) {
                resetAlignIcons();
                alignCenterButton.setImageResource(R.drawable.ic_align_center_selected);
            } else if (align.contains("r")) {
                resetAlignIcons();
                alignRightButton.setImageResource(R.drawable.ic_align_right_selected);
            }
        }
    }

    public final void updateLockIcons() {
        if (selectedText != null) {
            // A locked layer shows the Unlock action and hides its footer; an unlocked one shows
            // Lock and its footer.
            if (selectedText.isLock()) {
                lockIcon.setImageResource(R.drawable.ic_unlock);
                lockLabel.setText("Unlock");
                hideTextFooter();
            } else {
                lockIcon.setImageResource(R.drawable.ic_is_lock);
                lockLabel.setText("Lock");
                showTextFooter();
            }
        } else if (selectedSticker != null) {
            if (selectedSticker.getLock()) {
                lockIcon.setImageResource(R.drawable.ic_unlock);
                lockLabel.setText("Unlock");
                hideImageFooter();
            } else {
                lockIcon.setImageResource(R.drawable.ic_is_lock);
                lockLabel.setText("Lock");
                showImageFooter();
            }
        }
    }

    public final void syncSeekBars() {
        if (selectedText != null) {
            // Each slider range matches the text property: spacing 0..1.5, line -20..100,
            // opacities 0..255, blur and stroke 0..50. For example a line of 40 gives (60 x 100) /
            // 120 = 50.
            spaceSeek.setProgress((int) valueToPercent(selectedText.getAutoResizeTextView().getSpace(), 0, 1.5f));
            lineHeightSeek.setProgress((int) valueToPercent(selectedText.getAutoResizeTextView().getLine(), -20, 100));
            opacitySeek.setProgress((int) valueToPercent(selectedText.getAutoResizeTextView().getOpacityText(), 0, 255));
            blurSeek.setProgress((int) valueToPercent(selectedText.getAutoResizeTextView().getBlurShadow(), 0, 50));
            shadowOpacitySeek.setProgress((int) valueToPercent(selectedText.getAutoResizeTextView().getOpacityShadow(), 0, 255));
            borderSizeSeek.setProgress((int) valueToPercent(selectedText.getAutoResizeTextView().getSizeStroke(), 0, 50));
            borderOpacitySeek.setProgress((int) valueToPercent(selectedText.getAutoResizeTextView().getOpacityBorder(), 0, 255));
        }
    }

    public final void updateStyleIcons() {
        if (selectedText != null) {
            // Each style button shows its selected icon while its style is on; lower case counts
            // as on when the text is not in its default case.
            if (selectedText.getAutoResizeTextView().isDefaultCase()) {
                lowerCaseButton.setImageResource(R.drawable.ic_lowercase);
            } else {
                lowerCaseButton.setImageResource(R.drawable.ic_lower_selected);
            }

            if (!selectedText.getAutoResizeTextView().isUnderline()) {
                underlineButton.setImageResource(R.drawable.ic_under);
            } else {
                underlineButton.setImageResource(R.drawable.ic_under_selected);
            }

            if (!selectedText.getAutoResizeTextView().isBold()) {
                upperCaseButton.setImageResource(R.drawable.ic_bold);
            } else {
                upperCaseButton.setImageResource(R.drawable.ic_bold_selected);
            }

            if (!selectedText.getAutoResizeTextView().isItalic()) {
                italicButton.setImageResource(R.drawable.ic_italic);
            } else {
                italicButton.setImageResource(R.drawable.ic_italic_selected);
            }
        }
    }

    public final void toggleSelection(View view) {
        if (view instanceof TextStickerView) {

            TextStickerView sticker = (TextStickerView) view;
            // A hidden layer is not selected: edit modes are cleared and the current text
            // selection, if any, is refreshed.
            if (sticker.isHidden()) {
                deselectAll();
                if (selectedText != null) {
                    ((CalloutListenerImpl) calloutListener).refreshText(selectedText);
                }
            } else {
                ((CalloutListenerImpl) calloutListener).selectText(sticker);
                ((CalloutListenerImpl) calloutListener).showTextPanels(true);
                // The callout listener has just selected the layer and shown the text panels;
                // selectedText then gets its edit mode switched on.
                selectedText.editing = true;
                selectedText.invalidate();
            }
        } else if (view instanceof ImageStickerView) {

            ImageStickerView imageView = (ImageStickerView) view;
            if (imageView.isHide()) {
                deselectAll();
                if (selectedSticker != null) {
                    ((EditModeListenerImpl) editModeListener).selectSticker(selectedSticker);
                }
            } else {
                // For a visible image, the selection fields are set directly on the activity held
                // by the edit-mode listener; selectedIndex comes from findLastOtherIndex, which
                // also clears the other layers' edit modes.
                EditModeListenerImpl modeListener = (EditModeListenerImpl) editModeListener;
                EditActivity activity = modeListener.activity;
                activity.selectedText = null;
                activity.selectedSticker = imageView;
                activity.selectedIndex = findLastOtherIndex(activity);
                hideEffectPanelAction(activity);
                ((EditModeListenerImpl) editModeListener).showImagePanels(true);
                selectedSticker.inEditMode = true;
                selectedSticker.invalidate();
            }
        }
    }

    public final AutoResizeTextView createTextView(TextTemplate textTemplate) {
        String text = textTemplate.text;
        float size = textTemplate.size;
        String color = textTemplate.color;
        String font = textTemplate.font;
        String style = textTemplate.style;
        String space = textTemplate.spacing;
        String line = textTemplate.line;
        String align = textTemplate.align;
        String rotate = textTemplate.rotate;
        int opacity_border = textTemplate.opacityStroke;
        int width_border = textTemplate.sizeStroke;
        int color_border = textTemplate.colorStroke;
        Typeface typeface;
        // Only the edited font folder is checked here, with a null typeface otherwise.
        if (!font.isEmpty() && new File("/data/data/album.cover.creator/file/edited/font/" + font).exists()) {
            typeface = Typeface.createFromFile(new File("/data/data/album.cover.creator/file/edited", "/font/" + font));
        } else {
            typeface = null;
        }

        AutoResizeTextView textView = new AutoResizeTextView(this, typeface);
        textView.setDefaultTextTemplate(textTemplate);
        textView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        textView.setOpacityBorder(opacity_border);
        textView.setSizeStroke(width_border);
        textView.setColorStroke(color_border);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size * 1.0F);
        // The stored rotation is negated for the view.
        if (!rotate.isEmpty()) {
            textView.setRotate(-Float.parseFloat(rotate));
        }
        if (!style.isEmpty()) {
            // Style letters: u for underline, b or B for bold, i for italic.
            if (style.contains("u")) {
                textView.applyUnderline();
            }
            if ((style.contains("b") || style.contains("B"))) {
                textView.setBold(true);
            }
            if (style.contains("i")) {
                textView.setItatic(true);
            }
        }
        if (!space.isEmpty()) {
            float value = Float.parseFloat(space);
            // Spacing in a draft at or under 1.5 is already in view units; anything else is in
            // template units and divided by 1100, so "55" becomes 0.05.
            if (this.sourceMode.contains("json_save") && value <= 1.5f) {
                textView.setSpacing(value);
            } else
                textView.setSpacing(value / 1100.0F);
        }
        if (!line.isEmpty()) {
            float value = Float.parseFloat(line);
            // Line works the same way with a limit of 100 and a divisor of 4; a template line of
            // "40" becomes 10.
            if (this.sourceMode.contains("json_save") && value <= 100f) {
                textView.setLine(value);
            } else
                textView.setLine(value / 4.0F);
        }

        textView.setText(text);
        if (!align.isEmpty()) {
            // The first of l, c and r found in the align string, in either case, sets the
            // alignment; an empty string gives left gravity.
            if (align.contains("l") || align.contains("L")) {
                textView.setAlign("l");
            } else if (align.contains("c") || align.contains("C")) {
                textView.setAlign("c");
            } else if (align.contains("r") || align.contains("R")) {
                textView.setAlign("r");
            }
        } else {
            textView.setGravity(Gravity.LEFT);
        }
        if (color.equals("none")) {
            textView.setColor(0);
            textView.setColorString("none");
        } else {
            textView.setColor(Color.parseColor(color));
            textView.setColorString(color);
        }
        // The view starts hidden.
        textView.setVisibility(View.INVISIBLE);
        return textView;
    }

    /**
     * The lists are shared with the QuanoRex rather than copied.
     */
    public final LayoutData buildLayoutData(QuanoRex quanoRex) {
        LayoutData data = new LayoutData();
        data.name = quanoRex.name;

        data.images = quanoRex.images;
        data.texts = quanoRex.texts;

        return data;
    }

    public final List<LayerItem> collectLayerItems(ViewGroup parent) {
        List<LayerItem> layerItems = new ArrayList<>();
        // Also clears and refills layerViews and hiddenViews, so every caller updates the layer
        // order as a side effect.
        this.layerViews.clear();
        this.hiddenViews.clear();

        for (int i = 0; i < parent.getChildCount(); ++i) {

            View child = parent.getChildAt(i);
            LayerItem layerItem = new LayerItem();

            if (child instanceof TextStickerView) {
                layerItem.text = ((TextStickerView) child).getText();
                layerItem.view = child;
                layerItems.add(layerItem);
                this.layerViews.add(child);

            } else if (child instanceof ImageStickerView) {
                Bitmap src = ((ImageStickerView) child).getStickerBitmap();
                // The thumbnail is taken from a copy, which ThumbnailUtils recycles, so the
                // sticker's own bitmap stays usable; it is cut to 100 x 100.
                Bitmap copy = src.copy(src.getConfig(), true);
                layerItem.thumbnail = ThumbnailUtils.extractThumbnail(copy, 100, 100, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
                layerItems.add(layerItem);
                layerItem.view = child;
                this.layerViews.add(child);

            } else {
                this.hiddenViews.add(child);
            }
        }

        return layerItems;
    }

    /**
     * Draws the background and then the effect at alphaPaint, both under canvasMatrix; a
     * background change on the activity needs setBitmap and invalidate here.
     */
    public class EditCanvasView extends BaseCanvasView {
        public Matrix canvasMatrix;
        public String pathBackground = "";
        /**
         * 50 percent of 255, truncated to 127.
         */
        public int alphaPaint = (int) EditActivity.this.percentToValue(50, 0.0F, 255.0F);
        public Bitmap bitmap;
        public Paint paint;

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // BaseCanvasView handles the touch first, and any canvas touch clears the layer
            // selection.
            super.onTouchEvent(event);
            EditActivity activity = EditActivity.this;
            activity.selectedIndex = -1;
            activity.layerAdapter.selectLayer(activity.selectedIndex);
            invalidate();
            float[] points = {event.getX(), event.getY()};
            Matrix inverse = new Matrix();
            // The touch point is mapped back to bitmap pixels with the inverse matrix; for example
            // a scale of 0.5 with no offset maps (300, 200) to (600, 400).
            canvasMatrix.invert(inverse);
            inverse.mapPoints(points);
            // Consumes the touch only when it lands on the background bitmap.
            return !(points[0] < 0.0F) && !(points[0] > bitmap.getWidth()) && !(points[1] < 0.0F) && !(points[1] > bitmap.getHeight());
        }

        public EditCanvasView(Context context, Bitmap bitmap) {
            super(context, bitmap);
            this.bitmap = bitmap;
            paint = new Paint();
        }

        @Override
        public Matrix createMatrix() {
            // Stores the new matrix as canvasMatrix; setMatrixSetup later replaces it with the
            // matrix object it is given, not a copy.
            canvasMatrix = new Matrix();
            return canvasMatrix;
        }

        @Override
        public float getMinScale() {
            // Lowest zoom allowed on the canvas.
            return 0.2F;
        }

        public int getAlphaPaint() {
            return alphaPaint;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }

        public Matrix getCanvasMatrix() {
            return canvasMatrix;
        }

        public Bitmap getEffectBitap() {
            return EditActivity.this.effectBitmap;
        }

        public int getIndexEffect() {
            return 1;
        }

        public String getMatrixString() {
            // Nine matrix values in getValues order, joined by commas; the identity matrix gives
            // "1.0,0.0,0.0,0.0,1.0,0.0,0.0,0.0,1.0".
            float[] values = new float[9];
            canvasMatrix.getValues(values);
            String result = "";
            for (int i = 0; i < 9; i++) {
                result = result + values[i];
                if (i != 8) {
                    result = result + ",";
                }
            }
            return result;
        }

        public Paint getPaintAlpha() {
            return paint;
        }

        public String getPathBackground() {
            return pathBackground;
        }

        @Override
        public void onDraw(Canvas canvas) {
            canvas.setMatrix(canvasMatrix);
            canvas.drawBitmap(bitmap, 0.0F, 0.0F, null);
            if (EditActivity.this.effectBitmap != null) {
                // The paint's alpha is set here on each draw, and renderAndSave reuses the same
                // paint for the export.
                paint.setAlpha(alphaPaint);
                canvas.drawBitmap(EditActivity.this.effectBitmap, 0.0F, 0.0F, paint);
            }
        }

        public void setAlphaPaint(int alpha) {
            alphaPaint = alpha;
            // Redraws at once so the slider change is shown.
            invalidate();
        }

        public void setBitmap(Bitmap bitmap) {
            // Does not redraw; callers invalidate after it.
            this.bitmap = bitmap;
        }

        public void setIndexEffect(int index) {
        }

        public void setMatrixSetup(Matrix matrix) {
            canvasMatrix = matrix;
        }

        public void setPathBackground(String path) {
            pathBackground = path;
        }
    }
}
