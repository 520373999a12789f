/*
 * Drives the screen that previews a recorded clip, publishes it with a title and tags, and can
 * then share it. The clip path and show come from the extras, and the clip length in milliseconds
 * is read from them; clips under 5000 ms are refused. Publishing first registers the video with
 * the server, then uploads the file and a cover image in parallel. Only when both uploads succeed
 * does finishIfReady share the clip and close the view. Tag changes arrive as main-thread events
 * between onViewCreated and onDestroy, and replace the shared tagNames list that the view also
 * seeds.
 */
package net.fenberen.android.dokidoki.live.recording;

import android.content.ActivityNotFoundException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.api.game.DokiApi;
import net.fenberen.android.dokidoki.api.retrofit.ApiCallback;
import net.fenberen.android.dokidoki.api.upload.UploadCallback;
import net.fenberen.android.dokidoki.api.upload.UploadResponse;
import net.fenberen.android.dokidoki.bean.ImageUpload;
import net.fenberen.android.dokidoki.bean.Show;
import net.fenberen.android.dokidoki.util.CommonUtils;
import net.fenberen.android.dokidoki.util.action.ActionTarget;
import net.fenberen.android.dokidoki.util.share.ShareHelper;
import net.fenberen.android.dokidoki.video.event.VideoLoadingEvent;
import net.fenberen.android.dokidoki.video.event.VideoVisibilityEvent;
import net.fenberen.android.dokidoki.video.model.PublishVideoResponse;
import net.fenberen.android.dokidoki.video.upload.VideoUploadManager;
import net.fenberen.android.dokidoki.video.upload.local.LocalVideoInfo;
import net.fenberen.android.dokidoki.video.videotag.tagselection.TagsChangedEvent;
import net.fenberen.android.dokidoki.video.videotag.tagselection.VideoTagSelector;
import net.fenberen.android.dokidoki.widget.ToastHelper;
import net.fenberen.android.lib_core.R;
import net.fenberen.android.lib_core.base.BasePresenter;
import net.fenberen.android.lib_core.event.EventManager;
import net.fenberen.android.lib_core.preference.Preference;
import net.fenberen.android.lib_core.share.IShareListener;
import net.fenberen.android.lib_core.util.ResUtils;
import net.fenberen.android.lib_core.util.ToastUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VideoSharePresenter extends BasePresenter<VideoShareView> {

    /**
     * Clip length in milliseconds as read by getVideoDuration; it is 0 when the length cannot be
     * read.
     */
    int duration;
    /**
     * Tag names sent on publish. The view adds to this list in initTags and onVideoTagEvent
     * replaces its contents, so the same list object is shared and never reassigned.
     */
    List<String> tagNames = new ArrayList<>();
    private PublishVideoResponse publishResponse;
    private String videoPath;
    private Show                 show;
    /**
     * Each flag is set by one upload callback and reset on every successful publish; both must be
     * true before finishIfReady runs.
     */
    private boolean videoUploaded = false;
    private boolean coverUploaded = false;

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        // Nothing is played without a path from the extras.
        if (!TextUtils.isEmpty(videoPath)) {
            mView.playVideo(videoPath);
        }

        // This only restyles the submit button, which stays clickable, so publish checks the
        // length again itself.
        if (duration < 5000) {
            mView.setSubmitEnabled(false);
        }
        // Paired with the unregister in onDestroy so that tag events reach onVideoTagEvent while
        // the screen exists.
        EventManager.registerDefaultEvent(this);
    }

    @Override
    protected void onExtras(Bundle bundle) {
        super.onExtras(bundle);
        if (bundle != null) {
            // These keys must match those written by VideoSharePreviewFragment.newInstance; the
            // path must be set before the duration below is read from it.
            videoPath = bundle.getString("video_path");
            show = bundle.getParcelable("SHOW");
            // 获取视频时长
            duration = getVideoDuration();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoTagEvent(TagsChangedEvent event) {
        // Replaces rather than merges: the list is cleared and then filled with the event's tags,
        // so a deselected tag disappears.
        if (event != null && event.tags != null && tagNames != null) {
            tagNames.clear();
            tagNames.addAll(event.tags);
            // 显示Tag
            mView.showTags(VideoTagSelector.toVideoTags(event.tags), tagSelectListener);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventManager.unregisterDefaultEvent(this);
    }

    /**
     * Shared with the view so every tag chip, including the placeholder, opens selection. The
     * selector is seeded with the current names so the selection page starts from them.
     */
    public View.OnClickListener tagSelectListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mView.hideKeyboard();
            // When loginIfNeeded returns true the tap ends here and the selection page is not
            // opened.
            if (AccountManager.getInstance().loginIfNeeded("live_login_page")) {
                return;
            }
            // 跳转选择Tag页面
            VideoTagSelector.getInstance().setSelectedTags(tagNames);
            mView.openTagSelection();
        }
    };

    /**
     * 分享到指定平台
     *
     * @param index 0: Facebook, 1: Twitter, 2: Line
     */
    private void shareToPlatform(int index) {
        ShareHelper.SharePlatform platform = null;
        switch (index) {
            case 0:
                platform = ShareHelper.SharePlatform.FACEBOOK;
                break;
            case 1:
                platform = ShareHelper.SharePlatform.TWITTER;
                break;
            case 2:
                platform = ShareHelper.SharePlatform.LINE;
                break;
            default:
                break;
        }

        // The index comes from finishIfReady, which only passes 0, 1 or 2; any other index would
        // leave platform null. The video id is the value stored through setDuration in publish's
        // success callback, which is the id the server returned.
        ShareHelper.ShareInfo shareInfo = new ShareHelper.ShareInfo(ShareHelper.ShareSource.RECORD_SCREEN, platform);
        shareInfo.videoId = String.valueOf(VideoUploadManager.getInstance().getDuration());
        shareInfo.actionTarget = ActionTarget.VIDEO;

        // No show is attached when none was passed in the extras.
        if (this.show != null) {
            shareInfo.showId = this.show.showId;
            shareInfo.roomId = this.show.roomId;
        }

        shareInfo.listener = new ShareResultListener();
        ShareHelper.shareWithSubmitActions(shareInfo);
    }

    /**
     * The clipboard is cleared after success, cancel and generic failure. When no activity can
     * handle the share, only the dedicated message is shown and the method returns, leaving the
     * clipboard as is.
     */
    class ShareResultListener implements IShareListener {
        @Override
        public void onSuccess() {
            ToastHelper.showToast(ResUtils.getString(R.string.Tip_ShareSuccess));
            CommonUtils.clearClipboard();
        }

        @Override
        public void onError(Exception e) {
            if (e instanceof ActivityNotFoundException) {
                ToastHelper.showToast(ResUtils.getString(2131822179));
                return;
            }

            ToastHelper.showToast(ResUtils.getString(R.string.Tip_ShareFail));
            CommonUtils.clearClipboard();
        }

        @Override
        public void onCancel() {
            CommonUtils.clearClipboard();
        }
    }

    /**
     * Called by whichever upload callback completes second, and does nothing once the view is
     * gone. It hides the overlay, shares to the chosen platform if one is set, then closes the
     * view in either case.
     */
    void finishIfReady() {
        if (mView == null) {
            return;
        }
        mView.setUploading(false);
        int pos = mView.getSharePlatform();
        if (pos != -1) {
            shareToPlatform(pos);
        }
        mView.finish();
    }

    /**
     * Reads the duration metadata in milliseconds. Any failure yields 0, including a bad path or a
     * null metadata value that makes parseInt throw, and publish then treats 0 as too short.
     */
    int getVideoDuration() {
        int duration = 0;
        try {
            MediaMetadataRetriever retr = new MediaMetadataRetriever();
            retr.setDataSource(videoPath);
            duration = Integer.parseInt(retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } catch (Exception e) {
        }
        return duration;
    }

    public void onSubmitClicked() {
        mView.hideKeyboard();
        publish();
    }

    /**
     * 发布视频
     */
    public void publish() {
        // The chosen platform is saved before any check, so it is remembered even when publishing
        // stops early; the view restores it the next time it opens.
        if (mView.getSharePlatform() != -1) {
            Preference.putInt("LiveLastSharePlatform", mView.getSharePlatform());
        }
        if (TextUtils.isEmpty(videoPath)) {
            return;
        }
        // For example, 4999 ms is refused and 5000 ms passes.
        if (duration < 5000) {
            // 视频时长不足
            ToastHelper.showToastRes(2131822321);
            return;
        }

        if (AccountManager.getInstance().loginIfNeeded("live_login_page")) {
            return;
        }

        // The overlay is shown before the request, so it must be cleared on each failure path or
        // by finishIfReady.
        mView.setUploading(true);
        // Title
        final String title = mView.getTitle();
        // Tags
        String tagString = "";
        // Joins names with commas: for [a, b] the loop builds "a,b," and the substring below drops
        // the trailing comma to send "a,b"; an empty list sends "".
        for (String tagName : tagNames) {
            tagString += tagName + ",";
        }

        VideoUploadManager.getInstance().setTitle(title);
        VideoUploadManager.getInstance().setTags(tagNames);
        // Duration is sent in whole seconds, so 12345 ms becomes 12.
        DokiApi.publishVideo(title, tagString.length() > 1 ? tagString.substring(0, tagString.length() - 1) : tagString, (duration / 1000), 0L, 1, new ApiCallback<PublishVideoResponse>() {
            @Override
            public void onSuccess(PublishVideoResponse response) {
                if (response == null) {
                    return;
                }
                // The returned id is stored through setDuration and read back through getDuration
                // by every later callback. A response that belongs to an older publish then no
                // longer matches and is ignored.
                publishResponse = response;
                VideoUploadManager.getInstance().setDuration(publishResponse.videoId);
                // The flags are reset here so that a second publish from the same presenter does
                // not see true values left over from the first.
                videoUploaded = false;
                coverUploaded = false;
                VideoUploadManager.getInstance().setBgmName(response.shareUrl);

                final long videoId = publishResponse.videoId;
                // 视频文件上传
                DokiApi.uploadVideo2(videoPath, videoId, new UploadCallback<UploadResponse>() {
                    @Override
                    public void onSuccess(UploadResponse uploadResponse) {
                        // Stale result from an earlier publish, because the stored id has changed
                        // since.
                        if (videoId != VideoUploadManager.getInstance().getDuration()) {
                            return;
                        }
                        EventManager.postDefaultEvent(new VideoVisibilityEvent(true));
                        videoUploaded = true;
                        // Whichever of the two uploads finishes last triggers finishIfReady; the
                        // first one only sets its flag.
                        if (videoUploaded && coverUploaded) {
                            finishIfReady();
                        }
                    }

                    @Override
                    public boolean allowResponse() {
                        // Returns false once the view has gone.
                        return mView != null;
                    }

                    @Override
                    public void onFail(Throwable e) {
                        if (videoId != VideoUploadManager.getInstance().getDuration()) {
                            return;
                        }

                        // A failed file upload asks the server to delete the registered video by
                        // its id.
                        EventManager.postDefaultEvent(new VideoVisibilityEvent(false));
                        // 删除视频
                        DokiApi.deleteVideo(videoId, new ApiCallback<Object>() {
                            @Override
                            public boolean allowResponse() {
                                return mView != null;
                            }
                        });
                        if (mView == null) {
                            return;
                        }
                        mView.setUploading(false);
                    }
                });

                // 压缩视频封面
                LocalVideoInfo videoInfo = new LocalVideoInfo();
                // The cover is made from the local clip before upload; createThumbnail skips the
                // work when the cover file already exists.
                videoInfo.setVideoPath(videoPath);
                createThumbnail(videoInfo);

                // 封面上传
                DokiApi.uploadVideoCover2(videoInfo.getVideoBitmapFileFullPath(), videoId, new ApiCallback<ImageUpload>() {
                    @Override
                    public void onSuccess(ImageUpload coverResponse) {
                        // A null response returns early without setting coverUploaded.
                        if (coverResponse == null) {
                            return;
                        }
                        if (videoId != VideoUploadManager.getInstance().getDuration()) {
                            return;
                        }
                        EventManager.postDefaultEvent(new VideoLoadingEvent(true));
                        VideoUploadManager.getInstance().setCoverImage(coverResponse.getImageInfo());

                        coverUploaded = true;
                        if (videoUploaded && coverUploaded) {
                            finishIfReady();
                        }
                    }

                    @Override
                    public boolean allowResponse() {
                        return mView != null;
                    }

                    @Override
                    public void onFail(Throwable e) {
                        if (videoId != VideoUploadManager.getInstance().getDuration()) {
                            return;
                        }
                        // 删除视频
                        EventManager.postDefaultEvent(new VideoLoadingEvent(false));
                        // Same cleanup as a failed file upload.
                        DokiApi.deleteVideo(videoId, new ApiCallback<Object>() {
                            @Override
                            public boolean allowResponse() {
                                return mView != null;
                            }
                        });
                        mView.setUploading(false);
                    }
                });
            }

            @Override
            public boolean allowResponse() {
                return mView != null;
            }

            @Override
            public void onFail(Throwable error) {
                // The publish request itself failed, so no uploads were started; only the error is
                // shown and the overlay is dropped.
                ToastUtils.showToast(ResUtils.getString(2131822521));
                mView.setUploading(false);
            }
        });
    }

    /**
     * Writes a MINI_KIND thumbnail frame of the clip to the path LocalVideoInfo provides. It does
     * nothing if that path is empty or the file already exists.
     */
    void createThumbnail(LocalVideoInfo videoInfo) {
        if (!TextUtils.isEmpty(videoInfo.getVideoBitmapFileFullPath())) {
            File bitmapFile = new File(videoInfo.getVideoBitmapFileFullPath());
            if (bitmapFile.exists()) {
                return;
            }

            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inDither = false;
            opts.inPreferredConfig = Bitmap.Config.RGB_565;

            Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND);
            CommonUtils.saveBitmapToFile(bitmap, videoInfo.getVideoBitmapFileFullPath());
        }
    }
}
