package net.fenberen.android.dokidoki.page.child.profile;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.HashMap;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.account.event.UserInfoEvent;
import net.fenberen.android.dokidoki.api.game.DokiApi;
import net.fenberen.android.dokidoki.api.retrofit.ApiCallback;
import net.fenberen.android.dokidoki.app.DokiBasePresenter;
import net.fenberen.android.dokidoki.bean.ImageUpload;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.dialog.LoadingDialogHelper;
import net.fenberen.android.dokidoki.util.CommonUtils;
import net.fenberen.android.dokidoki.widget.ToastHelper;
import net.fenberen.android.dokidoki.widget.dragphoto.ImageDragHelper;
import net.fenberen.android.lib_core.event.EventManager;
import net.fenberen.android.lib_core.image.ImageInfo;
import net.fenberen.android.lib_core.log.Logger;
import net.fenberen.android.lib_core.util.ResUtils;
import net.fenberen.android.lib_core.util.StringUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Drives the profile page: shows the account, opens the editor of a tapped row, mirrors account
 * updates into the view and, on leaving, uploads new photos and saves the photo list.
 */
public class ProfileEditPresenter<V extends ProfileEditView> extends DokiBasePresenter<V> {

    /**
     * Row to open on entry ("profile_key" argument, a string resource id); 0 opens none.
     */
    private int profileKey;

    @Override
    protected void onExtras(Bundle extras) {
        profileKey = extras.getInt("profile_key");
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        Logger.onEvent("profile_edit", "enter");
        mView.showUser(AccountManager.getInstance().getCurrentUser());
        // After showUser, so the rows hold the user's values before an editor opens.
        if (profileKey > 0) {
            mView.clickItem(profileKey);
        }
        EventManager.registerDefaultEvent(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventManager.unregisterDefaultEvent(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserInfoEvent(UserInfoEvent event) {
        if (mView == null || !event.isValid()) {
            return;
        }
        mView.refreshUser(event.user);
    }

    public void clickName() {
        Logger.onEvent("profile_edit", "click_nickname");
        mView.openItemEditor(R.string.Profile_Name);
    }

    /**
     * The display id can't be edited: a tap copies it.
     */
    public void clickId() {
        User user = AccountManager.getInstance().getCurrentUser();
        if (User.isValid(user) && !TextUtils.isEmpty(user.displayId)) {
            CommonUtils.copyToClipboard(user.displayId);
            ToastHelper.show(ResUtils.getString(R.string.Tip_CopyIdSucceed));
        }
    }

    public void clickGender() {
        Logger.onEvent("profile_edit", "click_gender");
        mView.openGenderPage();
    }

    public void clickIntroduction() {
        Logger.onEvent("profile_edit", "click_introduction");
        mView.openItemEditor(R.string.Profile_Introduction);
    }

    public void clickAge() {
        Logger.onEvent("profile_edit", "click_age");
        mView.showAgeDialog(AccountManager.getInstance().getCurrentUser());
    }

    public void clickHometown() {
        Logger.onEvent("profile_edit", "click_homeland");
        mView.showHometownDialog(AccountManager.getInstance().getCurrentUser());
    }

    public void clickWork() {
        Logger.onEvent("profile_edit", "click_work");
        mView.openItemEditor(R.string.Profile_Work);
    }

    public void clickRelationship() {
        Logger.onEvent("profile_edit", "click_relationship");
        mView.showRelationshipDialog(AccountManager.getInstance().getCurrentUser());
    }

    /**
     * Called on back. Slots holding a local path (not "http...") are uploaded first; the photo
     * list is sent only when it differs (order counts: the first photo is the avatar), otherwise
     * the page just closes.
     */
    public void save(ImageDragHelper helper) {
        SparseArray<String> list = helper.getImages();
        SparseArray<String> needUploadPaths = new SparseArray<>();
        for (int i = 0; i < list.size(); i++) {
            String item = list.valueAt(i);
            if (!StringUtils.isEmpty(item) && !item.startsWith("http")) {
                needUploadPaths.put(list.keyAt(i), Uri.parse(item).getPath());
            }
        }
        if (needUploadPaths.size() > 0) {
            LoadingDialogHelper.show((Activity) mContext);
            uploadImages(list, needUploadPaths);
            return;
        }

        User user = AccountManager.getInstance().getCurrentUser();
        ArrayList<String> finalList = collect(list);
        if (!User.isValid(user) || sameImages(finalList, user.multiImgs)) {
            mView.exitPage();
            return;
        }
        LoadingDialogHelper.show((Activity) mContext);
        updateImages(finalList);
    }

    private static ArrayList<String> collect(SparseArray<String> list) {
        ArrayList<String> finalList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            String item = list.valueAt(i);
            if (!StringUtils.isEmpty(item)) {
                finalList.add(item);
            }
        }
        return finalList;
    }

    private static boolean sameImages(ArrayList<String> images, java.util.List<String> userImages) {
        if (userImages == null) {
            return images.isEmpty();
        }
        return images.equals(new ArrayList<>(userImages));
    }

    /**
     * Uploads run in parallel; each success writes its remote URL into its slot, and the one that
     * leaves no local path sends the full list.
     */
    private void uploadImages(final SparseArray<String> list, SparseArray<String> needUploadPaths) {
        for (int i = 0; i < needUploadPaths.size(); i++) {
            final int position = needUploadPaths.keyAt(i);
            DokiApi.uploadImage2(needUploadPaths.valueAt(i), new ApiCallback<ImageUpload>() {
                @Override
                public void onSuccess(ImageUpload result) {
                    ImageInfo data = result.getImageInfo();
                    if (data != null && data.urls != null && data.urls.size() > 0) {
                        list.put(position, data.urls.get(0));
                    }
                    for (int j = 0; j < list.size(); j++) {
                        String item = list.valueAt(j);
                        if (item != null && !item.startsWith("http")) {
                            return;
                        }
                    }
                    updateImages(collect(list));
                }

                @Override
                public boolean allowResponse() {
                    return mView != null;
                }

                @Override
                public void onFail(Throwable e) {
                    LoadingDialogHelper.hide();
                    mView.hidePhotoLoading();
                    ToastHelper.show(ResUtils.getString(R.string.Tip_NoNetwork));
                }
            });
        }
    }

    /**
     * The first image becomes the avatar and the large image; all are sent comma-joined. An empty
     * list clears the three fields.
     */
    private void updateImages(ArrayList<String> images) {
        HashMap<String, String> params = new HashMap<>();
        params.put("avatar_uri", images.isEmpty() ? "" : images.get(0));
        params.put("large_image_uri", images.isEmpty() ? "" : images.get(0));
        params.put("multi_imgs", TextUtils.join(",", images));
        DokiApi.updateUserInfo(params, new ApiCallback<User>() {
            @Override
            public void onSuccess(User user) {
                AccountManager.getInstance().updateUser(user, true);
                mView.exitPage();
            }

            @Override
            public boolean allowResponse() {
                return mView != null;
            }

            @Override
            public void onEnd() {
                LoadingDialogHelper.hide();
            }

            @Override
            public void onFail(Throwable e) {
                mView.hidePhotoLoading();
                if (!TextUtils.isEmpty(e.getMessage())) {
                    ToastHelper.show(e.getMessage());
                } else {
                    ToastHelper.show(ResUtils.getString(R.string.Common_Error));
                }
            }
        });
    }
}
