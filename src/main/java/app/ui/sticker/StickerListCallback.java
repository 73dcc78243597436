/*
 * Receives the sticker group list. On success it stores the groups in the fragment and runs the
 * setup steps in the order they depend on. On a missing body or an error it shows a message, hides
 * the loading dialog and closes the fragment.
 */
package app.ui.sticker;

import album.cover.creator.R;

import com.google.android.material.snackbar.Snackbar;

import com.zaldavex.maker.model.AdConfig;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StickerListCallback implements Callback<AdConfig> {
    public final StickerFragment fragment;

    public StickerListCallback(StickerFragment stickerFragment) {
        fragment = stickerFragment;
    }

    @Override
    public void onResponse(Call<AdConfig> call, Response<AdConfig> response) {
        AdConfig body = response.body();
        if (body == null) {
            onFailure(call, null);
            return;
        }
        // Order matters: updateGroupNames needs groups, setupGroupRecycler needs groupNames, and
        // setupDetailRecycler needs group 0's stickers.
        fragment.groups = body.stickerGroups;
        fragment.updateGroupNames();
        fragment.setupGroupRecycler();
        fragment.groupAdapter.setSelectedPosition(0);
        fragment.setupDetailRecycler();
        fragment.hideLoading();
    }

    @Override
    public void onFailure(Call<AdConfig> call, Throwable t) {
        Snackbar.make(fragment.editorView, fragment.getResources().getString(R.string.lable_error), 2000).show();
        fragment.hideLoading();
        fragment.dismiss();
    }
}
