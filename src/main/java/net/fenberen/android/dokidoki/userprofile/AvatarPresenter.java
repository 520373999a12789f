/*
 * Deletes one photo from the user's photo list and uploads the shortened list as the profile
 * images. The caller's list is edited in place and turned into request fields for
 * DokiApi.updateUserInfo. On success the callback updates the cached account user and hands that
 * same list back to the view. On failure it shows an error toast and tells the view.
 */
package net.fenberen.android.dokidoki.userprofile;

import java.util.ArrayList;
import java.util.HashMap;

import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.api.retrofit.ApiCallback;
import net.fenberen.android.dokidoki.app.AppPresenter;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.api.game.DokiApi;
import net.fenberen.android.dokidoki.dialog.LoadingDialogHelper;
import net.fenberen.android.dokidoki.widget.ToastHelper;
import net.fenberen.android.lib_core.R;
import net.fenberen.android.lib_core.log.Logger;
import net.fenberen.android.lib_core.util.ResUtils;

public final class AvatarPresenter extends AppPresenter<AvatarView> {

    /**
     * index must be a valid position in images, or remove throws. A null list does nothing: no
     * request is sent and no callback runs.
     */
    public final void deleteImageAndUpload(final ArrayList<String> images, int index) {
        if (images != null) {
            HashMap args = new HashMap();
            // The removal mutates the caller's list, so the list the fragment holds shrinks before
            // the request returns.
            images.remove(index);
            if (images.size() == 0) {
                args.put("avatar_uri", "");
                args.put("large_image_uri", "");
                args.put("multi_imgs", "");
            } else {
                // The first remaining photo becomes both the avatar and the large image. For
                // example, [a, b, c] with index 0 leaves [b, c], giving avatar_uri b and
                // multi_imgs "b,c".
                args.put("avatar_uri", images.get(0));
                args.put("large_image_uri", images.get(0));
                StringBuilder builder = new StringBuilder();
                int i = 0;

                for (int size = images.size(); i < size; ++i) {
                    builder.append(images.get(i));
                    if (i != images.size() - 1) {
                        builder.append(",");
                    }
                }

                String multiImages = builder.toString();
                args.put("multi_imgs", multiImages);
            }

            ApiCallback<User> callback = new ApiCallback<User>() {
                @Override
                public void onSuccess(User user) {
                    AccountManager.getInstance().updateUser(user, true);
                    viewOf(AvatarPresenter.this).showImages(images);
                }

                @Override
                public boolean allowResponse() {
                    // Responses are dropped once the view has detached, which keeps the handlers
                    // below from calling a null view.
                    return viewOf(AvatarPresenter.this) != null;
                }

                @Override
                public void onEnd() {
                    LoadingDialogHelper.hide();
                }

                @Override
                public void onFail(Throwable error) {
                    String message = error.getMessage();
                    // A null or empty error message falls back to the generic common error string.
                    if (message == null || message.equals("")) {
                        ToastHelper.show(ResUtils.getString(R.string.Common_Error));
                    } else {
                        ToastHelper.show(message);
                    }
                    viewOf(AvatarPresenter.this).onUpdateFailed();
                }
            };
            DokiApi.updateUserInfo(args, callback);
            Logger.onEvent("avatar", "update_start", args);
        }
    }

    public static final AvatarView viewOf(AvatarPresenter presenter) {
        return presenter.mView;
    }
}
