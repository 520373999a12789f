/*
 * Embeds an IjkVideoView in a caller's container and runs live audience playback, recording,
 * layout and listener calls against it. initPlayer or initPlayerWithSize must run first: it
 * configures PIRoomHelper, creates the view once, adds it to the container and may size it. Many
 * other methods forward to the view and do nothing while it is absent. release removes and clears
 * the view so a later init builds a new one. updateLayout repositions the view's non-text children
 * from LiveManager's chat and danmaku state.
 */
package net.fenberen.android.dokidoki.live;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import net.fenberen.android.dokidoki.gift.anim2.DensityUtils;
import net.fenberen.android.lib_core.Framework;

import logging.log.Logger2;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

import www.powersmarttv.com.ijkvideoview.IjkVideoView;

public class AudienceVideoPlayer extends AbstractLivePlayer implements VideoPlayerApi {

    /**
     * Passes -1 as the index, which ViewGroup.addView treats as appending after the existing
     * children. Passing no size makes the container's measured size apply.
     */
    public void initPlayer(Context context, ViewGroup container, boolean fitWidth){
            initPlayer(context,container,fitWidth,-1);
    }

    @Override
    public void addOnInfo2Listener(IMediaPlayer.OnInfo2Listener onInfo2Listener){
        if(playerView != null){
            playerView.addInfo2Listener(onInfo2Listener);
        }
    }

    @Override
    public void release() {
        // Removing the view before clearing the reference lets a later initPlayer, which returns
        // early while playerView is set, create and add a fresh view. LiveManager flags are reset
        // even when there was no view.
        if (playerView != null) {
            if(container != null){
                container.removeView(playerView);
            }
            playerView = null;
        }
        LiveManager.getInstance().resetFlags();
    }

    @Override
    public void updateLayout() {
        try {
            // The view's params change only while chat is on: 1 with danmaku on, 0 with it off.
            if (LiveManager.getInstance().isChatOn()) {
                int param = 0;
                if (LiveManager.getInstance().isDanmakuOn()) {
                    param = 1;
                }
                playerView.setParams(param, true);
            }

            // Text children are skipped, and every other child must carry FrameLayout params. Chat
            // on with danmaku off pins a child 100dp from the top. Danmaku on puts it at the
            // bottom, and otherwise it is centred; in both of these cases the top margin is 0.
            for (int i = 0; i < playerView.getChildCount(); i++) {
                View child = playerView.getChildAt(i);
                if (!(child instanceof TextView)) {
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) child.getLayoutParams();
                    if (LiveManager.getInstance().isChatOn() && !LiveManager.getInstance().isDanmakuOn()) {
                        layoutParams.gravity = Gravity.TOP;
                        layoutParams.topMargin = DensityUtils.dpToPx(Framework.getApp(), 100);
                    } else {
                        if (LiveManager.getInstance().isDanmakuOn()) {
                            layoutParams.gravity = Gravity.BOTTOM;
                        } else {
                            layoutParams.gravity = Gravity.CENTER;
                        }
                        layoutParams.topMargin = 0;
                    }
                }
            }
        } catch (Exception e) {
            // Any exception above, including one raised when no view exists, ends only in this log
            // line, leaving the layout as far as it got.
            Logger2.error("adapterAudienceLiveScreen error:" + e.getMessage());
        }
    }
    /**
     * 获取当前的播放时间
     */
    @Override
    public int getPlayerState() {
        // Returns 0 before init or after release.
        if (playerView != null) {
            return playerView.getCurrentPosition();
        }
        return 0;
    }

    @Override
    public int getBufferProgress() {
        // Reports the view's getDuration value, or -1 without a view, so callers can tell absence
        // from a zero value.
        if (playerView != null) {
            return playerView.getDuration();
        }
        return -1;
    }

    @Override
    public Bitmap screenshot() {
        if (playerView != null) {
            return playerView.getScreenShot();
        }
        return null;
    }

    @Override
    public boolean isRecording() {
        // Answers from the view's playing state; false when no view exists.
        if (playerView != null) {
            return playerView.isPlaying();
        }
        return false;
    }

    @Override
    public void pausePeer() {
        if (playerView != null) {
            playerView.pause();
        }
    }

    @Override
    public void fillParent() {
        // Unlike the guarded methods, this requires that init has created the view and that its
        // params are FrameLayout params.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) playerView.getLayoutParams();
        layoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
        layoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
        playerView.setLayoutParams(layoutParams);
    }

    @Override
    public void resumePeer() {
        if (playerView != null) {
            playerView.resume();
        }
    }

    @Override
    public void stopPlayback() {
        if(playerView != null){
            // Calls start on the view; the view's stopPlayback is reached through
            // releaseResources.
            playerView.start();
        }
    }

    @Override
    public void releaseResources() {
        Logger2.debug("stopplayback %s", playerView);
        if (playerView != null) {
            playerView.stopPlayback();
        }
    }

    @Override
    public void onNetworkChanged() {
        Logger2.debug("suspend %s", playerView);
        if (playerView != null) {
            // Suspends the view but keeps the reference, so the other methods still reach it.
            playerView.suspend();
        }
    }

    public IjkVideoView getVideoView() {
        return playerView;
    }

    @Override
    public void setOnInfoListener(IMediaPlayer.OnInfoListener onInfoListener) {
        if (playerView != null) {
            playerView.setOnInfoListener(onInfoListener);
        }
    }

    public void initPlayer(Context context, ViewGroup container, boolean containerTop, int index) {

        // Zero width and height make initPlayerWithSize fall back to the container's measured
        // size.
        initPlayerWithSize(context, container, containerTop, index, 0, 0);

    }

    public void initPlayerWithSize(Context context, ViewGroup container, boolean containerTop, int index, int width, int height) {

        // A second init while a view exists is ignored, so release must run before the player can
        // be re-created in another container.
        if (playerView != null) {
            return;
        }
        // The PIiRoom library is configured on every init, before the view is created.
        PIRoomHelper.init();
        playerView = new IjkVideoView(context);

        // The view is added before sizing so that getLayoutParams in fitAspectRatio returns the
        // params the container generated for it.
        container.addView(playerView, index);
        this.container = container;

        // 未指定尺寸时使用容器的测量宽高
        if (width <= 0) {
            // Measured sizes are 0 if the container has not been measured yet. If either is 0,
            // fitAspectRatio uses the display size instead, because it needs both dimensions to be
            // non-zero.
            width = this.container.getMeasuredWidth();
        }
        if (height <= 0) {
            height = this.container.getMeasuredHeight();
        }

        // 调整播放器大小
        if (containerTop) {
            // The view is sized for an 800 by 448 source only when containerTop is set; otherwise
            // it keeps its generated params.
            fitAspectRatio(800, 448, width, height);
        }
        playerView.setParams(containerTop ? 1 : 0, true);

        playerView.setPsdemux(0, 0);
        Logger2.debug("init %s", playerView);
    }

    public void setAudioMute(boolean audioMute) {
        if (playerView != null) {
            playerView.psAudioMute(audioMute ? 1 : 0);
        }
    }

    @Override
    public void startRecord(String savePath) {
        if (TextUtils.isEmpty(savePath)) {
            return;
        }
        Logger2.debug("audience record do start");
        // Requires an existing view. The call with 1 and the path starts recording and is paired
        // with the call with 0 in stopRecordAndConvert.
        playerView.record(1, savePath, 0, 0L, 0);
    }

    /**
     * 按视频宽高比计算播放器尺寸，以填充容器或屏幕
     */
    private void fitAspectRatio(int videoWidth, int videoHeight, int containerWidth, int containerHeight) {

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.playerView.getLayoutParams();

        // The display size is the default, replaced only when both container dimensions are
        // non-zero.
        Point out = new Point();
        WindowManager manager = (WindowManager) Framework.getApp().getSystemService(Context.WINDOW_SERVICE);
        manager.getDefaultDisplay().getSize(out);
        int width = out.x;
        int height = out.y;

        if (containerWidth != 0 && containerHeight != 0) {
            width = containerWidth;
            height = containerHeight;
        }

        float videoRatio = ((float)videoWidth) / videoHeight;
        // Long side over short side, so deviceRatio is at least 1 in either orientation; 1080x1920
        // gives about 1.778, while 800/448 gives about 1.786.
        float deviceRatio = (float) ((width > height ? width : height)) / (width < height ? width : height);

        // Example 1080x1920: 1.786 > 1.778 in portrait, so width is 1080 and height is
        // (int)(1.786*1080) = 1928. For 2160x1080: 1.786 < 2.0 in landscape, so width is 2160 and
        // height is (int)(2160/1.786) = 1209.
        if (videoRatio > deviceRatio) {
            if (width > height) {
                layoutParams.height = height;
                layoutParams.width = (int) (videoRatio * layoutParams.height);
            } else {
                layoutParams.width = width;
                layoutParams.height = (int) (videoRatio * layoutParams.width);
            }
        } else {
            if (width > height) {
                layoutParams.width = width;
                layoutParams.height = (int) (layoutParams.width / videoRatio);
            } else {
                layoutParams.height = height;
                layoutParams.width = (int) (layoutParams.height / videoRatio);
            }
        }
        if (playerView != null) {
            playerView.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void addVideoViewListener(IjkVideoView.IjkVideoViewListener listener) {
        if (playerView != null) {
            playerView.addIjkVideoViewListener(listener);
        }
    }


    @Override
    public void setMuted(boolean muted) {
        if (playerView != null) {
            // Goes through the view's volume-change call with fixed arguments; setAudioMute uses
            // psAudioMute instead, and the two are separate paths.
            playerView.psSwitchVolumeChangeCallback(muted, (short) 150, 0.1f);
        }
    }

    @Override
    public void setCoverUrl(String path) {
        Logger2.debug("setVideoPaht %s, %s", playerView, path);
        if (playerView != null) {
            // The given path becomes the view's video source.
            playerView.setVideoPath(path);
        }
    }

    @Override
    public void setDisplayMode(int displayMode) {
        if (playerView != null) {
            // The value is passed to the view as a seek position.
            playerView.seekTo(displayMode);
        }
    }

    /**
     * 停止录制并转换为mp4
     */
    @Override
    public boolean stopRecordAndConvert(String imagePath, String mp4Path) {
        boolean result = false;
        Logger2.debug("audience record do stop");
        // Without a view nothing is stopped and false is returned.
        if(playerView == null) return result;
        playerView.record(0, "", 0, 0L, 0);

        // Recording is stopped even when a path is empty, but then conversion is skipped and false
        // is returned. Otherwise success means flvtomp4cuttail returned 0.
        if (!TextUtils.isEmpty(imagePath) && !TextUtils.isEmpty(mp4Path)) {
            int postRecordResult = IjkMediaPlayer.flvtomp4cuttail(imagePath, mp4Path, 0.0);
            Logger2.debug("audience record result: " + postRecordResult);
            result = (postRecordResult == 0);
        }
        return result;
    }


}
