/*
 * Shows a bottom sheet with a horizontal row of six share targets. A tap fills the
 * ShareHelper.ShareInfo passed to the constructor with a listener and a target platform, then
 * hands it to ShareHelper.shareWithSubmitActions. The tap takes one of three paths: the video path
 * when the info carries a video id, the direct path when no screenshot path is set, or an upload
 * path. The upload path sends the screenshot, requests a share link with the returned image uri,
 * and only then shares. The static showing flag follows show and dismiss, and ShareListener reacts
 * to the share outcome with toasts and by finishing an activity.
 */
package net.fenberen.android.dokidoki.dialog.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.android.volley.error.VolleyError;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.api.ApiService;
import net.fenberen.android.dokidoki.app.AppHelper;
import net.fenberen.android.dokidoki.bean.ImageUpload;
import net.fenberen.android.dokidoki.bean.ShareLinkBean;
import net.fenberen.android.dokidoki.dialog.LoadingDialogHelper;
import net.fenberen.android.dokidoki.item.share.AnchorItemBuilder;
import net.fenberen.android.dokidoki.util.ActivityUtils;
import net.fenberen.android.dokidoki.util.share.ShareHelper;
import net.fenberen.android.dokidoki.widget.ToastHelper;
import net.fenberen.android.lib_core.Framework;
import net.fenberen.android.lib_core.base.BaseBottomSheetDialog;
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;
import net.fenberen.android.lib_core.image.ImageInfo;
import net.fenberen.android.lib_core.network.http.response.ResponseListener;
import net.fenberen.android.lib_core.share.IShareListener;
import net.fenberen.android.lib_core.util.CollectionUtils;
import net.fenberen.android.lib_core.util.ResUtils;

public class ShareDialog extends BaseBottomSheetDialog {

    /**
     * Parallel to shareTitles: index i in both arrays describes the same list item, and the tapped
     * position indexes shareTitles, so both arrays must keep the same order and length.
     */
    private static final int[] shareIcons = {
            R.drawable.share_tw,
            R.drawable.share_fb,
            R.drawable.share_line2,
            R.drawable.share_message2,
            R.drawable.share_email,
            R.drawable.share_link2,};

    /**
     * These string ids are also the keys the share switches branch on. Reordering here moves which
     * position a platform sits at, but a title always shares to the same platform.
     */
    private static final int[] shareTitles = {
            R.string.Common_Twitter,
            R.string.Common_Facebook,
            R.string.Common_Line,
            R.string.Common_Message,
            R.string.Common_Mail,
            R.string.Common_CopyLink
    };

    private RecyclerView shareList;
    private BaseRecyclerAdapter adapter;
    private Button cancelButton;
    /**
     * One listener instance is attached to every ShareInfo this dialog sends.
     */
    private ShareListener shareListener = new ShareListener();
    private ShareHelper.ShareInfo shareInfo;

    /**
     * Static, so it reflects the last show or dismiss of any ShareDialog instance, not only this
     * one.
     */
    public static boolean showing = false;
    /**
     * When this is null or empty, a tap without a video id shares directly and skips the upload.
     */
    private String screenshotPath;
    private Activity activity;

    public ShareDialog(@NonNull Activity contextWrapper, ShareHelper.ShareInfo shareInfo) {
        super(contextWrapper, R.style.Theme_Design_Light_BottomSheetDialog);
        activity = contextWrapper;
        this.shareInfo = shareInfo;
    }

    @Override
    protected int createContentView() {
        return R.layout.dialog_share;
    }

    @Override
    protected void bindViews() {
        shareList = (RecyclerView) findViewById(R.id.rv_share);
        cancelButton = (Button) findViewById(R.id.btn_cancel);
    }

    @Override
    protected void bindListener() {

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }

    @Override
    protected void initViews() {
        setupList();
        // Runs after setupList, so the sheet opens without dimming the content behind it.
        setBackgroundDim(false);
    }

    /**
     * Sets the dim behind the sheet to 0.3 when true and 0 when false. Any exception is swallowed
     * so the call cannot fail, and returning this allows chaining.
     */
    public ShareDialog setBackgroundDim(boolean isDim) {
        try {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.dimAmount = isDim ? 0.3f : 0.0f;
            getWindow().setAttributes(lp);
        } catch (Exception e) {

        }
        return this;
    }

    private void setupList() {
        // AnchorItemBuilder gets both arrays. The click callback receives the item position i,
        // which the share methods use to index shareTitles.
        adapter = new BaseRecyclerAdapter<>(AnchorItemBuilder.buildItems(shareIcons, shareTitles), new BaseRecyclerAdapter.FlexibleListener() {
            @Override
            public boolean onItemClick(int i) {
                // A null shareInfo makes taps do nothing, but the click is still reported as
                // handled by returning true.
                if (shareInfo != null) {
                    // 如果是视频分享
                    if (!TextUtils.isEmpty(shareInfo.videoId)){
                        // The video check comes first, so a video id wins even when a screenshot
                        // path is also set.
                        shareVideoToPlatform(i);
                    } else if (TextUtils.isEmpty(screenshotPath)) { //没有截屏图片直接分享
                        shareToPlatform(i);
                    } else { //有截屏图片要先上传，然后全部设置好后分享
                        uploadScreenshotAndShare(i);
                    }
                }
                return true;
            }
        });

        // A single horizontal row, not reversed, so the first array entry is leftmost.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        shareList.setLayoutManager(layoutManager);
        shareList.setAdapter(adapter);
        shareList.setItemAnimator(null);

    }


    /**
     * Every case writes the shared listener and platform into shareInfo before sharing, so the
     * constructor's ShareInfo is changed in place. For example, position 2 reads shareTitles[2],
     * R.string.Common_Line, and shares with SharePlatform.LINE. The default branch shares nothing,
     * but the sheet is still dismissed.
     */
    private void shareToPlatform(int position) {
        switch (shareTitles[position]) {
            case R.string.Common_Twitter:
                shareInfo.listener = shareListener;
                shareInfo.targetPlatform = ShareHelper.SharePlatform.TWITTER;
                ShareHelper.shareWithSubmitActions(shareInfo);
                break;

            case R.string.Common_Facebook:
                shareInfo.listener = shareListener;
                shareInfo.targetPlatform = ShareHelper.SharePlatform.FACEBOOK;
                ShareHelper.shareWithSubmitActions(shareInfo);
                break;

            case R.string.Common_Line:
                shareInfo.listener = shareListener;
                shareInfo.targetPlatform = ShareHelper.SharePlatform.LINE;
                ShareHelper.shareWithSubmitActions(shareInfo);
                break;


            case R.string.Common_Message:
                shareInfo.listener = shareListener;
                shareInfo.targetPlatform = ShareHelper.SharePlatform.SMS;
                ShareHelper.shareWithSubmitActions(shareInfo);
                break;

            case R.string.Common_Mail:
                shareInfo.listener = shareListener;
                shareInfo.targetPlatform = ShareHelper.SharePlatform.MAIL;
                ShareHelper.shareWithSubmitActions(shareInfo);
                break;

            case R.string.Common_CopyLink:
                shareInfo.listener = shareListener;
                shareInfo.targetPlatform = ShareHelper.SharePlatform.CLIPBOARD;
                ShareHelper.shareWithSubmitActions(shareInfo);
                break;

            default:
                break;
        }

        // The sheet is dismissed after the share call, and the activity reference is dropped so
        // the dialog stops holding it.
        dismiss();
        activity = null;
    }
    /**
     * Uses the same mapping as shareToPlatform, except that the Twitter case clears videoUrl
     * before sharing. The other platforms keep whatever videoUrl the info already carried.
     */
    private void shareVideoToPlatform(int position) {
        switch (shareTitles[position]) {
            case R.string.Common_Twitter:
                shareInfo.listener = shareListener;
                shareInfo.targetPlatform = ShareHelper.SharePlatform.TWITTER;
                shareInfo.videoUrl = null;
                ShareHelper.shareWithSubmitActions(shareInfo);
                break;

            case R.string.Common_Facebook:
                shareInfo.listener = shareListener;
                shareInfo.targetPlatform = ShareHelper.SharePlatform.FACEBOOK;
                ShareHelper.shareWithSubmitActions(shareInfo);
                break;

            case R.string.Common_Line:
                shareInfo.listener = shareListener;
                shareInfo.targetPlatform = ShareHelper.SharePlatform.LINE;
                ShareHelper.shareWithSubmitActions(shareInfo);
                break;


            case R.string.Common_Message:
                shareInfo.listener = shareListener;
                shareInfo.targetPlatform = ShareHelper.SharePlatform.SMS;
                ShareHelper.shareWithSubmitActions(shareInfo);
                break;

            case R.string.Common_Mail:
                shareInfo.listener = shareListener;
                shareInfo.targetPlatform = ShareHelper.SharePlatform.MAIL;
                ShareHelper.shareWithSubmitActions(shareInfo);
                break;

            case R.string.Common_CopyLink:
                shareInfo.listener = shareListener;
                shareInfo.targetPlatform = ShareHelper.SharePlatform.CLIPBOARD;
                ShareHelper.shareWithSubmitActions(shareInfo);
                break;

        }

        dismiss();
        activity = null;
    }

    /**
     * The loader is shown on the most recently created activity, which may differ from the one
     * this dialog was built with. Every failure path hides it again.
     */
    private void uploadScreenshotAndShare(final int position) {
        LoadingDialogHelper.show(Framework.getApp().getLastCreatedActivity());
        // Upload screenshot
        ApiService.FamilyApi.uploadImage(this, screenshotPath, new ResponseListener<ImageUpload>() {
            @Override
            public boolean allowResponse() {
                // Ties delivery of the upload result to whether this sheet is still showing.
                return ShareDialog.this.isShowing();
            }

            @Override
            public void onSuccess(ImageUpload data) {
                handleUploadResult(data);
            }

            private void handleUploadResult(ImageUpload data) {
                // A missing image info or an empty urls list counts as an unknown error: a toast
                // is shown, the loader is hidden, and nothing is shared.
                ImageInfo ii = data.getImageInfo();
                if (ii == null) {
                    ToastHelper.ToastUtils2.show(ResUtils.getString(R.string.Common_UnknownError));
                    LoadingDialogHelper.hide();
                    return;
                }

                if (CollectionUtils.isEmpty(ii.urls)) {
                    ToastHelper.ToastUtils2.show(ResUtils.getString(R.string.Common_UnknownError));
                    LoadingDialogHelper.hide();
                    return;
                }

                // The first returned url becomes both the screenshot uri and the cover link url;
                // for urls [a, b], both fields get a.
                shareInfo.screenshotUri = ii.urls.get(0);
                shareInfo.coverLinkUrl = ii.urls.get(0);

                // The link request receives the upload's image uri, not an entry of the url list.
                // The loader stays visible until that request finishes.
                uploadVideoAndShare(position, data.getImageUri());
            }

            @Override
            public void onFailure(VolleyError error) {
                timber.log.Timber.e("upload picture fail. %s", error.getMessage());
                ToastHelper.ToastUtils2.show(ResUtils.getString(R.string.Tip_NoNetwork));
                LoadingDialogHelper.hide();
            }
        });
    }

    /**
     * Requests a share link for the room and show ids, using the uploaded image uri. On success a
     * non-empty returned url replaces shareInfo.linkUrl, otherwise the existing link is kept. The
     * direct share path then runs for the same position.
     */
    private void uploadVideoAndShare(final int position, String screenshotUri){
        ApiService.FamilyApi.shareLink(this, shareInfo.roomId, shareInfo.showId, screenshotUri, new ResponseListener<ShareLinkBean>() {
            @Override
            public void onSuccess(ShareLinkBean data) {
                handleLinkResult(data);
            }

            private void handleLinkResult(ShareLinkBean linkBean){
                // The loader is hidden before sharing starts, because shareToPlatform dismisses
                // the sheet.
                LoadingDialogHelper.hide();
                if(!TextUtils.isEmpty(linkBean.url)){
                    shareInfo.linkUrl = linkBean.url;
                }
                shareToPlatform(position);
            }

            @Override
            public void onFailure(VolleyError error) {
                // On failure nothing is shared and the sheet stays open, so the user can tap
                // again.
                ToastHelper.ToastUtils2.show(ResUtils.getString(R.string.Tip_NoNetwork));
                LoadingDialogHelper.hide();
            }
        });
    }


    @Override
    public void show() {
        super.show();
        // The flag is set only after super.show returns.
        showing = true;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        showing = false;
    }

    /**
     * Static, so it holds no reference to the dialog. Success shows a toast, records the share
     * through AppHelper and finishes an activity, while cancel only finishes it. An
     * ActivityNotFoundException shows a Line-specific error toast and leaves the activity open,
     * and any other error shows a failure toast and finishes it.
     */
    public static class ShareListener implements IShareListener {

        @Override
        public void onSuccess() {
            ToastHelper.ToastUtils2.show(ResUtils.getString(R.string.Tip_ShareSuccess));
            AppHelper.onShareSuccess();
            ActivityUtils.finishActivity();
        }

        @Override
        public void onCancel() {
            ActivityUtils.finishActivity();
        }

        @Override
        public void onError(Exception e) {
            if (e instanceof ActivityNotFoundException) {
                ToastHelper.ToastUtils2.show(ResUtils.getString(R.string.Tip_LineShareError));
            } else {
                ToastHelper.ToastUtils2.show(ResUtils.getString(R.string.Tip_ShareFail));
                ActivityUtils.finishActivity();
            }
        }
    }
}
