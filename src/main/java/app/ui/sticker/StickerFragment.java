/*
 * Lets the user pick a sticker for the editor. Online, StickerListCallback fills groups; offline,
 * only saved group folders are listed. Groups appear in a horizontal list and their stickers in a
 * four-column grid, both read from the shared fields groups, groupNames and stickers. A tap on a
 * sticker not yet on disk downloads it through StickerDownloadCallback, while a saved one is
 * decoded and handed to EditActivity, which closes the fragment. groupNames must exist before
 * loadStickers and setupGroupRecycler, and setupDetailRecycler must follow loadStickers.
 */
package app.ui.sticker;

import album.cover.creator.R;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.zaldavex.maker.ui.edit.EditActivity;
import com.google.android.material.snackbar.Snackbar;

import app.adapter.StickerAdapter;
import app.adapter.StickerGroupAdapter;
import app.network.api.PhotoApi;
import app.base.BaseFragment;
import app.config.ApiUrls;
import app.model.StickerGroup;
import app.model.StickerItem;
import app.network.NetworkHelper;
import com.zaldavex.maker.util.AppUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class StickerFragment extends BaseFragment {
    /**
     * Passed unchanged to EditActivity.applyPickedBitmap with each chosen bitmap.
     */
    public int requestCode = 124;
    /**
     * Decides whether loadStickers also adds remote items from groups; it is set once in
     * onCreateView from the network check.
     */
    public boolean hasConnection = true;
    public RecyclerView reDetailsSticker;
    public RecyclerView reGroupSticker;
    public TextView txt_save_nodata;
    /**
     * loadStickers replaces this with a new list whenever group names exist, so any holder of the
     * old reference must be handed the new one.
     */
    public List<StickerItem> stickers = new ArrayList<>();
    /**
     * Index i here matches groupAdapter position i and, when online, groups.get(i).
     */
    public List<String> groupNames;
    public StickerGroupAdapter groupAdapter;
    public StickerAdapter detailAdapter;
    public List<StickerGroup> groups;
    public LottieAnimationView loadingAnimation;
    public AlertDialog loadingDialog;
    public View editorView;
    public LottieAnimationView emptyAnimation;

    /**
     * Runs once groups is set. Names are copied in the same order so positions line up, and then
     * group 0's stickers are loaded.
     */
    public final void updateGroupNames() {
        this.groupNames = new ArrayList<>();
        for (int i = 0; i < this.groups.size(); i++) {
            this.groupNames.add(this.groups.get(i).name);
        }
        loadStickers(0);
    }

    /**
     * Builds the adapter around the current stickers list. Taps read this.stickers at click time,
     * so they see whichever list loadStickers last set.
     */
    public final void setupDetailRecycler() {
        this.detailAdapter = new StickerAdapter(this.stickers);
        this.detailAdapter.spanCount = 4;
        this.detailAdapter.onItemClick = i -> {
            StickerItem stickerItem = this.stickers.get(i);
            // A sticker that is not on disk is marked loading and only its cell is redrawn. It is
            // then fetched from the server, and the callback saves and applies it.
            if (!stickerItem.downloaded) {
                stickerItem.loading = true;
                this.detailAdapter.notifyItemRangeChanged(i, 1, null);
                String url = ApiUrls.baseUrl + "stickers/" + stickerItem.path;
                StickerDownloadCallback callback = new StickerDownloadCallback(this, stickerItem, i);
                AppUtils.getRetrofit().create(PhotoApi.class).fetchUrl(url).enqueue(callback);
            } else {
                applySticker(stickerItem);
            }
        };
        this.reDetailsSticker.setLayoutManager(new GridLayoutManager(getContext(), 4, RecyclerView.VERTICAL, false));
        this.reDetailsSticker.setAdapter(this.detailAdapter);
    }

    public final void setupGroupRecycler() {
        this.groupAdapter = new StickerGroupAdapter(this.groupNames);
        // A group's thumbnail is its first item's thumb, scaled to 200x200. Offline, groups stays
        // empty, so groups.get throws and the catch leaves the thumbnail blank.
        this.groupAdapter.imageLoader = (i, view) -> {
            // a thumbnail that fails to load is skipped
            try {
                Glide.with(this)
                        .load(ApiUrls.baseUrl + "stickers/" + this.groups.get(i).items.get(0).thumb)
                        .apply(new RequestOptions().override(200, 200)).into(view);
            } catch (Exception e) {
            }
        };
        this.groupAdapter.onItemClick = i -> {
            this.groupAdapter.setSelectedPosition(i);
            // loadStickers swaps in a new list, so the adapter is pointed at it before it is
            // refreshed.
            loadStickers(i);
            this.detailAdapter.items = this.stickers;
            this.detailAdapter.notifyDataSetChanged();
        };
        this.reGroupSticker.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        this.reGroupSticker.setAdapter(this.groupAdapter);
    }

    /**
     * The decoded bitmap is passed to the editor. It is null when the path falls outside the
     * sticker folder or the file can't be read. The fragment closes either way.
     */
    public final void applySticker(StickerItem stickerItem) {
        Bitmap bitmap;
        StringBuilder sb = new StringBuilder();
        sb.append("/data/data/album.cover.creator/file/sticker/");
        sb.append(stickerItem.group);
        sb.append("/");
        sb.append(stickerItem.fileName);
        // Same canonical-path check as the download callback, so a ".." in group or file name
        // can't reach outside the sticker folder.
        if (isInside(new File("/data/data/album.cover.creator/file/sticker/"), new File(sb.toString()))) {
            try (FileInputStream in = new FileInputStream(sb.toString())) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (IOException e) {
                e.printStackTrace();
                bitmap = null;
            }
        } else {
            bitmap = null;
        }
        EditActivity editActivity = (EditActivity) getActivity();
        if (editActivity != null) {
            editActivity.applyPickedBitmap(bitmap, this.requestCode);
        }
        dismiss();
    }

    /**
     * Builds the list for group i. Files already on disk come first; when online, the remote items
     * of that group that are not yet saved follow, so each sticker appears once.
     */
    public final void loadStickers(int i) {
        this.stickers.clear();
        // Offline with no saved folders, groupNames is empty and this part is skipped, leaving
        // stickers empty.
        if (this.groupNames.size() > 0) {
            String groupName = this.groupNames.get(i);
            List<StickerItem> localItems = new ArrayList<>();
            StringBuilder folderPath = new StringBuilder();
            folderPath.append("/data/data/album.cover.creator/file/sticker/");
            folderPath.append(groupName);
            File file = new File(folderPath.toString());
            if (file.exists()) {
                String[] list = file.list();
                // Each file found in the group folder becomes a downloaded item with an empty
                // thumb and path.
                for (int j = 0; j < list.length; j++) {
                    localItems.add(new StickerItem("", true, groupName, list[j], ""));
                }
            }
            this.stickers = localItems;
        }
        if (this.hasConnection) {
            for (int j = 0; j < this.groups.get(i).items.size(); j++) {
                String path = this.groups.get(i).items.get(j).path;
                // collect the file name after the last '/' backwards, then reverse it
                String name = "";
                // For path "cats/a1.png" the loop collects "gnp.1a", stops at the '/' and the
                // reverse gives "a1.png".
                for (int length = path.length() - 1; length > 0; length--) {
                    char c = path.charAt(length);
                    if (c == '/') {
                        break;
                    }
                    name = name + c;
                }
                String reverse = new StringBuilder(name).reverse().toString();
                StickerItem stickerItem = new StickerItem(this.groups.get(i).items.get(j).thumb, false,
                        this.groups.get(i).name, reverse, this.groups.get(i).items.get(j).path);
                StringBuilder filePath = new StringBuilder();
                filePath.append("/data/data/album.cover.creator/file/sticker/");
                filePath.append(stickerItem.group);
                filePath.append("/");
                filePath.append(stickerItem.fileName);
                // Uses the same base/group/fileName path that applySticker reads and the download
                // callback writes.
                stickerItem.downloaded = new File(filePath.toString()).exists();
                // Saved remote items are skipped because the folder listing above already added
                // them.
                if (!stickerItem.downloaded) {
                    this.stickers.add(stickerItem);
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        ImageView imageView;
        int i;
        // A throwaway RelativeLayout supplies layout params to the inflated root without attaching
        // it.
        View view = layoutInflater.inflate(R.layout.sticker_fragment, new RelativeLayout(getContext()), false);
        this.reDetailsSticker = (RecyclerView) view.findViewById(R.id.reDetailsSticker);
        this.reGroupSticker = (RecyclerView) view.findViewById(R.id.reGroupSticker);
        // The host must be EditActivity; its root view anchors the Snackbar messages.
        this.editorView = ((EditActivity) getActivity()).getRootView();
        this.emptyAnimation = (LottieAnimationView) view.findViewById(R.id.animation_view);
        this.emptyAnimation.setAnimation("em.json");
        this.txt_save_nodata = (TextView) view.findViewById(R.id.txt_save_nodata);
        this.groups = new ArrayList<>();
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        View inflate = getLayoutInflater().inflate(R.layout.layout_dialog_loading, null);
        builder.setView(inflate);
        this.loadingAnimation = (LottieAnimationView) inflate.findViewById(R.id.animation_view);
        this.loadingAnimation.setVisibility(View.VISIBLE);
        this.loadingAnimation.setAnimation("loading.json");
        this.loadingAnimation.playAnimation();
        this.loadingDialog = builder.create();
        builder.setCancelable(false);
        // Built again after setCancelable(false) so the dialog actually shown can't be dismissed
        // by the user; hideLoading closes it.
        this.loadingDialog = builder.create();
        this.loadingDialog.show();
        this.loadingAnimation.playAnimation();
        // Set after show(), once the window exists, so no dialog background is drawn behind the
        // animation.
        this.loadingDialog.getWindow().setBackgroundDrawable(null);
        if (getContext() != null) {
            if (AppUtils.isNetworkAvailable(getContext())) {
                this.hasConnection = true;
                NetworkHelper.loadStickerGroups(ApiUrls.stickerUrl, new StickerListCallback(this));
            } else {
                this.hasConnection = false;
                // Offline, group names come from saved folders, so only stickers already
                // downloaded can be shown.
                this.groupNames = AppUtils.listFolders("/data/data/album.cover.creator/file/sticker");
                if (this.groupNames.isEmpty()) {
                    this.emptyAnimation.playAnimation();
                    imageView = this.emptyAnimation;
                    // 0 is View.VISIBLE and 8 is View.GONE, so the empty animation and message
                    // show only when no folder exists.
                    i = 0;
                } else {
                    this.emptyAnimation.cancelAnimation();
                    imageView = this.emptyAnimation;
                    i = 8;
                }
                imageView.setVisibility(i);
                this.txt_save_nodata.setVisibility(i);
                loadStickers(0);
                setupGroupRecycler();
                this.groupAdapter.setSelectedPosition(0);
                setupDetailRecycler();
                hideLoading();
                Snackbar.make(this.editorView, getResources().getString(R.string.error_no_network), 2000).show();
            }
        }
        return view;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        EditActivity editActivity = (EditActivity) getActivity();
        if (editActivity != null) {
            editActivity.resetStickerTab();
        }
    }

    /**
     * Valid only after onCreateView, which creates the dialog and the animation.
     */
    public void hideLoading() {
        this.loadingDialog.cancel();
        this.loadingAnimation.cancelAnimation();
    }

    private static boolean isInside(File base, File file) {
        try {
            // The added separator stops a sibling folder such as "sticker2" from passing the
            // check.
            String basePath = base.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(basePath);
        } catch (IOException e) {
            return false;
        }
    }
}
