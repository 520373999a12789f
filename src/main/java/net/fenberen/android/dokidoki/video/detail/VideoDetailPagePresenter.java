/*
 * Runs a single video detail page: it drives an AudienceVideoPlayer (or a YouTube bridge when
 * isYoutubePlayer() is overridden to return true), loads the video detail and its comments through
 * DokiApi, and logs latency, freeze and play-time statistics. onFragmentVisibleChange(true) sets
 * isVisible, registers on the event bus, builds the player and requests the detail. Playback then
 * starts at once, or pendingPlay is set so the detail response starts it. Becoming invisible
 * releases the player, unregisters from the bus and reports accumulated play time. Most bus
 * handlers act only when the event's id matches videoInfo.videoId and the page is active and
 * visible. Player callbacks from IjkVideoView update the view, the freeze counters and the timing
 * fields shared with the reporting methods.
 */
package net.fenberen.android.dokidoki.video.detail;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;
import java.util.Formatter;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import eu.davidea.flexibleadapter.items.IFlexible;
import io.reactivex.Completable;
import io.reactivex.CompletableEmitter;
import io.reactivex.CompletableObserver;
import io.reactivex.CompletableOnSubscribe;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.account.event.SimpleEvent;
import net.fenberen.android.dokidoki.account.event.UserLoginEvent;
import net.fenberen.android.dokidoki.api.retrofit.ApiCallback;
import net.fenberen.android.dokidoki.app.AppPresenter;
import net.fenberen.android.dokidoki.app.EventTracker2;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.config.ClientConfigManager;
import net.fenberen.android.dokidoki.dialog.report.ReportAbuseDialog;
import net.fenberen.android.dokidoki.dialog.share.ShareDialog2;
import net.fenberen.android.dokidoki.event.MarkerEvent;
import net.fenberen.android.dokidoki.item.choice.ItemListFactory;
import net.fenberen.android.dokidoki.live.AudienceVideoPlayer;
import net.fenberen.android.dokidoki.event3.VisibilityEvent;
import net.fenberen.android.dokidoki.message.PreNoticeEvent;
import net.fenberen.android.dokidoki.api.game.DokiApi;
import net.fenberen.android.dokidoki.util.CommonUtils;
import net.fenberen.android.dokidoki.util.OpenUrlHandler;
import net.fenberen.android.dokidoki.util.action.ActionTarget;
import net.fenberen.android.dokidoki.util.share.ShareHelper;
import net.fenberen.android.dokidoki.video.VideoRemovedEvent;
import net.fenberen.android.dokidoki.video.event.VideoCommentClickEvent;
import net.fenberen.android.dokidoki.video.event.VideoCommentLongClickEvent;
import net.fenberen.android.dokidoki.video.event.VideoDeleteEvent;
import net.fenberen.android.dokidoki.video.event.VideoDetailActivityEvent;
import net.fenberen.android.dokidoki.video.event.VideoDetailFinishEvent;
import net.fenberen.android.dokidoki.video.event.VideoFollowEvent;
import net.fenberen.android.dokidoki.video.event.VideoInfoEvent;
import net.fenberen.android.dokidoki.video.event.VideoMotionEvent;
import net.fenberen.android.dokidoki.video.event.VideoPlayEvent;
import net.fenberen.android.dokidoki.video.event.VideoReportEvent;
import net.fenberen.android.dokidoki.video.event.VideoSeekEvent;
import net.fenberen.android.dokidoki.video.event.VideoUserMenuEvent;
import net.fenberen.android.dokidoki.video.event.YoutubePlayProgressEvent;
import net.fenberen.android.dokidoki.video.model.PublishVideoCommentResponse;
import net.fenberen.android.dokidoki.video.model.VideoComment;
import net.fenberen.android.dokidoki.video.model.VideoCommentList;
import net.fenberen.android.dokidoki.video.model.VideoDetailInfo;
import net.fenberen.android.dokidoki.video.model.VideoInfo;
import net.fenberen.android.dokidoki.video.youtube.YTPlayerBridge;
import net.fenberen.android.dokidoki.video.youtube.YTPlayerLoadEvent;
import net.fenberen.android.dokidoki.video.youtube.YTPlayerStateEvent;
import net.fenberen.android.dokidoki.video.youtube.YouTubePlayerStates;
import net.fenberen.android.dokidoki.widget.BottomListMenuView;
import net.fenberen.android.dokidoki.widget.ToastUtils2;
import net.fenberen.android.lib_core.Framework;
import net.fenberen.android.lib_core.R;
import net.fenberen.android.lib_core.base.BaseActivity;
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;
import net.fenberen.android.lib_core.event.EventManager;
import net.fenberen.android.lib_core.log.Logger;
import net.fenberen.android.lib_core.network.http.HttpURLCreator;
import net.fenberen.android.lib_core.network.http.error.StatusError;
import net.fenberen.android.lib_core.util.DisplayUtils;
import net.fenberen.android.lib_core.util.NetworkUtils;
import net.fenberen.android.lib_core.util.ResUtils;
import net.fenberen.android.lib_core.util.TimeUtils;
import net.fenberen.android.lib_core.util.ToastUtils;
import net.fenberen.android.lib_core.util.helper.NetDiagnoseHelper;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import www.powersmarttv.com.ijkvideoview.IjkVideoView;

public class VideoDetailPagePresenter extends AppPresenter<VideoDetailView> implements IjkVideoView.IjkVideoViewListener {

    @Override
    public void onVolumeChanged(int volume) {}

    @Override
    public void onViewChangeEnd(Integer viewMode) {

    }

    @Override
    public void onAudioRenderingStart() {

    }

    /**
     * Scales the buffering percentage onto the view's 0..1000 range, so 50 percent gives position
     * 500; onBufferingEnd passes the full 1000 when buffering ends.
     */
    @Override
    public void onBufferingUpdate(int percent) {
        if (mView != null && percent >= 0) {
            mView.scrollToPosition(percent * 10);
        }
    }

    @Override
    public void onBitRateChanged(String bitRate) {}

    @Override
    public void onIJKNeedRetry(int errorCode) {

    }

    @Override
    public void onIAEvent(String url) {

    }

    @Override
    public void onClosed() {

    }

    /**
     * Each buffering start counts as one freeze. reportFreeze(true) stamps the start time that the
     * matching onBufferingEnd measures against. isBuffering stays true until then, which makes
     * startPlay return early.
     */
    @Override
    public void onBufferingStart() {
        freezeCount++;
        reportFreeze(freezeCount, true);
        isBuffering = true;
        if (mView != null) {
            mView.setPlayerState(YouTubePlayerStates.PlayerState.PLAYING);
        }
    }

    @Override
    public void onBufferingEnd() {
        // Passes the same freezeCount as the start call, so the logged duration and count describe
        // the same stall.
        reportFreeze(freezeCount, false);
        isBuffering = false;
        if (mView == null) {
            return;
        }
        mView.scrollToPosition(1000);
    }

    /**
     * First rendered frame: ends the load phase begun in startPlay and begins the timed play
     * phase.
     */
    @Override
    public void onRenderingStart() {
        if (mView == null) {
            return;
        }
        mView.setBannerVisible(false);
        //Report pull stream
        streamLatency = (System.currentTimeMillis() - loadStartTime) / 1000.0f;
        reportPullStream();

        mView.setPlayerState(YouTubePlayerStates.PlayerState.PLAYING);
        mView.hideProgress();
        freezeMonitor.start();

        // Clearing pendingPlay and the 15-second timeout here stops a later detail response or the
        // timeout runnable from acting on a video that is already showing.
        pendingPlay = false;
        stopTimeoutTimer();
        setPlayStartTime(System.currentTimeMillis());
    }

    /**
     * End of stream: the elapsed play time is banked first. The next video is tried only in a
     * VideoDetailActivity, while isPlayable() holds and the autoplay config flag equals exactly 1;
     * otherwise, or when playNextVideo returns false, the same video restarts from position 0
     * through setPlayerPlaying(true).
     */
    @Override
    public void onIjkplayerCompleted() {
        if (mView == null) {
            return;
        }
        accumulatePlayTime();
        if (mView.getBaseActivity() instanceof VideoDetailActivity &&
                isPlayable() &&
                ClientConfigManager.getInstance().getConfig().is_video_autoPlayNext_enabled == 1) {
            if (!((VideoDetailActivity) mView.getBaseActivity()).playNextVideo()) {
                setPlayerPlaying(true);
            }
        } else {
            setPlayerPlaying(true);
        }
    }

    /**
     * Written from player callbacks and read in startPlay; volatile so those reads see the latest
     * write.
     */
    private volatile boolean isBuffering = false;


    /**
     * Hosts for network diagnosis, built once on the first pingNetworkDiagnose call and reused
     * afterwards.
     */
    protected List<String> pingList;
    protected NetDiagnoseHelper netDiagnoseHelper;

    /**
     * whether fragment is visible
     */
    private boolean isVisible = false;

    /**
     * Set when the user pauses through togglePlayPause; while true, setPlayerPlaying and
     * resumeIfPaused do not restart playback.
     */
    private boolean isPausedByUser = false;
    /**
     * Set by VideoDetailActivityEvent; the next onSupportVisible consumes it by re-requesting the
     * detail.
     */
    private boolean needReload = false;
    /**
     * Stays true until a valid detail response for this video arrives. While it is true,
     * getPlayingVideoInfo returns null and resumeIfPaused will not resume.
     */
    private boolean needDetailRefresh = true;
    /**
     * Guards against overlapping detail requests; every callback path and the catch block reset
     * it.
     */
    private boolean isRequesting = false;

    /**
     * Zero-based page of comments to fetch next; it advances only after a non-empty page.
     */
    private int commentPage = 0;
    private List<VideoComment> comments = new ArrayList<>();
    private AudienceVideoPlayer player;
    private String videoUrl = "";
    /**
     * Playback length in milliseconds as last reported to updatePlayProgress; durationSeconds is
     * the same value divided by 1000.
     */
    private int duration = 0;
    private int durationSeconds = 0;
    /**
     * Last known position. setPlayerPlaying passes it to the player so playback can resume where
     * it stopped.
     */
    private int currentPosition = 0;
    private Formatter formatter;
    private StringBuilder timeBuilder;
    /**
     * While true, updatePlayProgress leaves the time display alone so a drag preview shown by
     * updateSeekText is not overwritten.
     */
    private boolean seeking;
    /**
     * Fraction 0..1 of the drag position saved by updateSeekText and applied by seekToProgress.
     */
    private double progressRatio;
    /**
     * Set when playback must wait for the detail response (empty URL or a YouTube source); the
     * response handler then calls prepareAndPlay.
     */
    private boolean pendingPlay = false;
    private VideoInfo videoInfo;

    private BaseRecyclerAdapter commentAdapter;
    private boolean isYoutube = false;
    private YTPlayerBridge youtubePlayer;

    /**
     * Starts one visible session. A new DebouncedTrigger is created each time. stopPlayback and
     * setPlayerPlaying call freezeMonitor without a null check, so this must run before them.
     */
    private void initSession() {
        EventManager.registerDefaultEvent(this);
        isBuffering = false;
        needDetailRefresh = true;
        mView.setPlayerState(YouTubePlayerStates.PlayerState.IDLE);
        freezeMonitor = new DebouncedTrigger(retryListener);

        initPlayer();
    }

    /**
     * Chooses between fill and fit display from the video and screen shapes. Trace: screen 1080
     * wide and 1920 visible, ratio 1.78. A 720x1280 video also has ratio 1.78, is not smaller, so
     * it fills and playerHeight is 1920. A 1920x1080 video has ratio 0.5625, so it fits and
     * playerHeight is 0.5625 * 1080 = 607.5. An existing player is reused, but the listener is
     * added on every call.
     */
    public void initPlayer() {

        System.out.println("devtrace, VideoDetailPagePresenter.initPlayer, 1");
        if (isYoutubePlayer()) {
            bindYoutubePlayer();
        } else {

            if (player == null) {
                player = new AudienceVideoPlayer();
            }
            System.out.println("devtrace, VideoDetailPagePresenter.initPlayer, 2");
            boolean useFillMode = false;
            if (this.videoInfo != null) {
                System.out.println("devtrace, VideoDetailPagePresenter.initPlayer, 3");
                if (this.videoInfo.videoHeight > 0 && this.videoInfo.videoWidth > 0) {
                    System.out.println("devtrace, VideoDetailPagePresenter.initPlayer, 4");
                    float mScreenWidth = DisplayUtils.getScreenWidth();
                    float mVisibleHeight = CommonUtils.getVisibleHeight(CommonUtils.getActivity(mContext));
                    if (mVisibleHeight > 0 && mScreenWidth > 0) {
                        System.out.println("devtrace, VideoDetailPagePresenter.initPlayer, 5");
                        float mScreenProportion = mVisibleHeight / mScreenWidth;
                        float mVideoProportion = 1.0f * this.videoInfo.videoHeight / this.videoInfo.videoWidth;

                        boolean isVideoRatioSmaller = mScreenProportion > mVideoProportion;
                        if (!isVideoRatioSmaller) {   //对于高的视频，采用填满模式
                            System.out.println("devtrace, VideoDetailPagePresenter.initPlayer, 6");
                            useFillMode = true;
                            playerHeight = mVisibleHeight;
                        } else {
                            System.out.println("devtrace, VideoDetailPagePresenter.initPlayer, 7");
                            playerHeight = 1.0f * this.videoInfo.videoHeight / this.videoInfo.videoWidth * mScreenWidth;
                        }
                    }
                } else {
                    // Without known dimensions, fill mode follows the manager's abuse-reported
                    // flag.
                    System.out.println("devtrace, VideoDetailPagePresenter.initPlayer, 8");
                    useFillMode = VideoDetailManager.getInstance().isAbuseReported();
                }
            }
            System.out.println("devtrace, VideoDetailPagePresenter.initPlayer, 9, mVideoHeight = " + playerHeight + ", useFillMode = " + useFillMode);
            player.initPlayer(mContext, mView.getVideoContainer(), useFillMode);
            player.addVideoViewListener(this);
        }
    }

    protected boolean isYoutubePlayer() {
        return false;
    }

    /**
     * The YouTube controller is owned by the view; the presenter only keeps a reference and
     * releases it in releaseResources.
     */
    private void bindYoutubePlayer() {
        youtubePlayer = mView.getPlayerController();
    }

    /**
     * Report pull stream
     */
    private void reportPullStream(){
        // apiLatency is still -1 if no detail response has arrived yet, and streamLatency comes
        // from the onRenderingStart that called this method.
        if (videoInfo == null){
            return;
        }
        EventTracker2 tracker = EventTracker2.getInstance();
        tracker.putParam("video_id", Long.valueOf(videoInfo.videoId));
        tracker.putParam("source_platform", Integer.valueOf(videoInfo.sourcePlatform));
        tracker.putParam("api_latency", Float.valueOf(apiLatency));
        tracker.putParam("stream_latency", Float.valueOf(streamLatency));
        tracker.logEvent("video", "pull_stream");
    }

    /**
     * Reflects only the native player; with the YouTube bridge it always returns false.
     */
    public boolean isPlayerPlaying() {
        return player != null && player.isRecording();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHideVideoCommentEvent(VideoFollowEvent event) {
        // The event's getUserId value is compared with the video id. Fullscreen is turned off only
        // when the page is active.
        if (videoInfo != null && videoInfo.videoId == event.getUserId()) {
            if (mView.getBaseActivity() == null || !mView.getBaseActivity().isPageActive()) {
                return;
            }
            mView.setFullscreen(false);
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowLoadingEvent(YTPlayerLoadEvent event) {
        // Applies only on the YouTube path, and only to the visible page whose video id matches
        // the event position.
        if (!isYoutubePlayer()) {
            return;
        }
        if (event == null || !event.isValid()) return;
        if (videoInfo == null || !isVisible) return;
        if (event.getPosition() != videoInfo.videoId) return;
        if (mView.getBaseActivity() == null || !mView.getBaseActivity().isPageActive()) {
            return;
        }
        mView.setVideoPlaying(event.isReload());
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHomeKeyEvent(MarkerEvent event){
        // Banks elapsed play time so leaving the app is counted even if no later pause arrives.
        accumulatePlayTime();
    }

    /**
     * Any earlier posting is removed first, so at most one timeout is pending. If no first frame
     * clears it within 15000 ms, timeoutRunnable records a timeout and hides the controls.
     */
    public void startTimeoutTimer() {
        Framework.getMainHandler().removeCallbacks(timeoutRunnable);
        Framework.getMainHandler().postDelayed(timeoutRunnable, 1000 * 15);
    }

    Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            // 2 is STATUS_PLAYER_TIMEOUT, so setPlayState also starts a network diagnosis.
            setPlayState(2);
            mView.hideControls();
        }
    };

    public void stopTimeoutTimer() {
        Framework.getMainHandler().removeCallbacks(timeoutRunnable);
    }

    /**
     * loadStartTime and the banner are set before the guards, so even a skipped attempt resets the
     * latency baseline. Start is refused while buffering, with no URL, or when not visible. On the
     * native path the URL goes to setCoverUrl and playback is begun with stopPlayback, the same
     * call togglePlayPause and setPlayerPlaying use to resume.
     */
    private void startPlay() {
        mView.setBannerVisible(true);
        loadStartTime = System.currentTimeMillis();

        if (isBuffering || TextUtils.isEmpty(videoUrl) || !isVisible) {
            return;
        }
        mView.setPlayerState(YouTubePlayerStates.PlayerState.PREPARING);
        if (isYoutubePlayer()){
            if (youtubePlayer == null){
                return;
            }
            youtubePlayer.setVideoInfo(videoInfo);
        }else {
            player.setCoverUrl(videoUrl);
            player.stopPlayback();
        }

        System.out.println("devtrace, VideoDetailPagePresenter.startPlay, mVideoUrl = " + videoUrl);
        startTimeoutTimer();
    }

    private void prepareAndPlay() {
        // player must already exist; initPlayer, run from initSession, creates it.
        if (mView == null) return;
        // When a playback is already running, it is stopped on the main thread. The restart then
        // happens back on the main thread once the stop has completed, and on failure the controls
        // are hidden instead.
        if (player.isRecording()) {
            // stop the current playback on the main thread before starting again
            Completable.create(new CompletableOnSubscribe() {
                @Override
                public void subscribe(CompletableEmitter emitter) throws Exception {
                    stopPlayback();
                    emitter.onComplete();
                }
            }).subscribeOn(AndroidSchedulers.mainThread())
              .observeOn(AndroidSchedulers.mainThread())
              .subscribe(new CompletableObserver() {
                  @Override
                  public void onSubscribe(Disposable d) {
                  }

                  @Override
                  public void onComplete() {
                      startPlay();
                  }

                  @Override
                  public void onError(Throwable e) {
                      mView.hideControls();
                  }
              });
        } else {
            startPlay();
        }
    }

    /**
     * Recreated by each initSession; started on first frame and on resume, cancelled on pause,
     * stop and invisibility.
     */
    DebouncedTrigger freezeMonitor = null;
    /**
     * Each debounced trigger refreshes the progress display from the native player.
     */
    DebouncedTrigger.Callback retryListener = new DebouncedTrigger.Callback() {
        @Override
        public void onTrigger() {
            updateProgress();
        }
    };

    /**
     * Reads the player's getPlayerState() as the current position and getBufferProgress() as the
     * length, and hands both to updatePlayProgress. A zero position does not overwrite
     * currentPosition. A NullPointerException from the player skips this update only.
     */
    private void updateProgress() {
        if (player == null) {
            return;
        }
        int playerState;
        int bufferProgress;
        try {
            playerState = player.getPlayerState();
            bufferProgress = player.getBufferProgress();
            if (playerState != 0) {
                this.currentPosition = playerState;
            }
        } catch (NullPointerException e) {
           e.printStackTrace();
           return;
        }
        updatePlayProgress(playerState, bufferProgress);
    }

    /**
     * Releases the native player only while it reports recording. Resetting isBuffering and the
     * IDLE state here keeps the next startPlay from being blocked.
     */
    public void stopPlayback() {
        if (isYoutubePlayer()){
            if (youtubePlayer != null){
                if (youtubePlayer.isPlaying()){
                    youtubePlayer.stopPlayer();
                }
            }
        }else {
            if (player != null && player.isRecording()) {
                player.releaseResources();
            }
        }
        mView.setPlayerState(YouTubePlayerStates.PlayerState.IDLE);
        freezeMonitor.cancel();
        isBuffering = false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRestartVideoEvent(VideoReportEvent event) {
        if (mView.getBaseActivity() == null || !mView.getBaseActivity().isPageActive()) {
            return;
        }
        if (!isVisible) {
            return;
        }
        if (event == null || !event.isValid()) {
            return;
        }
        if (videoInfo == null) {
            return;
        }
        if (videoInfo.videoId != event.getId()) {
            return;
        }
        prepareAndPlay();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewVideoDetailActivityEvent(VideoDetailActivityEvent event) {
        if (mView.getBaseActivity() == null || !mView.getBaseActivity().isPageActive()) {
            return;
        }
        if (!isVisible) {
            return;
        }
        // Only a visible, active page is flagged; the reload runs on its next onSupportVisible.
        needReload = true;
    }

    /**
     * Time of the last accepted like tap, used for a 300 ms debounce.
     */
    private long lastClickTime = 0;

    /**
     * Debounced toggle: with taps at 0 ms and 200 ms the second is ignored, and one at 350 ms is
     * accepted. lastClickTime moves only after the view checks pass. When login is required the
     * video pauses and nothing changes. Otherwise the local flag is flipped before the request,
     * which sends action 1 to like and 2 to unlike.
     */
    public void toggleLike() {
        if (System.currentTimeMillis() - lastClickTime < 300) {
            return;
        }
        if (mView == null || mView.getHostActivity() == null) {
            return;
        }
        lastClickTime = System.currentTimeMillis();
        if (pauseForOtherMedia()) {
            return;
        }
        if (videoInfo != null) {
            boolean liked;
            if (videoInfo.isLiked == 1) {
                videoInfo.isLiked = 0;
                liked = false;

            } else {
                videoInfo.isLiked = 1;
                liked = true;

            }
            EventTracker2.logVideoLike(videoInfo,videoInfo.isLiked==1,mView.getHostActivity().getVideoListName(),mView.getHostActivity().getPageMode());
            mView.setCommentsVisible(liked);

            if (User.isValid(videoInfo.authorUser)) {
                int action = liked ? 1 : 2;
                DokiApi.likeVideo(videoInfo.videoId, action, videoInfo.authorUser.uid, new ApiCallback<Object>() {
                    @Override
                    public boolean allowResponse() {
                        return mView != null;
                    }

                    @Override
                    public void onSuccess(Object data) {
                    }

                    @Override
                    public void onFail(Throwable e) {
                        if (e instanceof StatusError) {
                            ToastUtils2.ToastHelper.show(e.getMessage());
                        } else {
                            ToastUtils2.ToastHelper.show(2131820755);
                        }
                    }
                });


            }
        }
    }


    @Override
    protected void onExtras(Bundle extras) {
        super.onExtras(extras);
        // A missing parcel leaves videoInfo null and videoUrl empty, so playback waits for a later
        // state.
        videoInfo = extras.getParcelable("video_info");
        extras.getInt("video_position");
        videoUrl = videoInfo != null ? videoInfo.getDecodedVideoUrl() : "";
        // sourcePlatform 1 marks a YouTube source, which makes onFragmentVisibleChange defer
        // playback to the detail response.
        isYoutube = videoInfo != null && videoInfo.sourcePlatform == 1;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowEvent(PreNoticeEvent event) {
        if (event == null || !event.isValid()) {
            return;
        }
        if (videoInfo == null || videoInfo.authorUser == null) {
            return;
        }
        if (!event.content.equals(videoInfo.authorUser.uid)) {
            return;
        }
        mView.setRefreshEnabled(event.positive);
        videoInfo.authorUser.relation = event.positive ? 1 : -1;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHeadsetPlugChangeEvent(VisibilityEvent event) {
        // Only a not-visible event pauses; a visible one does not resume.
        if (!event.getVisible()) {
            pausePlayback();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoDetailFinishEvent(VideoDetailFinishEvent event){
        // Only the finish of this page's host activity banks and reports play time.
        if (event.activity == mView.getHostActivity()){
            accumulatePlayTime();
            recordPlayStats(mView.getHostActivity());
        }
    }

    /**
     * Sets the PAUSED state that resumeIfPaused and onLoginFragmentDestroyEvent look for, stops
     * the freeze monitor and banks elapsed play time.
     */
    public void pausePlayback() {
        if (isYoutubePlayer()){
            if (youtubePlayer != null){
                youtubePlayer.pauseView();
            }
        }else {
            if (player != null) {
                player.pausePeer();
            }
        }
        mView.setPlayerState(YouTubePlayerStates.PlayerState.PAUSED);
        if (freezeMonitor != null) {
            freezeMonitor.cancel();
        }
        accumulatePlayTime();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDoubleClickVideoDetailEvent(VideoDeleteEvent event) {
        if (videoInfo == null || event.getId() != videoInfo.videoId) {
            return;
        }
        if (mView.getBaseActivity() == null || !mView.getBaseActivity().isPageActive()) {
            return;
        }
        if (!isVisible) {
            return;
        }
        if (videoInfo.isLiked == 1) {
            return;
        }
        toggleLike();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoDetailSingleClickEvent(VideoMotionEvent event) {
        if (videoInfo == null || videoInfo.videoId != event.getTime()) {
            return;
        }
        if (mView.getBaseActivity() == null || !mView.getBaseActivity().isPageActive()) {
            return;
        }
        if (!isVisible) {
            return;
        }
        mView.handleTouchEvent(event.getMotionEvent());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoDetailScrollStateEvent(VideoSeekEvent event) {
        if (videoInfo == null || videoInfo.videoId != event.getTime()) {
            return;
        }
        if (mView.getBaseActivity() == null || !mView.getBaseActivity().isPageActive()) {
            return;
        }
        if (!isVisible) {
            return;
        }
        // Index 100 resumes at the saved position and 101 pauses; other values are ignored.
        switch (event.getIndex()) {
            case 100:
                setPlayerPlaying(false);
                break;
            case 101:
                pausePlayback();
                break;

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeleteVideoCommentEvent(VideoCommentClickEvent event) {
        if (mView.getBaseActivity() == null || !mView.getBaseActivity().isPageActive() || !isVisible) {
            return;
        }
        if (event == null || !event.isValid()) {
            return;
        }
        if (videoInfo == null || event.getVideoId() != videoInfo.videoId) {
            return;
        }
        comments.remove(event.getComment());
        commentAdapter.refreshList(ItemListFactory.toVideoCommentItems(comments, videoInfo.videoId,hashCode()));
        if (videoInfo != null) {
            videoInfo.commentCount--;
            // Clamps the count at zero, so a count of 0 goes to -1 and back to 0.
            videoInfo.commentCount = Math.max(0, videoInfo.commentCount);
        }
        mView.showProgress();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFinishVideoTagFragmentEvent(VideoPlayEvent event) {
        BaseActivity activity = CommonUtils.getBaseActivity(mContext);
        if (activity == null) {
            return;
        }
        if (!activity.isPageActive()) {
            return;
        }
        resumeIfPaused();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(UserLoginEvent event) {
        resumeIfPaused();
        needDetailRefresh = true;
        requestVideoDetail();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginFragmentDestroyEvent(SimpleEvent simpleEvent) {
        if (mView.getPlayerState() == YouTubePlayerStates.PlayerState.PAUSED) {
            setPlayerPlaying(false);
        }
    }

    /**
     * Reason code sent with the play-duration log; reset to STATUS_NORMAL whenever playback
     * starts.
     */
    private int pauseReason = STATUS_NORMAL;

    /**
     * The network check comes first and marks NO_NETWORK even for an invisible page.
     * requestStartTime is stamped before the visibility and in-flight guards. A request is sent
     * only when a refresh or reload is wanted. isReload is captured now because needReload may
     * change before the callback. videoInfo must be set; an exception from the call is caught and
     * clears isRequesting.
     */
    public void requestVideoDetail() {
        if (!NetworkUtils.isConnected()){
            setPlayState(STATUS_NO_NETWORK);
            mView.hideControls();
            return;
        }
        requestStartTime = System.currentTimeMillis();

        if (!isVisible || isRequesting) {
            return;
        }
        if (!(needDetailRefresh || needReload)) {
            return;
        }
        boolean isReload = needReload;
        isRequesting = true;
        try {
            DokiApi.getVideoDetail(videoInfo.videoId, new ApiCallback<VideoDetailInfo>() {
                @Override
                public boolean allowResponse() {
                    return mView != null;
                }

                @Override
                public void onSuccess(VideoDetailInfo videoDetail) {
                    isRequesting = false;
                    // API latency in seconds, for example 800 ms gives 0.8, later sent with the
                    // pull-stream report.
                    apiLatency = (System.currentTimeMillis() - requestStartTime) / 1000.0f;
                    if (videoDetail == null ||
                            videoDetail.videoInfo == null ||
                            mView == null ||
                            !isVisible) {
                        mView.handleEvent(null);
                        return;
                    }
                    VideoInfo vInfo = videoDetail.videoInfo;
                    // A response for a different video than the one held now is dropped without
                    // touching the view.
                    if (!vInfo.equals(videoInfo)) return;

                    if (!VideoInfo.isValidWithIdAndUrl(vInfo)) {
                        mView.handleEvent(null);
                        return;
                    }

                    // Marks the detail as loaded, which enables resumeIfPaused and
                    // getPlayingVideoInfo.
                    needDetailRefresh = false;
                    videoInfo = vInfo;
                    mView.handleEvent(videoInfo);

                    videoUrl = videoInfo != null ? videoInfo.getDecodedVideoUrl() : "";

                    // Completes a start deferred by onFragmentVisibleChange now that videoUrl is
                    // filled in.
                    if (pendingPlay) {
                        prepareAndPlay();
                    }

                    // VideoInfoEvent is posted only for first loads, not for reloads triggered by
                    // needReload.
                    if (!isReload) {
                        EventManager.postDefaultEvent(new VideoInfoEvent(vInfo));
                    }
                }

                @Override
                public void onFail(Throwable t) {
                    setPlayState(STATUS_PLAYER_ERROR);
                    isRequesting = false;
                    mView.handleEvent(t);
                    needDetailRefresh = true;
                }
            });
        } catch (Exception e) {
            isRequesting = false;
            e.printStackTrace();
        }
    }

    public VideoInfo getVideoInfo() {
        return videoInfo;
    }

    /**
     * STATUS_NORMAL means no problem; codes 1, 2 and 3 each make setPlayState start a network
     * diagnosis.
     */
    private static final int STATUS_NORMAL = -1;
    private static final int STATUS_NO_NETWORK = 1;
    private static final int STATUS_PLAYER_TIMEOUT = 2;
    private static final int STATUS_PLAYER_ERROR = 3;

    /**
     * Number of buffering starts since the last resetPlayStats.
     */
    private int freezeCount;
    private long freezeStartTime;

    public void checkCommentItem(int index) {
        IFlexible item = commentAdapter.getItem(index);
        if (!(item instanceof VideoCommentItem)) return;
        VideoCommentItem commentItem = (VideoCommentItem) item;
        VideoComment comment = commentItem.getComment();
        int commentIndex = comments.indexOf(comment);
    }

    /**
     * Stores the reason for the duration log; the three failure codes also ping the diagnosis
     * hosts.
     */
    public void setPlayState(int pauseReason) {
        this.pauseReason = pauseReason;
        if (pauseReason == STATUS_NO_NETWORK
                || pauseReason == STATUS_PLAYER_TIMEOUT
                || pauseReason == STATUS_PLAYER_ERROR) {
            pingNetworkDiagnose();
        }
    }

    /**
     * A start call only stamps the time. An end call logs the stall length in milliseconds with
     * the running count. Every fifth stall (count 5, 10, ...) also triggers a network diagnosis.
     */
    private void reportFreeze(int count, boolean start) {
        if (start) {
            freezeStartTime = System.currentTimeMillis();
        } else {
            HashMap<String, String> map = new HashMap<>();
            map.put("video_id", videoInfo != null ? videoInfo.videoId + "" : "");
            map.put("freeze_count", String.valueOf(count));
            long duration = System.currentTimeMillis() - freezeStartTime;
            Logger.onEvent("video", "freeze", String.valueOf(duration), map);

            if (count % 5 == 0) {
                pingNetworkDiagnose();
            }
        }
    }

    /**
     * The host list is fixed on the first call: the video URL's host when a URL is set, then the
     * default API host and two public hosts. A later change of videoUrl does not update it. The
     * helper is also built once, capped by the configured max_ping_count.
     */
    protected void pingNetworkDiagnose() {
        if (pingList == null) {
            pingList = new ArrayList<>();
            if (!TextUtils.isEmpty(videoUrl)) {
                Uri uri = Uri.parse(videoUrl);
                pingList.add(uri.getHost());
            }
            pingList.add(HttpURLCreator.getDefaultHost());
            pingList.add("google.co.jp");
            pingList.add("www.apple.com");
        }
        if (netDiagnoseHelper == null) {
            netDiagnoseHelper = new NetDiagnoseHelper();
            netDiagnoseHelper.setLabel("video");
            netDiagnoseHelper.setPingList(pingList);
            netDiagnoseHelper.setUpLimit(ClientConfigManager.getInstance().getConfig().max_ping_count);
        }
        NetDiagnoseHelper helper = netDiagnoseHelper;
        if (helper != null) {
            helper.ping();
        }
    }

    private long playStartTime = 0;
    private long totalPlayTime = 0;
    //Delay from send request to start display
    private long loadStartTime = 0;
    //http request start time
    private long requestStartTime = 0;
    //http latency
    private float apiLatency = -1f;
    //Streaming latency
    private float streamLatency;
    /**
     * stream height
     */
    private float playerHeight = 0;

    /**
     * Zero means initPlayer could not compute a height, so the screen height is returned instead.
     */
    public float getPlayerHeight() {
        return playerHeight == 0 ? CommonUtils.getScreenHeight(false) : playerHeight;
    }

    /**
     * Clears everything recordPlayStats reports, so the next report starts from zero.
     */
    public void resetPlayStats() {
        playStartTime = 0;
        totalPlayTime = 0;
        pauseReason = STATUS_NORMAL;

        freezeCount = 0;
    }

    /**
     * Starting playback clears any earlier failure reason.
     */
    public void setPlayStartTime(long startTime) {
        this.playStartTime = startTime;
        this.pauseReason = STATUS_NORMAL;
    }

    /**
     * pending play, the player starts once the video detail is loaded
     */
    public void setPendingPlay(boolean pendingPlay) {
        this.pendingPlay = pendingPlay;
    }

    /**
     * playStartTime 0 means no timed segment is running, so repeat calls add nothing. Example:
     * started at 10000 and called at 25000 adds 15000 ms and closes the segment.
     */
    public void accumulatePlayTime() {
        if (playStartTime == 0) {
            return;
        }
        long duration = System.currentTimeMillis() - playStartTime;
        totalPlayTime += duration;
        playStartTime = 0;
    }

    /**
     * Resumes only a visible page that is PAUSED, whose detail has loaded, that has no comment
     * panel open and was not paused by the user.
     */
    public void resumeIfPaused() {
        if (isVisible && mView.getPlayerState() == YouTubePlayerStates.PlayerState.PAUSED) {
            if (!needDetailRefresh && !mView.isCommentShowing()) {
                if (!isPausedByUser) {
                    setPlayerPlaying(false);
                }
            }
        }
    }

    /**
     * True only when the view's isPlayerReady() is false, no comment panel is showing and no share
     * dialog is visible; onIjkplayerCompleted uses it to decide on autoplay.
     */
    public boolean isPlayable() {
        return !mView.isPlayerReady() && !mView.isCommentShowing() && !ShareDialog2.isDialogVisible;
    }

    /**
     * When loginIfNeeded returns true, playback pauses and the caller must abort its action.
     */
    public boolean pauseForOtherMedia() {
        if (AccountManager.getInstance().loginIfNeeded("video")) {
            pausePlayback();
            return true;
        }
        return false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoCommentClickCommentEvent(VideoCommentLongClickEvent event) {
        // hashCode() matches the id passed to ItemListFactory when building comment items, so only
        // this presenter's comments respond.
        if (!event.isValid() || mView == null || hashCode() != event.position) {
            return;
        }
        mView.showVideoAuthor(event.comment.user, event.comment.commentId);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoCommentClickUserEvent(VideoUserMenuEvent event) {
        // Opens the commenter's profile for this presenter's comment items, then pauses playback.
        if (mView == null || !event.isValid() || hashCode() != event.position) return;

        mView.hideVideoDetail();

        OpenUrlHandler.openUrl("local://profile?uid=" + event.user.uid, mView.getBaseActivity());

        pausePlayback();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onYoutubeVideoStateEvent(YTPlayerStateEvent event) {
        if (!isYoutubePlayer()) {
            return;
        }
        // Forwards the YouTube player state only for the matching video on an active, visible
        // page.
        if (videoInfo == null || event.getPosition() != videoInfo.videoId) {
            return;
        }
        if (mView.getBaseActivity() == null || !mView.getBaseActivity().isPageActive()) {
            return;
        }
        if (event == null || !event.isValid()) return;
        if (videoInfo == null || !isVisible) return;
        mView.setPlayerState(event.getState());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onYoutubePlayProgressEvent(YoutubePlayProgressEvent event) {
        if (event == null || !event.isValid()) return;
        if (!isVisible) return;
        if (!isYoutubePlayer()) {
            return;
        }
        if (videoInfo == null || event.getVideoId() != videoInfo.videoId) {
            return;
        }
        if (mView.getBaseActivity() == null || !mView.getBaseActivity().isPageActive()) {
            return;
        }
        // The YouTube event supplies position and duration directly, with no native player
        // polling.
        updatePlayProgress(event.getPosition(), event.getDuration());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Same cleanup as becoming invisible.
        releaseResources();
    }

    /**
     * Shared by the invisible path and onDestroy. Unregistering here means the next initSession
     * must register again. The view is destroyed last, after every view update.
     */
    public void releaseResources() {
        releasePlayer();
        stopTimeoutTimer();
        if (freezeMonitor != null) freezeMonitor.cancel();
        mView.setPlayerState(YouTubePlayerStates.PlayerState.IDLE);
        isBuffering = false;
        EventManager.unregisterDefaultEvent(this);
        if (youtubePlayer != null){
            youtubePlayer.release();
        }
        mView.destroy();
    }

    /**
     * The field is cleared before releasing, so later calls see no player and initPlayer builds a
     * new one.
     */
    public void releasePlayer() {
        AudienceVideoPlayer p = player;
        player = null;
        if (p != null) {
            p.releaseResources();
            p.onStop();
        }
    }

    /**
     * The login check comes before the validity checks. On success a PreNoticeEvent is posted, and
     * onFollowEvent updates the author relation.
     */
    public void followAuthor() {
        if (pauseForOtherMedia()) {
            return;
        }
        if (mView == null || videoInfo == null || !User.isValid(videoInfo.authorUser) || mView.getHostActivity() == null) {
            return;
        }
        EventTracker2.logVideoFollow(videoInfo,
                        mView.getHostActivity().getVideoListName(),
                        mView.getHostActivity().getPageMode(),
                        "video");
        DokiApi.followUser(videoInfo.authorUser.uid, null, null, "video", new ApiCallback<Object>() {
            @Override
            public boolean allowResponse() {
                return mView != null;
            }

            @Override
            public void onFail(Throwable error) {
                ToastUtils2.ToastHelper.show(ResUtils.getString(2131820755));
            }

            @Override
            public void onSuccess(Object userAccount) {

                ToastUtils2.ToastHelper.show(ResUtils.getString(2131822161));
                EventManager.postDefaultEvent(new PreNoticeEvent(videoInfo.authorUser.uid, true));
            }
        });

    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        // Stops freeze polling before pausing; pausePlayback also banks elapsed play time.
        if (freezeMonitor != null) freezeMonitor.cancel();
        pausePlayback();
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // A pending reload is requested while needReload is still true, because requestVideoDetail
        // reads that flag; it is cleared after the call.
        if (needReload) {
            requestVideoDetail();
            needReload = false;
        } else {
            resumeIfPaused();
        }
    }

    public View getPlayerView() {
        return player != null ? player.getVideoView() : null;
    }

    /**
     * Returns null until a detail response for this video has been accepted.
     */
    public VideoInfo getPlayingVideoInfo() {
        return needDetailRefresh ? null : videoInfo;
    }

    /**
     * Item ids match showMoreMenu: 100 deletes the video and 101 opens the abuse report dialog.
     */
    BottomListMenuView.MenuListener menuListener = new BottomListMenuView.MenuListener() {
        @Override
        public void onItemSelected(int itemId) {
            if (videoInfo == null) {
                return;
            }
            switch (itemId) {
                case 100: {

                    DokiApi.deleteVideo(videoInfo.videoId, new ApiCallback<Object>() {

                        @Override
                        public boolean allowResponse() {
                            return mView != null;
                        }

                        @Override
                        public void onSuccess(Object object) {

                            // On success the removal is announced to other listeners through
                            // VideoRemovedEvent.
                            EventManager.postDefaultEvent(new VideoRemovedEvent(videoInfo));
                            ToastUtils2.ToastHelper.show(2131822136);
                        }

                    });
                }
                break;

                case 101: {
                    // Reporting needs a valid author, loaded abuse choices and a BaseActivity
                    // context; otherwise nothing happens.
                    if (!User.isValid(videoInfo.authorUser)) {
                        return;
                    }
                    if (!VideoDetailManager.getInstance().hasVideoAbuseChoices()) {
                        return;
                    }
                    if (!(mContext instanceof BaseActivity)) {
                        return;
                    }
                    User user = videoInfo.authorUser;
                    ReportAbuseDialog dialog = new ReportAbuseDialog((BaseActivity) mContext,
                            user, "" + videoInfo.videoId, VideoDetailManager.getInstance().getVideoAbuseChoices(), 102);
                    dialog.show();
                }
                break;
                default:
                    break;
            }
        }

        @Override
        public void onCancel() {

        }
    };

    /**
     * The logged-in author sees only delete; others see only report, and only when abuse choices
     * exist. With an empty list no menu is shown.
     */
    public void showMoreMenu() {
        if (videoInfo == null || !User.isValid(videoInfo.authorUser)) {
            return;
        }
        boolean showDelete = CommonUtils.isLoginUser(videoInfo.authorUser);
        ArrayList<BottomListMenuView.MenuItem2> menuList = new ArrayList<>();
        if (showDelete) {
            menuList.add(new BottomListMenuView.MenuItem2(ResUtils.getString(R.string.Common_Delete), 100, 1));
        } else {
            if (VideoDetailManager.getInstance().hasVideoAbuseChoices()) {
                menuList.add(new BottomListMenuView.MenuItem2(ResUtils.getString(2131821468), 101, 1));
            }
        }
        if (menuList.size() > 0 && mContext instanceof BaseActivity) {
            BottomListMenuView.show(mView.getCommentContainer(), menuList, menuListener);
        }
    }

    /**
     * Applies the drag ratio. Example: duration 120000 and ratio 0.25 give 30000; the YouTube path
     * divides by 1000 to get 30. Clearing seeking lets updatePlayProgress drive the display again.
     */
    public void seekToProgress() {
        if (duration == 0) return;
        final int progress = (int) (duration * progressRatio);
        int position = isYoutubePlayer() ? progress / 1000 : progress;
        currentPosition = position;
        seeking = false;
        if (isYoutubePlayer()) {
            if (youtubePlayer == null) return;
            if (youtubePlayer != null) {
                youtubePlayer.seekTo((long) position);
            }
        } else {
            if (player != null) {
                player.setDisplayMode(position);
            }
        }
    }

    /**
     * Records whether the user paused so automatic resumes stay off. The view state is set to
     * PAUSED when it was playing and to PLAYING otherwise, and setPlayerMuted receives the
     * opposite of the earlier playing state.
     */
    public void togglePlayPause() {
        boolean isPlaying;
        if (isYoutubePlayer()) {
            if (youtubePlayer == null) return;
            isPlaying = youtubePlayer.isPlaying();
            if (isPlaying){
                isPausedByUser = true;
                youtubePlayer.pauseView();
            }else {
                isPausedByUser = false;
                youtubePlayer.playView();
            }
        } else {
            if (player == null || mView == null) return;
            isPlaying = player.isRecording();
            if (isPlaying){
                isPausedByUser = true;
                player.pausePeer();
            }else {
                isPausedByUser = false;
                player.stopPlayback();
            }
        }
        mView.setPlayerState(isPlaying ? YouTubePlayerStates.PlayerState.PAUSED : YouTubePlayerStates.PlayerState.PLAYING);
        mView.setPlayerMuted(!isPlaying);
    }


    public boolean isPageVisible() {
        return isVisible;
    }


    /**
     * Forces a new detail fetch even when one was already accepted.
     */
    public void reloadDetail() {
        needDetailRefresh = true;
        requestVideoDetail();
    }

    /**
     * Builds share info for this video with the current decoded URL and shows the dialog on the
     * last created activity.
     */
    public void shareVideo() {
        if (videoInfo == null) {
            return;
        }
        ShareHelper.ShareInfo shareInfo = new ShareHelper.ShareInfo(ShareHelper.ShareSource.VIDEO, ShareHelper.SharePlatform.TWITTER);
        shareInfo.videoId = String.valueOf(videoInfo.videoId);
        shareInfo.actionTarget = ActionTarget.VIDEO;
        shareInfo.videoUrl = videoUrl;
        ShareDialog2 dialog = new ShareDialog2(Framework.getApp().getLastCreatedBaseActivity(), shareInfo);

        dialog.setSubtitle(ResUtils.getString(2131822013));
        dialog.show();
    }

    /**
     * Called when a drag starts, so progress updates stop overwriting the seek preview.
     */
    public void markSeeking() {
        this.seeking = true;
    }

    /**
     * Visible path: isVisible is set before initSession and requestVideoDetail because both check
     * it. Without a URL, or for a YouTube source, playback waits through pendingPlay. Fullscreen
     * is applied 500 ms later only when the manager is initialized, and the flag is then cleared.
     * Invisible path: resets position, releases everything, and reports stats only if the page had
     * been visible.
     */
    protected void onFragmentVisibleChange(boolean isVisible) {
        System.out.println("devtrace, VideoDetailPagePresenter.onFragmentVisibleChange, 1, isVisible = [" + isVisible + "]");
        if (mView == null) return;
        if (isVisible) {
            System.out.println("devtrace, VideoDetailPagePresenter.onFragmentVisibleChange, 2");
            this.isVisible = true;
            VideoDetailManager.getInstance().setSourceIndex(-1);
            initSession();
            requestVideoDetail();
            if (TextUtils.isEmpty(videoUrl) || isYoutube) {
                pendingPlay = true;
            } else {
                prepareAndPlay();
            }
            mView.handleEvent(videoInfo);
            if (this.isVisible && VideoDetailManager.getInstance().isInitialized()) {
                // The timer emits on a background scheduler, so observeOn moves the fullscreen
                // call to the main thread.
                Observable.timer(500L, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Long>() {
                            @Override
                            public void accept(Long unused) throws Exception {
                                if (mView != null) {
                                    mView.setFullscreen(true);
                                }
                            }
                        });
            }
            VideoDetailManager.getInstance().setInitialized(false);
        } else {
            System.out.println("devtrace, VideoDetailPagePresenter.onFragmentVisibleChange, 3");
            currentPosition = 0;
            mView.setCurrentIndex(0);
            releaseResources();
            if (this.isVisible) {
                recordPlayStats(mView.getHostActivity());
                this.isVisible = false;
            }
        }
    }

    /**
     * Starts or resumes from the start when openComment is true, and otherwise from
     * currentPosition. It does nothing when invisible or paused by the user. freezeMonitor must
     * exist, so initSession has to have run.
     */
    public void setPlayerPlaying(boolean openComment) {
        if (!isVisible) return;
        if (isPausedByUser){
            return;
        }
        setPlayStartTime(System.currentTimeMillis());
        mView.resetPlayProgress();
        if (isYoutubePlayer()){
            if (youtubePlayer != null && videoInfo != null) {
                youtubePlayer.playView();
            }
        }else {
            if (player != null) {
                player.setDisplayMode(openComment ? 0 : currentPosition);
                player.stopPlayback();
            }
        }
        mView.setPlayerState(YouTubePlayerStates.PlayerState.PREPARING);
        freezeMonitor.start();
    }

    /**
     * Closes the open segment and logs the total in whole seconds, so 15500 ms becomes 15. All
     * counters are then reset.
     */
    public void recordPlayStats(VideoDetailActivity activity) {
        if (activity == null || videoInfo == null) {
            return;
        }
        accumulatePlayTime();
        EventTracker2.logVideoDuration(videoInfo,activity.getVideoListName(),
                        activity.getPageMode(),
                        totalPlayTime / 1000L, pauseReason);
        resetPlayStats();
    }

    /**
     * commentAdapter must already exist, created by refreshComments(true). A missing author sends
     * an empty target uid.
     */
    void loadComments(boolean isRefresh) {
        if (videoInfo == null) {
            return;
        }
        User user = videoInfo.authorUser;
        String targetUid = user != null ? user.uid : "";
        DokiApi.getVideoComments(videoInfo.videoId, commentPage, targetUid, new ApiCallback<VideoCommentList>() {
            @Override
            public boolean allowResponse() {
                return mView != null;
            }

            @Override
            @SuppressLint("Range")
            public void onSuccess(VideoCommentList result) {
                // An empty or missing page ends endless loading. When result is null, no list is
                // passed on.
                if (result == null || result.videoCommentList == null || result.videoCommentList.size() == 0) {
                    mView.loadVideoList();
                    commentAdapter.onLoadMoreComplete(ItemListFactory.toVideoCommentItems(result != null ? result.videoCommentList : null,videoInfo.videoId,hashCode()));
                    commentAdapter.setEndlessScrollThreshold(-1);
                    return;
                }

                // A refresh replaces the held list; a load-more appends and hands the adapter only
                // the new items.
                if (isRefresh) {
                    comments.clear();
                    comments.addAll(result.videoCommentList);
                    commentAdapter.refreshList(ItemListFactory.toVideoCommentItems(comments, videoInfo.videoId,hashCode()));
                } else {
                    comments.addAll(result.videoCommentList);
                    commentAdapter.onLoadMoreComplete(ItemListFactory.toVideoCommentItems(result.videoCommentList, videoInfo.videoId,hashCode()));

                }

                // Without more pages the endless-scroll threshold is disabled.
                if (result.hasMore) {
                    commentAdapter.canLoadMore();
                } else {
                    commentAdapter.setEndlessScrollThreshold(-1);
                }
                commentPage++;
                mView.loadVideoList();
            }

            @Override
            public void onFail(Throwable t) {
                mView.loadVideoList();
            }
        });
    }

    /**
     * true builds a new adapter from the comments already held (with video id 0) and loads the
     * next page. commentPage is not reset there, so calling with false first clears the list and
     * starts again from page 0.
     */
    public void refreshComments(boolean isRefresh) {
        if (isRefresh) {
            commentAdapter = mView.createCommentAdapter(ItemListFactory.toVideoCommentItems(comments, 0L,hashCode()));
            loadComments(true);
        } else {
            comments.clear();
            commentPage = 0;
        }
    }

    /**
     * Shows a preview only while dragging. Example: durationSeconds 200 and ratio 0.3 show 60 s
     * over 200 s. The shared builder is emptied before each format because the Formatter appends
     * to it.
     */
    public void updateSeekText(double ratio, boolean isDrag) {
        if (!isDrag) return;
        if ((!isYoutubePlayer() && player == null) || durationSeconds < 0) {
            return;
        }
        progressRatio = ratio;
        if (timeBuilder == null) {
            timeBuilder = new StringBuilder();
        }
        if (formatter == null) {
            formatter = new Formatter(timeBuilder);
        }
        timeBuilder.setLength(0);
        String timeStr = TimeUtils.formatTime(formatter, (int) (durationSeconds * ratio));
        timeBuilder.setLength(0);
        String durationStr = TimeUtils.formatTime(formatter, (long) durationSeconds);
        mView.showMessage(timeStr + "/" + durationStr);

    }

    /**
     * Positions within 80 of the end snap to the end: duration 60000 and current 59950 give 60000.
     * A zero position after a non-zero one is ignored. Otherwise the bar gets current/duration
     * scaled to 1000, so 30000 of 60000 gives 500.
     */
    private void updatePlayProgress(int current, int duration) {
        if (duration - current < 80) {
            current = duration;
        }
        this.duration = duration;
        durationSeconds = this.duration / 1000;
        if (current == 0 && currentPosition != 0) {
            return;
        }
        if (mView == null) return;
        if (mView.isActive() && !seeking && current >= 0 && duration > 0) {
            if (timeBuilder == null) {
                timeBuilder = new StringBuilder();
            }
            if (formatter == null) {
                formatter = new Formatter(timeBuilder);
            }
            currentPosition = current;
            float rate = (float) current / duration;
            mView.setCurrentIndex((int) (rate * 1000));
            timeBuilder.setLength(0);
            String positionStr = TimeUtils.formatTime(formatter, current);
            timeBuilder.setLength(0);
            String durationStr = TimeUtils.formatTime(formatter, duration);
            mView.showMessage(positionStr + "/" + durationStr);
        }
    }

    /**
     * Rejects empty text, a missing author, no network, or a required login. On success the new
     * comment goes to the top of the list and the comment count is incremented.
     */
    public void publishComment(final String comment, final String anonymous, final long commentId) {
        if (TextUtils.isEmpty(comment)) {
            return;
        }
        if (videoInfo == null || !User.isValid(videoInfo.authorUser)) {
            return;
        }
        if (!NetworkUtils.isConnected()) {
            ToastUtils.showToast(mContext.getResources().getString(2131822194));
            return;
        }
        if (pauseForOtherMedia()){
            return;
        }
        if (mView != null && mView.getHostActivity() != null){
            EventTracker2.logVideoComment(videoInfo,
                            mView.getHostActivity().getVideoListName(),
                            mView.getHostActivity().getPageMode(),
                            comment);
        }
        DokiApi.publishVideoComment(videoInfo.videoId, comment, videoInfo.authorUser.uid, anonymous, commentId, new ApiCallback<PublishVideoCommentResponse>() {
            @Override
            public boolean allowResponse() {
                return mView != null;
            }

            @Override
            public void onFail(Throwable e) {
                if (e instanceof StatusError) {
                    ToastUtils2.ToastHelper.show(e.getMessage());
                } else {
                    ToastUtils2.ToastHelper.show(2131820755);
                }
            }

            @Override
            public void onSuccess(PublishVideoCommentResponse result) {
                if (result != null && VideoComment.isValid(result.videoComment)) {
                    comments.add(0, result.videoComment);
                    commentAdapter.refreshList(ItemListFactory.toVideoCommentItems(comments, videoInfo.videoId,hashCode()));
                    if (videoInfo != null) {
                        videoInfo.commentCount++;

                    }
                    mView.resetPlayer();
                }
            }
        });
    }


}
