/*
 * Drives a tag's video page. It reads the tag and entry source from the extras, fetches the tag
 * info from DokiApi, and, for channel type 200, downloads the tag's song through
 * MusicDownloadManager so it can be previewed with MediaPlayerWrapper or handed to the recorder.
 * playState (0 idle, 1 downloading, 2 playing) is shared by the download and player callbacks, the
 * preview toggle and the visibility hooks, and setPlayState mirrors each change to the view. A
 * record request made before the song is cached is held in pendingRecord behind a loading dialog
 * until the download succeeds or fails, or the page stops.
 */
package net.fenberen.android.dokidoki.video.videotag;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import java.io.IOException;

import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.app.AppPresenter;
import net.fenberen.android.dokidoki.app.EventTracker2;
import net.fenberen.android.dokidoki.bean.VideoBgm;
import net.fenberen.android.dokidoki.api.game.DokiApi;
import net.fenberen.android.dokidoki.api.retrofit.ApiCallback;
import net.fenberen.android.dokidoki.dialog.LoadingDialogHelper;
import net.fenberen.android.dokidoki.dialog.share.ShareDialog2;
import net.fenberen.android.dokidoki.util.share.ShareHelper;
import net.fenberen.android.dokidoki.music.download.MusicDownloadManager;
import net.fenberen.android.dokidoki.music.model.Lyric;
import net.fenberen.android.dokidoki.video.model.TagVideoInfoResponse;
import net.fenberen.android.dokidoki.video.model.VideoTag;
import net.fenberen.android.dokidoki.video.player.MediaPlayerWrapper;
import net.fenberen.android.dokidoki.video.record.CameraPermissionCallback;
import net.fenberen.android.dokidoki.video.record.VideoRecordActivity;
import net.fenberen.android.dokidoki.video.upload.VideoUploadManager;
import net.fenberen.android.dokidoki.video.videotag.tagselection.VideoTagSelector;
import net.fenberen.android.lib_core.Framework;
import net.fenberen.android.lib_core.base.BaseActivity;
import net.fenberen.android.lib_core.util.ResUtils;
import net.fenberen.android.lib_core.util.ToastUtils;

public class TagVideoPresenter extends AppPresenter<TagVideoView> {

    /**
     * Comes from the "video_tag" extra. When it is null nothing is loaded, and loadTagVideoInfo
     * may fill its empty tagName from the response.
     */
    private VideoTag videoTag;
    /**
     * Song from the last successful info load, null until then. The download, favorite, preview
     * and record paths all work on this one object.
     */
    private VideoBgm videoBgm;
    /**
     * Last usable info response. Its channelType 200 marks a channel whose song must be downloaded
     * before recording.
     */
    private TagVideoInfoResponse tagVideoInfo;
    /**
     * Local file of the downloaded song. It is set only by onSongDownloaded, and togglePreview
     * needs it to start playback.
     */
    private String localPath;

    /**
     * 来自哪里，是来自话题，还是来自bgm
     */
    private int sourceFrom;

    /**
     * 音乐是否已经在本地缓存下来
     */
    private boolean downloaded = false;

    /**
     * 播放状态, 0: 空闲状态; 1: 正在下载; 2: 正在播放
     */
    private int playState = 0;

    /**
     * 是否在歌曲加载结束之后进入录制界面
     */
    private boolean pendingRecord = false;

    @Override
    protected void onExtras(Bundle extras) {
        super.onExtras(extras);

        if (extras != null) {
            videoTag = extras.getParcelable("video_tag");
            sourceFrom = extras.getInt("enter_from");

            // Shows the tag before any network load, so the header appears at once. The tag is
            // null here if the extra was absent.
            mView.showVideoTag(videoTag);
        }
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);

        // Without a tag there is nothing to query, so the info load is skipped.
        if (videoTag == null) {
            return;
        }

        loadTagVideoInfo();
    }

    public void loadTagVideoInfo() {
        if (videoTag == null) {
            return;
        }

        // A tagType of 0 falls back to the channel type. For example, tagType 0 with channel type
        // 200 sends 200, while tagType 5 sends 5.
        int dataType = videoTag.tagType == 0 ? videoTag.getChannelType() : videoTag.tagType;
        DokiApi.getTagVideoInfo(videoTag.tagId, dataType, new ApiCallback<TagVideoInfoResponse>() {
            @Override
            public void onSuccess(TagVideoInfoResponse response) {
                // A null response or null channel info is shown the same way as a failure, and the
                // earlier tagVideoInfo and videoBgm are left in place.
                if (response == null || response.channelInfo == null) {
                    mView.showTagVideoInfo(null);
                } else {
                    // A name passed in with the tag is kept; the channel name fills it only when
                    // it is empty, so share and record still have a title.
                    if (TextUtils.isEmpty(videoTag.tagName)) {
                        videoTag.tagName = response.channelInfo.channelName;
                    }

                    tagVideoInfo = response;
                    videoBgm = response.channelInfo.song;
                    mView.showTagVideoInfo(response);

                    // Only channel type 200 starts the song download right away. For other types
                    // the song is kept for favorite and record but not cached.
                    if (response.channelType == 200) {
                        downloadBgm();
                    }
                }
            }

            // Drops callbacks once the view is detached, so onSuccess and onFail can use mView
            // without a null check.
            @Override
            public boolean allowResponse() {
                return mView != null;
            }

            @Override
            public void onFail(Throwable t) {
                mView.showTagVideoInfo(null);
            }
        });
    }

    /**
     * Stores the state and updates the view to match. Values other than 0, 1 and 2 are stored but
     * leave the view unchanged.
     */
    public void setPlayState(int playState) {
        this.playState = playState;
        switch (playState) {
            case 0:
                mView.showIdleState();
                break;
            case 1:
                mView.showDownloadingState();
                break;
            case 2:
                mView.showPlayingState();
                break;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Releasing the player and downloader ends any playback or download. A page stopped
        // mid-download therefore drops back to idle, and a waiting record request is dropped with
        // its dialog hidden.
        MediaPlayerWrapper.getInstance().release();
        MusicDownloadManager.getInstance().release();
        if (playState == 1) {
            setPlayState(0);
        }
        if (pendingRecord) {
            pendingRecord = false;
            LoadingDialogHelper.hide();
        }
    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        // When the page is hidden, only a playing song channel is stopped. A running download
        // continues until onStop.
        if (tagVideoInfo != null && tagVideoInfo.channelType == 200 && playState == 2) {
            MediaPlayerWrapper.getInstance().stop();
            setPlayState(0);
        }
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        if (videoTag != null) {
            // Runs on every show, so events tracked from this page carry this tag's id.
            EventTracker2.setChannelId(videoTag.tagId);
        }
    }

    /**
     * Swaps in player and downloader callbacks bound to this page, then starts the download and
     * moves to state 1. An invalid song shows a toast and returns with playState unchanged, which
     * is how onRecordClick tells a started download from a refused one.
     */
    protected void downloadBgm() {
        if (!VideoBgm.isValid(videoBgm)) {
            ToastUtils.showToast(ResUtils.getString(2131821387));
            return;
        }

        // Ends any current playback first, because the state is about to move to downloading.
        MediaPlayerWrapper.getInstance().stop();
        MediaPlayerWrapper.getInstance().setCallback(new MediaPlayerWrapper.PlayerCallback() {
            @Override
            public void onError2(int what, int extra) {
                setPlayState(0);
            }

            @Override
            public void onCompletion2() {
                setPlayState(0);
            }

            @Override
            public void onStop() {
                setPlayState(0);
            }
        });

        MusicDownloadManager.getInstance().setCallback(new MusicDownloadManager.DownloadCallback() {
            @Override
            public void onProgress(long id, String url, int read, int total) {
                // Progress is a whole percent. For example, 512 of 2048 bytes gives 512 * 100 /
                // 2048 = 25. Multiplying first keeps integer division from flooring small ratios
                // to 0.
                mView.updateDownloadProgress(read * 100 / total);
            }

            @Override
            public void onSongDownloaded(long id, String url, String localPath) {
                // The path is stored both here and on the song, so the recorder started with
                // videoBgm gets the local file. Setting downloaded stops togglePreview and
                // onRecordClick from downloading again.
                setPlayState(0);
                TagVideoPresenter.this.localPath = localPath;
                videoBgm.localPath = localPath;
                TagVideoPresenter.this.downloaded = true;

                // A record click that arrived mid-download is resumed now that the song is cached.
                if (pendingRecord) {
                    pendingRecord = false;
                    LoadingDialogHelper.hide();
                    startRecord();
                }
            }

            @Override
            public void onLyricLoaded(long id, String url, Lyric lyric) {
            }

            @Override
            public void onFailed(long id, String url) {
                // A failed download cancels any waiting record request, so the user has to click
                // record again.
                if (pendingRecord) {
                    pendingRecord = false;
                    LoadingDialogHelper.hide();
                }

                setPlayState(0);
                ToastUtils.showToast(ResUtils.getString(2131822115));
            }
        });

        // State 1 is set before the download call. onRecordClick and togglePreview read it to tell
        // whether a download is running.
        setPlayState(1);
        MusicDownloadManager.getInstance().downloadMusic(videoBgm.id, videoBgm.url);
    }

    /**
     * True only when the enter_from extra was 100. A missing extra reads as 0 and gives false.
     */
    public boolean isEnteredFromBgm() {
        return sourceFrom == 100;
    }

    public void toggleFavorite() {
        // When loginIfNeeded returns true the toggle is abandoned, and the user has to click
        // again.
        if (AccountManager.getInstance().loginIfNeeded("video")) {
            return;
        }

        if (videoBgm == null) {
            return;
        }

        // favorite = true: 收藏; favorite = false: 取消收藏
        final boolean newFavoriteState = videoBgm.isFaved != 1;
        // Any isFaved other than 1 sends true. The flag and the view change only in onSuccess, so
        // a failed call leaves the old state shown.
        DokiApi.favoriteVideoBgm(videoBgm.id, newFavoriteState, new ApiCallback<Object>() {
            @Override
            public void onSuccess(Object response) {
                // Only adding a favorite shows a toast; removing one updates the view silently.
                if (newFavoriteState) {
                    ToastUtils.showToast(ResUtils.getString(2131822449));
                }

                videoBgm.isFaved = newFavoriteState ? 1 : 0;
                mView.updateFavoriteState(newFavoriteState);
            }

            @Override
            public void onFail(Throwable t) {
                ToastUtils.showToast(ResUtils.getString(2131820755));
            }

            @Override
            public boolean allowResponse() {
                return mView != null;
            }
        });
    }

    /**
     * Opens the share dialog for this tag: there is no server share source for tags, so the tag's
     * name, description and song cover go out as local share info.
     */
    public void share() {
        // Sharing needs both the tag and a loaded channel, so it does nothing before the info load
        // succeeds.
        if (videoTag == null || tagVideoInfo == null || tagVideoInfo.channelInfo == null) {
            return;
        }
        ShareHelper.ShareInfo info = new ShareHelper.ShareInfo(ShareHelper.ShareSource.NONE, ShareHelper.SharePlatform.TWITTER);
        info.useLocalInfo = true;
        info.title = videoTag.tagName;
        info.shareContent = tagVideoInfo.channelInfo.description;
        // The first cover URL is used when the song has one; otherwise no cover is set.
        if (videoBgm != null && videoBgm.cover != null && videoBgm.cover.urls != null && !videoBgm.cover.urls.isEmpty()) {
            info.coverLinkUrl = videoBgm.cover.urls.get(0);
        }
        // The dialog is shown on the most recently created activity rather than on mContext.
        new ShareDialog2(Framework.getApp().getLastCreatedBaseActivity(), info).show();
    }

    /**
     * Starts or stops the song preview. Clicks are ignored in state 1. A first click with nothing
     * cached starts the download, which moves the state to 1 and so skips the play branch; a later
     * click plays from localPath. In state 2 a click stops playback.
     */
    public void togglePreview() {
        if (videoBgm == null) {
            return;
        }

        if (playState == 1) {
            // 正在下载
            return;
        }

        if (!downloaded) {
            downloadBgm();
        }


        if (playState == 0) {
            // Reached when downloadBgm refused an invalid song, which leaves state 0 and no path.
            if (TextUtils.isEmpty(localPath)) {
                return;
            }

            try {
                // If playSource throws IOException, the state stays 0 and a toast is shown.
                MediaPlayerWrapper.getInstance().playSource(localPath);
                setPlayState(2);
            } catch (IOException e) {
                e.printStackTrace();
                ToastUtils.showToast(ResUtils.getString(2131821387));
            }
        } else if (playState == 2) {
            MediaPlayerWrapper.getInstance().stop();
            setPlayState(0);
        }
    }

    /**
     * 进入录制界面
     */
    public void onRecordClick() {
        if (AccountManager.getInstance().loginIfNeeded("video")) {
            return;
        }

        // 歌曲未加载完毕，则提示用户加载
        if (tagVideoInfo != null && tagVideoInfo.channelType == 200 && !downloaded) {
            // A download starts only if none is running. If downloadBgm refused the song,
            // playState is still not 1 and the click is dropped without a dialog.
            if (playState != 1) {
                downloadBgm();
                if (playState != 1) {
                    return;
                }
            }
            // The loading dialog needs an Activity, so it is shown only for a BaseActivity
            // context. pendingRecord is set either way.
            if (mContext instanceof BaseActivity) {
                LoadingDialogHelper.show((Activity) mContext);
            }

            // onSongDownloaded, onFailed or onStop clears this flag and hides the dialog.
            pendingRecord = true;
        } else {
            // Non-song channels, an already cached song, or info that has not loaded all go
            // straight to recording.
            startRecord();
        }
    }


    /**
     * 进入摄录界面
     */
    protected void startRecord() {
        // Once camera permission is granted, a tag that is not a song is registered with the
        // upload manager and pre-selected in VideoTagSelector. A denial does nothing.
        CameraPermissionCallback cameraPermissionCallback = new CameraPermissionCallback() {
            @Override
            public void onPermissionGranted() {
                if (videoTag != null && !videoTag.isSong()) {
                    VideoUploadManager.getInstance().setVideoTag(videoTag);
                    VideoTagSelector.getInstance().addTag(videoTag.tagName, true);
                }
            }

            @Override
            public void onPermissionDenied() {

            }
        };

        // Without a song the recorder opens with no background music; otherwise it gets videoBgm,
        // whose localPath was set when the download finished.
        if (videoBgm == null) {
            VideoRecordActivity.start(mContext, cameraPermissionCallback);
        } else {
            VideoRecordActivity.start(mContext, videoBgm, cameraPermissionCallback);
        }
    }

}
