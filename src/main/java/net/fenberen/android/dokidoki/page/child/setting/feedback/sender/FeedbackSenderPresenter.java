/*
 * Collects feedback text, contact and an optional picture, then sends them to the server. A submit
 * with an empty or blank message is refused with a toast. Otherwise the progress dialog opens and
 * either the text is sent directly or the picture is uploaded first. After an upload, the returned
 * image URI is sent along with the text. A successful send posts a SEND_MESSAGE FeedbackEvent and
 * closes the screen. A failed upload or send shows a toast and leaves the form open so the user
 * can try again.
 */
package net.fenberen.android.dokidoki.page.child.setting.feedback.sender;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

import net.fenberen.android.dokidoki.api.retrofit.ApiCallback;
import net.fenberen.android.dokidoki.app.AppPresenter;
import net.fenberen.android.dokidoki.bean.ImageUpload;
import net.fenberen.android.dokidoki.api.game.DokiApi;
import net.fenberen.android.dokidoki.util.MediaPicker;
import net.fenberen.android.dokidoki.widget.ToastHelper;
import net.fenberen.android.lib_core.Framework;
import net.fenberen.android.lib_core.R;
import net.fenberen.android.lib_core.event.EventManager;
import net.fenberen.android.lib_core.event.common.FeedbackEvent;
import net.fenberen.android.lib_core.util.ResUtils;

public class FeedbackSenderPresenter extends AppPresenter<FeedbackSenderView> {
    /**
     * limitText is the remaining-character count as text. imagePath is the local picture chosen in
     * the picker, and imageUrl is the server URI that comes back from uploading it.
     */
    private String limitText;
    private String contact;
    private String content;
    private String imagePath;
    private String imageUrl;

    @Override
    protected void onViewCreated(Bundle bundle) {
        super.onViewCreated(bundle);

        // Without saved state the counter starts at "200" and the contact is empty. With saved
        // state, missing keys give empty strings.
        if (bundle != null) {
            contact = bundle.getString("CONTACT", "");
            limitText = bundle.getString("LIMIT", "");
        } else {
            contact = "";
            limitText = "200";
        }

        mView.showContact(contact);
        mView.showLimit(limitText);
    }

    private void submitFeedback() {
        // A null contact or image URI is sent as an empty string. content was already checked as
        // non-blank in onSubmitClick.
        if (contact == null) {
            contact = "";
        }
        if (imageUrl == null) {
            imageUrl = "";
        }

        DokiApi.sendFeedback(content, contact, imageUrl, new ApiCallback<Object>() {
            @Override
            public boolean allowResponse() {
                return mView != null;
            }

            @Override
            public void onFail(Throwable t) {
                ToastHelper.show(ResUtils.getString(R.string.Tip_SendFail));
                mView.hideProgress();
            }

            @Override
            public void onSuccess(Object data) {
                // The event makes the list screen reload. The keyboard and progress dialog are
                // closed before this screen finishes.
                EventManager.postDefaultEvent(new FeedbackEvent(FeedbackEvent.Action.SEND_MESSAGE));
                mView.hideSoftInput();
                mView.hideProgress();
                mView.finish();
            }
        });
    }

    private void uploadImage() {
        DokiApi.uploadImage2(imagePath, new ApiCallback<ImageUpload>() {
            @Override
            public void onSuccess(ImageUpload o) {
                // The text is sent only after the upload succeeds. A failed upload ends the
                // attempt without sending anything.
                imageUrl = o.getImageUri();
                submitFeedback();
            }

            @Override
            public boolean allowResponse() {
                return mView != null;
            }

            @Override
            public void onFail(Throwable error) {
                mView.hideProgress();
                ToastHelper.show(ResUtils.getString(R.string.Tip_SendFail));
            }
        });
    }

    public void onCloseClick() {
        mView.hideSoftInput();
        mView.finish();
    }

    public void pickImage() {
        // The picker is shown on top of the most recently created activity. Only the first picked
        // item is used.
        MediaPicker.showPhotoPicker(Framework.getApp().getLastCreatedActivity(), new MediaPicker.PickerCallback() {
            @Override
            public void onResult(List<LocalMedia> list) {
                if (null != list && !list.isEmpty()) {
                    LocalMedia media = list.get(0);
                    String path;
                    // The chosen file follows these flags. cut only gives the cut path, compressed
                    // (with or without cut) gives the compressed path, and neither gives the
                    // original path.
                    if (media.isCut() && !media.isCompressed()) {
                        // 裁剪过
                        path = media.getCutPath();
                    } else if (media.isCompressed() || (media.isCut() && media.isCompressed())) {
                        // 压缩过,或者裁剪同时压缩过,以最终压缩过图片为准
                        path = media.getCompressPath();
                    } else {
                        // 原图
                        path = media.getPath();
                    }
                    imagePath = path;
                    mView.showImagePreview(imagePath);
                    mView.showImageHint(ResUtils.getString(R.string.Setting_ClickToChange), ResUtils.getColor(R.color.blue_1));
                } else {
                    ToastHelper.show(ResUtils.getString(R.string.Tip_UploadFail));
                }
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(Exception e) {
                ToastHelper.show(ResUtils.getString(R.string.Tip_UploadFail));
            }
        });
    }

    public void onSubmitClick(EditText contentEdit, EditText contactEdit) {
        contact = contactEdit.getText().toString();
        content = contentEdit.getText().toString();
        // Whitespace-only text fails the check. For example, "   " trims to empty, so a toast is
        // shown and no request is made. A picture is not required.
        if (TextUtils.isEmpty(content) || content.trim().isEmpty()) {
            ToastHelper.show(ResUtils.getString(R.string.Tip_PleaseEnterContent));
        } else {
            mView.showProgress();
            if (TextUtils.isEmpty(imagePath)) {
                submitFeedback();
            } else {
                uploadImage();
            }
        }
    }

    public void onContentChanged(EditText contentEdit, CharSequence charSequence, int i, int i1, int i2) {
        // The count comes from the field's full text, not from the callback arguments. For
        // example, 35 characters gives "165". It is not clamped, so text longer than 200
        // characters gives a negative number.
        int remain = 200 - contentEdit.getText().length();
        limitText = String.valueOf(remain);
        mView.showLimit(limitText);
    }
}
