/*
 * Drives the video upload screen. When the view is created it shows a still cover, then builds a
 * GIF cover on a worker thread. Bus events update the tags, the background music and the GIF
 * cover, or cancel an upload. publish() registers the video with the server; on success
 * createFinalVideo merges the clips, adds the music and hands off to uploadVideoAndCover, which
 * sends the video and cover in parallel. saveVideo() writes a local copy instead. mergedVideoPath,
 * savedVideoPath and bgmChanged let these paths reuse finished work, and the gifCreating monitor
 * makes the final build wait for the GIF.
 */
package net.fenberen.android.dokidoki.video.upload;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import logging.log.Logger2;
import net.fenberen.android.lib_core.R;
import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.api.game.DokiApi;
import net.fenberen.android.dokidoki.api.retrofit.ApiCallback;
import net.fenberen.android.dokidoki.api.upload.UploadCallback;
import net.fenberen.android.dokidoki.api.upload.UploadResponse;
import net.fenberen.android.dokidoki.app.AppPresenter;
import net.fenberen.android.dokidoki.bean.ImageUpload;
import net.fenberen.android.dokidoki.bean.VideoBgm;
import net.fenberen.android.dokidoki.event.StringEvent;
import net.fenberen.android.dokidoki.event.VideoBgmEvent;
import net.fenberen.android.dokidoki.media.FFmpegCmd;
import net.fenberen.android.dokidoki.media.VideoRecorder;
import net.fenberen.android.dokidoki.media.VideoMerger;
import net.fenberen.android.dokidoki.util.CommonUtils;
import net.fenberen.android.dokidoki.video.event.VideoLoadingEvent;
import net.fenberen.android.dokidoki.video.event.VideoPageIndexEvent;
import net.fenberen.android.dokidoki.video.event.VideoRefreshEvent;
import net.fenberen.android.dokidoki.video.event.VideoVisibilityEvent;
import net.fenberen.android.dokidoki.video.edit.GifCreatePresenter;
import net.fenberen.android.dokidoki.video.model.PublishVideoResponse;
import net.fenberen.android.dokidoki.video.player.MediaPlayerWrapper;
import net.fenberen.android.dokidoki.video.upload.local.LocalVideoInfo;
import net.fenberen.android.dokidoki.video.upload.local.LocalVideoLoader;
import net.fenberen.android.dokidoki.video.videotag.tagselection.TagsChangedEvent;
import net.fenberen.android.dokidoki.video.videotag.tagselection.VideoTagSelector;
import net.fenberen.android.lib_core.Framework;
import net.fenberen.android.lib_core.event.EventManager;
import net.fenberen.android.lib_core.log.Logger;
import net.fenberen.android.lib_core.preference.Preference;
import net.fenberen.android.lib_core.thread.ThreadPlus;
import net.fenberen.android.lib_core.util.FileUtils;
import net.fenberen.android.lib_core.util.ResUtils;
import net.fenberen.android.lib_core.util.ToastUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

public class VideoUploadPresenter extends AppPresenter<VideoUploadView> {

    /**
     * Set only after a successful publish; its videoId is used to upload files and to delete the
     * server record on cancel or failure.
     */
    private PublishVideoResponse publishResponse;
    private int lastUploadProgress;
    private Call coverUploadCall;
    private Call uploadCall;
    /**
     * Cached result of mergeLocalVideos, so the clips are merged only once per presenter.
     */
    private String mergedVideoPath;
    /**
     * Last file written by saveVideo; reused by createFinalVideo while bgmChanged is false.
     */
    private String savedVideoPath;
    private String gifCoverPath;
    private boolean publishing = false;

    protected List<String> tags = new ArrayList<>();
    /**
     * Set by applyVideoBgm and cleared after each save or final build, so a new music choice
     * forces the video to be rebuilt.
     */
    private boolean bgmChanged = false;
    /**
     * Public folder for saved videos; onViewCreated creates it if it is missing.
     */
    private String videoDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "DokiDokiLive";
    /**
     * Serves both as the "GIF in progress" flag and as the monitor that createGif notifies when
     * conversion ends.
     */
    private final AtomicBoolean gifCreating = new AtomicBoolean(false);

    public VideoUploadPresenter(Context context) {
        this.mContext = context;
    }

    public View.OnClickListener tagClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mView.hideSoftInput();
            // Stops here when loginIfNeeded returns true; otherwise the current tags are passed in
            // as the preselection.
            if (AccountManager.getInstance().loginIfNeeded("video")) {
                return;
            }
            VideoTagSelector.getInstance().setSelectedTags(tags);
            mView.openTagSelection();
        }
    };

    @Override
    protected void onViewCreated(Bundle savedState) {
        // prepareCover runs after super.onViewCreated because it calls mView; event registration
        // follows it and is undone in onDestroy.
        super.onViewCreated(savedState);
        prepareCover();
        if (!FileUtils.hasFolder(videoDir)) {
            new File(videoDir).mkdirs();
        }
        EventManager.registerDefaultEvent(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventManager.unregisterDefaultEvent(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCancelUploadVideoEvent(VideoRefreshEvent event) {
        Logger.onEvent("video_upload", "cancel_upload");
        if (mView == null) {
            return;
        }

        LocalVideoInfo currentVideo = VideoUploadManager.getInstance().getFirstLocalVideo();
        if (currentVideo == null) {
            return;
        }

        if (uploadCall != null && !uploadCall.isCanceled()) {
            uploadCall.cancel();
        }
        if (coverUploadCall != null && !coverUploadCall.isCanceled()) {
            coverUploadCall.cancel();
        }

        if (publishResponse != null) {
            // 取消上传，删除已发布的视频
            DokiApi.deleteVideo(publishResponse.videoId, new ApiCallback<Object>() {
                @Override
                public boolean allowResponse() {
                    return mView != null;
                }
            });
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGifCoverChangedEvent(StringEvent event) {
        if (mView == null) {
            return;
        }

        if (event.isValid()) {
            gifCoverPath = event.value;
            mView.showGifCover(gifCoverPath);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoBgmChangedEvent(VideoBgmEvent event) {
        Logger.onEvent("video_upload", "video_bgm_changed");
        if (event.isValid() && VideoBgm.isValid(event.bgm)) {
            if (!mView.isPageValid()) {
                Logger2.error("page invalid");
                return;
            }
            applyVideoBgm(event.bgm, event.path);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoTagEvent(TagsChangedEvent event) {
        if (event == null || event.tags == null || tags == null) {
            return;
        }

        tags.clear();
        tags.addAll(event.tags);
        mView.showTags(VideoTagSelector.toVideoTags(event.tags), tagClickListener);
    }

    /**
     * 获取本地视频的缩略图
     */
    private void prepareCover() {
        final LocalVideoInfo currentVideo = VideoUploadManager.getInstance().getFirstLocalVideo();
        if (currentVideo == null) {
            Logger2.error("no local video info");
            Logger.onEvent("video_upload", "video_info_null");
            return;
        }

        final String videoPath = currentVideo.getVideoPath();
        if (videoPath == null) {
            Logger2.error("no video path found");
            Logger.onEvent("video_upload", "video_path_null");
            return;
        }

        File videoFile = new File(videoPath);
        String coverPath = currentVideo.getVideoBitmapFileFullPath();
        if (!TextUtils.isEmpty(coverPath)) {
            if (!new File(coverPath).exists()) {
                Bitmap localVideoThumbnail = LocalVideoLoader.extractFrame(mContext, videoFile);
                currentVideo.setVideoBitmap(localVideoThumbnail);
                CommonUtils.saveBitmapToFile(localVideoThumbnail, coverPath);
            } else {
                Logger2.info("uploading video cover image already exists");
            }
        }
        mView.showVideoCover(coverPath);

        new ThreadPlus(new Runnable() {
            @Override
            public void run() {
                // 没有手动设置封面时创建gif
                if (TextUtils.isEmpty(gifCoverPath)) {
                    Logger2.info("start create gif");
                    Logger.onEvent("video_upload", "start_gif");
                    gifCoverPath = createGif(videoPath);
                    Logger2.info("create gif done");
                    Logger.onEvent("video_upload", "gif_success");
                }

                // The view can be gone by the time the GIF is ready, so the main-thread post
                // checks mView before showing it.
                Framework.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (mView != null) {
                            mView.showGifCover(gifCoverPath);
                        }
                    }
                });

            }
        }, "create-gif", true).start();
    }

    public void publish() {
        Logger.onEvent("video_upload", "start_publish");
        // Guards against a second tap while a publish is in flight; the flag is cleared in both
        // onSuccess and onFail.
        if (publishing) {
            Logger.onEvent("video_upload", "return_publishing");
            return;
        }
        if (AccountManager.getInstance().loginIfNeeded("video")) {
            Logger.onEvent("video_upload", "return_not_login");
            return;
        }

        publishing = true;
        mView.setPublishing(true);

        String title = mView.getTitle();
        String videoTags = "";
        // Builds a comma-joined string and then cuts the trailing comma: tags ["a","b"] give
        // "a,b," and then "a,b"; one tag "x" gives "x"; no tags leave "" unchanged.
        for (String item : tags) {
            videoTags += item + ",";
        }

        VideoUploadManager.getInstance().setTitle(title);
        VideoUploadManager.getInstance().setTags(tags);

        if (videoTags.length() > 1) {
            videoTags = videoTags.substring(0, videoTags.length() - 1);
        }

        final VideoBgm bgm = VideoUploadManager.getInstance().getBgm();
        // Music id 0 is sent when no background music is chosen.
        long musicId = (bgm == null ? 0 : bgm.id);

        int videoType = VideoUploadManager.getInstance().getVideoType();

        // Duration is divided by 1000 as a long, so the fraction is dropped: 15500 is sent as 15.
        DokiApi.publishVideo(title, videoTags, mView.getDuration() / 1000, musicId, videoType, new ApiCallback<PublishVideoResponse>() {
            @Override
            public void onSuccess(final PublishVideoResponse result) {
                publishing = false;
                if (result == null) {
                    Logger.onEvent("video_upload", "publish_response_null");
                    return;
                }
                Logger.onEvent("video_upload", "publish_video_success");
                publishResponse = result;

                Preference.putBoolean("has_upload_local_video_info", true);

                // Stores the published video id in the manager's duration slot; the upload
                // callbacks compare against getDuration() to ignore results whose id no longer
                // matches.
                VideoUploadManager.getInstance().setDuration(publishResponse.videoId);
                VideoUploadManager.getInstance().setBgmName(publishResponse.shareUrl);

                // The server record exists from here on, so later failures delete it by
                // publishResponse.videoId.
                createFinalVideo();
            }

            @Override
            public boolean allowResponse() {
                return mView != null;
            }

            @Override
            public void onFail(Throwable e) {
                ToastUtils.showToast(ResUtils.getString(R.string.Video_PublishFailed));
                publishing = false;
                mView.setPublishing(false);
            }
        });
    }

    public void saveVideo() {
        Logger.onEvent("video_upload", "save_video");
        new ThreadPlus(new Runnable() {
            @Override
            public void run() {
                if (mView == null) {
                    return;
                }
                mView.showLoading(true);
                // Skips all work when a file was already saved, the music has not changed since
                // then and a music path is still set.
                if (savedVideoPath != null && !bgmChanged && mView.getBgmPath() != null) {
                    //已保存过，且没有变化
                    Framework.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (mView != null) {
                                mView.showLoading(false);
                                ToastUtils.showToast(ResUtils.getString(R.string.Video_SaveVideoSuccess));
                            }

                        }
                    });
                    Logger2.info("already saved");
                    Logger.onEvent("video_upload", "video_already_saved");
                    return;
                }

                // Merges on the worker thread only the first time; later saves reuse
                // mergedVideoPath.
                if (mergedVideoPath == null) {
                    //需要合并视频
                    LocalVideoInfo videoInfo;
                    try {
                        videoInfo = mergeLocalVideos();
                        mergedVideoPath = videoInfo.getVideoPath();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Framework.getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                if (mView != null) {
                                    mView.showLoading(false);
                                }
                                ToastUtils.showToast(ResUtils.getString(R.string.Video_SaveVideoFailed));
                            }
                        });

                        Logger2.error("create merged video failed");
                        Logger.onEvent("video_upload", "video_merge_failed");
                        return;
                    }
                }
                // The file is named by the current time in milliseconds, so each save writes a new
                // file rather than replacing an earlier one.
                savedVideoPath = videoDir + File.separator + System.currentTimeMillis() + ".mp4";
                if (mView.getBgmPath() != null) {
                    // With music, FFmpeg writes clip plus audio to the new file, with duration
                    // passed in seconds as a float (15500 becomes 15.5); without music the merged
                    // file is copied unchanged.
                    FFmpegCmd.mergeAudioVideo(mergedVideoPath, mView.getBgmPath(), savedVideoPath, mView.getDuration() / 1000f);
                } else {
                    try {
                        CommonUtils.copyFile(new File(mergedVideoPath), new File(savedVideoPath));
                    } catch (IOException e) {
                        e.printStackTrace();
                        Framework.getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                if (mView != null) {
                                    mView.showLoading(false);
                                }
                                ToastUtils.showToast(ResUtils.getString(R.string.Video_SaveVideoFailed));
                            }
                        });
                        Logger2.error("copy video failed");
                        return;
                    }
                }

                bgmChanged = false;
                // Asks the media scanner to index the new file so it shows up in the gallery.
                Framework.getApp().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(savedVideoPath))));
                if (mView != null) {
                    mView.showLoading(false);
                }
                Framework.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showToast(ResUtils.getString(R.string.Video_SaveVideoSuccess));
                    }
                });
            }
        }, "save-video", true).start();
    }

    /**
     * Runs after a successful publish. On a worker thread it waits for any GIF build, picks a
     * source video, calls VideoRecorder to produce the final file with the music, stores it as the
     * manager's current video, then uploads it from the main thread.
     */
    private void createFinalVideo() {
        final List<LocalVideoInfo> localVideos = mView.getLocalVideos();
        if (localVideos == null || localVideos.size() == 0) {
            Logger2.error("no video to upload!");
            return;
        }

        new ThreadPlus(new Runnable() {
            @Override
            public void run() {
                // Negative values are higher priorities on Android, so this build runs ahead of
                // default-priority threads.
                android.os.Process.setThreadPriority(-1);
                if (mView == null) {
                    return;
                }
                mView.showLoading(true);
                String src = null;
                // createGif holds this same monitor for the whole conversion, so entering the
                // block already blocks until it ends. The timed wait (15 s) applies only when the
                // flag is still set.
                synchronized (gifCreating) {
                    if (gifCreating.get()) {
                        //正在生成gif 等待中
                        try {
                            gifCreating.wait(15 * 1000, 0);
                            Logger2.info("wait for gif creation to be finished");
                            Logger.onEvent("video_upload", "wait_gif");
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            Logger2.error("gif create thread interrupted");
                            Logger.onEvent("video_upload", "wait_gif_timeout");
                        }
                    }
                }

                // A saved file built with the current music is reused as the source; otherwise the
                // merged clips are, merging them first if needed.
                if (savedVideoPath != null && !bgmChanged) {
                    Logger2.info("already exist saved video");
                    src = savedVideoPath;
                } else {
                    if (mergedVideoPath == null) {
                        //需要合并视频
                        LocalVideoInfo videoInfo;
                        try {
                            videoInfo = mergeLocalVideos();
                            mergedVideoPath = videoInfo.getVideoPath();
                        } catch (Exception e) {
                            e.printStackTrace();
                            Framework.getMainHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    if (mView != null) {
                                        mView.showLoading(false);
                                        mView.setPublishing(false);
                                    }
                                    ToastUtils.showToast(ResUtils.getString(R.string.Video_SaveVideoFailed));
                                    // The server record was created by publish, so a merge failure
                                    // deletes it again.
                                    DokiApi.deleteVideo(publishResponse.videoId, new ApiCallback<Object>() {
                                        @Override
                                        public boolean allowResponse() {
                                            return mView != null;
                                        }
                                    });
                                }
                            });

                            Logger2.error("create merged video failed");
                            Logger.onEvent("video_upload", "merge_failed");
                            return;
                        }
                    }
                    src = mergedVideoPath;
                }

                final String finalVideoPath = VideoRecorder.getInstance().createFinalVideo(src, mView.getBgmPath(), mView.getDuration());
                bgmChanged = false;
                Logger2.info("final video path, %s", finalVideoPath);

                Logger.onEvent("video_upload", "create_video_success", finalVideoPath);
                // Duration and file size are cast to int to fit the LocalVideoInfo constructor.
                final LocalVideoInfo localVideoInfo = new LocalVideoInfo((int) mView.getDuration(), (int) new File(finalVideoPath).length(), finalVideoPath);
                VideoUploadManager.getInstance().setCurrentVideo(localVideoInfo);

                Framework.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (mView == null) {
                            return;
                        }
                        mView.setPublishing(false);
                        mView.showLoading(false);
                        mView.backToVideoUpload();
                        // The cover is the GIF if its file exists, otherwise the new video's
                        // bitmap path.
                        uploadVideoAndCover(finalVideoPath, VideoUploadManager.getCoverImagePath(localVideoInfo));
                    }
                });
            }
        }, "create-upload-video", false).start();
    }

    /**
     * A single clip is returned as is and no file is written. Two or more clips are concatenated
     * into VideoRecorder's merged path, skipping null entries. An empty list returns null, so the
     * caller's getVideoPath throws inside its catch block.
     */
    private LocalVideoInfo mergeLocalVideos() {
        List<LocalVideoInfo> localVideos = mView.getLocalVideos();
        LocalVideoInfo currentVideo = null;
        // merge videos
        if (localVideos.size() == 1) {
            return localVideos.get(0);
        } else if (localVideos.size() > 1) {
            String dstFilePath = VideoRecorder.getInstance().mergedVideoPath();
            File dstFile = new File(dstFilePath);

            ArrayList<String> videoPathList = new ArrayList<>();
            for (LocalVideoInfo localVideoInfo : localVideos) {
                if (localVideoInfo == null) {
                    continue;
                }
                videoPathList.add(localVideoInfo.getVideoPath());
            }

            VideoMerger.mergeFiles(videoPathList, dstFilePath);
            currentVideo = new LocalVideoInfo((int) mView.getDuration(), (int) dstFile.length(), dstFilePath);

            return currentVideo;
        }
        return currentVideo;
    }

    private void uploadVideoAndCover(String videoPath, final String coverPath) {
        // Both files must be present; otherwise a generic error toast is shown and nothing is
        // uploaded.
        if (TextUtils.isEmpty(videoPath) || TextUtils.isEmpty(coverPath)) {
            Logger2.error("file null");
            ToastUtils.showToast(ResUtils.getString(net.fenberen.android.lib_core.R.string.Common_Error) + '\n' + "null", true);
            Logger.onEvent("video_upload", "cover_or_path_null");
            return;
        }

        // The call is kept in uploadCall so onCancelUploadVideoEvent can cancel it; the cover
        // upload below runs at the same time.
        uploadCall = DokiApi.uploadVideo2(videoPath, publishResponse.videoId, new UploadCallback<UploadResponse>() {
            @Override
            public void onSuccess(UploadResponse result) {
                Logger.onEvent("video_upload", "upload_video_success");
                // Drops the result unless the published id still equals the one stored in the
                // manager at publish time.
                if (publishResponse.videoId != VideoUploadManager.getInstance().getDuration()) {
                    return;
                }
                EventManager.postDefaultEvent(new VideoVisibilityEvent(true));
            }

            @Override
            public boolean allowResponse() {
                return mView != null;
            }

            @Override
            public void onFail(Throwable error) {
                Logger.onEvent("video_upload", "upload_video_error");
                if (publishResponse.videoId != VideoUploadManager.getInstance().getDuration()) {
                    return;
                }
                EventManager.postDefaultEvent(new VideoVisibilityEvent(false));
                DokiApi.deleteVideo(publishResponse.videoId, new ApiCallback<Object>() {
                    @Override
                    public boolean allowResponse() {
                        return mView != null;
                    }
                });

                mView.setPublishing(false);
            }

            @Override
            public void onProgress(long current, long total) {
                // Posts a progress event only when the whole percent changes: 512 of 2048 bytes
                // gives 25, and repeated 25s are not sent again.
                if (total < 0 || current < 0) {
                    return;
                }

                int progress = (int) (current * 100 / total);
                if (progress == lastUploadProgress) {
                    return;
                }
                EventManager.postDefaultEvent(new VideoPageIndexEvent(progress));
                lastUploadProgress = progress;
            }
        });
        // Captured locally so the cover callbacks compare against this publish's id, whereas the
        // video callbacks above read publishResponse when they fire.
        final long videoId = publishResponse.videoId;

        coverUploadCall = DokiApi.uploadVideoCover2(coverPath, videoId, new ApiCallback<ImageUpload>() {
            @Override
            public void onSuccess(ImageUpload uri) {
                Logger.onEvent("video_upload", "upload_cover_success");
                if (videoId != VideoUploadManager.getInstance().getDuration()) {
                    return;
                }
                EventManager.postDefaultEvent(new VideoLoadingEvent(true));
            }

            @Override
            public boolean allowResponse() {
                return mView != null;
            }

            @Override
            public void onFail(Throwable error) {
                Logger.onEvent("video_upload", "upload_cover_error");
                if (videoId != VideoUploadManager.getInstance().getDuration()) {
                    return;
                }
                EventManager.postDefaultEvent(new VideoLoadingEvent(false));
                DokiApi.deleteVideo(videoId, new ApiCallback<Object>() {
                    @Override
                    public boolean allowResponse() {
                        return mView != null;
                    }
                });
                mView.setPublishing(false);
            }
        });

    }

    //============================== 封面 =====================================//
    private String createGif(String videoPath) {
        // Holds the gifCreating monitor for the whole FFmpeg conversion and notifies it after
        // clearing the flag, which releases a createFinalVideo waiting on it.
        String gifPath = GifCreatePresenter.getCoverGifPath(mContext);
        synchronized (gifCreating) {
            gifCreating.set(true);
            FFmpegCmd.cropScaleVideo(videoPath, gifPath, 6, 0, 1, 360, -1);
            gifCreating.set(false);
            gifCreating.notify();
        }
        return gifPath;
    }

    //============================== 音乐 =====================================//
    private void applyVideoBgm(final VideoBgm bgm, final String path) {
        // Both a valid bgm and a non-empty local path are required; the path is what gets played
        // and shown as the name.
        if (!VideoBgm.isValid(bgm) || TextUtils.isEmpty(path)) {
            Logger2.error("invalid video bgm");
            return;
        }

        bgmChanged = true;
        mView.showBgmCover(bgm.cover);
        mView.showBgmName(path);

        VideoUploadManager.getInstance().setBgm(bgm);

        // Playback starts on the main thread 500 ms later; a playback exception only shows an
        // unknown-music toast.
        Framework.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    MediaPlayerWrapper.getInstance().playSource(path);
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showToast(ResUtils.getString(R.string.Video_UnknownBgm));
                }
            }
        }, 500);
    }

}
