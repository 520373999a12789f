/*
 * Runs the audience side of a live room. It picks and starts a player for the current show, reacts
 * to that player's pull, buffering and video-size callbacks, and turns EventBus room and socket
 * events into calls on the view held in mView. A show change goes through switchToShow, which
 * reports the old show, swaps the show in this presenter and in LiveManager, and then calls
 * resetLiveState; that clears the per-show flags, refetches live info and tries to start the pull.
 * Later, onShowRefreshed or onWindowAdded reaches onStreamReady, which schedules guides and loads
 * room extras. One Handler carries the delayed runnables, and RxJava observers drive like
 * animations, watch-time uploads and the login prompt. Lifecycle and switch paths cancel each of
 * these.
 */
package net.fenberen.android.dokidoki.page.live.audience;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;

import com.ixnefen.pi_iroom.PIiRoomShared;
import com.ixnefen.pi_iroom.api.AudioDeviceManager;
import com.ixnefen.pi_iroom.window.UserWindow;
import com.ixnefen.pi_iroom.window.UserWindowUpdateListener;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import timber.log.Timber;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;
import net.fenberen.android.dokidoki.account.event.UserLoginEvent;
import net.fenberen.android.dokidoki.api.retrofit.ApiCallback;
import net.fenberen.android.dokidoki.api.websocket.LiveBg;
import net.fenberen.android.dokidoki.api.websocket.SocketMessageData;
import net.fenberen.android.dokidoki.app.EventTracker;
import net.fenberen.android.dokidoki.app.EventTracker2;
import net.fenberen.android.dokidoki.bean.AudienceDelay;
import net.fenberen.android.dokidoki.bean.GiftWrapper;
import net.fenberen.android.dokidoki.bean.GwSyncInfo;
import net.fenberen.android.dokidoki.bean.HourRankLuckyInfo;
import net.fenberen.android.dokidoki.bean.HourRankLuckyInfoData;
import net.fenberen.android.dokidoki.bean.LiveInfo;
import net.fenberen.android.dokidoki.bean.NewUserGiftReward;
import net.fenberen.android.dokidoki.bean.Show;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.bean.VoiceShareImage;
import net.fenberen.android.dokidoki.billing.event.PurchaseCompletedEvent;
import net.fenberen.android.dokidoki.config.ClientConfigManager;
import net.fenberen.android.dokidoki.api.game.DokiApi;
import net.fenberen.android.dokidoki.live.gwsync.GwSyncManager;
import net.fenberen.android.dokidoki.core.api.sync.RoomSyncManager;
import net.fenberen.android.dokidoki.db.DatabaseManager;
import net.fenberen.android.dokidoki.smallwindow.GiftRecord;
import net.fenberen.android.dokidoki.dialog.AudienceCardDialog;
import net.fenberen.android.dokidoki.dialog.DialogHelper;
import net.fenberen.android.dokidoki.dialog.bottom.LiveBottomDialog;
import net.fenberen.android.dokidoki.event.OpenEvent;
import net.fenberen.android.dokidoki.event.ResetEvent;
import net.fenberen.android.dokidoki.event.ShowEvent;
import net.fenberen.android.dokidoki.family.FamilyRelationChangedEvent;
import net.fenberen.android.dokidoki.family.bean.FamilySummary;
import net.fenberen.android.dokidoki.message.PreNoticeEvent;
import net.fenberen.android.dokidoki.gift.GiftManager;
import net.fenberen.android.dokidoki.gift.event.BooleanEvent;
import net.fenberen.android.dokidoki.gift.event.LongValueEvent;
import net.fenberen.android.dokidoki.gift.event.SignalEvent;
import net.fenberen.android.dokidoki.gift.event.SocketMessageEvent;
import net.fenberen.android.dokidoki.gift.model.GiftResourceInfo;
import net.fenberen.android.dokidoki.gift.store.BigGiftManager;
import net.fenberen.android.dokidoki.gift.store.GiftMd5Cache;
import net.fenberen.android.dokidoki.event3.PlaybackStateEvent;
import net.fenberen.android.dokidoki.music.main.MusicMainFragment;
import net.fenberen.android.dokidoki.music.download.MusicManager;
import net.fenberen.android.dokidoki.live.chargebonus.ChargeBonusInfo;
import net.fenberen.android.dokidoki.live.chargebonus.ChargeBonusResponse;
import net.fenberen.android.dokidoki.live.danmu.DanmuContainerView;
import net.fenberen.android.dokidoki.live.dati.QuizManager;
import net.fenberen.android.dokidoki.live.dati.bean.QuestionResponse;
import net.fenberen.android.dokidoki.live.dati.bean.RewardUsersInfo;
import net.fenberen.android.dokidoki.live.event.ChatPromptEvent;
import net.fenberen.android.dokidoki.live.event.CreditEvent;
import net.fenberen.android.dokidoki.live.event.DatiEvent;
import net.fenberen.android.dokidoki.live.event.ErrorCodeEvent;
import net.fenberen.android.dokidoki.live.event.GlobalRoomMsgEvent;
import net.fenberen.android.dokidoki.live.event.HourRankLuckyEvent;
import net.fenberen.android.dokidoki.live.event.LuckyInfoEvent;
import net.fenberen.android.dokidoki.live.event.PKLiveInfoEvent;
import net.fenberen.android.dokidoki.live.event.PkEndConstantSocketEvent;
import net.fenberen.android.dokidoki.live.event.PkEndSocketEvent;
import net.fenberen.android.dokidoki.live.event.PkLiveSocketEvent;
import net.fenberen.android.dokidoki.live.event.SimpleBaseEventC;
import net.fenberen.android.dokidoki.live.event.SimpleLiveEvent;
import net.fenberen.android.dokidoki.live.event.SimpleLiveEvent2;
import net.fenberen.android.dokidoki.live.event.SocketDataBaseEvent;
import net.fenberen.android.dokidoki.live.event.SocketDataEvent;
import net.fenberen.android.dokidoki.live.event.SocketSimpleEvent;
import net.fenberen.android.dokidoki.live.event.SourceEvent;
import net.fenberen.android.dokidoki.live.event.TextEvent;
import net.fenberen.android.dokidoki.live.event.UserAvatarLiveEvent;
import net.fenberen.android.dokidoki.live.onlineactivity.baseball.BaseBallModel;
import net.fenberen.android.dokidoki.live.onlineactivity.baseball.BaseballGiftSender;
import net.fenberen.android.dokidoki.live.onlineactivity.baseball.BaseballMessageEvent;
import net.fenberen.android.dokidoki.live.onlineactivity.baseball.BaseballScoreEvent;
import net.fenberen.android.dokidoki.live.onlineactivity.valentine.Chocolate;
import net.fenberen.android.dokidoki.live.onlineactivity.valentine.ChocolateDialog;
import net.fenberen.android.dokidoki.live.onlineactivity.valentine.ChocolateList;
import net.fenberen.android.dokidoki.live.onlineactivity.valentine.ChocolateTipDialog;
import net.fenberen.android.dokidoki.live.onlineactivity.valentine.RequestChocolateEvent;
import net.fenberen.android.dokidoki.live.pk.PKEndInfo;
import net.fenberen.android.dokidoki.live.pk.PKLiveInfo;
import net.fenberen.android.dokidoki.live.quickcomment.QuickComment;
import net.fenberen.android.dokidoki.live.quickcomment.QuickCommentEvent;
import net.fenberen.android.dokidoki.live.quickcomment.QuickGiftComment;
import net.fenberen.android.dokidoki.live.recording.RecordEndEvent;
import net.fenberen.android.dokidoki.debug.DebugConfig;
import net.fenberen.android.dokidoki.module.popup.newusergift.GiftRewardCountEvent;
import net.fenberen.android.dokidoki.module.popup.newusergift.GiftStateEvent;
import net.fenberen.android.dokidoki.music.model.Song;
import net.fenberen.android.dokidoki.page.live.BaseLiveActivity;
import net.fenberen.android.dokidoki.page.live.BaseLivePresenter;
import net.fenberen.android.dokidoki.page.live.LiveCreditInfo;
import net.fenberen.android.dokidoki.page.live.activity.ActivityEntranceEvent;
import net.fenberen.android.dokidoki.page.live.activity.ActivityEntranceManager;
import net.fenberen.android.dokidoki.alert.PromptEvent;
import net.fenberen.android.dokidoki.alert.PromptShowEvent;
import net.fenberen.android.dokidoki.alert.RuntimePromptManager;
import net.fenberen.android.dokidoki.live.AbstractLivePlayer;
import net.fenberen.android.dokidoki.live.AudienceVideoPlayer;
import net.fenberen.android.dokidoki.live.BasePlayer;
import net.fenberen.android.dokidoki.dialog.report.ReportAbuseDialog;
import me.yokeyword.fragmentation.SupportActivity;
import net.fenberen.android.dokidoki.live.LiveManager;
import net.fenberen.android.dokidoki.live.LiveWarningManager;
import net.fenberen.android.dokidoki.live.PIRoomSession;
import net.fenberen.android.dokidoki.live.PeerLivePlayer;
import net.fenberen.android.dokidoki.messagequeue.LiveMessageQueue;
import net.fenberen.android.dokidoki.messagequeue.event.LiveMessageEvent;
import net.fenberen.android.dokidoki.orientation.OrientationEvent;
import net.fenberen.android.dokidoki.worldcup.WorldCupShowCache;
import net.fenberen.android.dokidoki.util.CommonUtils;
import net.fenberen.android.dokidoki.util.PreferenceStore;
import net.fenberen.android.dokidoki.util.UserBadgeUtils;
import net.fenberen.android.dokidoki.util.performance.LivePerformanceReportUtil;
import net.fenberen.android.dokidoki.widget.toast.ToastUtils;
import net.fenberen.android.lib_core.Framework;
import net.fenberen.android.lib_core.applog.AppLog;
import net.fenberen.android.lib_core.base.BaseActivity;
import net.fenberen.android.lib_core.config.server.ServerConfig;
import net.fenberen.android.lib_core.event.EventManager;
import net.fenberen.android.lib_core.image.ImageInfo;
import net.fenberen.android.lib_core.log.Logger;
import net.fenberen.android.lib_core.network.http.error.StatusError;
import net.fenberen.android.lib_core.preference.Preference;
import net.fenberen.android.lib_core.util.ResUtils;
import net.fenberen.android.lib_core.util.StringUtils;
import net.fenberen.android.lib_core.util.TimeUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

import www.powersmarttv.com.ijkvideoview.IjkVideoView;

public class AudienceLivePresenter extends BaseLivePresenter<AudienceLiveView> implements IjkVideoView.IjkVideoViewListener, UserWindowUpdateListener,
        PIiRoomShared.PeerCallback, IMediaPlayer.OnInfo2Listener, BasePlayer.ProgressCallback {

    /**
     * Holds an AudienceVideoPlayer for recorded shows or a PeerLivePlayer for live ones, as built
     * by initPlayer. finishLive sets it to null, and so does gotoLiveResult when it holds a peer
     * player, so callers check it for null first.
     */
    private AbstractLivePlayer livePlayer;
    /**
     * The viewer's own profile with room badges, filled in asynchronously by fetchUserBadgeInfo or
     * refreshUserInfo. It stays null until that answer arrives, so handlers that call
     * ensureUserInfo still return early the first time they run.
     */
    private User userInfo;
    /**
     * Updated in place by the bgType and family socket handlers, and only when it and its user are
     * non-null.
     */
    private SocketMessageData myMessageData;
    /**
     * Wall-clock millis when the pull began, or when live info failed. Delay reports divide the
     * elapsed millis by 1000.0, so 2500 ms is reported as 2.5 seconds.
     */
    private long pullStartTime;
    private long playStartTime;
    /**
     * Set to 1 when an error-code prompt is added to chat. resetPromptRunnable sets it back to 0
     * five seconds later, and resetLiveState also resets it.
     */
    private int promptState;
    /**
     * fetchUserBadgeInfo does nothing unless this is 1.
     */
    private int liveMode;
    private int myBgType;
    /**
     * Passed to AudienceVideoPlayer.initPlayer as the boolean containerType == 0.
     */
    private int containerType;
    /**
     * finishLive does its cleanup only while this is false.
     */
    private boolean isReleased;
    private BaseRecyclerAdapter adapter;
    private final Runnable resetPromptRunnable = () -> promptState = 0;
    /**
     * True from tryStartAudienceVideo until resetLiveState or finishLive clears it. While it is
     * true, a second pull is not started and onStreamReady may show the deferred cover.
     */
    private boolean isPulling = false;
    /**
     * Set by the first onPlayerPrepared. Before it is true, anchor messages are queued instead of
     * shown, and leaving the room is reported as an interruption.
     */
    private boolean isPlaying = false;
    /**
     * Set when live info has either succeeded (onShowRefreshed) or failed (onLiveInfoError).
     * Leaving while this or isPlaying is false triggers reportDelayInterrupt.
     */
    private boolean isLiveInfoDone = false;
    /**
     * Fraction from 0 to 1 picked by the user's drag. onSeekStop multiplies it by the player's
     * buffer progress.
     */
    private double seekPercent;
    /**
     * While true, ProgressTimerTask skips its update so the timer does not overwrite the time the
     * user is dragging to.
     */
    private boolean isSeeking;
    /**
     * timeFormatter writes into timeBuilder. Both are created on first use, and the builder is
     * emptied before each format so every call returns only its own text.
     */
    private Formatter timeFormatter;
    private StringBuilder timeBuilder;
    /**
     * elapsedRealtime of the last like actually sent to the server. Its starting value of 0 lets
     * the first like through the throttle in sendLike.
     */
    private long lastLikeTime = 0;
    /**
     * Drives nextAvatarIconId; it is kept separate from likeRandom, which only picks animation
     * counts.
     */
    private final Random avatarRandom = new Random(System.currentTimeMillis());
    /**
     * Widens nextAvatarIconId's range from 90 to 100, which is what makes the 10001 icon possible.
     */
    private boolean hasHeartbeatPermission = false;
    private boolean scrollable = true;
    /**
     * hasVideoWindow and hasLiveInfo record which of the video window and live info has arrived.
     * Whichever arrives second calls onStreamReady: onWindowAdded checks hasLiveInfo, and
     * onShowRefreshed checks hasVideoWindow.
     */
    protected boolean hasVideoWindow = false;
    protected boolean hasLiveInfo = false;
    /**
     * True when onNewExtras could not show a cover from the show's data. onStreamReady then shows
     * it once the pull is under way.
     */
    private boolean needShowCover = false;
    /**
     * PK link id from the extras, the show or a PK start event; an empty string means no PK.
     * startPk runs only once the stream is also landscape, and stopPk clears it.
     */
    private String linkId;
    /**
     * Tracks the stream's shape from the size-change info in onInfo. Turning landscape starts a
     * known PK, and turning back ends it.
     */
    private boolean isLandscape;
    /**
     * Cached from the PK start event so startPk can show it without a request; switchToShow clears
     * it.
     */
    private PKLiveInfo pkLiveInfo;
    /**
     * Number of buffering starts since the last reset. onFreeze runs a network diagnosis on every
     * fifth one.
     */
    private int freezeCount;
    private long freezeStartTime;
    /**
     * Millis of the last new-user reward poll; the next poll reports the seconds elapsed since
     * then.
     */
    private long lastGiftCheckTime;
    /**
     * Set when opening the gift dialog needed a login first. onLoginEvent posts it, and it sets
     * the field back to null when it runs.
     */
    private Runnable pendingGiftDialogRunnable;

    public long enterRoomTime = System.currentTimeMillis();
    /**
     * Built with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that creates the presenter. Every runnable below except finishRunnable and
     * resetPromptRunnable is posted and removed through it.
     */
    private Handler handler = new Handler();
    /**
     * Pull-timeout watchdog. tryStartAudienceVideo arms it with the configured timeout, and
     * onPlayerPrepared removes it. If it fires while a show is set, it reports code -1 with the
     * elapsed pull time as delay type 1 (the same type as the success report in onPlayerPrepared),
     * starts a network diagnosis, posts a source event and moves to the result page.
     * onLiveInfoError posts it with no delay so that failure reaches the result page at once.
     */
    private Runnable audienceMonitorRunnable = new Runnable() {
        @Override
        public void run() {
            if (mView == null) {
                return;
            }
            if (Framework.isDebug()) {
                Timber.d("gotoresult : mAudienceMonitorRunnable");
            }
            if (show != null) {
                AudienceDelay.Info info = new AudienceDelay.Info();
                info.code = -1;
                info.msg = "stream time out";
                info.delay = new AudienceDelay.Delay((System.currentTimeMillis() - pullStartTime) / 1000.0);
                info.pullUrl = show.getPlayUrl();
                reportAudienceDelay(info, 1);
                ensureNetDiagnose();
                EventManager.postLiveEvent(new SourceEvent("pull_time_out"));
            }

            gotoLiveResult(ResUtils.getString(net.fenberen.android.lib_core.R.string.Tip_ServerError));
        }
    };

    private boolean isNewDevice;

    /**
     * Polls the new-device reward about every 10 seconds for live shows while isNewDevice holds.
     * It sends the seconds since the last poll, capped so anything over 11000 is sent as 10000. On
     * the first run lastGiftCheckTime is still 0, so the distance is the full epoch in seconds and
     * 10000 is sent; later polls send about 10.
     */
    private Runnable newUserGiftRunnable = new Runnable() {
        @Override
        public void run() {
            if (isNewDevice && !LiveManager.getInstance().isRecordShow()) {
                long gotDistance = (System.currentTimeMillis() - lastGiftCheckTime) / 1000;
                lastGiftCheckTime = System.currentTimeMillis();

                DokiApi.stayNewbee(gotDistance > 11000L ? 10000L : gotDistance, show.roomId, new ApiCallback<NewUserGiftReward>() {
                    @Override
                    public void onSuccess(NewUserGiftReward result) {
                        if (mView != null && result != null) {
                            // A reply with no reward, or status code 2001 in onFail, ends the
                            // polling. removeCallbacks also drops the repost already queued by
                            // this run.
                            if (result.reward == null) {
                                isNewDevice = false;
                                handler.removeCallbacks(newUserGiftRunnable);
                                mView.hideQuickCommentPanel();
                            } else {
                                mView.showNewUserGiftReward(result);
                            }
                        }
                    }

                    @Override
                    public boolean allowResponse() {
                        return mView != null;
                    }

                    @Override
                    public void onFail(Throwable e) {
                        if (e instanceof StatusError) {
                            if (((StatusError) e).getCode() == 2001) {
                                isNewDevice = false;
                                handler.removeCallbacks(newUserGiftRunnable);
                                mView.hideQuickCommentPanel();
                            }
                        }
                    }
                });

                // The next poll is queued right after the request is sent, without waiting for the
                // reply, so the cycle stays about 10 seconds.
                handler.postDelayed(newUserGiftRunnable, 10000L);
            }
        }
    };

    /**
     * Shows a tip by passing a string resource id to setGiftCount after 90 seconds in a room (see
     * scheduleTips).
     */
    private Runnable quickCommentTipRunnable = () -> {
        if (mView != null && mView.isPageValid()) {
            mView.setGiftCount(2131821505);
        }
    };

    private Disposable loginGuideDisposable;

    /**
     * Marks the guide as shown even when the viewer already follows, so onFollowEvent does not try
     * to cancel it later.
     */
    private Runnable followGuideRunnable = () -> {
        if (mView != null && mView.isPageValid()) {
            if (!isFollowing()) {
                mView.showFollowGuide();
            }
            followGuideShown = true;
        }
    };

    /**
     * Runs 180 seconds after the stream is ready. onFollowEvent can show the banner earlier and
     * cancel this.
     */
    private Runnable familyBannerRunnable = () -> {
        if (mView != null && mView.isPageValid()) {
            showFamilyBanner();
            familyBannerShown = true;
        }
    };

    /**
     * Marks the room in WorldCupShowCache before showing the tip, so the tip appears at most once
     * per room, whether it came from the timer or from a received gift.
     */
    private Runnable worldCupTipRunnable = () -> {
        if (mView != null && mView.isPageValid()) {
            if (!WorldCupShowCache.getInstance().isRoomShown(show.roomId)) {
                WorldCupShowCache.getInstance().markRoomShown(show.roomId);
                mView.setGiftCount(2131820901);
            }
        }
    };

    /**
     * Posted only for logged-out viewers. It checks again when it runs because the viewer may have
     * logged in since, and onLoginEvent also removes it.
     */
    private Runnable loginGuideRunnable = () -> {
        if (mView != null && mView.isPageValid()) {
            if (!AccountManager.getInstance().isLogin()) {
                mView.hideQuestionPanel();
            }
        }
    };

    /**
     * Set by onStop and cleared by onStart, so onStart resumes or restarts the player only after a
     * real stop.
     */
    private boolean isStopped;
    /**
     * Page index used to tell scroll direction; it starts at -1 and is filled from LiveManager on
     * the first idle scroll.
     */
    private int lastPageIndex = -1;
    /**
     * followGuideShown and familyBannerShown keep each guide to one showing per room stay; the
     * runnables and onFollowEvent set them.
     */
    private boolean followGuideShown = false;
    private boolean familyBannerShown = false;

    /**
     * Opened on the first write in append mode and kept open across writes.
     */
    private FileOutputStream freezeLogStream;
    /**
     * Posted on the application handler when the page is stopped. If the page is still not back
     * after the configured time and the viewer is still an audience member, it leaves the room and
     * closes the page.
     */
    private final Runnable finishRunnable = () -> {
        if (mView == null) return;
        if (!LiveManager.getInstance().isAudience()) {
            return;
        }
        LiveManager.getInstance().leaveRoom();
        EventManager.postDefaultEvent(new OpenEvent());
        mView.finish();
    };

    /**
     * Disposed by pausePlayer if it is still active.
     */
    private io.reactivex.observers.DisposableObserver playerObserver;

    /**
     * Last page of quiz reward users; danmuLoadMoreListener asks for more while it reports
     * hasMore.
     */
    RewardUsersInfo rewardUsersInfo;
    /**
     * Next summary page to ask for; each successful requestSummary adds one.
     */
    int summaryPage = 0;

    /**
     * Loads the next summary page from summaryPage, and only while the last answer said more
     * exist.
     */
    DanmuContainerView.OnLoadMoreListener danmuLoadMoreListener = new DanmuContainerView.OnLoadMoreListener() {
        @Override
        public void onLoadMore() {
            if (rewardUsersInfo != null && rewardUsersInfo.hasMore()) {
                requestSummary(summaryPage);
            }
        }
    };

    /**
     * One Timer at a time. startProgressTimer cancels the old one before making a new one, and
     * stopProgressTimer cancels it and clears the field.
     */
    private Timer progressTimer;
    /**
     * Millis timestamp that names both the .flv being recorded and the .mp4 made from it.
     */
    String recordFileName = "";
    private File recordDir = new File(Environment.getExternalStorageDirectory() + File.separator + "DokiDokiLive" + File.separator + "Recording");
    File recordFlvFile;

    /**
     * Deposit bonus state from the last fetch. It is null after a failure, and onGuideClick then
     * sends a like instead of opening the bonus dialog.
     */
    private ChargeBonusInfo chargeBonusInfo;
    /**
     * Read once from client config when the presenter is built. It must be positive, because
     * Random.nextInt rejects bounds of zero or less.
     */
    private int likeFrequency = ClientConfigManager.getInstance().getConfig().room_like_frequency;
    private io.reactivex.observers.DisposableObserver likeObserver;
    private Random likeRandom = new Random();
    /**
     * Prevents a second chocolate request from starting while one is still in flight; both
     * callbacks clear it.
     */
    private boolean isRequestingChocolate = false;
    /**
     * Uploads watch time every minute. watchStartTime marks the start of the stretch not yet
     * reported.
     */
    private io.reactivex.observers.DisposableObserver watchTimeObserver;
    private long watchStartTime;

    /**
     * Removes finishRunnable from the application handler, which is the handler startFinishTask
     * posts it on; removing it from this presenter's handler would miss it.
     */
    private void cancelFinishTask() {
        Timber.i("CancelFinishRunnableTask");
        Framework.getApp().getHandler().removeCallbacks(finishRunnable);
    }

    /**
     * Only starts an asynchronous badge fetch and does not wait for it, so callers still see null
     * on this call and get the profile on a later event.
     */
    private void ensureUserInfo() {
        if (userInfo == null) {
            fetchUserBadgeInfo();
        }
    }

    /**
     * Shows the anchor's avatar banner only when a family summary is loaded and the viewer is not
     * a member. With a null summary nothing is shown, and the avatar is null when the current show
     * has no user.
     */
    private void showFamilyBanner() {
        Show show = LiveManager.getInstance().getCurrentShow();
        ImageInfo avatarUrl = null;
        if (show != null && show.user != null) {
            avatarUrl = show.user.avatarUrl;
        }
        FamilySummary summary = LiveManager.getInstance().getFamilySummary();
        if (summary != null && !summary.isMember()) {
            mView.showBannerImage(avatarUrl);
        }
    }

    /**
     * Sends an empty uid when nobody is logged in. Deposit status 1 or 2 shows the matching bonus
     * entry, and any other value hides it. A failure clears the cached info and hides the entry.
     */
    private void fetchChargeBonusInfo() {
        String uid = AccountManager.getInstance().getCurrentUser() == null ? "" : AccountManager.getInstance().getCurrentUser().uid;
        DokiApi.getExtraFieldsInfo(uid, "first_second_deposit_info", new ApiCallback<ChargeBonusResponse>() {
            @Override
            public void onSuccess(ChargeBonusResponse result) {
                if (result != null && result.first_second_deposit_info != null) {
                    chargeBonusInfo = result.first_second_deposit_info;
                    if (mView != null && mView.isPageValid()) {
                        if (chargeBonusInfo.deposit_status == 1) {
                            mView.showChargeBonus(1);
                        } else if (chargeBonusInfo.deposit_status == 2) {
                            mView.showChargeBonus(2);
                        } else {
                            mView.hideChargeBonus();
                        }
                    }
                }
            }

            @Override
            public boolean allowResponse() {
                return mView != null;
            }

            @Override
            public void onFail(Throwable e) {
                chargeBonusInfo = null;
                if (mView != null && mView.isPageValid()) {
                    mView.hideChargeBonus();
                }
            }
        });
    }

    /**
     * Logged-out viewers get a login entry instead of a request, because the bonus lookup is per
     * account.
     */
    private void checkChargeBonus() {
        if (!AccountManager.getInstance().isLogin()) {
            mView.showChargeBonusLoginEntry();
        } else {
            fetchChargeBonusInfo();
        }
    }



    /**
     * Removes the temporary .flv once it has been converted or after an interrupted recording.
     */
    private void deleteRecordFile() {
        if (recordFlvFile != null && recordFlvFile.exists()) {
            recordFlvFile.delete();
        }
    }

    /**
     * On failure a null info is passed, so the view clears any earlier lucky info instead of
     * keeping stale data.
     */
    private void fetchHourRankLuckyInfo() {
        DokiApi.getHourRankLuckyInfo(show.roomId, new ApiCallback<HourRankLuckyInfoData>() {
            @Override
            public void onSuccess(HourRankLuckyInfoData result) {
                HourRankLuckyInfo info = result.hour_rank_lucky_info;
                if (info != null && mView != null) {
                    mView.showHourRankLuckyInfo(info);
                }
            }

            @Override
            public boolean allowResponse() {
                return mView != null;
            }

            @Override
            public void onFail(Throwable e) {
                if (mView != null) {
                    mView.showHourRankLuckyInfo((HourRankLuckyInfo) null);
                }
            }
        });
    }

    /**
     * Skips invalid shows, shows without room or show ids, and shows with room_type 1. On success
     * it moves to the main thread and checks the page again; gift time 1 starts GwSyncManager for
     * this show, and any other answer stops it and hides the wrapper.
     */
    private void fetchGwSyncInfo() {
        if (!Show.isValid(show) || StringUtils.isEmpty(show.roomId) || StringUtils.isEmpty(show.showId)) {
            return;
        }
        if (show.room_type == 1) {
            return;
        }
        DokiApi.syncGw(show.roomId, show.showId, new ApiCallback<GwSyncInfo>() {
            @Override
            public boolean allowResponse() {
                return mView != null;
            }

            @Override
            public void onSuccess(GwSyncInfo result) {
                Framework.getMainHandler().post(() -> {
                    if (mView == null || !mView.isPageValid()) {
                        GwSyncManager.INSTANCE.stop();
                        return;
                    }

                    if (result.is_gift_time == 1) {
                        mView.syncGiftWrapper(true, result);
                        GwSyncManager.INSTANCE.start(show.showId, show.roomId);
                    } else {
                        GwSyncManager.INSTANCE.stop();
                        mView.syncGiftWrapper(false, null);
                    }
                });
            }

            @Override
            public void onFail(Throwable e) {
                GwSyncManager.INSTANCE.stop();
                mView.syncGiftWrapper(false, null);
            }
        });
    }

    /**
     * The viewer counts as lucky when any returned chocolate has url 1, which opens the chocolate
     * dialog. Otherwise the tip dialog opens, and each dialog is skipped when one is already
     * visible. An empty or missing list opens the tip dialog without checking visibility.
     */
    private void fetchValentineChocolates() {
        if (isRequestingChocolate) {
            return;
        }

        isRequestingChocolate = true;
        DokiApi.getValentine2019("valentines_day_2019", show.user.uid, new ApiCallback<ChocolateList>() {
            @Override
            public void onSuccess(ChocolateList result) {
                isRequestingChocolate = false;
                if (mContext == null) {
                    return;
                }
                boolean isLucky = false;
                if (result != null && result.results != null && result.results.size() != 0) {
                    for (Chocolate chocolate : result.results) {
                        // isLucky
                        if (chocolate.url == 1) {
                            isLucky = true;
                            break;
                        }
                    }

                    if (isLucky) {
                        if (!ChocolateDialog.visible) {
                            ChocolateDialog dialog = new ChocolateDialog(mContext, show.user.uid, result);
                            dialog.show();
                        }
                    } else {

                        if (!ChocolateTipDialog.visible) {
                            ChocolateTipDialog dialog = new ChocolateTipDialog(mContext);
                            dialog.show();
                        }
                    }
                } else {
                    ChocolateTipDialog dialog = new ChocolateTipDialog(mContext);
                    dialog.show();
                }
            }

            @Override
            public boolean allowResponse() {
                return mView != null;
            }

            @Override
            public void onFail(Throwable e) {
                isRequestingChocolate = false;
                ToastUtils.show(2131820755);
            }
        });
    }

    /**
     * Used by startPk when no PK info was cached from the start event.
     */
    private void fetchPkLiveInfo() {
        DokiApi.getPkLiveInfo(show.roomId, new ApiCallback<PKLiveInfo>() {
            @Override
            public void onSuccess(PKLiveInfo result) {
                if (mView == null) return;
                mView.updatePkInfo(result);
            }

            @Override
            public boolean allowResponse() {
                return mView != null;
            }
        });
    }

    /**
     * Writes one tab-separated line: show id, freeze start millis and freeze length in millis,
     * such as "42\t1700000000000\t3200". File writing happens only when
     * DebugConfig.freezeLogToFile is set, and write errors are swallowed.
     */
    private void writeFreezeLog() {
        String s = String.format("%s\t%s\t%s\n", show.showId + "", freezeStartTime + "", (System.currentTimeMillis() - freezeStartTime) + "");
        Timber.tag("audience_freeze").d(s);
        if (DebugConfig.freezeLogToFile) {
            try {
                if (freezeLogStream == null) {
                    File rootDir = new File(Environment.getExternalStorageDirectory(), "DokiDokiLive");
                    if (!rootDir.exists()) {
                        rootDir.mkdirs();
                    }
                    File audienceFreezeLog = new File(rootDir, "doki_audience_freeze_log.txt");
                    if (!audienceFreezeLog.exists()) {
                        audienceFreezeLog.createNewFile();
                    }
                    freezeLogStream = new FileOutputStream(audienceFreezeLog.getAbsolutePath(), true);
                }
                freezeLogStream.write(s.getBytes());
            } catch (Exception e) {
                // ignore
            }
        }
    }

    /**
     * Room state id 1 marks an active PK, so stopPk runs only when a PK was actually started.
     */
    private void onPkStreamClose() {
        AppLog.onEvent("pk", "PKStreamClose");
        if (LiveManager.getInstance().roomStateIds.contains(1)) {
            stopPk();
        }
    }

    /**
     * Reached when the stream turns landscape. A PK starts only if a link id is already known;
     * otherwise onPKStartEvent starts it later.
     */
    private void onPkStreamReady() {
        AppLog.onEvent("pk", "PKStreamReady");
        if (!StringUtils.isEmpty(linkId)) {
            startPk();
        }
    }

    /**
     * First-frame handler, reached from onAudioRenderingStart or from onReceivePeerAudioSuccess
     * for the current anchor. Only the first call with the page, activity and audience role in
     * place does anything. It posts SimpleLiveEvent, which leads to onLiveReadyEvent joining the
     * room. It also cancels the pull timeout, reports the pull delay as type 1, and starts likes,
     * watch-time uploads and the login timer. The enter record is written before the active and
     * audience checks.
     */
    private void onPlayerPrepared() {
        if (isPlaying) {
            if (Framework.isDebug()) Timber.d("already playing");
            return;
        }

        if (mView == null) return;

        if (RuntimePromptManager.getInstance().canShowPrompt()) {
            recordEnterLive();
        }
        if (!LiveManager.getInstance().isActive2()) {
            if (Framework.isDebug()) Timber.d("onIjkplayerPrepared : is not active!");
            return;
        }
        if (!LiveManager.getInstance().isAudience()) {
            if (Framework.isDebug()) Timber.d("onIjkplayerPrepared : is not audience!");
            return;
        }
        if (!isPlaying) {
            isPlaying = true;
            EventManager.postLiveEvent(new SimpleLiveEvent());
        }
        if (Framework.isDebug()) {
            Timber.d("onIjkplayerPrepared : go!");
        }
        handler.removeCallbacks(audienceMonitorRunnable);

        Logger.onEvent("audience_live_room", "play", "start play");
        Framework.getMainHandler().post(() -> {
            if (mView == null) return;
            mView.hideLoading();
        });
        playStartTime = System.currentTimeMillis();
        if (show != null) {
            AudienceDelay.Info info = new AudienceDelay.Info();
            info.code = 0;
            info.delay = new AudienceDelay.Delay((System.currentTimeMillis() - pullStartTime) / 1000.0);
            info.pullUrl = show.getPlayUrl();
            reportAudienceDelay(info, 1);
        }
        startLikeAnimation();
        startWatchTimeReport();
        startLoginGuideTimer();
        // The mute state follows show_type: the player is muted only when show_type is 1.
        if (livePlayer != null) {
            livePlayer.setMuted(show.show_type == 1);
        }
    }

    /**
     * Room state id 1 marks the PK, so a second call does nothing. The PK layout is entered first,
     * and the player's PK mode is set in a later main-thread post using the view's layout offset.
     * Room sync starts for the link, and voice shows (show_type 1) switch to the video layer while
     * the PK lasts.
     */
    private void startPk() {
        AppLog.onEvent("pk", "StartPK_Audience");
        if (LiveManager.getInstance().roomStateIds.contains(1)) {
            return;
        }
        LiveManager.getInstance().roomStateIds.add(1);
        mView.enterPkLayout(false);
        Framework.getMainHandler().post(() -> {
            if (livePlayer instanceof PeerLivePlayer) {
                ((PeerLivePlayer) livePlayer).setPkMode(true, mView.getPkLayoutOffset());
            }
        });
        RoomSyncManager.getInstance().startPk(linkId, show.roomId);
        if (pkLiveInfo != null) {
            mView.updatePkInfo(pkLiveInfo);
        } else {
            fetchPkLiveInfo();
        }
        if (show.show_type == 1) {
            showVideoLayer();
        }
    }

    /**
     * Undoes startPk: it leaves the PK layout, clears state id 1 and the link id, resets the
     * player's PK mode and stops room sync. Voice shows return to the voice layer.
     */
    private void stopPk() {
        AppLog.onEvent("pk", "StopPK_Audience");
        mView.exitPkLayout(show.show_type != 1);
        LiveManager.getInstance().roomStateIds.remove(1);
        linkId = "";
        if (livePlayer instanceof PeerLivePlayer) {
            ((PeerLivePlayer) livePlayer).setPkMode(false, 0);
        }
        RoomSyncManager.getInstance().stop();
        if (show.show_type == 1) {
            showVoiceLayer();
        }
    }

    /**
     * Preloads the neighbours of the current show in LiveManager's list. The previous show is
     * preloaded only when the index is at least 2. If the current show is not in the list, indexOf
     * returns -1 and only index 0 is preloaded as the next show.
     */
    private void preloadNeighborShows() {
        List<Show> shows = LiveManager.getInstance().getShows();
        if (shows == null || shows.isEmpty()) return;
        if (LiveManager.getInstance().getCurrentShow() == null) return;
        int index = shows.indexOf(LiveManager.getInstance().getCurrentShow());
        if (index > 1 && index < shows.size()) {
            Show prevShow = shows.get(index - 1);
            if (prevShow != null) {
                if (Framework.isDebug()) Timber.d("preload @ " + (index - 1));
                preloadShow(prevShow);
            }
        }
        if (index < shows.size() - 1) {
            Show nextShow = shows.get(index + 1);
            if (nextShow != null) {
                if (Framework.isDebug()) Timber.d("preload @ " + (index + 1));
                preloadShow(nextShow);
            }
        }
    }

    // Picks the avatar icon id sent with a like; 10001 is only reachable with the heartbeat permission.
    private int nextAvatarIconId() {
        // Without the permission randomNum is 0 to 89, so the two lower branches are equally
        // likely. Below 45 the id is 0 to 3. From 45 to 89 it is 10 plus a value from one of three
        // ranges, so 10 to 21 with the low ids weighted more; for example, switch 1 with
        // nextInt(8) of 5 gives 15.
        int range = hasHeartbeatPermission ? 100 : 90;
        int nextRandomUserAvatarIndex;
        int randomNum = avatarRandom.nextInt(range);
        if (randomNum < 45) {
            nextRandomUserAvatarIndex = avatarRandom.nextInt(4);
        } else if (randomNum < 90) {
            switch (avatarRandom.nextInt(3)) {
                case 0:
                    nextRandomUserAvatarIndex = avatarRandom.nextInt(4) + 10;
                    break;

                case 1:
                    nextRandomUserAvatarIndex = avatarRandom.nextInt(8) + 10;
                    break;

                case 2:
                    nextRandomUserAvatarIndex = avatarRandom.nextInt(12) + 10;
                    break;

                default:
                    nextRandomUserAvatarIndex = 0;
                    break;
            }
        } else {
            nextRandomUserAvatarIndex = 10001;
        }

        return nextRandomUserAvatarIndex;
    }

    /**
     * Waits a random 5 to 9 seconds and then refreshes room sync on an io thread. The timer emits
     * once and completes, and the refresh runs on completion.
     */
    private void scheduleRoomSyncRefresh() {
        Observable.timer(5 + new Random().nextInt(5), TimeUnit.SECONDS).observeOn(io.reactivex.schedulers.Schedulers.io()).subscribe(new io.reactivex.observers.DisposableObserver<Long>() {
            @Override
            public void onNext(Long s) {
            }

            @Override
            public void onError(Throwable t) {
            }

            @Override
            public void onComplete() {
                RoomSyncManager.getInstance().refresh();
            }
        });
    }

    /**
     * Runs only in liveMode 1 for a logged-in, valid user. The answer replaces userInfo and
     * LiveManager's current user. The heartbeat permission is taken from the first entry of
     * levelPermissions only, and an empty or null array leaves the earlier value in place.
     */
    private void fetchUserBadgeInfo() {
        if (liveMode != 1) {
            return;
        }
        if (!AccountManager.getInstance().isLogin()) {
            return;
        }

        User user = AccountManager.getInstance().getCurrentUser();
        if (!User.isValid(user)) {
            return;
        }

        UserBadgeUtils.fetchUserInfo(user.uid, show.roomId, 106, new ApiCallback<User>() {
            @Override
            public void onSuccess(User result) {
                if (result == null) return;
                userInfo = result;
                LiveManager.getInstance().setCurrentUser(userInfo);
                if (userInfo.levelPermissions != null && userInfo.levelPermissions.length != 0) {
                    hasHeartbeatPermission = "level_permission_heartbeat_icon".equals(userInfo.levelPermissions[0]);
                }
            }

            @Override
            public boolean allowResponse() {
                return mView != null;
            }
        });
    }

    /**
     * Reads the stored new-device flag. When it is set, the runnable is removed before posting, so
     * only one poll cycle is ever queued.
     */
    private void checkNewDeviceGift() {
        isNewDevice = Preference.getBoolean("device_is_new", false);

        if (isNewDevice) {
            handler.removeCallbacks(newUserGiftRunnable);
            handler.post(newUserGiftRunnable);
        }
    }

    /**
     * Stops any running sync and hides the wrapper before asking again, so a stale gift-time state
     * from the last show is not shown.
     */
    private void resetGwSync() {
        GwSyncManager.INSTANCE.stop();
        mView.syncGiftWrapper(false, null);
        fetchGwSyncInfo();
    }

    /**
     * Cancels the guide and tip runnables for the show being left; resetLiveState calls it.
     */
    private void removeTipCallbacks() {
        handler.removeCallbacks(followGuideRunnable);
        handler.removeCallbacks(quickCommentTipRunnable);
        handler.removeCallbacks(worldCupTipRunnable);
        handler.removeCallbacks(familyBannerRunnable);
        handler.removeCallbacks(loginGuideRunnable);
    }

    /**
     * Disposes any earlier observer, then ticks at once and every second on the main thread. Each
     * tick has a 50% chance to show a like animation with a random count from 0 to likeFrequency -
     * 1.
     */
    private void startLikeAnimation() {
        if (likeObserver != null && !likeObserver.isDisposed()) {
            likeObserver.dispose();
        }

        likeObserver = new io.reactivex.observers.DisposableObserver() {
            @Override
            public void onNext(Object o) {
                if (mView == null) {
                    return;
                }

                if (likeRandom.nextInt(2) % 2 == 0) {
                    mView.showLikeAnimation(likeRandom.nextInt(likeFrequency));
                }
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        };

        Observable.interval(0L, 1L, TimeUnit.SECONDS).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(likeObserver);
    }

    /**
     * The config value is in seconds; for example, 300 delays finishRunnable by 300000 ms.
     */
    private void startFinishTask() {
        long awayTime = ClientConfigManager.getInstance().getConfig().android_leave_after_background_seconds;
        Timber.i("StartFinishRunnableTask|android_leave_after_background_seconds : %s", awayTime);
        Framework.getApp().getHandler().postDelayed(finishRunnable, awayTime * 1000);
    }

    /**
     * Times the guides from the moment the stream is ready: follow guide at 60 s, tips from
     * scheduleTips, family banner at 180 s, and a login guide at 120 s only for logged-out
     * viewers.
     */
    private void scheduleGuides() {
        handler.postDelayed(followGuideRunnable, 60000L);
        scheduleTips();
        handler.postDelayed(familyBannerRunnable, 180000L);
        if (!AccountManager.getInstance().isLogin()) {
            handler.postDelayed(loginGuideRunnable, 120000L);
        }
    }

    /**
     * Logged-out viewers get an audience card dialog after 5 minutes if they are still logged out.
     * Any earlier timer is disposed first so only one is pending, and switchToShow and onDestroy
     * also dispose it.
     */
    private void startLoginGuideTimer() {
        if (AccountManager.getInstance().isLogin()) {
            return;
        }

        if (loginGuideDisposable != null && !loginGuideDisposable.isDisposed()) {
            loginGuideDisposable.dispose();
        }

        loginGuideDisposable = Observable.timer(5, TimeUnit.MINUTES).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe((io.reactivex.functions.Consumer<Long>) current -> {
            if (!AccountManager.getInstance().isLogin()) {
                loginGuideDisposable.dispose();
                loginGuideDisposable = null;
                if(mContext == null){
                    return;
                }
                AudienceCardDialog dialog = new AudienceCardDialog(mContext, show);
                dialog.show();
            }
        });
    }

    /**
     * Does nothing while an observer is active, so watchStartTime is not reset in the middle of a
     * stretch. The first upload comes after 60 s, then one every 60 s on an io thread.
     */
    private void startWatchTimeReport() {
        if (watchTimeObserver != null && !watchTimeObserver.isDisposed()) {
            return;
        }

        watchStartTime = System.currentTimeMillis();

        watchTimeObserver = new io.reactivex.observers.DisposableObserver() {
            @Override
            public void onNext(Object o) {
                reportWatchTime();
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        };

        Observable.interval(60, 60, TimeUnit.SECONDS).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.schedulers.Schedulers.io()).subscribe(watchTimeObserver);
    }

    private void stopLikeAnimation() {
        if (likeObserver != null && !likeObserver.isDisposed()) {
            likeObserver.dispose();
        }
    }

    /**
     * Sends a final upload for the partial minute, but only when an active observer was disposed,
     * so a second call reports nothing twice.
     */
    private void stopWatchTimeReport() {
        if (watchTimeObserver != null && !watchTimeObserver.isDisposed()) {
            watchTimeObserver.dispose();
            watchTimeObserver = null;
            reportWatchTime();
        }
    }

    /**
     * The avatar animation event is posted on every tap, but the server call is throttled by
     * msg_like_interval seconds. With 0.5 that is 500 ms, so a tap 300 ms after the last sent like
     * only animates. lastLikeTime moves only when a like is sent.
     */
    private void sendLike() {
        int sendAvatarIconId = nextAvatarIconId();
        EventManager.postLiveEvent(new UserAvatarLiveEvent(sendAvatarIconId, AccountManager.getInstance().getCurrentUser()));
        long nowTime = SystemClock.elapsedRealtime();
        long likeTimeSpan = nowTime - lastLikeTime;
        float heartBeatInterval = ClientConfigManager.getInstance().getConfig().msg_like_interval * 1000.0F;
        if (likeTimeSpan < heartBeatInterval) {
            return;
        }
        lastLikeTime = nowTime;
        LiveManager.getInstance().sendLike(sendAvatarIconId);
        Logger.onEvent("audience_page", "click_heart");
        EventTracker.clickHeartCount++;
    }

    /**
     * Logs the inputs, then stops when a pull is already running, the viewer is not an audience
     * member, the show is invalid or the play URL is empty. Otherwise it marks the pull, arms the
     * timeout for pull_stream_timeout_interval seconds (for example 10 gives 10000 ms), and builds
     * or updates the player.
     */
    private void tryStartAudienceVideo() {
        boolean isAudience = LiveManager.getInstance().isAudience();
        boolean valid = Show.isValid(show);
        HashMap<String, String> paramMap = new HashMap<>();
        try {
            paramMap.put("is_pulling", "" + isPulling);
            paramMap.put("is_audience", "" + isAudience);
            paramMap.put("is_show_valid", "" + valid);
            if (valid) paramMap.put("play_url", show.getPlayUrl());
        } catch (Exception e) {
            paramMap.put("error", e.getMessage());
        }
        Logger.onEvent("audience_live_room", "play", "try start play", paramMap);
        if (Framework.isDebug()) Timber.d("tryStartAudienceVideo %s", " 0");
        if (isPulling) {
            return;
        }
        if (Framework.isDebug()) Timber.d("tryStartAudienceVideo %s", " 1");
        if (!isAudience) {
            return;
        }
        if (Framework.isDebug()) Timber.d("tryStartAudienceVideo %s", " 2");
        if (!valid) {
            return;
        }
        if (Framework.isDebug()) Timber.d("tryStartAudienceVideo %s", " 3");
        String url = show.getPlayUrl();
        if (StringUtils.isEmpty(url)) {
            return;
        }
        if (Framework.isDebug()) Timber.d("tryStartAudienceVideo  4 %s, %s", show.user == null ? "null" : show.user.getScreenName(), url);
        isPulling = true;
        pullStartTime = System.currentTimeMillis();
        handler.removeCallbacks(audienceMonitorRunnable);
        handler.postDelayed(audienceMonitorRunnable, ClientConfigManager.getInstance().getConfig().pull_stream_timeout_interval * 1000);

        Logger.onEvent("audience_live_room", "play", "start pull stream countdown");

        initPlayer();
        livePlayer.setCoverUrl(url);
        livePlayer.stopPlayback();
    }


    /**
     * A nonzero show orientation counts as landscape and turns chat on in LiveManager before the
     * player and view relayout.
     */
    private void updateOrientation() {
        Show show = this.show;
        boolean isLandscape = show != null && show.orientation != 0;
        LiveManager.getInstance().setChatOn(isLandscape);
        if (livePlayer != null) {
            livePlayer.updateLayout();
        }
        mView.updateOrientationLayout();
    }

    /**
     * Uploads a one-element JSON array with room, show and whole seconds watched since
     * watchStartTime, then restarts the stretch. For example, 61500 ms gives 61. Any exception,
     * such as from a null show, is swallowed and the stretch is not reset.
     */
    private void reportWatchTime() {
        try {
            JSONArray array = new JSONArray();
            JSONObject dumpObject = new JSONObject();
            dumpObject.put("room_id", show.roomId);
            dumpObject.put("show_id", show.showId);
            dumpObject.put("watch_time", (System.currentTimeMillis() - watchStartTime) / 1000);
            array.put(dumpObject);
            DokiApi.uploadWatchStatus(array.toString(), new ApiCallback<Object>() {
                @Override
                public boolean allowResponse() {
                    return mView != null;
                }
            });
            watchStartTime = System.currentTimeMillis();
        } catch (Exception e) {
        }
    }

    /**
     * Ignores answers whose issue id is past the round count. Message type 0 shows a question, and
     * any other type shows an answer result.
     */
    public void requestDatiQuestionOrAnswer() {
        EventTracker2.logQuiz(null, "AudienceLiveActivity", "requestDatiQuestionOrAnswer", 1);

        DokiApi.getDatiQuestion(new ApiCallback<QuestionResponse>() {
            @Override
            public void onSuccess(QuestionResponse response) {
                EventTracker2.logQuiz(response, "AudienceLiveActivity", "requestDatiQuestionOrAnswer.onSuccess", 2);
                if (response != null && response.mQuestion != null) {
                    EventTracker2.logQuiz(response, "AudienceLiveActivity", "requestDatiQuestionOrAnswer.onSuccess", 3);
                    if (response.mQuestion.mIssueId > response.mRoundCount) {
                        return;
                    }
                    if (response.mMsgType == 0) {
                        EventTracker2.logQuiz(response, "AudienceLiveActivity", "requestDatiQuestionOrAnswer.onSuccess", 4);
                        mView.showQuestion(response);
                    } else {
                        EventTracker2.logQuiz(response, "AudienceLiveActivity", "requestDatiQuestionOrAnswer.onSuccess", 5);
                        mView.showAnswerResult(response);
                    }
                }
            }

            @Override
            public boolean allowResponse() {
                return mView != null;
            }

            @Override
            public void onFail(Throwable e) {
                EventTracker2.logQuiz(null, "AudienceLiveActivity", "requestDatiQuestionOrAnswer.onFailure", new String[]{"error: " + e.getMessage()});
            }
        });
    }

    /**
     * Restarts the quick comment tip at 90 s. The world cup tip is queued for 300 s only when the
     * feature flag is 1 and this room has not shown it yet.
     */
    public void scheduleTips() {
        handler.removeCallbacks(quickCommentTipRunnable);
        handler.postDelayed(quickCommentTipRunnable, 90000L);

        handler.removeCallbacks(worldCupTipRunnable);
        if (ClientConfigManager.getInstance().getConfig().is_world_cup_enabled == 1 && !WorldCupShowCache.getInstance().isRoomShown(show.roomId))
            handler.postDelayed(worldCupTipRunnable, 300000L);
    }

    /**
     * Runs ProgressTimerTask on the Timer's own thread, at once and then every second.
     */
    public void startProgressTimer() {
        if (progressTimer != null) {
            progressTimer.cancel();
        }
        progressTimer = new Timer();
        progressTimer.schedule(new ProgressTimerTask(), 0L, 1000L);
    }

    public void stopProgressTimer() {
        if (progressTimer == null) {
            return;
        }
        progressTimer.cancel();
        progressTimer = null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getHourRankLuckInfoEvent(HourRankLuckyEvent event) {
        if (event.isValid() && mView != null) {
            HourRankLuckyInfo data = event.getLuckyInfo();
            mView.showHourRankLuckyInfo(data);
        }
    }

    /**
     * Each dropped message clears LiveMessageQueue. Before playback starts, the queue is cleared
     * and this message is added, so only the newest message waits. The show id is compared with
     * LiveManager's current show, which must be set for this check.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAnchorMessageEvent(LiveMessageEvent event) {
        Logger.i("AudienceLivePresenter", "anchor activity, ReceiveAnchorMessageEvent, 1");
        if (mView == null) {
            Logger.i("AudienceLivePresenter", "anchor activity, ReceiveAnchorMessageEvent, 2");
            LiveMessageQueue.getInstance().clear();
            return;
        }
        if (!LiveManager.getInstance().isActive2()) {
            Logger.i("AudienceLivePresenter", "anchor activity, ReceiveAnchorMessageEvent, 3");
            LiveMessageQueue.getInstance().clear();
            return;
        }
        if (!event.isValid()) {
            Logger.i("AudienceLivePresenter", "anchor activity, ReceiveAnchorMessageEvent, 4");
            LiveMessageQueue.getInstance().clear();
            return;
        }
        if (!StringUtils.equal(event.message.getShowId(), LiveManager.getInstance().getCurrentShow().showId)) {
            Logger.i("AudienceLivePresenter", "anchor activity, ReceiveAnchorMessageEvent, 5");
            LiveMessageQueue.getInstance().clear();
            return;
        }
        if (!isPlaying) {
            Logger.i("AudienceLivePresenter", "anchor activity, ReceiveAnchorMessageEvent, 6");
            LiveMessageQueue.getInstance().clear();
            LiveMessageQueue.getInstance().add(event.message);
            return;
        }
        Logger.i("AudienceLivePresenter", "anchor activity, ReceiveAnchorMessageEvent, 7");
        Logger.i("anchor activity, ReceiveAnchorMessageEvent : %s", event.message.toString());
        mView.showMessage(event.message);
    }

    /**
     * Reports only events with a song name, and only once the viewer's profile is loaded.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAudienceSongDemandEvent(PlaybackStateEvent event) {
        ensureUserInfo();
        if (userInfo == null) {
            return;
        }

        if (event != null && event.isValid()) {
            if (TextUtils.isEmpty(event.songName)) {
                return;
            }
            reportSongDemand(event.songId, event.isFinish);
        }
    }

    @Override
    public void onAudioRenderingStart() {
        onPlayerPrepared();
    }

    /**
     * Type 666 forwards the lucky number as a score event, type 555 adds the message to chat, and
     * other types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBaseBallComment(BaseballMessageEvent event) {
        if (event != null && event.isValid()) {
            switch (event.ballType) {
                case 666:
                    SocketMessageData task = event.data;
                    if (task != null) {
                        EventManager.postLiveEvent(new BaseballScoreEvent(task.show_lucky_number));
                    }
                    break;
                case 555:
                    addChatItem(event.data);
                    break;
            }
        }
    }

    /**
     * Uploads the score only for a valid, active show with the page attached, and only from an
     * audience member.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBaseballScoreUploadEvent(LongValueEvent event) {
        if (mView == null) {
            return;
        }
        if (!LiveManager.getInstance().isActive2()) {
            return;
        }
        if (!event.isValid()) {
            return;
        }
        if (!Show.isValid(show)) {
            return;
        }

        if (Framework.isDebug()) Timber.d("gotoresult : onBaseballScoreUploadEvent()");
        AppLog.onEvent("baseball", "score", "" + event.value);
        if (LiveManager.getInstance().isAudience()) {
            uploadBaseballScore(event.value);
        }
    }

    /**
     * Runs on an EventBus background thread. It copies the new background type into the profile
     * and into LiveManager, and into myMessageData when that and its user exist.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onBgTypeEvent(SocketDataEvent event) {
        ensureUserInfo();
        if (userInfo == null || event == null) {
            return;
        }

        SocketMessageData data = event.data;
        if (data == null) {
            return;
        } else {
            userInfo.bgType = data.bgType;
            LiveManager.getInstance().setCurrentUser(userInfo);
            if (myMessageData != null && myMessageData.user != null) {
                myMessageData.bgType = event.data.bgType;
                myBgType = event.data.bgType;
            }
        }
    }

    /**
     * Ends the freeze that onBufferingStart began, with the count unchanged, and fills the loading
     * bar to 1000, the top of its 0 to 1000 scale.
     */
    @Override
    public void onBufferingEnd() {
        if (!LiveManager.getInstance().isRecordShow()) {
            onFreeze(freezeCount, false);
        }
        if (mView == null) {
            return;
        }
        mView.setLoadingProgress(1000);
    }

    /**
     * The count increases for every buffering start, including on recorded shows, but only live
     * shows time the freeze.
     */
    @Override
    public void onBufferingStart() {
        freezeCount++;
        if (!LiveManager.getInstance().isRecordShow()) {
            onFreeze(freezeCount, true);
        }
    }

    /**
     * Scales the 0 to 100 percent to the bar's 0 to 1000 range; for example, 45 becomes 450.
     */
    @Override
    public void onBufferingUpdate(int percent) {
        if (mView == null) {
            return;
        }
        mView.setLoadingProgress(percent * 10);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloseLiveEvent(SimpleLiveEvent2 event) {
        closeLive();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (livePlayer != null) {
            livePlayer.fillParent();
        }
    }

    /**
     * Copies the new credits into the profile, and into the account's current user when the uids
     * match, so both stay in step.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCreditInfoEvent(CreditEvent event) {
        super.onCreditInfoEvent(event);
        LiveCreditInfo hourInfo = event.creditInfo;
        if (hourInfo == null) {
            return;
        }

        if (hourInfo.userCreditInfo == null) {
            return;
        }

        ensureUserInfo();
        if (userInfo == null) {
            return;
        }

        userInfo.credits = event.creditInfo.userCreditInfo.credits;
        if (userInfo.uid != null && userInfo.uid.equals(AccountManager.getInstance().getCurrentUser().uid)) {
            AccountManager.getInstance().getCurrentUser().credits = event.creditInfo.userCreditInfo.credits;
        }
        LiveManager.getInstance().setCurrentUser(userInfo);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCurrentLuckyInfoEvent(LuckyInfoEvent event) {
        if (mView != null && event.data.luckyInfo != null) {
            mView.showCurrentLuckyInfo(event.data.luckyInfo);
        }
    }

    /**
     * Maps the signal text to a type. Both question and result fetch the current quiz state,
     * summary loads page 0, resurrect updates the count, and unknown signals do nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDatiEvent(DatiEvent event) {
        EventTracker2.logQuiz(null, "AudienceLiveActivity", "onDatiEvent", 1);
        if (event.data == null || StringUtils.isEmpty(event.data.signal)) {
            return;
        }

        EventTracker2.logQuiz(null, "AudienceLiveActivity", "onDatiEvent", new String[]{"2, event.data.signal = " + event.data.signal});
        String sig = event.data.signal;
        int type = -1;
        switch (sig) {
            case "question":
                type = 0;
                break;
            case "result":
                type = 1;
                break;
            case "summary":
                type = 2;
                break;
            case "resurrect":
                type = 3;
                break;
            default:
                break;
        }

        switch (type) {
            case 0:
                requestDatiQuestionOrAnswer();
                break;

            case 1:
                requestDatiQuestionOrAnswer();
                break;

            case 2:
                requestSummary(0);
                break;

            case 3:
                mView.showResurrectCount(event.data.resurrect_cnt);
                break;
        }
    }

    /**
     * In a quiz room the player is paused here, because onStop returns early for quiz rooms.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (QuizManager.getInstance().isInQuizRoom()) {
            pausePlayer();
        }
        
        cancelFinishTask();
        if (loginGuideDisposable != null && !loginGuideDisposable.isDisposed()) {
            loginGuideDisposable.dispose();
        }
        GiftManager.resetCounters();
    }

    @Override
    public void onError(int framework_err, String impl_err) {
        if (Framework.isDebug()) {
            Timber.d("onError %d %s", framework_err, impl_err);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onExitPKEvent(SimpleBaseEventC event) {
        if (event != null && event.isValid()) {
            AppLog.onEvent("pk", "ExitPKEvent_Audience");
        }
    }

    /**
     * Scrolling defaults to on and the link id to empty when the extras leave them out.
     */
    @Override
    protected void onExtras(Bundle extras) {
        super.onExtras(extras);
        scrollable = extras.getBoolean("scrollable", true);
        linkId = extras.getString("link_id", "");
    }

    /**
     * Runs on a background thread and also refreshes the family summary. Family type 0 resets the
     * cached family level to 1 before the type is copied.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onFamilyEvent(SocketSimpleEvent event) {
        ensureUserInfo();
        if (userInfo == null || event == null || event.data == null) {
            return;
        }
        LiveManager.getInstance().fetchFamilySummary();
        userInfo.familyType = event.data.familyType;
        LiveManager.getInstance().setCurrentUser(userInfo);
        if (myMessageData != null && event.data.familyType == 0 && myMessageData.user != null) {
            myMessageData.user.familyUserLv = 1;
        }
        if (myMessageData != null && myMessageData.user != null) {
            myMessageData.user.familyType = event.data.familyType;
        }
    }

    /**
     * Applies only to events about the viewer's own uid.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFamilyTypeEvent(FamilyRelationChangedEvent event) {
        ensureUserInfo();
        if (userInfo == null || event == null) {
            return;
        }
        if (event.uid == null || !event.uid.equals(userInfo.uid)) {
            return;
        }
        userInfo.familyType = event.familyType;
        if (myMessageData != null && myMessageData.user != null) {
            myMessageData.user.familyType = event.familyType;
        }
    }

    /**
     * Reacts only to the valentine entrance message, by requesting the viewer's chocolates for
     * this anchor.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFloatIconAction(ActivityEntranceEvent event) {
        if (event == null || !event.isValid()) {
            return;
        }
        if (!"2019_valentine".equals(event.message)) {
            return;
        }
        fetchValentineChocolates();
    }

    /**
     * For the anchor's uid with the page attached, it records the follow state, updates the quiz
     * room and may show a success tip. A new follow also cancels the pending follow guide and
     * shows the family banner at once. Any other uid updates the matching audience list entries.
     * An anchor event with no page falls through to that list update.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowEvent(PreNoticeEvent event) {
        if (!Show.isValid(show) || !User.isValid(show.user)) {
            return;
        }

        if (event == null) {
            return;
        }

        if (TextUtils.equals(show.user.uid, event.content)) {
            if (mView != null) {
                boolean isFollow = followed = event.positive;
                mView.setLoading(followed);

                show.setFollowingState(followed);
                QuizManager.getInstance().updateQuizRoom(show);
                if (!QuizManager.getInstance().isInQuizRoom() && !LiveManager.getInstance().isDanmakuOn() && isFollow) {
                    mView.showFollowSuccessTip();
                }
                if (!followGuideShown && isFollow) {
                    handler.removeCallbacks(followGuideRunnable);
                    followGuideShown = true;
                }
                if (!familyBannerShown && isFollow) {
                    handler.removeCallbacks(familyBannerRunnable);
                    mView.showBannerImage(show.user.avatarUrl);
                    familyBannerShown = true;
                }
                return;
            }
        }

        if (userList != null && userList.size() > 0) {
            for (User user : userList) {
                if (TextUtils.equals(event.content, user.uid)) {
                    user.relation = event.getDirection();
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGiftDialogShowStateEvent(BooleanEvent event) {
        if (mView == null || !event.isValid()) {
            return;
        }

        mView.onGiftDialogShowStateChanged(event.flag);
    }

    /**
     * Reloads gift resources and forces a fresh gift list for this room and show.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGiftUpdateEvent(SignalEvent event) {
        if (!event.isValid()) {
            return;
        }

        BigGiftManager.getInstance().fetchGiftResources();
        GiftManager.getInstance().fetchGiftsForUser(show.roomId, show.showId, true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGlobalRoomMsgEvent(GlobalRoomMsgEvent event) {
        if (event != null && event.isValid()) {
            showGlobalMessage(event.data);
        }
    }

    /**
     * For accounts with no linked platforms, the first purchase sets isChecked and clears the
     * stored flag, so this happens only once.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGoldReceiveEvent(PurchaseCompletedEvent event) {
        if (AccountManager.getInstance().hasNoPlatforms() && PreferenceStore.getInstance(PreferenceStore.loginKey).getBoolean(PreferenceStore.firstQuickLoginRechargeKey, true)) {
            AccountManager.getInstance().isChecked = true;
            PreferenceStore.getInstance(PreferenceStore.loginKey).putBoolean(PreferenceStore.firstQuickLoginRechargeKey, false);
        }
    }

    /**
     * The end of the stream moves an active audience member to the result page on the main thread.
     */
    @Override
    public void onIjkplayerCompleted() {
        if (mView == null) {
            return;
        }
        if (!LiveManager.getInstance().isActive2()) {
            return;
        }
        if (!LiveManager.getInstance().isAudience()) {
            return;
        }
        if (Framework.isDebug()) Timber.d("gotoresult : onIjkplayerCompleted()");
        Framework.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                gotoLiveResult(ResUtils.getString(2131821467));
            }
        });
    }

    /**
     * Code 100004 with a nonzero what reports the end of a recording. Code 5 is a size change:
     * when the first value is larger than the second the stream counts as landscape, and a change
     * of shape starts or ends PK. Returns false in every case.
     */
    @Override
    public boolean onInfo(int flv_framework_err, int flv_impl_err, int what, Object extra) {
        if (Framework.isDebug()) Timber.d("audience record end:" + flv_framework_err);
        if (flv_framework_err == 100004 && what != 0) {
            EventManager.postDefaultEvent(new RecordEndEvent(flv_framework_err));
        } else if (flv_framework_err == 5) {
            if (Framework.isDebug()) {
                Timber.d("video size changed %d %d", flv_impl_err, what);
            }
            if (flv_impl_err > what) {
                if (!isLandscape) {
                    onPkStreamReady();
                }
                isLandscape = true;
            } else {
                if (isLandscape) {
                    onPkStreamClose();
                }
                isLandscape = false;
            }
        }

        return false;
    }

    /**
     * Ignored for recorded shows. A song start marks singing, adds room state id 3 and shows the
     * cover. A song end undoes each of these and resets MusicManager.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onKaraEvent(SocketSimpleEvent event) {
        if (Framework.isDebug()) Timber.d("on KaraEvent");

        if (event != null && event.isValid() && event.data != null) {
            if (show.isRecord()) {
                return;
            }
            if ("song_start".equals(event.data.commandType)) {
                singing = true;
                LiveManager.getInstance().roomStateIds.add(3);
                Song s = event.data.song;
                if (s != null) {
                    mView.showSongCover(s.coverImageInfo);
                    MusicManager.getInstance().setCurrentSong(event.data.song);
                }

            } else if ("song_end".equals(event.data.commandType)) {
                singing = false;
                LiveManager.getInstance().roomStateIds.remove(3);
                mView.hideSongCover();
                MusicManager.getInstance().reset();
            }
        }
    }

    /**
     * Only end reason 2 shows the PK end view here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLinkEndEvent(PkEndSocketEvent event) {
        if (event != null && event.isValid()) {
            AppLog.onEvent("pk", "LinkEndEvent_Audience");
            PKEndInfo pkEndInfo = event.pkEndInfo;
            if (pkEndInfo != null && pkEndInfo.end_reason == 2) {
                mView.showPkEnd(pkEndInfo);
            }
        }
    }

    /**
     * Posted by onPlayerPrepared. It joins the room in LiveManager, restarts gift wrapper sync and
     * loads sensitive words.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLiveReadyEvent(SimpleLiveEvent event) {
        if (mView == null) {
            return;
        }
        if (Framework.isDebug()) Timber.d("onLiveReady");
        LiveManager.getInstance().join2(show, false);

        mView.onLiveReady();

        resetGwSync();

        mView.setGiftGuideVisible(true);
        mView.onLiveStarted();
        loadSensitiveWords();
    }

    /**
     * Refreshes everything tied to the account: profile, bonus, live info and gifts. It runs a
     * gift dialog that was waiting for this login, gives the peer player the new uid and cancels
     * the login guide.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(UserLoginEvent event) {
        if (mView == null || !mView.isPageValid() || !event.isValid()) {
            return;
        }
        if (QuizManager.getInstance().isInQuizRoom()) {
            mView.onQuizLogin();
        }
        ensureUserInfo();
        fetchChargeBonusInfo();
        if (show != null) {
            fetchLiveInfo(show.roomId, show.showId);
            GiftManager.getInstance().fetchGiftsForUser(show.roomId, show.showId, false);
        }
        if (pendingGiftDialogRunnable != null) {
            Framework.getMainHandler().post(pendingGiftDialogRunnable);
        }

        if (livePlayer instanceof PeerLivePlayer && AccountManager.getInstance().getCurrentUser() != null) {
            ((PeerLivePlayer) livePlayer).setUid(AccountManager.getInstance().getCurrentUser().uid);
        }

        handler.removeCallbacks(loginGuideRunnable);
    }

    /**
     * Releases room sync and pending shows before super updates the extras. A cover is shown now
     * when the show has a cover or anchor; otherwise needShowCover defers it to onStreamReady.
     */
    @Override
    protected void onNewExtras(Bundle extras) {
        scrollable = extras.getBoolean("scrollable", true);
        RoomSyncManager.getInstance().release();
        LiveManager.getInstance().clearPendingShows();
        super.onNewExtras(extras);
        mView.resetViews();
        mView.resetPlayerView();
        if (Show.isValid(show) && (ImageInfo.isValid(show.coverUrl) || User.isValid(show.user))) {
            mView.showCover();
            needShowCover = false;
        } else {
            needShowCover = true;
        }
        mView.updateScrollState();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * Restarts the reward poll right away when the countdown ends.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewUserCountDownFinishEvent(GiftStateEvent event) {
        if (!event.isValid()) {
            return;
        }

        handler.removeCallbacks(newUserGiftRunnable);
        handler.post(newUserGiftRunnable);
    }

    /**
     * Restarts the reward poll. The first reward ever also shows a one-time tip, stored in a
     * preference.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewUserGiftReceiveSuccessEvent(GiftRewardCountEvent event) {
        if (mView == null || !event.isValid()) return;

        handler.removeCallbacks(newUserGiftRunnable);
        handler.post(newUserGiftRunnable);

        if (Preference.getBoolean("first_receive_new_user_gift", true)) {
            Preference.putBoolean("first_receive_new_user_gift", false);
            mView.setGiftCount(2131821253);
        }
        mView.updateNewUserGiftCount(event.count);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPKEndEvent(PkEndConstantSocketEvent event) {
        if (event != null && event.isValid()) {
            AppLog.onEvent("pk", "PKEndEvent_Audience");
            mView.showPkEnd(event.pkEndInfo);
        }
    }

    /**
     * Stores the PK info and link id. PK starts here only if the stream is already landscape;
     * otherwise onInfo's size change calls onPkStreamReady later.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPKStartEvent(PkLiveSocketEvent event) {
        if (event != null && event.isValid()) {
            AppLog.onEvent("pk", "PKStartEvent_Audience");
            pkLiveInfo = event.pkLiveInfo;
            linkId = event.data.linkId;
            if (isLandscape) {
                startPk();
            }
        }
    }

    /**
     * States 1 and 2 keep the PK layout and pass the current offset. Any other state resets the
     * player's PK mode, but only when the stream is not landscape.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPKUpdateEvent(PKLiveInfoEvent event) {
        if (event != null && event.isValid()) {
            AppLog.onEvent("pk", "PKUpdateEvent_Audience");
            mView.updatePkInfo(event.pkLiveInfo);
            PKLiveInfo data = event.pkLiveInfo;
            if (data != null) {
                if (livePlayer instanceof PeerLivePlayer) {
                    if (data.state != 1 && data.state != 2) {
                        if (!isLandscape) {
                            AppLog.onEvent("pk", "PKUpdateEvent_Audience", "pk is end and not ladscape, change to normal");
                            ((PeerLivePlayer) livePlayer).setPkMode(false, 0);
                        }
                    } else {
                        ((PeerLivePlayer) livePlayer).onPkStateChanged(mView.getPkLayoutOffset());
                    }
                }
            }
        }
    }

    /**
     * A viewer who needs to log in is sent to login first, and nothing else happens. Gift prompts
     * also need the profile and an active live, follow prompts that are already satisfied do
     * nothing, and the baseball types send a baseball gift from a live activity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPromptClickEvent(ChatPromptEvent event) {
        if (event == null || !event.isValid()) {
            return;
        }
        if (mView == null) {
            return;
        }
        if (AccountManager.getInstance().loginIfNeeded("comment_guide")) {
            return;
        }
        switch (event.chatType) {
            case APP_PROMPT_GIFT:
                ensureUserInfo();
                if (userInfo == null) {
                    return;
                }
                if (!LiveManager.getInstance().isActive2()) {
                    return;
                }
                mView.showGiftDialog(0, "");
                break;

            case APP_PROMPT_FOCUS:
                if (isFollowing()) {
                    break;
                }
                mView.requestLogin("comment_guide");
                break;

            case APP_PROMPT_SHARE:
                if (AccountManager.getInstance().loginIfNeeded("comment_guide")) {
                    return;
                }
                onShareClick();
                break;

            case APP_PROMPT_CHAT:
                if (AccountManager.getInstance().loginIfNeeded("comment_guide")) {
                    return;
                }
                onAtUserClick();
                break;
            case APP_CHAT_SEND_BASEBALL_GIFT:
            case APP_CHAT_HIT_BASEBALL:
            case APP_CHAT_SCORE_BASEBALL:
                if (AccountManager.getInstance().loginIfNeeded("comment_guide")) {
                    return;
                }
                if (mContext instanceof BaseLiveActivity) {
                    BaseballGiftSender.getInstance().sendBaseballGift((BaseLiveActivity) mContext);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Code -102 is dropped when the viewer already follows. The message is added to chat as a
     * message of that code, and promptState is set to 1 for 5 seconds.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPromptMessageEvent(ErrorCodeEvent event) {
        if (event == null || !event.isValid()) {
            return;
        }
        if (mView == null) return;
        if (event.code == -102 && isFollowing()) {
            return;
        }
        SocketMessageData sendChatMessage = new SocketMessageData();
        sendChatMessage.msgType = event.code;
        sendChatMessage.msg = event.message;
        addChatItem(sendChatMessage);
        promptState = 1;
        Framework.getMainHandler().postDelayed(resetPromptRunnable, 5000L);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onQuickCommentEvent(QuickCommentEvent event) {
        if (event == null || !event.isValid()) {
            return;
        }
        mView.showQuickComment(event.quickComment, 0);
    }

    /**
     * The viewer's own baseball gift is shown to them. When the world cup flag is on, a world cup
     * gift sent by someone else shows the tip at once; the cache still limits it to once per room.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveGiftEvent(SocketMessageEvent event) {
        // The view and the message are checked before anything reads them.
        if (mView == null || !event.isValid()) {
            return;
        }
        mView.setGiftGuideVisible(false);

        if (BaseballGiftSender.isBaseballGift(event.message.gift)
                && AccountManager.getInstance().isLogin() && AccountManager.getInstance().getCurrentUser().uid.equals(event.message.user.uid)
                && LiveManager.getInstance().isAudience()) {
            if (mView != null) {
                mView.showGift(event.message.gift);
            }
        }

        if (ClientConfigManager.getInstance().getConfig().is_world_cup_enabled == 0 || mView == null || !event.isValid()) {
            return;
        }

        if (WorldCupShowCache.isWorldCupGift(event.message.gift)
                && (!AccountManager.getInstance().isLogin() || !AccountManager.getInstance().getCurrentUser().uid.equals(event.message.user.uid))) {
            handler.removeCallbacks(worldCupTipRunnable);
            handler.post(worldCupTipRunnable);
        }
    }

    /**
     * Only audio from the current anchor counts as the start of playback.
     */
    @Override
    public void onReceivePeerAudioSuccess(long uid, String userId) {
        if (Framework.isDebug()) Timber.d("onReceivePeerAudioSuccess %d, %s", uid, userId);
        if (TextUtils.equals(userId, LiveManager.getInstance().getCurrentUid())) {
            onPlayerPrepared();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRequestChocolateEvent(RequestChocolateEvent event) {
        if (event == null || !event.isValid()) {
            return;
        }

        sendComment(ResUtils.getString(2131820863), false, true);
    }

    /**
     * Applies updates only for this show and room. A new voice background and new share images
     * replace the stored ones and refresh the view.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRoomUpdateEvent(SocketDataBaseEvent event) {
        if (event == null || !event.isValid()) {
            return;
        }

        if (event.socketData == null || event.socketData.update_info == null || !TextUtils.equals(event.socketData.showId, show.showId) || !TextUtils.equals(event.socketData.roomId, show.roomId)) {
            return;
        }

        LiveBg tempLiveBg = event.socketData.update_info.voice_bg_info;
        if (tempLiveBg != null) {
            show.voice_bg_info = tempLiveBg;
            mView.setVoiceBackground(tempLiveBg.image_url);
        }

        ArrayList<VoiceShareImage> tempVoiceShareImages = event.socketData.update_info.voice_share_image;
        if (tempVoiceShareImages != null) {
            voiceShareImages = tempVoiceShareImages;
            mView.showVoiceShare(show, voiceShareImages, true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onScreenOrientationEvent(OrientationEvent event) {
        if (mView == null || !event.isValid()) {
            return;
        }

        if (livePlayer != null) {
            livePlayer.updateLayout();
        }
    }

    /**
     * Has no threadMode, so it runs on the posting thread. A start while a join is pending updates
     * that show; otherwise room sync refreshes after a random delay. A stop removes the show from
     * the list.
     */
    @Subscribe
    public void onShowChangeEvent(ShowEvent event) {

        if (event == null || !event.isValid()) {
            return;
        }

        if ("SHOW_START".equals(event.action)) {
            if (LiveManager.getInstance().joinPending) {
                LiveManager.getInstance().updateShow(event.show);
            } else {
                scheduleRoomSyncRefresh();
            }

        } else if ("SHOW_STOP".equals(event.action)) {
            LiveManager.getInstance().removeShow(event.show);
        }
    }

    /**
     * If a login is needed first, the dialog request is stored so onLoginEvent can open it after
     * login.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowGiftDialogEvent(PromptEvent event) {
        if (AccountManager.getInstance().loginIfNeeded("live_login_page")) {
            pendingGiftDialogRunnable = new Runnable() {
                @Override
                public void run() {
                    mView.showGiftDialog(event.type, event.payload);
                    pendingGiftDialogRunnable = null;
                }
            };
        } else {
            mView.showGiftDialog(event.type, event.payload);
        }
    }

    /**
     * Shows the winner dialog only when the event names this room.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowHourLotteryWinnerDialogEvent(TextEvent event) {
        if (!event.isValid()) {
            return;
        }

        if (mView == null) {
            return;
        }

        if (!event.getText().equals(show.roomId)) {
            return;
        }

        mView.showHourLotteryWinnerDialog();
    }

    /**
     * Quiz rooms are left alone. Otherwise the background finish is cancelled, and after a real
     * stop a recorded show restarts playback while a live show resumes its peer. Live shows also
     * recheck the new-device gift and the charge bonus, and watch-time uploads resume if playback
     * had started.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (QuizManager.getInstance().isInQuizRoom()) {
            return;
        }
        cancelFinishTask();
        if (LiveManager.getInstance().isRecordShow()) {
            if (isStopped) {
                if (null != livePlayer) {
                    livePlayer.stopPlayback();
                }
            }
        } else {
            if (isStopped) {
                if (null != livePlayer) {
                    livePlayer.resumePeer();
                }
            }
            checkNewDeviceGift();
            checkChargeBonus();
        }
        isStopped = false;

        if (isPlaying) {
            startWatchTimeReport();
        }
    }

    @Subscribe
    public void onStartPushEvent(ResetEvent event) {
        if (event != null && event.isValid()) {
            if (mView != null) {
                mView.finish();
            }
        }
    }

    /**
     * Quiz rooms are left alone. With chat and danmaku both on the page goes back to portrait. The
     * player is paused, the background finish countdown starts, and the reward poll, world cup
     * tip, likes and watch time stop; stopping watch time sends a final upload.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (QuizManager.getInstance().isInQuizRoom()) {
            return;
        }
        if (LiveManager.getInstance().isChatOn() && LiveManager.getInstance().isDanmakuOn()) {
            if (mView != null) {
                mView.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
        pausePlayer();
  
        isStopped = true;
        startFinishTask();
        handler.removeCallbacks(newUserGiftRunnable);
        handler.removeCallbacks(worldCupTipRunnable);
        stopLikeAnimation();
        stopWatchTimeReport();
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateSensitiveWordEvent(net.fenberen.android.dokidoki.live.event.SimpleFinalLiveEventB event) {
        if (!event.isValid() || mView == null) {
            return;
        }

        loadSensitiveWords();
    }

    /**
     * Values above 150 are shown as volume / 1000 on the main thread; for example, 300 shows as
     * 0.3.
     */
    @Override
    public void onVolumeChanged(int volume) {
        if (volume > 150) {
            Framework.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (mView == null || !mView.isPageValid()) {
                        return;
                    }
                    mView.showVolume(volume / 1000.0f);
                }
            });
        }
    }

    /**
     * Any window counts for stream readiness, but only the current anchor's window gets this
     * presenter as listener and triggers an orientation update.
     */
    @Override
    public void onWindowAdded(UserWindow userWindow) {
        if (Framework.isDebug()) {
            Timber.d("on window added");
        }

        if (userWindow == null) {
            return;
        }
        if (hasLiveInfo) {
            onStreamReady();
        }
        hasVideoWindow = true;
        if (TextUtils.equals(userWindow.getUid(), LiveManager.getInstance().getCurrentUid())) {
            if (livePlayer != null) {
                livePlayer.setListener(this);
            }
            if (livePlayer instanceof PeerLivePlayer) {
                livePlayer.addOnInfo2Listener(this);
            }
            updateOrientation();
        }
    }

    private void preloadShow(Show show) {
        if (Show.isValid(show)) {
            // Recorded shows are not preloaded.
            if (show.isRecord()) {
                return;
            }
            // Preloading runs off the main thread. A logged-out viewer uses an empty uid. A showId
            // that is not numeric makes parseLong throw; the error is consumed and ignored.
            Observable.create((io.reactivex.ObservableOnSubscribe<Object>) t -> {
                String myUid = AccountManager.getInstance().isLogin() ? AccountManager.getInstance().getCurrentUser().uid : "";
                String uid = show.user != null ? show.user.uid : "";
                PIRoomSession.preloadRoom(myUid, uid, Long.parseLong(show.showId), show.getPlayUrl());
            }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe(o -> {
            }, Throwable::printStackTrace);
        }
    }

    /**
     * Returns to portrait before the result page. A peer player is stopped and dropped so the next
     * show builds a new one.
     */
    @Override
    protected void gotoLiveResult(String message) {
        if (isLandscape) {
            mView.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            isLandscape = false;
        }
        super.gotoLiveResult(message);
        if (livePlayer instanceof PeerLivePlayer) {
            livePlayer.onStop();
            livePlayer = null;
        }
    }

    /**
     * Marks live info as done. Without a running pull, the timeout runnable is posted with no
     * delay, so the result page appears right away. The failure is reported as delay type 0 with
     * the server code and message.
     */
    @Override
    protected void onLiveInfoError(StatusError e) {
        isLiveInfoDone = true;
        if (!isPulling) {
            handler.removeCallbacks(audienceMonitorRunnable);
            pullStartTime = System.currentTimeMillis();
            handler.post(audienceMonitorRunnable);
        }

        AudienceDelay.Info info = new AudienceDelay.Info();
        info.delay = new AudienceDelay.Delay((System.currentTimeMillis() - liveInfoRequestTime) / 1000.0);
        info.code = e.getCode();
        info.msg = e.getMessage();
        reportAudienceDelay(info, 0);
        ensureNetDiagnose();
        EventManager.postLiveEvent(new SourceEvent("pull_info_fail"));
    }

    /**
     * A start records the time, and every fifth start (5, 10, 15 and so on) runs a network
     * diagnosis. An end longer than 10 seconds posts pull_freeze, and every end is logged with its
     * length under the audience or record category. For example, a start at 1000 and an end at
     * 12500 gives 11500 and posts the event.
     */
    private void onFreeze(int freezeCount, boolean isStartFreeze) {
        if (isStartFreeze) {
            freezeStartTime = System.currentTimeMillis();
            if (freezeCount % 5 == 0) {
                ensureNetDiagnose();
            }
        } else {
            if (System.currentTimeMillis() - freezeStartTime > 10000L) {
                EventManager.postLiveEvent(new SourceEvent("pull_freeze"));
            }
            HashMap<String, String> paramMap = new HashMap<>();
            paramMap.put("room_id", show.roomId);
            paramMap.put("show_id", show.showId);
            paramMap.put("show_type", String.valueOf(show.type));
            paramMap.put("freeze_count", String.valueOf(freezeCount));
            paramMap.put("live_type", String.valueOf(show.show_type));

            if (!show.isRecord()) {
                Logger.onEvent("audience_live_room", "freeze", String.valueOf(System.currentTimeMillis() - freezeStartTime), paramMap);
                if (DebugConfig.freezeLog) {
                    writeFreezeLog();
                }
            } else {
                Logger.onEvent("record", "buffering", String.valueOf(System.currentTimeMillis() - freezeStartTime), paramMap);
                if (DebugConfig.freezeLog) {
                    writeFreezeLog();
                }
            }
        }
    }

    /**
     * Anonymous users and users with no uid get no card.
     */
    @Override
    public void showUserCardAt(int position, User user) {
        if (user == null) {
            return;
        }

        if (user.isAnonymous) {
            return;
        }

        if (TextUtils.isEmpty(user.uid)) {
            return;
        }

        mView.showUserCard(user, show);
    }

    /**
     * Report and share from the sheet require login first. Scroll toggling does not.
     */
    public void showBottomDialog(Boolean scrollable) {
        LiveBottomDialog dialog = new LiveBottomDialog(mContext);
        dialog.scrollable = scrollable;
        dialog.show();
        dialog.setListener(new LiveBottomDialog.LiveBottomDialogListener() {
            @Override
            public void onScrollClick() {
                toggleScrollable();
            }

            @Override
            public void onReportClick() {
                if (AccountManager.getInstance().loginIfNeeded("live_bottom")) {
                    return;
                }
                AudienceLivePresenter.this.onReportClick();
            }

            @Override
            public void onShareClick() {
                if (AccountManager.getInstance().loginIfNeeded("live_bottom")) {
                    return;
                }
                AudienceLivePresenter.this.onShareClick();
            }
        });
    }

    /**
     * Handles only user drags. It stores the fraction and shows the target time over the total;
     * for example, a duration of 120000 and 0.25 shows the time for 30000.
     */
    public void onSeekProgressChanged(double percent, boolean fromUser) {
        if (!fromUser) {
            return;
        }
        if (livePlayer == null) {
            return;
        }

        long duration = livePlayer.getBufferProgress();
        if (duration < 0) {
            return;
        }

        seekPercent = percent;

        if (timeBuilder == null) {
            timeBuilder = new StringBuilder();
        }
        if (timeFormatter == null) {
            timeFormatter = new Formatter(timeBuilder);
        }
        timeBuilder.setLength(0);
        String currentTime = TimeUtils.formatTime(timeFormatter, (long) (duration * percent));

        timeBuilder.setLength(0);
        String totalTime = TimeUtils.formatTime(timeFormatter, duration);


        mView.setProgressTime(currentTime + "/" + totalTime);
    }

    /**
     * Only special shows report, and song id 0 is ignored.
     */
    private void reportSongDemand(long songId, boolean isFinish) {
        if (!LiveManager.getInstance().isSpecialShow() || songId == 0) {
            return;
        }
        String showId = LiveManager.getInstance().getCurrentShow().showId;
        DokiApi.chooseSong(songId, LiveManager.getInstance().getCurrentShow().roomId, showId, isFinish, new ApiCallback<Song>() {
            @Override
            public boolean allowResponse() {
                return mView != null;
            }
        });
    }

    /**
     * Stops recording without converting. An interrupted recording also deletes its .flv.
     */
    @Override
    public void onRecordStop(boolean isInterrupted) {
        if (null != livePlayer) {
            livePlayer.stopRecordAndConvert(null, null);
        }
        if (isInterrupted) {
            deleteRecordFile();
        }
    }

    /**
     * Runs in the save observable. The player converts the .flv to .mp4, and the file is emitted
     * before the duration check. If the recorded time is more than 2000 ms longer than the file's
     * real duration, a toast is shown on the main thread; the .flv is then deleted.
     */
    @Override
    public void onRecordFinish(int recordTime) {
        subscribeSaveImage(new io.reactivex.ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> e) throws Exception {
                try {
                    if (recordFlvFile == null) {
                        return;
                    }
                    if (!recordDir.exists()) {
                        recordDir.mkdirs();
                    }
                    String outPutFileName = recordFileName + ".mp4";
                    File mp4VidFile = new File(recordDir, outPutFileName);
                    if (livePlayer.stopRecordAndConvert(recordFlvFile.getAbsolutePath(), mp4VidFile.getAbsolutePath())) {
                        e.onNext(mp4VidFile);
                        e.onComplete();
                    } else {
                        e.onError(new Throwable("release record fail"));
                    }

                    int originDuration = getVideoDuration(mp4VidFile.getAbsolutePath());

                    if (Framework.isDebug()) {
                        Timber.d("recording duration:%s \nreal duration:%s", recordTime, originDuration);
                    }

                    if ((recordTime - originDuration) > 2000) {
                        Framework.getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.show(2131822320);
                            }
                        });
                    }

                    deleteRecordFile();
                } catch (Exception e1) {
                    e.onError(e1);
                }
            }
        });
    }

    @Override
    public void onCameraButtonClick() {
        mView.prepareScreenshot();
        shareScreenshot();
    }

    @Override
    public void onRecordUnavailable() {

    }

    /**
     * Quick comments are sent as ordinary comments after a login check.
     */
    public void sendQuickComment(QuickComment comment) {
        if (comment == null) {
            return;
        }
        if (AccountManager.getInstance().loginIfNeeded("live_bottom")) {
            return;
        }
        sendComment(comment.comment, false, true);
    }

    /**
     * Sets hasLiveInfo so a video window that arrives later can call onStreamReady.
     */
    @Override
    protected void applyLiveInfo(LiveInfo info) {
        super.applyLiveInfo(info);
        hasLiveInfo = true;
    }

    /**
     * The value passed in is the baseball score, sent as a string with the current room, show and
     * viewer uid.
     */
    private void uploadBaseballScore(long songId) {
        DokiApi.postBaseballAddScore2(LiveManager.getInstance().getRoomId(),
                LiveManager.getInstance().getShowId(),
                AccountManager.getInstance().getCurrentUser().uid, songId + "",
                new ApiCallback<BaseBallModel>() {
                    @Override
                    public void onSuccess(BaseBallModel result) {
                        showBaseballResult(result);
                        AppLog.onEvent("baseball", "upload_score", "success");
                    }

                    @Override
                    public boolean allowResponse() {
                        return mView != null;
                    }

                    @Override
                    public void onFail(Throwable e) {
                        ToastUtils.showText(ResUtils.getString(2131820755));
                        AppLog.onEvent("baseball", "upload_score", "fail " + (e == null ? "" : e.getMessage()));
                    }
                });
    }

    /**
     * Drops results that arrive after the page or show is gone.
     */
    private void showBaseballResult(BaseBallModel data) {
        if (mView == null) {
            return;
        }
        if (!LiveManager.getInstance().isActive2()) {
            return;
        }
        if (!Show.isValid(show)) {
            return;
        }

        mView.showBaseballResult(data);
    }

    /**
     * These listener callbacks, down to oniRoomDestroyed2, take no action for the audience.
     * isRecordingForbidden returns false.
     */
    @Override
    public void onAecStatusChanged(boolean enabled) {

    }

    @Override
    public void onAudioDeviceChanged(AudioDeviceManager.AudioDevice audioDevice) {

    }

    @Override
    public void onBitRateChanged(String bitRate) {

    }

    @Override
    public void onClosed() {

    }

    @Override
    public boolean isRecordingForbidden() {
        return false;
    }

    @Override
    public void onIAEvent(long l1, String event, String data) {
    }

    @Override
    public void onIAEvent(String event) {

    }

    @Override
    public void onIAEvent2(String framework_err, String impl_err, String data) {
    }

    @Override
    public void onIJKNeedRetry(int retryCount) {

    }

    @Override
    public void onJoinediRoom(long peerId) {
    }

    @Override
    public void onJoinediRoom2(String peerId) {
    }

    @Override
    public void onLeftAlliRoom() {

    }

    @Override
    public void onLeftiRoom(long peerId) {

    }

    @Override
    public void onLeftiRoom2(String peerId) {

    }

    @Override
    public void onMessageOutput(long framework_err, String type, String message) {
    }

    @Override
    public void onMessageOutput2(String peerId, String type, String message) {

    }

    @Override
    public void onReceiveAppPrivateData(String data) {

    }

    @Override
    public void onReceiveEventFromPusher(String event, String timestamp, String payload) {

    }

    @Override
    public void onReceivePeerAudioSuccess2(String userId, String peerId) {

    }

    @Override
    public void onReceivePeerVideoSuccess(long w, String userId) {

    }

    @Override
    public void onReceivePeerVideoSuccess2(String userId, String peerId) {

    }

    @Override
    public void onRenderingStart() {

    }

    @Override
    public void onTranscoderCreated() {

    }

    @Override
    public void onViewChangeEnd(Integer viewType) {

    }

    @Override
    public void onWindowClick(View view, String uid) {

    }

    @Override
    public void onWindowLongPress(View view, String uid) {

    }

    @Override
    public void onWindowMoved(UserWindow userWindow, UserWindow origWindow) {
    }

    @Override
    public void onWindowRemoved(UserWindow userWindow) {

    }

    @Override
    public void oniRoomDestroyed(long peerId) {
    }

    @Override
    public void oniRoomDestroyed2(String peerId) {
    }

    /**
     * Level reported by the player; shown like the peer volume callback.
     */
    @Override
    public void onProgress(double progress) {
        onVolumeChanged((int) progress);
    }

    /**
     * Flips scrolling and lets the view apply it.
     */
    private void toggleScrollable() {
        scrollable = !scrollable;
        mView.updateScrollState();
    }

    /**
     * Opens the abuse report for this show's anchor, like the user card's report menu.
     */
    private void onReportClick() {
        if (show == null || !(mContext instanceof SupportActivity)) {
            return;
        }
        new ReportAbuseDialog((SupportActivity) mContext, show.user, show.showId,
                ClientConfigManager.getInstance().getReportAbuseChoices(), 100).show();
    }

    /**
     * Seeks to the stored fraction of the buffer progress; for example, 0.5 of 60000 gives 30000.
     */
    public void onSeekStop() {
        isSeeking = false;
        if (livePlayer == null) {
            return;
        }
        int newPosition = (int) (livePlayer.getBufferProgress() * seekPercent);
        livePlayer.setDisplayMode(newPosition);
    }

    protected void showVideoLayer() {
        mView.setVideoLayerVisible(true);
    }

    /**
     * Anchor clicks without a uid do nothing.
     */
    @Override
    public void onAnchorClick() {
        if (show == null) {
            return;
        }
        if (show.user == null) {
            return;
        }
        if (TextUtils.isEmpty(show.user.uid)) {
            return;
        }
        super.onAnchorClick();
        mView.showUserCard(show.user, show);
    }

    @Override
    public void onAtUserClick() {
        super.onAtUserClick();
        Logger.onEvent("audience_page", "click_comment");
    }

    /**
     * Leaving before playback or live info completes is reported with code 0. switchToShow uses 1
     * and onShowRefreshed uses 2.
     */
    @Override
    public void closeLive() {
        EventManager.postDefaultEvent(new OpenEvent());
        if (!isPlaying || !isLiveInfoDone) {
            reportDelayInterrupt(0, "");
        }
        mView.finish();
    }

    /**
     * Unlike fetchUserBadgeInfo, this checks neither liveMode nor login beyond a valid user. It
     * also refreshes the family summary and stores the answer as it comes.
     */
    @Override
    public void refreshUserInfo() {
        super.refreshUserInfo();
        User user = AccountManager.getInstance().getCurrentUser();
        if (!User.isValid(user)) {
            return;
        }
        LiveManager.getInstance().fetchFamilySummary();
        UserBadgeUtils.fetchUserInfo(user.uid, show.roomId, 106, new ApiCallback<User>() {
            @Override
            public void onSuccess(User result) {
                userInfo = result;
                LiveManager.getInstance().setCurrentUser(userInfo);
            }

            @Override
            public boolean allowResponse() {
                return mView != null;
            }

            @Override
            public void onFail(Throwable e) {
            }
        });
    }

    /**
     * Asks for fresh live info first. A missing show or banRecordVideo of 1 refuses recording with
     * a toast.
     */
    @Override
    public void onRecordClick() {
       DokiApi.getLiveInfo(LiveManager.getInstance().getRoomId(), LiveManager.getInstance().getShowId(), new ApiCallback<LiveInfo>() {
           @Override
           public void onSuccess(LiveInfo result) {
               if (result.mShow == null || result.mShow.banRecordVideo == 1) {
                   ToastUtils.show(2131822272);
               } else {
                   AudienceLivePresenter.super.onRecordClick();
               }
           }

           @Override
           public boolean allowResponse() {
               return mView != null;
           }

           @Override
           public void onFail(Throwable e) {
               ToastUtils.show(2131820755);
           }
       });
    }


    /**
     * Live shows also save the player's screenshot; when none can be taken, an error toast is
     * shown.
     */
    @Override
    public void shareScreenshot() {
        super.shareScreenshot();
        if (!LiveManager.getInstance().isRecordShow()) {
            Bitmap shareBitmap = getScreenshot();
            if (shareBitmap == null) {
                ToastUtils.showText(ResUtils.getString(net.fenberen.android.lib_core.R.string.Common_UnknownError));
                return;
            }
            saveScreenshot(shareBitmap);
        }
    }

    @Override
    public void onShareClick() {
        super.onShareClick();
        Logger.onEvent("audience_page", "click_share");
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        if (mView == null) {
            return;
        }
        mView.onShown();
    }

    @Override
    public void updateCurrentUserView() {
        super.updateCurrentUserView();

        fetchUserBadgeInfo();
    }

    /**
     * Shows that cannot play go to the result page with code 2. Otherwise the live info delay is
     * reported as type 0 and the stream either becomes ready, if its window exists, or the pull
     * starts. Room sync refreshes, and gift data loads except for recorded and quiz rooms.
     */
    @Override
    protected void onShowRefreshed() {
        super.onShowRefreshed();
        if (show == null) {
            return;
        }
        if (!show.isCanPlay()) {
            reportDelayInterrupt(2, "show is on live " + show.isLive());
            gotoLiveResult(ResUtils.getString(2131821450));
            return;
        }

        if (LiveManager.getInstance().isAudience()) {
            AudienceDelay.Info info = new AudienceDelay.Info();
            info.code = 0;
            info.delay = new AudienceDelay.Delay((System.currentTimeMillis() - liveInfoRequestTime) / 1000.0);
            reportAudienceDelay(info, 0);
        }

        isLiveInfoDone = true;

        if (hasVideoWindow) {
            onStreamReady();
        } else {
            tryStartAudienceVideo();
        }
        RoomSyncManager.getInstance().refresh();

        if (LiveManager.getInstance().isRecordShow() || QuizManager.getInstance().isInQuizRoom()) {
            return;
        }
        BigGiftManager.getInstance().fetchGiftResources();
        GiftManager.getInstance().fetchGiftsForUser(show.roomId, show.showId, false);
    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        if (mView == null) {
            return;
        }
        mView.onHidden();
    }

    /**
     * Per-show reset run by switchToShow. It clears the flags, refetches live info, resets the
     * views and counters, sends the last watch-time upload and then starts the pull for the new
     * show. Room sync is stopped and reset after the pull attempt.
     */
    @Override
    protected void resetLiveState() {
        super.resetLiveState();
        handler.removeCallbacks(audienceMonitorRunnable);
        QuizManager.getInstance().updateQuizRoom(show);
        hasLiveInfo = false;
        mView.showVideoBackground();
        mView.setVideoLayerVisible(true);
        mView.resetPkViews();
        mView.resetGiftViews();
        fetchLiveInfo(show.roomId, show.showId);
        isPulling = false;
        isPlaying = false;

        hasVideoWindow = false;
        isLiveInfoDone = false;


        if (mView != null) {
            mView.setLoadingProgress(0);
            mView.resetLoading();
        }
        freezeCount = 0;
        LiveWarningManager.getInstance().scheduleWarnings();
        promptState = 0;

        stopWatchTimeReport();
        tryStartAudienceVideo();
        preloadNeighborShows();


        RoomSyncManager.getInstance().stop();
        RoomSyncManager.getInstance().reset();
        removeTipCallbacks();
        enterRoomTime = System.currentTimeMillis();
        GiftManager.resetCounters();
    }

    /**
     * Writes the enter record on an io thread. The completion callback has no observeOn, so it
     * also runs there; it reads the record back and may show a prompt dialog.
     */
    protected void recordEnterLive() {
        Observable.create((io.reactivex.ObservableOnSubscribe<Object>) t -> {
            DatabaseManager.recordEnter(show.roomId);
            t.onComplete();
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe(new io.reactivex.Observer<Object>() {
            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Object o) {

            }

            @Override
            public void onComplete() {
                GiftRecord enterRecord = DatabaseManager.getEnterRecord(show.roomId);
                if (enterRecord != null) {
                    if (Framework.isDebug())
                        Timber.d("enter live " + show.roomId + " @ " + enterRecord.coins + " times");
                    if (mContext instanceof BaseActivity) {
                        RuntimePromptManager.getInstance().tryShowPromptDialog((BaseActivity) mContext, 3, enterRecord);
                    }
                } else {
                    if (Framework.isDebug()) Timber.d("enter live no record");
                }
            }
        });
    }

    /**
     * Reports the stay and the exit of the show being left, before the current show changes.
     */
    private void leaveCurrentShow() {
        reportStayDuration();
        recordExitLive();
    }

    /**
     * Room data loaded once the stream is ready: the anchor level and the barrage.
     */
    private void fetchRoomExtras() {
        loadAnchorLevel();
        loadDanmu();
    }

    /**
     * Writes the exit record on an io thread, then posts a PromptShowEvent with the stored record
     * if one exists.
     */
    protected void recordExitLive() {
        Observable.create(new io.reactivex.ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> e) throws Exception {
                DatabaseManager.recordExit(show.roomId);
                e.onComplete();
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe(new io.reactivex.Observer<Object>() {
            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(Object o) {

            }

            @Override
            public void onComplete() {
                GiftRecord enterRecord = DatabaseManager.getEnterRecord(show.roomId);
                if (enterRecord != null) {
                    if (Framework.isDebug())
                        Timber.d("exit live " + show.roomId + " @ " + enterRecord.type + " times");
                    EventManager.postDefaultEvent(new PromptShowEvent(enterRecord));

                } else {
                    if (Framework.isDebug()) Timber.d("exit live no record");
                }
            }
        });
    }

    /**
     * Voice shows (show_type 1) hide the video layer and show their background and share images.
     * Other shows use the video background.
     */
    protected void updateLayerByShowType() {
        if (show == null) {
            return;
        }
        if (show.show_type != 1) {
            mView.showVideoBackground();
            mView.setVideoLayerVisible(true);
        } else {
            mView.setVoiceBackground(show.voice_bg_info == null ? null : show.voice_bg_info.image_url);
            mView.showVoiceShare(show, voiceShareImages, true);
            mView.setVideoLayerVisible(false);
        }
    }

    /**
     * Recorded shows pause the peer. For live audiences, a video player gets onNetworkChanged and
     * a peer player is paused. Any player observer is disposed either way.
     */
    void pausePlayer() {
        if (LiveManager.getInstance().isRecordShow()) {
            if (null != livePlayer) {
                livePlayer.pausePeer();
            }
        } else if (LiveManager.getInstance().isAudience()) {
            if (null != livePlayer) {
                if (livePlayer instanceof AudienceVideoPlayer) {
                    livePlayer.onNetworkChanged();
                } else if (livePlayer instanceof PeerLivePlayer) {
                    livePlayer.pausePeer();
                }
            }
        }

        if (playerObserver != null && !playerObserver.isDisposed()) {
            playerObserver.dispose();
        }
    }

    /**
     * Positions outside userList, anonymous users and users with no uid are ignored.
     */
    @Override
    public void onAudienceClick(int position) {
        if (position < 0 || position >= userList.size()) {
            return;
        }
        User user = userList.get(position);
        if (user == null) {
            return;
        }
        if (user.isAnonymous) {
            return;
        }
        if (TextUtils.isEmpty(user.uid)) {
            return;
        }

        mView.showUserCard(user, show);
    }

    public long getBaseballLuckyNumber() {
        if (show != null) {
            return show.baseball_lucky_number;
        }
        return 0;
    }

    public void switchShow(int position) {
        switchToShow(LiveManager.getInstance().getShow(position));
    }

    public User getUserInfo() {
        ensureUserInfo();
        return userInfo;
    }

    /**
     * The first call takes the starting index from LiveManager. A position above lastPageIndex is
     * logged as scrolling up. Only audience members switch to the show at the new position.
     */
    public void onContentPageScrollIdle(int position) {
        if (Framework.isDebug()) {
            Timber.d("onContentPageScrollIdle.position ： %s", position);
        }

        if (lastPageIndex == -1) {
            lastPageIndex = LiveManager.getInstance().getPageIndex();
        }

        if (lastPageIndex < position) {
            // scroll up
            Logger.onEvent("audience_page", "scroll_up");
        } else {
            // scroll down
            Logger.onEvent("audience_page", "scroll_down");
        }

        if (!LiveManager.getInstance().isAudience()) {
            return;
        }
        switchShow(position);


        boolean isRecordShow = LiveManager.getInstance().isRecordShow();
        if (Framework.isDebug()) {
            Timber.d("onContentPageScrollIdle.isRecord ： %s", isRecordShow);
        }
        mView.setRecordMode(isRecordShow);
    }

    public int getAdapterItemCount() {
        if (adapter == null) {
            return 0;
        }
        return adapter.getItemCount();
    }

    /**
     * Clears the summary before showing the answer. summaryPage counts successful loads, not the
     * startIndex asked for.
     */
    public void requestSummary(int startIndex) {
        EventTracker2.logQuiz(null, "AudienceLiveActivity", "requestSummary", 1);
        DokiApi.getDatiAwardUsers(startIndex, new ApiCallback<RewardUsersInfo>() {
            @Override
            public void onSuccess(RewardUsersInfo result) {
                EventTracker2.logQuiz(null, "AudienceLiveActivity", "requestSummary.onSuccess", 2);
                mView.clearSummary();
                summaryPage++;
                rewardUsersInfo = result;
                if (result != null) {
                    EventTracker2.logQuiz(null, "AudienceLiveActivity", "requestSummary.onSuccess", 3);
                    mView.setRankValue(result.mTotalCount);
                    QuizManager.getInstance().setRewardUsers(result);
                    mView.showRewardUsers(result);
                }
            }

            @Override
            public boolean allowResponse() {
                return mView != null;
            }

            @Override
            public void onFail(Throwable e) {
                EventTracker2.logQuiz(null, "AudienceLiveActivity", "requestSummary.onFailure", new String[]{"error: " + e.getMessage()});
            }
        });
    }

    public Bitmap getScreenshot() {
        return livePlayer == null ? null : livePlayer.screenshot();
    }

    /**
     * Recorded shows always get a new AudienceVideoPlayer and become stream-ready at once. Live
     * shows build one PeerLivePlayer, using the viewer's uid or the device id, and later calls
     * only update its source. A show id that is not numeric makes Long.parseLong throw.
     */
    public void initPlayer() {
        if (show.isRecord()) {
            if (livePlayer != null) {
                livePlayer.releaseResources();
                livePlayer.onStop();
                livePlayer = null;
            }
            hasVideoWindow = true;
            livePlayer = new AudienceVideoPlayer();
            ((AudienceVideoPlayer) livePlayer).initPlayer(mContext, mView.getPlayerContainerId(), containerType == 0);
            livePlayer.setListener(this);
            onStreamReady();
            updateOrientation();
        } else {
            hasVideoWindow = false;
            if (livePlayer == null) {
                String deviceId = AccountManager.getInstance().isLogin() && AccountManager.getInstance().getCurrentUser() != null ?
                        AccountManager.getInstance().getCurrentUser().uid : ServerConfig.unique_device_id;

                livePlayer = new PeerLivePlayer(deviceId, LiveManager.getInstance().getCurrentUid(), Long.parseLong(show.showId), show.getPlayUrl());
                ((PeerLivePlayer) livePlayer).start(mContext, mView.getPlayerContainerId(), this, this);
            } else {
                if (livePlayer instanceof PeerLivePlayer) {
                    PeerLivePlayer peerPlayer = (PeerLivePlayer) livePlayer;
                    peerPlayer.updateSource(show.roomId, Long.parseLong(show.showId), show.getPlayUrl());
                }
            }
        }
    }

    public boolean isScrollable() {
        return scrollable;
    }

    @Override
    public void onOrderSongClick() {
        if (AccountManager.getInstance().loginIfNeeded("live_bottom")) {
            return;
        }

        if (show == null) {
            return;
        }

        if (!LiveManager.getInstance().isKaraEnabled()) {
            ToastUtils.showText(ResUtils.getString(2131821358));
            return;
        }

        if (!LiveManager.getInstance().isKaraOpen()) {
            ToastUtils.showText(ResUtils.getString(2131821329));
            return;
        }

        Framework.getApp().getLastCreatedBaseActivity().startFromRoot(new MusicMainFragment());

        // analytics
        EventTracker.trackOrderSong();
    }

    /**
     * Shows a deferred cover if a pull is running. A show with a link id stores it and starts PK
     * when landscape; otherwise the PK layout is reset and the layer matches the show type.
     * Guides, lucky info, quick comments and room extras then load.
     */
    @Override
    protected void onStreamReady() {
        super.onStreamReady();

        if (isPulling && needShowCover) {
            mView.showCover();
            needShowCover = false;
        }

        mView.onStreamReady();
        mView.setRecordMode(LiveManager.getInstance().isRecordShow());

        if (!StringUtils.isEmpty(show.link_id)) {
            linkId = show.link_id;
            if (isLandscape) {
                startPk();
            }
        } else {
            if (livePlayer instanceof PeerLivePlayer) {
                ((PeerLivePlayer) livePlayer).resetPkLayout();
            }
            updateLayerByShowType();
        }

        scheduleGuides();
        fetchHourRankLuckyInfo();
        loadQuickComments();
        fetchRoomExtras();
        showQuickLoginGift(true);
    }

    /**
     * Runs once: it releases the player, cancels warnings and runnables, releases room sync,
     * records the exit and clears room state ids before the base finish.
     */
    @Override
    public void finishLive() {
        if (!isReleased) {
            if (mView == null) {
                return;
            }

            if (livePlayer != null) {
                livePlayer.releaseResources();
                livePlayer.onStop();
                livePlayer = null;
            }
            isPulling = false;

            LiveWarningManager.getInstance().cancelWarnings();

            handler.removeCallbacks(newUserGiftRunnable);
            handler.removeCallbacks(quickCommentTipRunnable);
            handler.removeCallbacks(worldCupTipRunnable);
            handler.removeCallbacks(followGuideRunnable);
            handler.removeCallbacks(familyBannerRunnable);
            RoomSyncManager.getInstance().release();
            RuntimePromptManager.getInstance().cancelSituation(3);
            recordExitLive();
            LiveManager.getInstance().roomStateIds.clear();
            super.finishLive();
        }
    }

    public void showPanelAfterLogin() {
        if (AccountManager.getInstance().loginIfNeeded("live_login_page")) return;
        mView.showGiftPanel();
    }

    public void onGiftClick() {
        mView.showGiftDialog(0, "");
        Logger.onEvent("audience_page", "click_gift");
    }

    /**
     * Live warnings start 3 seconds after the view is set up.
     */
    @Override
    protected void initLiveView() {
        super.initLiveView();
        mView.setRecordMode(LiveManager.getInstance().isRecordShow());
        fetchUserBadgeInfo();
        Framework.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                LiveWarningManager.getInstance().start();
            }
        }, 3000L);

        GiftMd5Cache.getInstance().load();

        LivePerformanceReportUtil.INSTANCE.startCollect();
    }

    public void onLikeClick() {
        if (AccountManager.getInstance().loginDefault()) {
            return;
        }
        sendLike();
    }

    /**
     * Logged-out viewers see the login guide. With a positive deposit status the bonus dialog
     * opens; otherwise the tap sends a like.
     */
    public void onGuideClick() {
        if (!AccountManager.getInstance().isLogin()) {
            Logger.onEvent("audience_page", "click_guide_follow");
            mView.showLoginGuide();
            return;
        }
        if (chargeBonusInfo != null && chargeBonusInfo.deposit_status > 0) {
            mView.showChargeBonusDialog(chargeBonusInfo);
        } else {
            sendLike();
        }
    }

    public void togglePlayPause() {
        if (livePlayer == null) {
            return;
        }
        if (mView == null) {
            return;
        }

        boolean isPause = !livePlayer.isRecording();
        if (isPause) {
            livePlayer.stopPlayback();
        } else {
            livePlayer.pausePeer();
        }
        mView.setPauseState(isPause);
    }

    /**
     * The voice background is applied only when the show has one.
     */
    protected void showVoiceLayer() {
        mView.showVoiceShare(show, voiceShareImages, false);
        mView.setVideoLayerVisible(false);
        if (show != null && show.voice_bg_info != null) {
            mView.setVoiceBackground(show.voice_bg_info.image_url);
        }
    }

    public void onSeekStart() {
        isSeeking = true;
    }

    /**
     * Opens the sender's card when a gift animation ends, after a login check.
     */
    @Override
    public void onGiftEnd(GiftWrapper wrapper) {
        if (mView == null) {
            return;
        }

        if (!GiftWrapper.isValid(wrapper)) {
            return;
        }

        if (AccountManager.getInstance().loginIfNeeded("live_login_page")) {
            return;
        }

        User user = wrapper.user;
        mView.showUserCard(user, show);
    }

    /**
     * Needs a positive quick-login gift id whose resource is already loaded. When asked to show,
     * it logs an impression split by login state.
     */
    public void showQuickLoginGift(boolean isShow) {
        if (show == null || show.qloginGiftId <= 0 || mView == null) {
            return;
        }

        GiftResourceInfo gift = BigGiftManager.getInstance().findResourceInfoById(show.qloginGiftId + "");
        if (gift == null) {
            return;
        }

        if (isShow) {
            if (AccountManager.getInstance().isLogin()) {
                Logger.onEvent("new_user", "fast_gift_impressions_logged");
            } else {
                Logger.onEvent("new_user", "fast_gift_impressions_unlogged");
            }
        }

        mView.showQuickLoginGift(gift);
    }

    /**
     * Runs on the Timer thread each second and stops early while dragging or without a player.
     * Progress is position / duration on a 0 to 1000 scale; for example, 30000 of 120000 gives
     * 250.
     */
    private class ProgressTimerTask extends TimerTask {

        @Override
        public void run() {
            if (mView == null) {
                return;
            }
            if (!LiveManager.getInstance().isActive2()) {
                return;
            }
            if (isSeeking) {
                return;
            }
            if (livePlayer == null) {
                return;
            }

            if (timeBuilder == null) {
                timeBuilder = new StringBuilder();
            }
            if (timeFormatter == null) {
                timeFormatter = new Formatter(timeBuilder);
            }
            int position = 0, duration = 0;
            try {
                position = livePlayer.getPlayerState();
                duration = livePlayer.getBufferProgress();
            } catch (NullPointerException exception) {
                exception.printStackTrace();
                return;
            }

            mView.setPlayProgress((int) (Float.valueOf(position).floatValue() / duration * 1000));

            timeBuilder.setLength(0);
            String currentTime = TimeUtils.formatTime(timeFormatter, position);

            timeBuilder.setLength(0);
            String totalTime = TimeUtils.formatTime(timeFormatter, duration);

            mView.setProgressTime(currentTime + "/" + totalTime);
        }
    }


    /**
     * Names the .flv by the current millis and starts recording into the recording folder.
     */
    @Override
    public void onRecordStart() {
        if (!recordDir.exists()) {
            recordDir.mkdirs();
        }
        recordFileName = "" + System.currentTimeMillis();
        recordFlvFile = new File(recordDir, recordFileName + ".flv");

        if (livePlayer != null) {
            livePlayer.startRecord(recordFlvFile.getAbsolutePath());
        }
    }

    /**
     * Disables the view while the confirm dialog is open. Cancel and confirm both re-enable it,
     * and confirm exits PK through the audience activity.
     */
    @Override
    protected void onPackageClick(View view) {
        Logger.onEvent("pk", "click_package");
        if (view == null) {
            return;
        }
        view.setClickable(false);
        if (mContext instanceof BaseActivity) {
            DialogHelper.showConfirm((BaseActivity) mContext, ResUtils.getString(2131821668),
                    ResUtils.getString(net.fenberen.android.lib_core.R.string.Common_Cancel),
                    ResUtils.getString(2131821733),
                    (dialog) -> view.setClickable(true),
                    (dialog, which) -> {
                        view.setClickable(true);
                        if (mContext instanceof AudienceLiveActivity) {
                            ((AudienceLiveActivity) mContext).confirmExitPk();
                        }
                    });
        }
    }

    @Override
    public void onMicUserClick(User user) {
        if (AccountManager.getInstance().loginIfNeeded("live_bottom")) {
            return;
        }
        mView.showUserCard(user, show);
    }

    /**
     * Returns the file's duration in milliseconds, or 0 when it cannot be read.
     */
    int getVideoDuration(String outPutFileName) {
        int originDuration = 0;
        try {
            // try to get real record time
            android.media.MediaMetadataRetriever m = new android.media.MediaMetadataRetriever();
            m.setDataSource(outPutFileName);
            originDuration = Integer.parseInt(m.extractMetadata(android.media.MediaMetadataRetriever.METADATA_KEY_DURATION));
        } catch (Exception ignored) {
        }

        return originDuration;
    }

    /**
     * Uses the first entry whose gift id matches the gift and shows one of its random comments
     * with that entry's display and delay times.
     */
    private void showGiftQuickComment(GiftWrapper wrapper) {
        if (wrapper == null) {
            return;
        }

        if (quickComments == null) {
            return;
        }

        if (quickComments.gift == null || quickComments.gift.size() <= 0) {
            return;
        }

        for (QuickGiftComment quickGiftComment : quickComments.gift) {
            if (quickGiftComment.gift_id.equals(wrapper.gift.id)) {
                QuickComment quickComment = quickGiftComment.getQuickCommentRandom();
                if (quickComment != null) {
                    quickComment.display_time = quickGiftComment.display_time;
                    mView.showQuickComment(quickComment, quickGiftComment.delay_time);
                }
                return;
            }
        }
    }

    /**
     * Re-selecting the show that is already playing just hides loading. Otherwise it reports and
     * leaves the old show, counts an unfinished start as code 1, swaps the show here and in
     * LiveManager, resets live state, and clears PK and orientation state for the new show.
     */
    public void switchToShow(Show show) {
        if (isPlaying && show != null && this.show != null && TextUtils.equals(show.showId, this.show.showId)) {
            mView.hideLoading();
            return;
        }

        if (loginGuideDisposable != null && !loginGuideDisposable.isDisposed()) {
            loginGuideDisposable.dispose();
        }

        leaveCurrentShow();
        if (!isPlaying || !isLiveInfoDone) {
            reportDelayInterrupt(1, "");
        }
        playStartTime = 0L;
        stopWatchTimeReport();
        this.show = show;
        LiveManager.getInstance().leaveRoom();
        LiveManager.getInstance().setCurrentShow(show);
        ActivityEntranceManager.getInstance().clearEntrances();
        resetLiveState();
        mView.clearChat();
        mView.resetRoomInfo();

        CommonUtils.hideViewById(mContext, 2131297152);
        fetchUserBadgeInfo();
        checkNewDeviceGift();
        isLandscape = false;
        linkId = "";
        pkLiveInfo = null;
    }

    /**
     * Quick comments answer only gifts from other users or gifts seen while logged out.
     */
    @Override
    public void onGiftReceived(GiftWrapper wrapper) {
        super.onGiftReceived(wrapper);

        if (wrapper == null) {
            return;
        }

        if (wrapper.user == null || !AccountManager.getInstance().isLogin() || !TextUtils.equals(wrapper.user.uid, AccountManager.getInstance().getCurrentUser().uid)) {
            showGiftQuickComment(wrapper);
        }
    }

    /**
     * Converts the .flv to .mp4 directly with the player library; a result of 0 means success. It
     * then checks the duration the same way as onRecordFinish and deletes the .flv.
     */
    @Override
    public void onRecordSave(int recordTime) {
        subscribeSaveImage(new io.reactivex.ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> e) throws Exception {
                try {
                    if (recordFlvFile == null) {
                        return;
                    }
                    if (!recordDir.exists()) {
                        recordDir.mkdirs();
                    }
                    String outPutFileName = recordFileName + ".mp4";
                    File mp4VidFile = new File(recordDir, outPutFileName);
                    if (IjkMediaPlayer.flvtomp4cuttail(recordFlvFile.getAbsolutePath(),
                            mp4VidFile.getAbsolutePath(), 0.0) == 0) {
                        e.onNext(mp4VidFile);
                        e.onComplete();
                    } else {
                        e.onError(new Throwable("convert video fail"));
                    }

                    int originDuration = getVideoDuration(mp4VidFile.getAbsolutePath());

                    if (Framework.isDebug()) {
                        Timber.d("recording duration:%s \nreal duration:%s", recordTime, originDuration);
                    }

                    if ((recordTime - originDuration) > 2000) {
                        Framework.getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.show(2131822320);
                            }
                        });
                    }

                    deleteRecordFile();
                } catch (Exception e1) {
                    e.onError(e1);
                }
            }
        });
    }

    /**
     * Copies the viewer's level from the loaded profile into the selected user.
     */
    @Override
    protected void onUserSelected(User user) {
        super.onUserSelected(user);
        if (user == null) {
            return;
        }

        if (userInfo != null) {
            user.level = userInfo.level;
            if(Framework.isDebug())
            Timber.d("robin, AudienceLivePresenter.updateUserLevelBeforeSendMsg, user.level = " + user.level);
        }
    }
}
