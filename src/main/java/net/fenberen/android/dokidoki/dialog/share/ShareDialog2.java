/*
 * Shows a horizontal share sheet of six platform rows, built from two parallel arrays of icons and
 * titles. A row click picks one of three paths. If shareInfo has a videoId, it shares directly
 * through shareToPlatform. If a screenshot path is set, it uploads the screenshot, fetches a short
 * link and then shares. Otherwise it shares directly through shareWithoutUpload. Every path ends
 * by setting the shared listener and target platform on shareInfo, calling
 * ShareHelper.shareWithSubmitActions and dismissing. The static isDialogVisible flag follows show
 * and dismiss across all instances.
 */
package net.fenberen.android.dokidoki.dialog.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import net.fenberen.android.dokidoki.api.retrofit.ResponseListener;
import net.fenberen.android.dokidoki.api.game.DokiApi;
import net.fenberen.android.dokidoki.app.EventTracker;
import net.fenberen.android.dokidoki.bean.ImageUpload;
import net.fenberen.android.dokidoki.bean.ShareUrl;
import net.fenberen.android.dokidoki.dialog.BaseDialog2;
import net.fenberen.android.dokidoki.dialog.LoadingDialogHelper;
import net.fenberen.android.dokidoki.item.choice.ItemListFactory;
import net.fenberen.android.dokidoki.util.CommonUtils;
import net.fenberen.android.dokidoki.util.share.ShareHelper;
import net.fenberen.android.dokidoki.widget.ToastHelper;
import net.fenberen.android.lib_core.Framework;
import net.fenberen.android.lib_core.R;
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;
import net.fenberen.android.lib_core.image.ImageInfo;
import net.fenberen.android.lib_core.share.IShareListener;
import net.fenberen.android.lib_core.util.CollectionUtils;
import net.fenberen.android.lib_core.util.ResUtils;
import net.fenberen.android.lib_core.util.StringUtils;

public class ShareDialog2 extends BaseDialog2 {

    private RecyclerView recyclerView;
    private BaseRecyclerAdapter adapter;
    private ShareHelper.ShareInfo shareInfo;
    private String screenshotPath;
    private String subtitle;
    private TextView subtitleView;
    /**
     * Index i here and in titleResIds describes the same row. Both arrays must keep the same
     * length and order, because a row position indexes titleResIds.
     */
    private static final int[] iconResIds = new int[]{
            R.drawable.share_tw,
            R.drawable.share_fb,
            R.drawable.share_line2,
            R.drawable.share_message2,
            R.drawable.share_email,
            R.drawable.share_link2,
    };
    private static final int[] titleResIds = new int[]{
            R.string.Common_Twitter,
            R.string.Common_Facebook,
            R.string.Common_Line,
            2131820744,
            R.string.Common_Mail,
            R.string.Common_CopyLink,
    };

    /**
     * One listener serves every share started from this dialog, and it toasts the result for each
     * platform.
     */
    private ShareResultListener listener = new ShareResultListener();

    public ShareDialog2(Activity context, ShareHelper.ShareInfo shareInfo) {
        super(context, 2131886533);
        this.shareInfo = shareInfo;
    }


    @Override
    protected void bindListener() {

    }

    @Override
    protected int createContentView() {
        return 2131493048;
    }

    @Override
    protected void bindViews() {
        recyclerView = (RecyclerView) findViewById(2131298291);
        subtitleView = (TextView) findViewById(R.id.text_view_sub_title);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The flag is static, so dismissing any instance clears it, even while another instance is
        // still showing.
        isDialogVisible = false;
    }

    @Override
    protected void initViews() {
        setupList();
        // Dim amount 0 leaves the screen behind the sheet undarkened.
        setDimming(false);
    }

    public static boolean isDialogVisible = false;

    @Override
    public void show() {
        super.show();
        isDialogVisible = true;
    }

    private void uploadScreenshotAndShare(final int position) {
        // The loading dialog is hidden in shareLink, in onFail, or at either early return in
        // onSuccess.
        LoadingDialogHelper.show(Framework.getApp().getLastCreatedActivity());
        DokiApi.uploadImage2(screenshotPath, new ResponseListener<ImageUpload>() {
            @Override
            public void onSuccess(ImageUpload upload) {
                // A response without image info or URLs ends the flow with an error toast, and no
                // share happens.
                ImageInfo imageInfo = upload.getImageInfo();
                if (imageInfo == null) {
                    ToastHelper.show(ResUtils.getString(R.string.Common_UnknownError));
                    LoadingDialogHelper.hide();
                    return;
                }
                if (CollectionUtils.isEmpty(imageInfo.urls)) {
                    ToastHelper.show(ResUtils.getString(R.string.Common_UnknownError));
                    LoadingDialogHelper.hide();
                    return;
                }
                // The first uploaded URL becomes both the screenshot and the cover link of the
                // share.
                shareInfo.screenshotUri = imageInfo.urls.get(0);
                shareInfo.coverLinkUrl = imageInfo.urls.get(0);
                // The uploaded image uri is sent with the room and show ids to get a share link
                // for that screenshot.
                shareLink(position, upload.getImageUri());
            }

            @Override
            public boolean allowResponse() {
                // Returns isShowing(), so accepting the upload result depends on the dialog still
                // being open.
                return isShowing();
            }

            @Override
            public void onFail(Throwable e) {
                ToastHelper.show(ResUtils.getString(R.string.Tip_NoNetwork));
                LoadingDialogHelper.hide();
            }
        });
    }

    /**
     *  上传分享链接
     */
    private void shareLink(final int position, String imageUri) {
        DokiApi.getLiveScreenshotShareUrl(shareInfo.roomId, shareInfo.showId, imageUri, new ResponseListener<ShareUrl>() {
            @Override
            public void onSuccess(ShareUrl data) {
                LoadingDialogHelper.hide();
                // A blank short URL keeps whatever linkUrl shareInfo already had, so sharing still
                // goes ahead.
                if (!TextUtils.isEmpty(data.shortUrl)) {
                    shareInfo.linkUrl = data.shortUrl;
                }
                shareWithoutUpload(position);
            }

            @Override
            public void onFail(Throwable e) {
                ToastHelper.show(ResUtils.getString(R.string.Tip_NoNetwork));
                LoadingDialogHelper.hide();
            }
        });
    }

    private void shareToPlatform(int position) {
        // Switches on the title at the clicked position. The position must lie in 0..5, or the
        // array lookup throws.
        switch (titleResIds[position]) {
            case R.string.Common_CopyLink:
                shareInfo.listener = listener;
                shareInfo.targetPlatform = ShareHelper.SharePlatform.CLIPBOARD;
                ShareHelper.shareWithSubmitActions(shareInfo);
                break;
            case R.string.Common_Facebook:
                shareInfo.listener = listener;
                shareInfo.targetPlatform = ShareHelper.SharePlatform.FACEBOOK;
                ShareHelper.shareWithSubmitActions(shareInfo);
                break;
            case R.string.Common_Line:
                shareInfo.listener = listener;
                shareInfo.targetPlatform = ShareHelper.SharePlatform.LINE;
                ShareHelper.shareWithSubmitActions(shareInfo);
                break;
            case 2131820744:
                shareInfo.listener = listener;
                shareInfo.targetPlatform = ShareHelper.SharePlatform.SMS;
                ShareHelper.shareWithSubmitActions(shareInfo);
                break;
            case R.string.Common_Mail:
                shareInfo.listener = listener;
                shareInfo.targetPlatform = ShareHelper.SharePlatform.MAIL;
                ShareHelper.shareWithSubmitActions(shareInfo);
                break;
            case R.string.Common_Twitter:
                shareInfo.listener = listener;
                shareInfo.targetPlatform = ShareHelper.SharePlatform.TWITTER;
                // Only the video path clears videoUrl, and only for Twitter, before sharing.
                shareInfo.videoUrl = null;
                ShareHelper.shareWithSubmitActions(shareInfo);
                break;
            default:
                break;
        }
        // Dismisses after dispatching in every case, including the default.
        this.dismiss();
    }

    private void shareWithoutUpload(int position) {
        switch (titleResIds[position]) {
            case R.string.Common_CopyLink:
                shareInfo.listener = listener;
                shareInfo.targetPlatform = ShareHelper.SharePlatform.CLIPBOARD;
                ShareHelper.shareWithSubmitActions(shareInfo);
                break;
            case R.string.Common_Facebook:
                shareInfo.listener = listener;
                shareInfo.targetPlatform = ShareHelper.SharePlatform.FACEBOOK;
                ShareHelper.shareWithSubmitActions(shareInfo);
                break;
            case R.string.Common_Line:
                shareInfo.listener = listener;
                shareInfo.targetPlatform = ShareHelper.SharePlatform.LINE;
                ShareHelper.shareWithSubmitActions(shareInfo);
                break;
            case 2131820744:
                shareInfo.listener = listener;
                shareInfo.targetPlatform = ShareHelper.SharePlatform.SMS;
                ShareHelper.shareWithSubmitActions(shareInfo);
                break;
            case R.string.Common_Mail:
                shareInfo.listener = listener;
                shareInfo.targetPlatform = ShareHelper.SharePlatform.MAIL;
                ShareHelper.shareWithSubmitActions(shareInfo);
                break;
            case R.string.Common_Twitter:
                shareInfo.listener = listener;
                shareInfo.targetPlatform = ShareHelper.SharePlatform.TWITTER;
                ShareHelper.shareWithSubmitActions(shareInfo);
                break;
            default:
                break;
        }
        this.dismiss();
    }

    public ShareDialog2 setDimming(boolean dimming) {
        try {
            WindowManager.LayoutParams lp = this.getWindow().getAttributes();
            // Any caller value true gives 0.3 dimming; false gives none.
            lp.dimAmount = dimming ? 0.3f : 0.0f;
            this.getWindow().setAttributes(lp);
        } catch (Exception e) {
        }
        return this;
    }

    private void setupList() {
        adapter = new BaseRecyclerAdapter<>(ItemListFactory.toShareItems(iconResIds, titleResIds), new BaseRecyclerAdapter.FlexibleListener() {
            @Override
            public boolean onItemClick(int viewId) {
                // With no shareInfo the click is consumed, nothing is shared and the sheet stays
                // open.
                if (shareInfo == null) {
                    return true;
                }
                // A videoId takes priority over a screenshot path, so a video share never uploads.
                if (!TextUtils.isEmpty(shareInfo.videoId)) {
                    //视频分享
                    shareToPlatform(viewId);
                    return true;
                }

                //没有截图上传缓存的 不需要上传图片 , 直接分享
                if (TextUtils.isEmpty(screenshotPath)) {
                    shareWithoutUpload(viewId);
                } else {
                    uploadScreenshotAndShare(viewId);
                }

                return true;
            }
        });
        LinearLayoutManager manager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        // With no item animator, rows do not animate when they change.
        recyclerView.setItemAnimator(null);
        // Applies a subtitle set before the views existed; later changes go through setSubtitle.
        if (!StringUtils.isEmpty(subtitle)) {
            subtitleView.setText(subtitle);
        }
    }


    public static class ShareResultListener implements IShareListener {

        @Override
        public void onCancel() {
            CommonUtils.clearClipboard();
        }

        @Override
        public void onError(Exception e) {
            // A missing target app gets its own toast and returns early, so the clipboard is not
            // cleared.
            if (e instanceof ActivityNotFoundException) {
                ToastHelper.show(ResUtils.getString(2131822179));
                return;
            }
            ToastHelper.show(ResUtils.getString(R.string.Tip_ShareFail));
            CommonUtils.clearClipboard();
        }

        @Override
        public void onSuccess() {
            ToastHelper.show(ResUtils.getString(R.string.Tip_ShareSuccess));
            // Reports a first-share event to the tracker on every successful share callback.
            EventTracker.trackFirstShare();
            CommonUtils.clearClipboard();
        }
    }

    /** A screenshot to share: a row first uploads it and shares its link. */
    public void setScreenshotPath(String screenshotPath) {
        // This must be set before a row is clicked for the upload path to be taken.
        this.screenshotPath = screenshotPath;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
        // Before bindViews the view is null, so the value is only stored and setupList shows it
        // later.
        if (subtitleView != null) {
            subtitleView.setText(subtitle);
        }
    }
}
