package net.fenberen.android.dokidoki.userprofile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.api.game.DokiApi;
import net.fenberen.android.dokidoki.api.retrofit.ApiCallback;
import net.fenberen.android.dokidoki.app.DokiBasePresenter;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.widget.ToastHelper;
import net.fenberen.android.lib_core.util.ResUtils;

/**
 * Presenter of the profile photo viewer: deleting one of the signed-in user's photos saves the
 * remaining ones as the profile photos (the first one is the avatar).
 */
public class PhotoPresenter extends DokiBasePresenter<MediaPicker> {

    public void deletePhoto(List<String> imageUrls, int index) {
        // A null list or an out-of-range index is ignored with no request.
        if (imageUrls == null || index < 0 || index >= imageUrls.size()) {
            return;
        }
        // This works on a copy, so the caller's list changes only after the server accepts the
        // update.
        final ArrayList<String> remaining = new ArrayList<>(imageUrls);
        remaining.remove(index);
        HashMap<String, String> params = new HashMap<>();
        // The first remaining photo becomes both avatar and large image. Deleting index 0 of [a,
        // b, c] sends b, b and "b,c"; when no photo is left, both images are "".
        params.put("avatar_uri", remaining.isEmpty() ? "" : remaining.get(0));
        params.put("large_image_uri", remaining.isEmpty() ? "" : remaining.get(0));
        params.put("multi_imgs", android.text.TextUtils.join(",", remaining));
        DokiApi.updateUserInfo(params, new ApiCallback<User>() {
            @Override
            public void onSuccess(User user) {
                // Order: the account is updated, then the caller's list is synced, then the viewer
                // gets the remaining list. An empty list closes the viewer.
                AccountManager.getInstance().updateUser(user, true);
                imageUrls.clear();
                imageUrls.addAll(remaining);
                mView.setImages(remaining);
            }

            @Override
            public void onFail(Throwable e) {
                // On failure the caller's list is unchanged.
                ToastHelper.show(ResUtils.getString(R.string.Tip_DeleteFail));
            }

            @Override
            public boolean allowResponse() {
                return mView != null;
            }
        });
    }
}
