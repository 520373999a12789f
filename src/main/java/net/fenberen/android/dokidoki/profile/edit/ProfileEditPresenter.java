/*
 * Drives the profile editing page. It logs each tap and tells ProfileEditView which editor to
 * open, fills the view from the current account user, and listens for UserInfoEvent between
 * onViewCreated and onDestroy. When the page is left, onPhotosChanged compares the photo grid with
 * the stored images. After a confirm dialog, local images are uploaded with one request each. Once
 * every entry is a remote URL, updateAvatar sends the ordered list to the server and closes the
 * page.
 */
package net.fenberen.android.dokidoki.profile.edit;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.HashMap;

import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.account.event.UserInfoEvent;
import net.fenberen.android.dokidoki.api.retrofit.ApiCallback;
import net.fenberen.android.dokidoki.app.AppPresenter;
import net.fenberen.android.dokidoki.bean.ImageUpload;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.dialog.DialogHelper;
import net.fenberen.android.dokidoki.dialog.LoadingDialogHelper;
import net.fenberen.android.dokidoki.api.game.DokiApi;
import net.fenberen.android.dokidoki.widget.ToastUtils2;
import net.fenberen.android.dokidoki.widget.dragphoto.DragPhotoHelper;
import net.fenberen.android.lib_core.R;
import net.fenberen.android.lib_core.base.BaseActivity;
import net.fenberen.android.lib_core.event.EventManager;
import net.fenberen.android.lib_core.image.ImageInfo;
import net.fenberen.android.lib_core.log.Logger;
import net.fenberen.android.lib_core.util.ResUtils;
import net.fenberen.android.lib_core.util.StringUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ProfileEditPresenter extends AppPresenter<ProfileEditView> {

    /**
     * Set from the "profile_key" extra; a value above 0 makes onViewCreated replay it as an item
     * click. A missing key reads as 0 from the Bundle and so is skipped.
     */
    private int profileKey = -1;

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
    }

    public void clickDisplayId() {

    }

    /**
     * Nickname, introduction, work and website open a text editing page keyed by a string resource
     * id. Age, homeland and relationship open dialogs on the current user, and gender opens a
     * picker page.
     */
    public void clickNickname() {
        Logger.onEvent("profile_edit", "click_nickname");

        mView.openEditPage(2131821786);
    }

    public void clickGender() {
        Logger.onEvent("profile_edit", "click_gender");

        mView.openGenderPicker();
    }

    public void clickAge() {
        Logger.onEvent("profile_edit", "click_age");
        mView.openAgeDialog(AccountManager.getInstance().getCurrentUser());
    }

    public void clickIntroduction() {
        Logger.onEvent("profile_edit", "click_introduction");

        mView.openEditPage(2131821773);
    }

    public void clickHomeland() {
        Logger.onEvent("profile_edit", "click_homeland");

        mView.openHomelandDialog(AccountManager.getInstance().getCurrentUser());
    }

    public void clickRelationship() {
        Logger.onEvent("profile_edit", "click_relationship");

        mView.openRelationshipDialog(AccountManager.getInstance().getCurrentUser());
    }

    public void clickWork() {
        Logger.onEvent("profile_edit", "click_work");

        mView.openEditPage(2131821815);
    }

    public void clickWebsite() {
        Logger.onEvent("profile_edit", "click_profile_website");

        mView.openEditPage(2131821814);
    }

    @Override
    protected void onExtras(Bundle extras) {
        this.profileKey = extras.getInt("profile_key");
    }

    @Override
    protected void onViewCreated(Bundle savedState) {
        super.onViewCreated(savedState);

        Logger.onEvent("profile_edit", "enter");

        // The view is filled before the replayed click, so the chosen editor opens on a populated
        // page.
        mView.bindUser(AccountManager.getInstance().getCurrentUser());

        if (profileKey > 0) {
            mView.performItemClick(profileKey);
        }

        // Paired with the unregister call in onDestroy; onUserUpdateEvent receives events only
        // while registered.
        EventManager.registerDefaultEvent(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventManager.unregisterDefaultEvent(this);
    }

    /**
     * The first image becomes both avatar_uri and large_image_uri. multi_imgs is every image
     * joined by commas in grid order, so ["a","b","c"] gives "a,b,c". An empty list sends all
     * three fields as empty strings.
     */
    public void updateAvatar(ArrayList<String> list) {
        HashMap<String, String> map = new HashMap<>();

        if (list.size() == 0) {
            map.put("avatar_uri", "");
            map.put("large_image_uri", "");
            map.put("multi_imgs", "");
        } else {
            map.put("avatar_uri", list.get(0));
            map.put("large_image_uri", list.get(0));
            StringBuilder images = new StringBuilder();
            for (int i = 0; i < list.size(); i++) {
                images.append(list.get(i));
                if (i != list.size() - 1) {
                    images.append(",");
                }
            }
            map.put("multi_imgs", images.toString());
        }
        DokiApi.updateUserInfo(map, new ApiCallback<User>() {
            @Override
            public void onSuccess(User user) {
                // Stores the server's copy of the user, then closes the page. onEnd hides the
                // loading dialog shown by the confirm step.
                AccountManager.getInstance().updateUser(user, true);

                mView.closePage();
            }

            @Override
            public boolean allowResponse() {
                // Responses are handled only while a view is attached.
                return mView != null;
            }

            @Override
            public void onEnd() {
                LoadingDialogHelper.hide();
            }

            @Override
            public void onFail(Throwable e) {
                // Shows the server's message when there is one, and a generic error otherwise.
                if (!TextUtils.isEmpty(e.getMessage())) {
                    ToastUtils2.ToastHelper.show(e.getMessage());
                } else {
                    ToastUtils2.ToastHelper.show(ResUtils.getString(R.string.Common_Error));
                }

                mView.onSaveFailed();
            }
        });

        Logger.onEvent("avatar", "update_start", map);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserUpdateEvent(UserInfoEvent event) {
        // Events that arrive after the view is gone, or that carry an invalid user, are dropped.
        if (mView == null) {
            return;
        }

        if (!event.isValid()) {
            return;
        }

        mView.setUser(event.user);
    }

    /**
     * Entries not starting with "http" are local files. Each one's Uri path is recorded under its
     * grid index, so the uploaded URL can later be written back into the same slot. Any local file
     * means the images must be uploaded first. Otherwise the remote list is compared with the
     * stored one.
     */
    public void onPhotosChanged(DragPhotoHelper helper) {
        SparseArray<String> needUploadPaths = new SparseArray<>();

        SparseArray<String> list = helper.getImages();

        for (int i = 0; i < list.size(); i++) {
            String item = list.get(i);

            if (StringUtils.isEmpty(item)) {
                continue;
            }

            if (!item.startsWith("http")) {
                needUploadPaths.put(i, Uri.parse(item).getPath());
            }
        }

        if (needUploadPaths.size() > 0) {
            confirmUploadImages(list, needUploadPaths);
        } else {
            User user = AccountManager.getInstance().getCurrentUser();

            if (!User.isValid(user)) {
                if (mView != null) {
                    mView.finish();
                }
                return;
            }


            ArrayList<String> finalList = new ArrayList<>();

            for (int i = 0; i < list.size(); i++) {
                String item = list.valueAt(i);

                if (StringUtils.isEmpty(item)) {
                    continue;
                }

                finalList.add(item);
            }

            if (user.multiImgs == null) {
                mView.finish();
                return;
            }

            // When the counts match, items are compared position by position, so a reorder counts
            // as a change. For example, stored [a, b] against grid [b, a] differs at index 0 and
            // asks to save. A different count always asks to save.
            if (finalList.size() == user.multiImgs.size()) {
                boolean needUpdate = false;

                for (int i = 0; i < finalList.size(); i++) {
                    if (!finalList.get(i).equals(user.multiImgs.get(i))) {
                        needUpdate = true;
                    }
                }

                //size is same, but the same item is changed, so also need update
                if (needUpdate) {
                    confirmUpload(finalList);
                } else {
                    if (mView != null) {
                        mView.finish();
                    }
                }
            } else {
                confirmUpload(finalList);
            }
        }
    }

    /**
     * Cancel finishes the page without saving, and OK shows the loading dialog and sends the list.
     * mContext must be a BaseActivity for the cast.
     */
    private void confirmUpload(ArrayList<String> finalList) {
        DialogHelper.showChargeDialogWithCancel((BaseActivity) this.mContext,
                mContext.getResources().getString(2131821793),
                mContext.getResources().getString(R.string.Common_Cancel),
                mContext.getResources().getString(R.string.Common_OK),
                dialog -> {
                    if (mView != null) {
                        mView.finish();
                    }
                }, (dialog, which) -> {
                    LoadingDialogHelper.show((Activity) mContext);
                    updateAvatar(finalList);
                });
    }

    /**
     * Same dialog as confirmUpload, but OK starts the uploads instead of saving directly.
     */
    private void confirmUploadImages(SparseArray<String> list, SparseArray<String> needUploadPaths) {
        DialogHelper.showChargeDialogWithCancel((BaseActivity) mContext,
                mContext.getResources().getString(2131821793),
                mContext.getResources().getString(R.string.Common_Cancel),
                mContext.getResources().getString(R.string.Common_OK),
                dialog -> {
                    if (mView != null) {
                        mView.finish();
                    }
                }, (dialog, which) -> {
                    LoadingDialogHelper.show((Activity) mContext);

                    uploadImages(list, needUploadPaths);
                });
    }

    /**
     * Starts one upload request per local path, all at once. Each success writes the first
     * returned URL into list at that path's grid key, then rescans the list. The save through
     * updateAvatar happens only when no non-empty entry is still local, so the last upload to
     * finish triggers it. Example: with local files at keys 1 and 3, nothing is saved after key 1
     * returns; after key 3 returns, every entry is a URL and the list is sent.
     */
    public void uploadImages(SparseArray<String> list, SparseArray<String> needUploadPaths) {
        Logger.onEvent("avatar", "upload_start", "path:" + needUploadPaths);

        for (int i = 0; i < needUploadPaths.size(); i++) {
            final int finalPosition = needUploadPaths.keyAt(i);

            String filePath = needUploadPaths.valueAt(i);

            DokiApi.uploadImage2(filePath, new ApiCallback<ImageUpload>() {
                @Override
                public void onSuccess(ImageUpload result) {
                    ImageInfo data = result.getImageInfo();

                    // A result without URLs leaves its slot holding the local path, so allUploaded
                    // stays false on that pass.
                    if (data != null && data.urls != null && data.urls.size() > 0) {
                        list.put(finalPosition, data.urls.get(0));
                    }

                    //all image are uploaded
                    boolean allUploaded = true;

                    for (int i = 0; i < list.size(); i++) {
                        String item = list.valueAt(i);

                        if (StringUtils.isEmpty(item)) {
                            continue;
                        }

                        if (!item.startsWith("http")) {
                            allUploaded = false;
                        }
                    }

                    if (allUploaded == true) {
                        ArrayList<String> finalList = new ArrayList<>();

                        for (int i = 0; i < list.size(); i++) {
                            String item = list.valueAt(i);

                            if (StringUtils.isEmpty(item)) {
                                continue;
                            }

                            finalList.add(item);
                        }

                        updateAvatar(finalList);
                    }
                }

                @Override
                public boolean allowResponse() {
                    return mView != null;
                }

                @Override
                public void onFail(Throwable e) {
                    // Shows a network tip, tells the view the save failed, and hides the loading
                    // dialog. Nothing here cancels the other uploads still in flight.
                    if (mView != null) {
                        ToastUtils2.ToastHelper.show(ResUtils.getString(R.string.Tip_NoNetwork));
                        mView.onSaveFailed();
                        LoadingDialogHelper.hide();
                    }
                }
            });
        }
    }
}
