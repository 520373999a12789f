/*
 * Drives a live-room screen for both viewers and the broadcaster: it turns launch extras into the
 * current Show, registers itself on several event buses, and reacts to socket, polling and UI
 * events by updating the view. Incoming chat messages are deduplicated by track id in an
 * insertion-ordered map, filtered, and pushed into a chat adapter that can merge consecutive room
 * messages. Outgoing comments pass forbidden-word, cooldown, repeat and rate checks before an
 * optional server send and a local echo copied from the user's last socket message. Alongside this
 * it runs a stay timer and latency records for analytics, plus screenshot saving, follows, level
 * rewards, lucky bags and gift-animation hand-off. The expected order is onExtras, then
 * onViewCreated (initLiveView before resetLiveState), onStart and onStop around visibility, and
 * finally onDestroy, which runs finishLive before dropping the remaining bus registrations.
 */
package net.fenberen.android.dokidoki.page.live;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.CompositeException;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.api.retrofit.ApiCallback;
import net.fenberen.android.dokidoki.api.websocket.SocketChannel;
import net.fenberen.android.dokidoki.api.websocket.SocketExtra;
import net.fenberen.android.dokidoki.api.websocket.SocketMessage;
import net.fenberen.android.dokidoki.api.websocket.SocketMessageData;
import net.fenberen.android.dokidoki.util.AnalyticsTracker;
import net.fenberen.android.dokidoki.app.AppPresenter;
import net.fenberen.android.dokidoki.app.EventTracker;
import net.fenberen.android.dokidoki.app.EventTracker2;
import net.fenberen.android.dokidoki.bean.ActivityWebViewInfo;
import net.fenberen.android.dokidoki.bean.AudienceDelay;
import net.fenberen.android.dokidoki.bean.DanmuEventBean;
import net.fenberen.android.dokidoki.bean.ExtraLevel;
import net.fenberen.android.dokidoki.bean.GiftWrapper;
import net.fenberen.android.dokidoki.bean.GwSyncInfo;
import net.fenberen.android.dokidoki.bean.HourLottery;
import net.fenberen.android.dokidoki.bean.LevelReward;
import net.fenberen.android.dokidoki.bean.LiveInfo;
import net.fenberen.android.dokidoki.bean.SensitiveWordListBean;
import net.fenberen.android.dokidoki.bean.Show;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.bean.VoiceShareImage;
import net.fenberen.android.dokidoki.config.ClientConfigManager;
import net.fenberen.android.dokidoki.db.DatabaseManager;
import net.fenberen.android.dokidoki.dialog.LiveAlertDialog;
import net.fenberen.android.dokidoki.dialog.live.PkRankDialog;
import net.fenberen.android.dokidoki.event.PingEvent;
import net.fenberen.android.dokidoki.family.FamilyRefreshEvent;
import net.fenberen.android.dokidoki.gift.GiftManager;
import net.fenberen.android.dokidoki.gift.callback.GiftListener;
import net.fenberen.android.dokidoki.gift.event.GiftWrapperEvent;
import net.fenberen.android.dokidoki.gift.store.BigGiftAnimationState;
import net.fenberen.android.dokidoki.event.custom.TimestampLoopEvent;
import net.fenberen.android.dokidoki.item.ChatItem;
import net.fenberen.android.dokidoki.item.LiveUserItem;
import net.fenberen.android.dokidoki.item.choice.ItemListFactory;
import net.fenberen.android.dokidoki.event3.ClearCacheEvent;
import net.fenberen.android.dokidoki.event3.LoginSuccessEvent;
import net.fenberen.android.dokidoki.event3.LogoutEvent;
import net.fenberen.android.dokidoki.event3.PlaybackStateEvent;
import net.fenberen.android.dokidoki.event3.ShowEvent;
import net.fenberen.android.dokidoki.event3.SongEvent;
import net.fenberen.android.dokidoki.music.download.MusicManager;
import net.fenberen.android.dokidoki.live.danmu.DanmuUserInfo;
import net.fenberen.android.dokidoki.live.dati.QuizManager;
import net.fenberen.android.dokidoki.live.event.ActivityEntranceLoopEvent;
import net.fenberen.android.dokidoki.live.event.ActivityWebViewAlertEvent;
import net.fenberen.android.dokidoki.live.event.ActivityWebViewCloseEvent;
import net.fenberen.android.dokidoki.live.event.BulletEvent;
import net.fenberen.android.dokidoki.live.event.ChatPromptEvent;
import net.fenberen.android.dokidoki.live.event.CreditEvent;
import net.fenberen.android.dokidoki.live.event.EmptyLiveEvent;
import net.fenberen.android.dokidoki.live.event.GwSyncSocketEvent;
import net.fenberen.android.dokidoki.live.event.HourLotteryBannerData;
import net.fenberen.android.dokidoki.live.event.HourLotteryBannerEvent;
import net.fenberen.android.dokidoki.live.event.LiveUserListLoopEvent;
import net.fenberen.android.dokidoki.live.event.LotteryEvent;
import net.fenberen.android.dokidoki.live.event.RoomInfoSocketEvent;
import net.fenberen.android.dokidoki.live.event.RoomRangeSocketEvent;
import net.fenberen.android.dokidoki.live.event.SimpleBaseEvent;
import net.fenberen.android.dokidoki.live.event.SimpleFinalLiveEventB;
import net.fenberen.android.dokidoki.live.event.SimpleLiveEventD;
import net.fenberen.android.dokidoki.live.event.SimpleSocketEventB;
import net.fenberen.android.dokidoki.live.event.SocketAdvMessageEvent;
import net.fenberen.android.dokidoki.live.event.SocketMessageAlwaysValidEvent;
import net.fenberen.android.dokidoki.live.event.SocketMessageBaseEvent;
import net.fenberen.android.dokidoki.live.event.SocketMessageDelegatingEvent;
import net.fenberen.android.dokidoki.live.event.SocketMessageForwardEvent;
import net.fenberen.android.dokidoki.live.event.SocketMessageLiveEvent;
import net.fenberen.android.dokidoki.live.event.SocketMessageSuperEvent;
import net.fenberen.android.dokidoki.live.event.SocketOpenEvent;
import net.fenberen.android.dokidoki.live.event.SocketPlainEvent;
import net.fenberen.android.dokidoki.live.event.SocketSimpleEvent;
import net.fenberen.android.dokidoki.live.event.SocketUserEvent;
import net.fenberen.android.dokidoki.live.event.SourceEvent;
import net.fenberen.android.dokidoki.live.event.StringLiveEvent;
import net.fenberen.android.dokidoki.live.event.StringLiveEventB;
import net.fenberen.android.dokidoki.live.event.TurnTableLotteryBannerData;
import net.fenberen.android.dokidoki.live.event.TurnTableLotteryBannerEvent;
import net.fenberen.android.dokidoki.live.event.UserAvatarLiveEvent;
import net.fenberen.android.dokidoki.live.event.WebSocketDanmuEvent;
import net.fenberen.android.dokidoki.live.luckybag.SpecialLuckyBagEvent;
import net.fenberen.android.dokidoki.live.luckybag.SpecialLuckyBagIconLayout;
import net.fenberen.android.dokidoki.live.luckybag.SpecialLuckyBagList;
import net.fenberen.android.dokidoki.live.quickcomment.QuickCommentList;
import net.fenberen.android.dokidoki.live.quickcomment.QuickCommentListData;
import net.fenberen.android.dokidoki.live.recording.RecordingPopLayout;
import net.fenberen.android.dokidoki.message.PreNoticeEvent;
import net.fenberen.android.dokidoki.music.model.Song;
import net.fenberen.android.dokidoki.page.child.message.ForbiddenWordManager;
import net.fenberen.android.dokidoki.page.guide.NewUserGuideDialogManager;
import net.fenberen.android.dokidoki.page.live.activity.ActivityEntranceManager;
import net.fenberen.android.dokidoki.page.live.activity.bean.ActivityEntranceInfo;
import net.fenberen.android.dokidoki.page.live.offical.GuestRankListData;
import net.fenberen.android.dokidoki.page.live.offical.LiveInfoEvent;
import net.fenberen.android.dokidoki.page.live.offical.OfficalLiveInfoData;
import net.fenberen.android.dokidoki.page.live.result.LiveResultActivity;
import net.fenberen.android.dokidoki.api.game.DokiApi;
import net.fenberen.android.dokidoki.live.gwsync.GwSyncManager;
import net.fenberen.android.dokidoki.core.game.loop.LoopRequestManager;
import net.fenberen.android.dokidoki.live.LiveManager;
import net.fenberen.android.dokidoki.share.screenshot.ShareScreenshotEvent;
import net.fenberen.android.dokidoki.skin.SkinManager;
import net.fenberen.android.dokidoki.util.ListUtils;
import net.fenberen.android.dokidoki.util.SharedPrefs;
import net.fenberen.android.dokidoki.util.UserUtils;
import net.fenberen.android.dokidoki.util.ViewUtils;
import net.fenberen.android.dokidoki.widget.ActivityWebViewWidget;
import net.fenberen.android.dokidoki.widget.ChatItemView2;
import net.fenberen.android.dokidoki.widget.FamilyBattleView;
import net.fenberen.android.dokidoki.widget.FamilyLevelUpView;
import net.fenberen.android.dokidoki.widget.GlobalMsgView;
import net.fenberen.android.dokidoki.widget.HourLotteryBannerView;
import net.fenberen.android.dokidoki.widget.LuckyBagManager;
import net.fenberen.android.dokidoki.widget.TransparentFrameLayout;
import net.fenberen.android.dokidoki.widget.TurnTableLotteryBannerView;
import net.fenberen.android.dokidoki.widget.enter.EnterEffectManager;
import net.fenberen.android.dokidoki.widget.ToastHelper;
import net.fenberen.android.lib_core.Framework;
import net.fenberen.android.lib_core.applog.AppLog;
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;
import net.fenberen.android.lib_core.event.EventManager;
import net.fenberen.android.lib_core.image.BitmapUtils;
import net.fenberen.android.lib_core.log.Logger;
import net.fenberen.android.lib_core.network.http.HttpURLCreator;
import net.fenberen.android.lib_core.network.http.error.StatusError;
import net.fenberen.android.lib_core.rx.RxScreenshotDetector;
import net.fenberen.android.lib_core.rx.lifecycle.PresenterEvent;
import net.fenberen.android.lib_core.util.CollectionUtils;
import net.fenberen.android.lib_core.util.DisplayUtils;
import net.fenberen.android.lib_core.util.JacksonUtils;
import net.fenberen.android.lib_core.util.PictureUtil;
import net.fenberen.android.lib_core.util.ResUtils;
import net.fenberen.android.lib_core.util.StringUtils;
import net.fenberen.android.lib_core.util.ToastUtils;
import net.fenberen.android.lib_core.util.helper.NetDiagnoseHelper;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Shared presenter for the live room, generic over the room view it drives; subclasses must supply
 * onPackageClick and onAudienceClick and may override the many empty hooks such as onStreamReady,
 * onLiveInfoError or showUserCardAt.
 */
public abstract class BaseLivePresenter<V extends LiveRoomView> extends AppPresenter<V>
        implements GiftListener, RecordingPopLayout.OnRecordingOperationListener {

    /**
     * Set by resetLiveState when a show starts; both delay reports measure totalLantency from
     * here, so entering at 1000 ms and finishing both stages at 4500 ms gives 3.5 seconds.
     */
    protected long enterTime;
    /**
     * Stamped by fetchLiveInfo just before the request; reportDelayInterrupt derives the
     * server-stage delay from it and reports 0 while it is still 0.
     */
    protected long liveInfoRequestTime;
    /**
     * While this is 0, reportDelayInterrupt reports a stream-stage delay of 0 instead of the
     * seconds elapsed since this moment.
     */
    protected long streamStartTime;
    /**
     * Start of the stay interval not yet reported; reportStayDuration resets it to now after every
     * report, so each stay event covers only the time since the previous one.
     */
    protected long stayStartTime;

    /**
     * Latency record being assembled from a server stage and a stream stage; it belongs to one
     * room and show, is replaced when those ids change, and is set back to null once sent.
     */
    protected AudienceDelay audienceDelay;

    /**
     * Current show of the room; rebuilt from extras, replaced wholesale by applyLiveInfo, and
     * matched by room or show id in many socket handlers to drop messages for other rooms.
     */
    public Show show;

    /**
     * Replaced by the list from each successful live-info response and passed to the view together
     * with the show.
     */
    public ArrayList<VoiceShareImage> voiceShareImages = new ArrayList<>();

    /**
     * Pending level rewards used as a queue: index 0 is the next one claimNextLevelReward handles,
     * onLevelUpEvent appends at the end and creates the list on first use.
     */
    protected List<LevelReward> levelRewards;

    /**
     * Created in initLiveView from messagesById, rebuilt from the same map by refreshShowUi, and
     * extended or patched one row at a time by addChatItem.
     */
    protected BaseRecyclerAdapter<ChatItem> chatAdapter;
    protected BaseRecyclerAdapter<LiveUserItem> userAdapter;

    /**
     * Null whenever no activity web view is shown; resetLiveState, onLandscapeMode and a disabled
     * web-view event close it and set it back to null.
     */
    protected ActivityWebViewWidget activityWebViewWidget;
    /**
     * Created lazily by ensureLuckyBagIcon and added to the root layout once, then reused for
     * every later special lucky bag list or event.
     */
    protected SpecialLuckyBagIconLayout luckyBagIcon;

    /**
     * Every accepted socket chat message keyed by trackId, including ones shouldDisplayMessage
     * hides; the map rejects duplicates in onSocketMessageEvent, lets click listeners find a row's
     * message through its tag_track_id, and keeps arrival order so refreshShowUi can rebuild the
     * chat in the same order.
     */
    protected final LinkedHashMap<String, SocketMessageData> messagesById = new LinkedHashMap<>();

    /**
     * Server-provided words that sendComment rejects as substrings of the comment;
     * loadSensitiveWords replaces the list or clears it on failure.
     */
    public List<String> forbiddenWords = new ArrayList<>();

    /**
     * User the next comment is addressed to; sendComment attaches it to the local echo and clears
     * it after every send attempt that reaches the end.
     */
    protected User atUser;
    protected Disposable timerDisposable;

    /**
     * Role read from extras with -1 when absent; initLiveView and resetLiveState treat -1 as an
     * invalid entry and close the page.
     */
    protected int role;

    /**
     * Latest viewer list from polling; onUserListEvent compares the incoming list against this one
     * before overwriting it, which is how new top-three viewers are detected.
     */
    protected final List<User> userList = new ArrayList<>();
    /**
     * 1 when the launch extras flag the video as landscape, otherwise 0.
     */
    protected int landscapeVideo = 0;

    /**
     * Tracks the song_start and song_end socket commands; resetLiveState hides the panel and
     * clears it if a song was running.
     */
    protected boolean singing = false;

    /**
     * Set by finishLive once teardown has reached the view-dependent part; it makes later
     * finishLive calls return at once and stops onStop from reporting stay time again.
     */
    protected boolean finished = false;

    /**
     * Taken from the client config flag isLiveScreenRecordEnabled being 1; onRecordButtonClick
     * picks between onRecordClick and onRecordUnavailable with it.
     */
    protected boolean screenRecordEnabled = false;

    /**
     * True while a room lucky bag was handed to LuckyBagManager with showing disabled because a PK
     * was running; resumeLuckyBag shows it and clears the flag.
     */
    protected boolean luckyBagPending = false;

    /**
     * One-shot guard so gotoLiveResult opens the result page at most once per show; resetLiveState
     * sets it back to false.
     */
    protected boolean resultShown;

    /**
     * Stays false until a plain text message (type 0) or an @-message to the current user (type
     * -106) has been added; addChatItem merges rows only after that.
     */
    private boolean canUpdateLastItem = false;

    /**
     * Slot in commentTimestamps that received the latest accepted comment; -1 means none yet,
     * which makes the next slot 0.
     */
    private int currentIndex = -1;
    /**
     * Time the spam cooldown began; 0 means no cooldown is running.
     */
    private long cooldownStart = 0L;
    /**
     * Text of the previous comment, used by countRepeatedComment to count identical repeats.
     */
    private String lastCommentText;
    /**
     * Rate-limit window in milliseconds taken from the config's within_seconds.
     */
    private long withinMillis;

    //最近n条评论的时间
    private long[] commentTimestamps;
    //限制时间内允许的评论条数
    private long maxTimes;
    //冷却时间
    private long waitMillis;

    // 上一条聊天重复次数
    private int repeatCount;
    // 允许最大的重复聊天次数
    private long maxRepeatTimes;

    /**
     * Window in milliseconds in which a new room message replaces the last chat row instead of
     * adding one, taken from zip_join_within_seconds.
     */
    private long zipJoinWithinMillis;

    /**
     * When a chat row was last appended; merges do not update it, so a chain of merges ends once
     * the window has passed since the last real append.
     */
    private long lastChatItemTime;

    /**
     * Background style seen on the user's own socket messages; sendComment falls back to it when
     * the copied message carries none.
     */
    protected int bgType;
    /**
     * The user's most recent own message from the socket, used as the template for local echoes;
     * null until one arrives, during which sendComment echoes nothing.
     */
    protected SocketMessageData myLastMessage;

    /**
     * Quick comments for the current room; a null response leaves the previous list in place.
     */
    protected QuickCommentList quickComments;

    /**
     * Number of rows kept below newly inserted chat rows: 0 normally, 1 for about five seconds
     * after an @-message to the current user so that row stays at the bottom.
     */
    protected int insertPosition = 0;

    /**
     * Whether the viewer follows the anchor; read from the show on reset and refresh, flipped by
     * the follow and unfollow callbacks.
     */
    protected boolean followed;
    /**
     * Latest official-room data from polling; loadOfficialGuests and getBottomGuests read its
     * bottom guests.
     */
    protected OfficalLiveInfoData officialLiveInfo;

    /**
     * Created on the first network diagnosis with the host list and ping limit, then reused.
     */
    protected NetDiagnoseHelper netDiagnoseHelper;

    /**
     * Queue of viewers that newly entered the top three; consumeTopUser removes the head, and
     * while anything is queued checkTopUsersChanged reports no change.
     */
    private List<User> topUsers = new ArrayList<>();

    /**
     * Opens the user card for a chat name; the row stores the position value under tag_show_at and
     * the user under tag_user, and a pending login prompt stops the click.
     */
    private View.OnClickListener nameClickListener = (view) -> {
        if (AccountManager.getInstance().loginIfNeeded("comment_guide")) return;
        int showAT = (Integer) view.getTag(R.id.tag_show_at);
        User user = (User) view.getTag(R.id.tag_user);
        showUserCardAt(showAT, user);
    };

    /**
     * Forwards the prompt type stored on the row to any live-bus listener as a ChatPromptEvent.
     */
    private View.OnClickListener promptClickListener = (view) -> {
        ChatItemView2.MessageType type = (ChatItemView2.MessageType) view.getTag(R.id.message_type);
        EventManager.postLiveEvent(new ChatPromptEvent(type));
    };

    /**
     * Song-request rows carry their message's track id as a tag; the listener finds the message in
     * messagesById and does nothing when the message or its song is gone.
     */
    private View.OnClickListener requestSongClickListener = (view) -> {
        if (AccountManager.getInstance().loginIfNeeded("comment_guide")) return;
        String trackId = (String) view.getTag(R.id.tag_track_id);
        SocketMessageData messageData = messagesById.get(trackId);
        if (messageData == null) {
            return;
        }

        Song song = messageData.song;
        if (song == null) {
            return;
        }

        // A viewer can only act on a request when karaoke is both enabled and open for the room;
        // otherwise a toast explains which one blocked it.
        if (LiveManager.getInstance().isAudience()) {
            if (!LiveManager.getInstance().isKaraEnabled()) {
                ToastUtils.showToast(ResUtils.getString(R.string.Doki_Live_Sing_unable2));
                return;
            }

            if (!LiveManager.getInstance().isKaraOpen()) {
                ToastUtils.showToast(ResUtils.getString(R.string.Doki_Live_Sing_Closed));
                return;
            }

            EventManager.postDefaultEvent(new PlaybackStateEvent(song.songName, song.songId, false));
            EventManager.postDefaultEvent(new ClearCacheEvent());
        } else if (LiveManager.getInstance().isBroadcaster()) {
            EventManager.postDefaultEvent(new ClearCacheEvent());

            if (MusicManager.getInstance().isCurrentSong(song)) {
                if (MusicManager.getInstance().isPaused()) {
                    DokiApi.reportSongPlay(song.songId, true);
                    EventManager.postDefaultEvent(new SongEvent(song));
                    MusicManager.getInstance().downloadSong(song);
                }
                return;
            }

            // Switching songs: a first song or a changed song is reported as played with true, and
            // when a previous song exists and changed, its id is reported with false before the
            // extra events are posted.
            EventManager.postDefaultEvent(new LogoutEvent());
            if (MusicManager.getInstance().getCurrentSong() == null || MusicManager.getInstance().isSongChanged()) {
                DokiApi.reportSongPlay(song.songId, true);
            }

            if (MusicManager.getInstance().getCurrentSong() != null && MusicManager.getInstance().isSongChanged()) {
                DokiApi.reportSongPlay(MusicManager.getInstance().getSongId(), false);
                EventManager.postDefaultEvent(new ShowEvent());
                EventManager.postDefaultEvent(new LoginSuccessEvent());
            }

            // The song becomes current even when canStartPlay refuses it, so only the SongEvent
            // and download depend on that check.
            MusicManager.getInstance().setCurrentSong(song);
            if (MusicManager.getInstance().canStartPlay(song)) {
                EventManager.postDefaultEvent(new SongEvent(song));
                MusicManager.getInstance().downloadSong(song);
            }
        }
    };

    /**
     * 欢迎语跟赠送了礼物
     */
    private View.OnClickListener actionClickListener = (view) -> {
        if (view == null) {
            return;
        }

        if (AccountManager.getInstance().loginIfNeeded("live_login_page")) return;
        // Dispatches on the clicked view's id; ids other than the welcome and gift-like buttons
        // fall through with no action.
        switch (view.getId()) {
            case R.id.tv_new_user_welcome:
                onNewUserWelcomeClick(view);
                break;
            case R.id.btn_gift_like:
                onGiftLikeClick(view);
                break;
        }
    };

    /**
     * Posted five seconds after an @-message by scheduleChatReset; it sends an EmptyLiveEvent that
     * onRestoreInsertChatPositionEvent turns back into insertPosition 0.
     */
    protected Runnable restoreInsertRunnable = new Runnable() {
        @Override
        public void run() {
            EventManager.postLiveEvent(new EmptyLiveEvent());
        }
    };


    /**
     * 防刷屏
     *
     * @return true: 抑制， false:不抑制
     */
    private boolean isCommentRateLimited() {
        // Accepts when the last slot is still 0 (the ring is not full yet) or the oldest stored
        // time is older than the window; with three slots, a 10-second window and comments at 0, 2
        // and 4 s, a comment at 6 s is refused (6 - 0 is not more than 10) while one at 11 s is
        // accepted into slot 0.
        if (commentTimestamps[commentTimestamps.length - 1] == 0 || System.currentTimeMillis() - commentTimestamps[oldestCommentIndex()] > withinMillis) {
            int index = nextCommentIndex();
            commentTimestamps[index] = System.currentTimeMillis();
            currentIndex = index;
            return false;
        } else {
            // The toast shows the full cooldown in whole seconds, for example 30000 ms as "30";
            // the ring is wiped so a fresh window starts after the cooldown.
            ToastUtils.showToast(String.format(mContext.getString(R.string.IM_Spam_Warning_Toast), String.valueOf(waitMillis / 1000)));
            clearTimestamps(commentTimestamps);
            currentIndex = -1;
            cooldownStart = System.currentTimeMillis();
            return true;
        }
    }

    /**
     * 距上一条新增聊天是否已超过合并时间
     */
    private boolean isChatItemStale() {
        // Compares against the last real append; with a 3000 ms window, a room message 3500 ms
        // after it is stale and gets its own row.
        return (System.currentTimeMillis() - lastChatItemTime) > zipJoinWithinMillis;
    }

    /**
     * Next slot of the ring in order: with three slots, currentIndex 2 wraps to 0 and currentIndex
     * -1 gives 0.
     */
    private int nextCommentIndex() {
        int num = (int) maxTimes;
        return ((currentIndex + 1) % num) % num;
    }

    /**
     * Slot holding the oldest stored time, which is also the one written next: with three slots
     * and currentIndex 2 this is ((2 - 3 + 1) % 3 + 3) % 3 = 0; adding num keeps the result
     * non-negative.
     */
    private int oldestCommentIndex() {
        int num = (int) maxTimes;
        return (((currentIndex - num + 1) % num) + num) % num;
    }

    private void initMsgParams() {
        // Converts the config's seconds to milliseconds; the long literal keeps large values from
        // overflowing int arithmetic.
        withinMillis = ClientConfigManager.getInstance().getConfig().within_seconds * 1000L;
        // Ring size is the configured max_times minus one, at least 1: a max_times of 5 gives four
        // slots, so a fifth comment inside the window is refused; 0 or 1 gives a single slot.
        maxTimes = ClientConfigManager.getInstance().getConfig().max_times > 1 ? ClientConfigManager.getInstance().getConfig().max_times - 1 : 1;
        waitMillis = ClientConfigManager.getInstance().getConfig().wait_seconds * 1000L;
        maxRepeatTimes = ClientConfigManager.getInstance().getConfig().chatter_max_repeat_times;
        zipJoinWithinMillis = ClientConfigManager.getInstance().getConfig().zip_join_within_seconds * 1000L;
        // Allocated here, so initMsgParams has to run before any comment reaches
        // isCommentRateLimited.
        commentTimestamps = new long[(int) maxTimes];

        if (Framework.isDebug())
            timber.log.Timber.d("initMsgParam, opt msg param %s %s %s %s %s", withinMillis, maxTimes, waitMillis, maxRepeatTimes, zipJoinWithinMillis);

        // Starts the spam state from zero, including the new timestamp ring.
        resetMsgState();
    }

    public void onPresenterReady() {
    }

    @Override
    protected void onExtras(Bundle extras) {
        super.onExtras(extras);
        // Without extras nothing is read, but the orientation check below still runs.
        if (extras != null) {
            // Missing role becomes -1, which initLiveView rejects.
            role = extras.getInt("role", -1);
            // Reuses the show already held by LiveManager when there is one, so fields filled
            // earlier survive, and only overrides ids and type from the extras.
            show = LiveManager.getInstance().getCurrentShow();
            String roomId = extras.getString("room_id");
            String showId = extras.getString("show_id");
            int showType = extras.getInt("show_type");
            if (show == null) {
                show = new Show();
            }
            // An existing roomId is replaced only when it differs. A null roomId on the show is
            // filled from the extras.
            if (show.roomId == null
                    || !show.roomId.equals(roomId)) {
                show.roomId = roomId;
            }
            if (show.showId == null
                    || !show.showId.equals(showId)) {
                show.showId = showId;
            }
            show.type = showType;

            // Stored as 1 or 0 rather than a boolean.
            landscapeVideo = extras.getBoolean("landscape_video") ? 1 : 0;

            LiveManager.getInstance().setRole(role);
        }

        // A page launched in landscape is turned back to portrait.
        if (mView != null) {
            if (mView.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                mView.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    }

    /**
     * Handles a new launch into an existing page: unlike onExtras it discards the previous show,
     * publishes the new one to LiveManager and resets all room state before forcing portrait.
     */
    @Override
    protected void onNewExtras(Bundle extras) {
        super.onNewExtras(extras);
        if (extras == null) return;
        role = extras.getInt("role", -1);
        show = new Show();
        String roomId = extras.getString("room_id");
        String showId = extras.getString("show_id");
        int showType = extras.getInt("show_type");
        show.roomId = roomId;
        show.showId = showId;
        show.type = showType;
        LiveManager.getInstance().setRole(role);
        LiveManager.getInstance().setCurrentShow(show);
        resetLiveState();
        if (mView != null) {
            if (mView.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                mView.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    }

    /**
     * initLiveView must run first because it creates the adapters and the spam ring that
     * resetLiveState then clears.
     */
    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        initLiveView();
        resetLiveState();
        EventManager.postDefaultEvent(new PingEvent());
    }

    @SuppressLint("CheckResult")
    protected void initLiveView() {
        // An invalid show or a -1 role shows a generic error and asks the view to finish.
        if (!Show.isValid(show)
                || role == -1) {
            ToastUtils.showToast(ResUtils.getString(net.fenberen.android.lib_core.R.string.Common_Error), true);
            mView.finish();
        }

        LiveManager.getInstance().setActive(true);
        // Registers on five buses; finishLive later drops the live, loop and player registrations
        // and onDestroy drops the default and message ones.
        EventManager.registerDefaultEvent(this);
        EventManager.registerLiveEvent(this);
        EventManager.registerLoopEvent(this);
        EventManager.registerPlayerEvent(this);
        EventManager.registerMessageEvent(this);

        // The adapter is built from messagesById with the same four listeners that addChatItem
        // sets on each new row.
        chatAdapter = mView.createChatAdapter(ItemListFactory.toChatItems(messagesById, nameClickListener,
                requestSongClickListener, promptClickListener, actionClickListener));
        userAdapter = mView.createUserAdapter(ItemListFactory.toLiveUserItems(userList));

        // 注册状态监听
        if (mContext instanceof Activity) {
            SkinManager.getInstance().registerActivity((Activity) mContext);
        }

        initMsgParams();
        // Reset EventTrack counter
        EventTracker.resetCounters();

        // Tapping a user in an entrance effect needs a login and opens that user's card for the
        // current show.
        EnterEffectManager.getInstance().setOnClickUserListener((view, user) -> {
            if (AccountManager.getInstance().loginIfNeeded("live_login_page")) return;
            if (mView == null) return;
            mView.showUserCard(user, show);
        });

        if (ClientConfigManager.getInstance().getConfig() != null) {
            // Stays false when the client config is missing.
            screenRecordEnabled = ClientConfigManager.getInstance().getConfig().isLiveScreenRecordEnabled == 1;
        }

        mView.hideMicAnimation();

        // Reads the unread conversation count from the database on an IO thread, then on the main
        // thread mutes the view when the count is above 0, skipping the update if the page has
        // gone.
        if (AccountManager.getInstance().isLogin()) {
            Observable
                    .create((ObservableOnSubscribe<Long>) emitter -> emitter.onNext(DatabaseManager.getUnreadConversationCount()))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(count -> {
                                if (mView == null || !mView.isPageValid()) return;
                                mView.setMuted(count > 0);
                            }
                    );
        }
    }

    /**
     * Returns the presenter to a fresh-show state and is called both after initLiveView and for a
     * new launch; the view must exist because several calls use it without a null check.
     */
    protected void resetLiveState() {
        if (!Show.isValid(show) || role == -1) {
            ToastUtils.showToast(ResUtils.getString(net.fenberen.android.lib_core.R.string.Common_Error), true);
            mView.finish();
        }

        // Restarts the clock that totalLantency is measured from.
        enterTime = System.currentTimeMillis();

        // Clear existed

        messagesById.clear();
        // Clearing both lists here means refreshShowUi below rebuilds empty chat and viewer
        // adapters.
        userList.clear();
        GiftManager.getInstance().clearGifts();
        // Follow state comes from the show object, not from a request.
        followed = isFollowing();
        refreshShowUi();
        if (mView != null) {
            mView.updateTime(0);
        }
        LiveManager.getInstance().initLive();
        // 0重新计数弹幕
        resetMsgState();

        EnterEffectManager.getInstance().reset();
        LuckyBagManager.getInstance().clearState();
        FamilyLevelUpView.dismissAll(mView.getRootLayout());//清空等级升级消息队列

        if (activityWebViewWidget != null) {
            activityWebViewWidget.close();
            activityWebViewWidget = null;
        }

        resultShown = false;

        if (singing) {
            mView.hidePanel();
            singing = false;
        }

        MusicManager.getInstance().reset();
        mView.resetView();

        // Drops a restore post still pending from the previous show before polling is paused and
        // the countdown restarts.
        Framework.getMainHandler().removeCallbacks(restoreInsertRunnable);
        LoopRequestManager.getInstance().pauseRequests();
        mView.setShareEnabled(true);
        mView.startCountdown();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplies the skin each time the page comes back to the foreground.
        SkinManager.getInstance().applyApkSkin(mContext);
        if (mView != null) {
            mView.showEmptyView();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Reports the stay interval unless finishLive already did, then stops the timer and pauses
        // loop requests while the page is hidden.
        if (!finished) {
            reportStayDuration();
        }
        stopStayTimer();
        LoopRequestManager.getInstance().pauseRequests();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Listens for new screenshots until the presenter pauses; the decoding and saving in map
        // run on an IO thread and the result is delivered on the main thread.
        RxScreenshotDetector.start((Activity) mContext)
                .compose(bindUntilEvent(PresenterEvent.PAUSE))
                .subscribeOn(Schedulers.io())
                .map(path -> {
                    try {
                        Bitmap shareBitmap = PictureUtil.getSmallBitmap(path);
                        // A decoded bitmap is only used when it holds more than 128 bytes; the
                        // reduced decode is tried first and a full decode of the same file second.
                        if (shareBitmap.getByteCount() > 128) {
                            String url = saveBitmapToGallery(shareBitmap);
                            return new Object[]{shareBitmap, path, url};
                        }

                        shareBitmap = BitmapFactory.decodeFile(path);
                        if (shareBitmap.getByteCount() > 128) {
                            String url = saveBitmapToGallery(shareBitmap);
                            return new Object[]{shareBitmap, path, url};
                        }
                    } catch (Exception ignore) {
                    }

                    // Reached when both decodes are too small or any step threw; the error ends
                    // the stream and onError ignores it.
                    throw new IllegalStateException("RxScreenshotDetector apply fail!");
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.subscribers.DisposableSubscriber<Object[]>() {

                    @Override
                    public void onNext(Object[] tuples) {
                        if (mView == null) return;
                        // Only viewers see the share sheet, and not in a recorded show or while a
                        // PK is running; the toast adds the saved gallery path.
                        if (LiveManager.getInstance().isAudience() && !LiveManager.getInstance().isRecordShow()
                                && !mView.isPkRunning()) {
                            mView.showShareImage((Bitmap) tuples[0], (String) tuples[1], show);
                            ToastHelper.show(ResUtils.getString(net.fenberen.android.lib_core.R.string.Common_SaveSuccess) + "\n" + tuples[2]);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
        // Rooms with room_type 1 get room polling restarted on every start, matching the pause in
        // onStop.
        if (show != null && show.room_type == 1) {
            startRoomRequests();
        }

        if (LiveManager.getInstance().isActive2()
                && stayStartTime != 0) {
            stayStartTime = System.currentTimeMillis();
        }
        // Begins a new stay interval and the minute timer.
        startStayTimer();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (Framework.isDebug())
            timber.log.Timber.d("onDestroy", new Object[0]);
        // finishLive runs first, while the view reference can still exist, and the remaining
        // registrations are removed afterwards.
        finishLive();
        SkinManager.getInstance().removeActivity(mContext);
        EventManager.unregisterDefaultEvent(this);
        EventManager.unregisterMessageEvent(this);
        EventTracker.reportCounts();
        EventTracker.resetCounters();
        BigGiftAnimationState.getInstance().release();
        NewUserGuideDialogManager.getInstance().destroy();
        GwSyncManager.INSTANCE.stop();
    }

    /**
     * Tears the room down once; the stay report and timer stop happen before the view check, and
     * finished is only set when mView is present.
     */
    public void finishLive() {
        if (finished) return;
        if (Framework.isDebug())
            timber.log.Timber.d("doFinish", new Object[0]);

        reportStayDuration();

        stopStayTimer();

        if (mView == null) return;
        finished = true;
        // Loop requests are cancelled and released here, not just paused as in onStop.
        LoopRequestManager.getInstance().cancelRequests();
        LoopRequestManager.getInstance().releaseRequests();
        // Asks the socket channel to persist its track set in the background before the live
        // session is released and the role reset to -1.
        SocketChannel.persistTrackSetAsync();
        LiveManager.getInstance().releaseLive();
        LiveManager.getInstance().setActive(false);
        LiveManager.getInstance().setRole(-1);
        EventManager.unregisterLiveEvent(this);
        EventManager.unregisterLoopEvent(this);
        EventManager.unregisterPlayerEvent(this);
        ActivityEntranceManager.getInstance().release();
        EnterEffectManager.getInstance().release();
        LuckyBagManager.getInstance().release();
        BigGiftAnimationState.getInstance().release();
    }

    /**
     * Clears all comment-spam and chat-merge state for a new show; called from initMsgParams and
     * resetLiveState.
     */
    private void resetMsgState() {
        lastCommentText = "";
        repeatCount = 0;
        currentIndex = -1;
        cooldownStart = 0;
        lastChatItemTime = 0;
        canUpdateLastItem = false;
        // clearTimestamps accepts a null array, so this is harmless if the ring has not been
        // allocated.
        clearTimestamps(commentTimestamps);
        // Without a template, own comments are not echoed locally until the next own message
        // arrives from the socket.
        myLastMessage = null;
    }

    /**
     * Sends the time since stayStartTime in seconds, for example 60500 ms as "60.5", under the
     * audience or anchor event name, then restarts the interval.
     */
    protected void reportStayDuration() {
        // Synchronized because the minute timer calls this from a background scheduler while
        // lifecycle callbacks call it on the main thread.
        synchronized (this) {
            if (show == null) return;
            HashMap<String, String> params = new HashMap<>();
            double stayDuration = 0;
            if (stayStartTime != 0) {
                stayDuration = (System.currentTimeMillis() - stayStartTime) / 1000.0;
            }
            params.put("room_id", show.roomId);
            params.put("show_id", show.showId);
            params.put("show_type", String.valueOf(show.type));
            params.put("stay_interval", String.valueOf(stayDuration));
            params.put("live_type", String.valueOf(show.show_type));
            // Viewers also send the serialized log extra and an analytics event; a role that is
            // neither side logs nothing but still restarts the interval.
            if (LiveManager.getInstance().isAudience()) {
                params.put("log_extra", JacksonUtils.writeValueAsString(show.logExtra));
                Logger.onEvent("audience_live_room", "stay", params);
                AnalyticsTracker.track("audience_stay", params);
            } else if (LiveManager.getInstance().isBroadcaster()) {
                Logger.onEvent("anchor_live_room", "stay", params);
            }
            stayStartTime = System.currentTimeMillis();
            if (Framework.isDebug())
                timber.log.Timber.d("robin, 2, reportDuration, %s, %s, %s, %s", show.roomId, show.showId, show.type, stayDuration);
        }
    }

    /**
     * Counts consecutive identical comments: the same text again increments repeatCount, a
     * different text starts over at 1; null leaves the count unchanged.
     */
    private void countRepeatedComment(String message) {
        if (message == null) return;
        if (message.equals(lastCommentText)) {
            ++repeatCount;
        } else {
            repeatCount = 1;
            lastCommentText = message;
        }
    }

    /**
     * Follows the show's anchor; nothing is sent unless both the show and its user are valid.
     */
    private void followAnchor(String pageName) {
        if (!Show.isValid(show) || !User.isValid(show.user)) return;

        AnalyticsTracker.track("audience_follow");
        DokiApi.followUser(
                show.user.uid,
                LiveManager.getInstance().getShowId(),
                LiveManager.getInstance().getRoomId(),
                pageName,
                new ApiCallback<Object>() {
                    @Override
                    public boolean allowResponse() {
                        return mView != null;
                    }

                    @Override
                    public void onSuccess(Object response) {
                        // On success the chat's follow prompt row is converted, the user is told,
                        // and a PreNoticeEvent announces the new follow for this uid.
                        followed = true;
                        refreshFollowedItem();
                        ToastHelper.show(ResUtils.getString(R.string.Doki_Live_Follow_Followed));
                        EventManager.postDefaultEvent(new PreNoticeEvent(show.user.uid, true));
                        if ("live_top_follow_button".equals(pageName)) {
                            Logger.onEvent("audience_page", "click_top_follow_success");
                        }
                    }

                    @Override
                    public void onFail(Throwable e) {
                        ToastHelper.show(ResUtils.getString(R.string.Common_UnknownError));
                    }

                    // Runs after success or failure, so the view's follow state always reflects
                    // the final value of followed.
                    @Override
                    public void onEnd() {
                        mView.setLoading(followed);
                    }
                });
    }

    /**
     * Gate for outgoing comments, checked in this order: empty, forbidden word, running cooldown,
     * repeat limit, then the rate ring, which records the comment when it passes.
     */
    private boolean checkCommentAllowed(String message) {
        if (StringUtils.isEmpty(message)) return false;
        //入口统一拦截操作
        boolean containsForbiddenWord = ForbiddenWordManager.getInstance().containsForbiddenWord(message, 1);
        if (containsForbiddenWord) {
            ToastUtils.showToast(mContext.getString(R.string.IM_Spam_Chat_Prohibited_Toast));
            return false;
        }

        if (cooldownStart != 0) {
            long elapsed = System.currentTimeMillis() - cooldownStart;
            // The toast shows the seconds still left: with 30000 ms wait and 12500 ms elapsed it
            // shows (17500 / 1000) = 17.
            if (elapsed < waitMillis) {
                ToastUtils.showToast(String.format(mContext.getString(R.string.IM_Spam_Warning_Toast), String.valueOf((waitMillis - elapsed) / 1000)));
                return false;
            }
        }
        // Once the wait has passed (or none was running) the cooldown is cleared.
        cooldownStart = 0;
        // Refused repeats still raise the count: with a limit of 3 the third identical text is
        // refused, and the fourth is refused too until a different text resets the count to 1.
        countRepeatedComment(message);
        if (repeatCount >= maxRepeatTimes) {
            ToastUtils.showToast(mContext.getString(R.string.IM_Chat_Saying_The_Same_Thing_Toast));
            return false;
        }

        return !isCommentRateLimited();
    }

    /**
     * Mirrors followAnchor without the analytics event or chat update; success clears followed and
     * announces the change.
     */
    private void unfollowAnchor(String pageName) {
        if (!Show.isValid(show) || !User.isValid(show.user)) return;

        DokiApi.unfollowUser(
                show.user.uid,
                LiveManager.getInstance().getShowId(),
                LiveManager.getInstance().getRoomId(),
                pageName,
                new ApiCallback<Object>() {
                    @Override
                    public boolean allowResponse() {
                        return mView != null;
                    }

                    @Override
                    public void onSuccess(Object response) {
                        followed = false;
                        ToastHelper.show(ResUtils.getString(R.string.Doki_Live_CancelFollow_Followed));
                        EventManager.postDefaultEvent(new PreNoticeEvent(show.user.uid, false));
                    }

                    @Override
                    public void onFail(Throwable t) {
                        ToastHelper.show(ResUtils.getString(R.string.Common_UnknownError));
                    }

                    @Override
                    public void onEnd() {
                        mView.setLoading(followed);
                    }
                });
    }

    protected void fetchFamilySummary() {
        LiveManager.getInstance().fetchFamilySummary();
    }

    public void clearAtUser() {
        atUser = null;
    }

    /**
     * With no @ target the gift panel is hidden; otherwise the target is put back into the input.
     */
    public void onAtUserClick() {
        if (atUser == null) {
            mView.hideGiftPanel();
        } else {
            mView.addUser(atUser);
        }
    }

    protected void onStreamReady() {
        // the audience's stream became ready (AudienceLivePresenter); the anchor's presenter pushes, it never gets one
    }

    /**
     * Anchor avatar in the info bar was clicked; subclasses check the anchor and open its card.
     */
    public void onAnchorClick() {
        Logger.onEvent("live", "click_anchor");
    }

    /**
     * Close button of the room: leaves the page.
     */
    public void closeLive() {
        if (mView != null) mView.finish();
    }

    public void onShareClick() {
        if (mView != null) mView.showShareDialog();
    }

    public void shareScreenshot() {
        Logger.onEvent("live", "click_screenshot");
    }

    /**
     * Order-song (karaoke) button; each side implements its own flow.
     */
    public void onOrderSongClick() {
        // a viewer orders a song (AudienceLivePresenter); the anchor's presenter plays the requests instead
    }

    /**
     * Recording needs the live stream, so it is refused without a network connection.
     */
    public boolean canRecordOffline() {
        return false;
    }

    protected abstract void onPackageClick(View view);

    /**
     * Pushes the show to the view only when it is valid.
     */
    public void refreshShow() {
        if (!Show.isValid(show)) return;
        mView.updateShow(show);
    }

    public void onGiftAnimationRequest() {
        mView.showGiftAnimation();
    }

    public void onGiftReceived(GiftWrapper wrapper) {

    }

    /**
     * Requests the first page of the official guest ranking only when the latest official data has
     * bottom guests; otherwise the user is told the ranking is unavailable.
     */
    public void loadOfficialGuests() {
        if (officialLiveInfo != null
                && officialLiveInfo.bottom_guests != null
                && !officialLiveInfo.bottom_guests.isEmpty()) {
            DokiApi.getOfficialLiveRank(show.showId, show.roomId, 0, new ApiCallback<GuestRankListData>() {
                @Override
                public boolean allowResponse() {
                    return mView != null;
                }

                @Override
                public void onSuccess(GuestRankListData response) {
                    // The response is ignored when the page is no longer active.
                    if (!mView.isPageActive()) return;
                    if (response != null) {
                        mView.showGuestRank(response.guests);
                    }
                }

                @Override
                public void onFail(Throwable e) {
                    ToastHelper.show(R.string.Common_UnknownError);
                }
            });
        } else {
            ToastHelper.show(R.string.DOKI_GUEST_RANK_UNABLE);
        }
    }

    /**
     * Removes the signed-in user from the view's user display.
     */
    public void updateCurrentUserView() {
        mView.removeUser(AccountManager.getInstance().getCurrentUser());
    }

    public void onRecordUnavailable() {
    }

    public void onRecordClick() {
        Logger.onEvent("pk", "click_record");
        mView.showOnlineUsers();
    }

    /**
     * Special shows refuse recording; otherwise the config flag decides, and the record path needs
     * a login first.
     */
    public void onRecordButtonClick() {
        if (LiveManager.getInstance().isSpecialShow()) {
            ToastHelper.show(R.string.doki_live_recording_unable_to_play);
            return;
        }
        if (screenRecordEnabled) {
            if (AccountManager.getInstance().loginIfNeeded("live_bottom")) return;
            onRecordClick();
        } else {
            onRecordUnavailable();
        }
    }

    public void onMicUserClick(User user) {
        // the audience's voice room taps a mic user (AudienceLivePresenter); the anchor's presenter has none
    }

    /** A viewer in the room's viewer list was tapped; both screens open that viewer's card. */
    public abstract void onAudienceClick(int position);

    protected void onUserSelected(User user) {
    }

    /**
     * Shows only the reward at the head of the queue.
     */
    public void showLevelRewardDialog() {
        if (!CollectionUtils.isEmpty(levelRewards)) {
            mView.showLevelReward(levelRewards.get(0));
        }
    }

    public void refreshShowInfo() {
        mView.updateShowInfo(show);
    }

    /**
     * Returning to portrait sets the view's follow state to true.
     */
    protected void onPortraitMode() {
        mView.setFollowed(true);
    }

    /**
     * Landscape closes the activity web view, hides the family battle view and sets the view's
     * follow state to false.
     */
    protected void onLandscapeMode() {
        if (activityWebViewWidget != null) {
            activityWebViewWidget.close();
            activityWebViewWidget = null;
        }
        if (mView != null) {
            mView.getFamilyBattleView().setVisibility(View.GONE);
        }
        // 需要重置
        mView.setFollowed(false);
    }

    /**
     * Called after a successful live-info response so all room data follows the refreshed show.
     */
    protected void onShowRefreshed() {
        refreshLiveData();
    }

    /**
     * Pushes the show's anchor data to the view and rebuilds both adapters from messagesById and
     * userList; it does nothing without a valid show or a view.
     */
    protected void refreshShowUi() {
        if (!Show.isValid(show) || mView == null) return;
        if (show.user != null
                && !TextUtils.isEmpty(show.user.displayId)) {
            mView.setDisplayId(show.user.displayId);
        }
        if (show.user != null
                && !TextUtils.isEmpty(show.user.getScreenName())) {
            mView.setAnchorName(show.user.getScreenName());
        }
        if (show.user != null) {
            mView.showLiveInfo(show);
        }
        if (User.isAvatarValid(show.user)) {
            mView.setAvatar(show.user.avatarUrl, show.user.anchorLevel);
            mView.showUser(show.user);
            // The anchor's avatar border is only applied outside room_type 1, and ranking is
            // disabled for that room type.
            if (show.room_type != 1) {
                mView.setAvatarBorder(show.user.anchorAvatarBorder);
            }
        }
        if (show.room_type == 1) {
            mView.setRankEnabled(false);
        } else {
            mView.setRankEnabled(true);
        }
        // Only viewers re-read the follow state from the show and reflect it.
        if (LiveManager.getInstance().isAudience()) {
            followed = isFollowing();
            mView.setLoading(followed);
        }

        final FamilyBattleView familyBattleView = mView.getFamilyBattleView();
        familyBattleView.reset();

        // Recreates the chat rows from the message map with the shared listeners, so rows added or
        // merged earlier are rebuilt in arrival order.
        chatAdapter.refreshList(ItemListFactory.toChatItems(messagesById, nameClickListener,
                requestSongClickListener, promptClickListener, actionClickListener));
        userAdapter.refreshList(ItemListFactory.toLiveUserItems(userList));
    }

    /**
     * Full refresh after the show changes: starts watchdogs, handles quiz rooms (entrances hidden,
     * none fetched for viewers), applies the anchor's skin, redraws the UI, reloads quick comments
     * and lucky bags, starts room and baseball polling and resumes loop requests.
     */
    protected void refreshLiveData() {
        if (show == null) return;
        LiveManager.getInstance().startWatchdogs();

        if (QuizManager.getInstance().isInQuizRoom()) {
            ActivityEntranceManager.getInstance().hideAll();
        }

        if (show.user != null) {
            mView.applySkin(show.user.skinConfig);
        }

        if (LiveManager.getInstance().isAudience() && !QuizManager.getInstance().isInQuizRoom()) {
            ActivityEntranceManager.getInstance().fetchEntrances(null);
        }

        refreshShowUi();

        loadQuickComments();
        loadSpecialLuckyBags();
        startRoomRequests();
        startBaseballPolling();

        LoopRequestManager.getInstance().resumeRequests();
    }

    /**
     * Loads quick comments for the current room; a missing room id skips the request.
     */
    protected void loadQuickComments() {
        if (show == null || TextUtils.isEmpty(show.roomId)) return;
        DokiApi.getQuickCommentList(show.roomId, new ApiCallback<QuickCommentListData>() {
            @Override
            public void onSuccess(QuickCommentListData response) {
                if (response != null) {
                    quickComments = response.quick_comments;
                }
            }

            @Override
            public boolean allowResponse() {
                return mView != null;
            }
        });
    }

    public void showRankDialog() {
        if (mContext == null || mView == null) return;
        Logger.onEvent("pk", "click_rank");
        new PkRankDialog(mContext).show();
    }

    /**
     * Shows a lucky bag that arrived during a PK in the danmu container, if that container exists,
     * and clears the pending flag.
     */
    public void resumeLuckyBag() {
        if (luckyBagPending) {
            TransparentFrameLayout danmuContainer = mView.getDanmuView();
            if (danmuContainer == null) return;

            LuckyBagManager.getInstance().setCanShow(true);
            LuckyBagManager luckyBagManager = LuckyBagManager.getInstance();
            luckyBagManager.setContainer(danmuContainer);
            luckyBagManager.showNext();
            luckyBagPending = false;
        }
    }

    /**
     * Keeps one row below new inserts for five seconds so an @-message to the current user stays
     * at the bottom, then restores normal insertion through restoreInsertRunnable.
     */
    protected void scheduleChatReset() {
        insertPosition = 1;
        Framework.getMainHandler().postDelayed(restoreInsertRunnable, 5000);
    }

    protected void loadAnchorLevel() {
        if (show == null) {
            return;
        }
        DokiApi.getUserLevelExtra(
                show.roomId,
                new ApiCallback<ExtraLevel>() {
                    @Override
                    public boolean allowResponse() {
                        return mView != null;
                    }

                    @Override
                    public void onSuccess(ExtraLevel response) {
                        if (mView == null) return;
                        if (response == null) return;
                        ExtraLevel.AnchorLevelInfo anchorLvInfo = response.anchorLvInfo;
                        if (anchorLvInfo == null) return;
                        // Shows how many anchor points are missing for the next level, for example
                        // 5000 max and 3200 current gives 1800.
                        int coins = anchorLvInfo.anchor_max_points - anchorLvInfo.anchor_points;
                        mView.updateCoins(coins);
                    }

                    @Override
                    public void onFail(Throwable e) {
                        mView.refreshChat();
                    }
                });
    }

    /**
     * Removes the head of the top-user queue under the presenter lock; an empty queue is left
     * alone.
     */
    public void consumeTopUser() {
        if (ListUtils.isListNotEmpty(topUsers)) {
            synchronized (this) {
                topUsers.remove(0);
            }
        }
    }

    public List<User> getBottomGuests() {
        if (officialLiveInfo == null) return null;
        return officialLiveInfo.bottom_guests;
    }

    public List<User> getTopUsers() {
        return topUsers;
    }

    /**
     * Replaces the forbidden word list from the server; a null response or a failure leaves it
     * empty.
     */
    public void loadSensitiveWords() {
        DokiApi.getSensitiveWords(new ApiCallback<SensitiveWordListBean>() {
            @Override
            public boolean allowResponse() {
                return mView != null;
            }

            @Override
            public void onSuccess(SensitiveWordListBean response) {
                if (response != null) {
                    forbiddenWords = response.list;
                } else {
                    forbiddenWords.clear();
                }
            }

            @Override
            public void onFail(Throwable e) {
                forbiddenWords.clear();
            }
        });
    }

    /**
     * Loads pending danmu for the room and hands the list to the view; room_type 1 skips the
     * request.
     */
    public void loadDanmu() {
        if (show.room_type == 1) {
            return;
        }

        DokiApi.getGwBarrage(show.roomId, show.showId, new ApiCallback<DanmuEventBean>() {
            @Override
            public boolean allowResponse() {
                return mView != null;
            }

            @Override
            public void onSuccess(DanmuEventBean response) {
                if (response == null || response.list == null) return;
                mView.showDanmu(response.list);
            }

            @Override
            public void onFail(Throwable e) {

            }
        });
    }

    /**
     * False when there is no show; otherwise the show's own follow state.
     */
    protected boolean isFollowing() {
        if (show == null) return false;
        return show.isFollowing();
    }

    protected boolean isOfficialRoom() {
        return show != null
                && show.user != null
                && show.user.isOfficial == 1;
    }

    /**
     * Creates the 72 dp lucky bag icon once, adds it to the root layout, and routes its clicks to
     * LuckyBagManager with the root layout as container after a login check.
     */
    protected void ensureLuckyBagIcon() {
        if (luckyBagIcon == null && mContext != null) {
            luckyBagIcon = new SpecialLuckyBagIconLayout(mContext);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(DisplayUtils.dpToPx(72f),
                    DisplayUtils.dpToPx(72f));
            mView.getRootLayout().addView(luckyBagIcon, layoutParams);
            luckyBagIcon.setOnLuckyBagClickListener(new SpecialLuckyBagIconLayout.OnLuckyBagClickListener() {
                @Override
                public void onLuckyBagClick(SocketMessageData floatingLayerMessageData) {
                    if (AccountManager.getInstance().loginIfNeeded("live_login_page")) return;
                    LuckyBagManager luckyBagManager = LuckyBagManager.getInstance();
                    luckyBagManager.setContainer(mView.getRootLayout());
                    luckyBagManager.onSocketMessage(floatingLayerMessageData);
                }
            });
        }
    }

    protected void loadSpecialLuckyBags() {
        if (show == null) return;

        // Signed-out users, or signed-in ones without a user object, query with an empty receiver
        // id.
        String receiverId = AccountManager.getInstance().isLogin()
                && AccountManager.getInstance().getCurrentUser() != null
                ? AccountManager.getInstance().getCurrentUser().uid : "";

        DokiApi.getSpecialLuckyBag(
                show.roomId,
                receiverId,
                new ApiCallback<SpecialLuckyBagList>() {
                    @Override
                    public boolean allowResponse() {
                        return mView != null;
                    }

                    @Override
                    public void onSuccess(SpecialLuckyBagList luckyBags) {
                        // The icon is only created when the list has at least one special lucky
                        // bag.
                        if (luckyBags != null
                                && luckyBags.special_lucky_bags != null
                                && luckyBags.special_lucky_bags.size() != 0) {
                            ensureLuckyBagIcon();
                            luckyBagIcon.updateFromList(luckyBags);
                        }
                    }
                });
    }

    /**
     * Only rooms with room_type 1 poll the room by id.
     */
    protected void startRoomRequests() {
        if (show != null && show.room_type == 1) {
            LoopRequestManager.getInstance().startRoomPolling(show.roomId);
        }
    }

    /**
     * Starts baseball polling when the show is flagged with isBaseball 1.
     */
    private void startBaseballPolling() {
        if (show == null || show.isBaseball != 1) return;

        LoopRequestManager.getInstance().startBaseball(LiveManager.getInstance().getRoomId());
    }

    /**
     * Chooses unfollow or follow from the current follow state.
     */
    public void toggleFollow(String pageName) {
        if (followed) {
            unfollowAnchor(pageName);
        } else {
            followAnchor(pageName);
        }
    }

    /**
     * Uses a counter in preferences: the first qualifying call moves it from 0 to 1, the second
     * shows the guest panel and moves it to 2 unless chat is on, after which nothing happens; quiz
     * rooms, recorded shows and rooms without open karaoke are skipped.
     */
    protected void showMusicGuideIfNeeded() {
        if (QuizManager.getInstance().isInQuizRoom() || LiveManager.getInstance().isRecordShow())
            return;
        if (show == null) return;
        if (!LiveManager.getInstance().isKaraEnabled()) return;
        if (!LiveManager.getInstance().isKaraOpen()) return;

        int showCount = SharedPrefs.getInstance(SharedPrefs.liveKey).getInt(SharedPrefs.secondInLiveRoomShowMusicGuideKey, 0);
        if (showCount == 1 && !LiveManager.getInstance().isChatOn()) {
            mView.showGuestPanel();
            SharedPrefs.getInstance(SharedPrefs.liveKey).putInt(SharedPrefs.secondInLiveRoomShowMusicGuideKey, 2);
        }
        if (showCount == 0) {
            SharedPrefs.getInstance(SharedPrefs.liveKey).putInt(SharedPrefs.secondInLiveRoomShowMusicGuideKey, 1);
        }
    }

    /**
     * Shows the audience guide once for viewers outside quiz rooms and recorded shows, then stores
     * false so it never shows again.
     */
    protected void showAudienceGuideIfNeeded() {
        if (!QuizManager.getInstance().isInQuizRoom() && !LiveManager.getInstance().isRecordShow()
                && SharedPrefs.getInstance(SharedPrefs.liveKey).getBoolean(SharedPrefs.audienceGuideKey, true)
                && LiveManager.getInstance().isAudience()) {
            mView.showAudienceGuide();
            SharedPrefs.getInstance(SharedPrefs.liveKey).putBoolean(SharedPrefs.audienceGuideKey, false);
        }
    }

    public boolean isSongPlaying() {
        return singing;
    }

    /**
     * Sets the @ target and shows it in the input right away.
     */
    public void setAtUser(User atUser) {
        this.atUser = atUser;
        mView.addUser(atUser);
    }

    public void onTopUserClick(User user) {
        if (AccountManager.getInstance().loginIfNeeded("live_top")) return;
        if (mView == null) return;
        mView.showUserCard(user, show);
    }

    /**
     * The follow button carries the target uid as its String tag; other tags are ignored.
     */
    public void onFollowButtonClick(String pageName, View view) {
        if (AccountManager.getInstance().loginIfNeeded("live_top")) return;
        if (view.getTag() instanceof String) {
            followFromView((String) view.getTag(), view);
        }
    }

    /**
     * Fetches fresh show data for the ids; only a valid response for the same show replaces the
     * current one and triggers the full refresh.
     */
    protected void fetchLiveInfo(String roomId, String showId) {
        liveInfoRequestTime = System.currentTimeMillis();
        DokiApi.getLiveInfo(
                roomId, showId,
                new ApiCallback<LiveInfo>() {
                    @Override
                    public boolean allowResponse() {
                        return mView != null;
                    }

                    @Override
                    public void onSuccess(LiveInfo response) {
                        Framework.isDebug();

                        // An invalid show in the response leaves the current one unchanged and
                        // only restarts the watchdogs.
                        if (!Show.isValid(response.mShow)) {
                            LiveManager.getInstance().startWatchdogs();
                            return;
                        }

                        // A response for a different show than the one now held is dropped.
                        if (!response.mShow.equals(show)) return;
                        applyLiveInfo(response);

                        onShowRefreshed();
                    }

                    @Override
                    public void onFail(Throwable e) {
                        LiveManager.getInstance().startWatchdogs();
                        if (Framework.isDebug())
                            timber.log.Timber.d("http.liveinfo.failure() : %s", e.toString());

                        if (show == null) return;

                        // Only status errors reach onLiveInfoError; other failures just restart
                        // the watchdogs.
                        if (e instanceof StatusError) {
                            onLiveInfoError((StatusError) e);
                        }
                    }
                });
    }

    protected void onLiveInfoError(StatusError e) {
    }

    /**
     * Replaces the current show with the response's show and publishes it to LiveManager and
     * QuizManager.
     */
    protected void applyLiveInfo(LiveInfo liveInfo) {
        // A log extra already held is carried over when the new show has none.
        if (show.logExtra != null && liveInfo.mShow.logExtra == null) {
            liveInfo.mShow.logExtra = show.logExtra;
        }
        show = liveInfo.mShow;
        voiceShareImages = liveInfo.voiceShareimageList;
        mView.showVoiceShare(show, voiceShareImages, true);
        LiveManager.getInstance().setCurrentShow(liveInfo.mShow);
        QuizManager.getInstance().updateQuizRoom(liveInfo.mShow);
    }

    public void claimLevelRewards() {
        claimNextLevelReward();
    }

    /**
     * 领取下一个奖励
     */
    private void claimNextLevelReward() {
        // Handles only the head of the queue per call; signed-out users and an empty queue do
        // nothing.
        if (!AccountManager.getInstance().isLogin()) return;
        if (CollectionUtils.isEmpty(levelRewards)) return;

        // type 为 1 时不请求，直接跳过
        if (levelRewards.get(0).type == 1) {
            levelRewards.remove(0);
            mView.showLevelRewards(levelRewards);
            return;
        }

        // Claims the head reward by its level; success and failure both drop it from the queue and
        // redisplay the rest.
        DokiApi.receiveUserReward(
                levelRewards.get(0).level,
                new ApiCallback<Object>() {
                    @Override
                    public boolean allowResponse() {
                        return mView != null;
                    }

                    @Override
                    public void onSuccess(Object response) {
                        if (Framework.isDebug())
                            timber.log.Timber.d("level.reward.onSuccessResponse = %s", response);

                        if (!CollectionUtils.isEmpty(levelRewards)) {
                            levelRewards.remove(0);
                            mView.showLevelRewards(levelRewards);
                        }
                    }

                    @Override
                    public void onFail(Throwable e) {
                        if (!CollectionUtils.isEmpty(levelRewards)) {
                            levelRewards.remove(0);
                            mView.showLevelRewards(levelRewards);
                        }

                        if (e == null) {
                            ToastHelper.show(ResUtils.getString(R.string.Common_UnknownError));
                            return;
                        }

                        // A status error with a message shows that message; any other failure
                        // shows the generic error.
                        if (e instanceof StatusError) {
                            StatusError statusError = ((StatusError) e);
                            if (!StringUtils.isEmpty(statusError.getMessage())) {
                                ToastHelper.show(statusError.getMessage());
                                return;
                            }
                        }

                        ToastHelper.show(ResUtils.getString(R.string.Common_UnknownError));

                        if (Framework.isDebug())
                            timber.log.Timber.d("level.reward.onFailureResponse = %s", e.getMessage());
                    }
                });
    }

    /**
     * Shows a server alert dialog only for a non-empty message meant for the current room and only
     * when the context is an Activity.
     */
    private void showBannedAlert(SocketMessage socketMessage) {
        if (socketMessage == null || socketMessage.data == null || TextUtils.isEmpty(socketMessage.data.message))
            return;
        if (show == null || !TextUtils.equals(show.roomId, socketMessage.data.roomId)) return;
        if (mContext instanceof Activity) {
            LiveAlertDialog alertDialog = new LiveAlertDialog((Activity) mContext, LiveAlertDialog.AlertType.LIVE_ALERT);
            alertDialog.setTitle(socketMessage.data.title);
            alertDialog.setMessage(socketMessage.data.message);
            alertDialog.setConfirmButton(socketMessage.data.buttonText, socketMessage.data.buttonOpenUrl);
            alertDialog.show();
        }
    }

    protected List<String> pingHosts;

    /**
     * Builds the ping host list on the first call (play URL host, default API host, then two
     * public hosts) and the helper with the configured ping limit, then pings on every call.
     */
    protected void ensureNetDiagnose() {
        if (pingHosts == null) {
            pingHosts = new ArrayList<>();
            if (show != null && !TextUtils.isEmpty(show.getPlayUrl())) {
                Uri uri = Uri.parse(show.getPlayUrl());
                pingHosts.add(uri.getHost());
            }
            if (!TextUtils.isEmpty(HttpURLCreator.getDefaultHost())) {
                pingHosts.add(HttpURLCreator.getDefaultHost());
            }
            pingHosts.add("google.co.jp");
            pingHosts.add("www.apple.com");
        }

        if (netDiagnoseHelper == null) {
            netDiagnoseHelper = new NetDiagnoseHelper();
            netDiagnoseHelper.setLabel("live");
            netDiagnoseHelper.setPingList(pingHosts);
            netDiagnoseHelper.setUpLimit(ClientConfigManager.getInstance().getConfig().max_ping_count);
        }

        if (netDiagnoseHelper != null) {
            netDiagnoseHelper.ping();
        }
    }

    public boolean isSayhiEnabled() {
        return LiveManager.getInstance().isSayhiOn();
    }

    /**
     * Decides whether an accepted socket message gets a chat row; null never does.
     */
    private boolean shouldDisplayMessage(SocketMessageData data) {
        if (data == null) {
            return false;
        }
        // 处理自己的消息
        if (data.msgType == 0
                && data.uid != null
                && data.uid.equals(AccountManager.getInstance().getCurrentUser().uid)
                && data.user != null) {
            // 第一条文字消息总是显示
            if (myLastMessage == null) {
                // The first own text message is shown and becomes the template; later ones only
                // update the template and stay hidden because sendComment already echoed them
                // locally.
                myLastMessage = data;
                bgType = data.bgType;
                return true;
            }
            else {
                myLastMessage = data;
                bgType = data.bgType;
                return false;
            }
        }
        else if (data.msgType == 1
                || data.msgType == 2
                || data.msgType == 3
                || data.msgType == 4
                || data.msgType == 5
                || data.msgType == 6
                || data.msgType == 9) {
            // Other listed types are shown whoever sent them; own ones also refresh the echo
            // template.
            if (data.uid != null && data.uid.equals(AccountManager.getInstance().getCurrentUser().uid)
                    && data.user != null) {
                myLastMessage = data;
                return true;
            }
            return true;
        }
        return true;
    }

    /**
     * Falls back to portrait when the view is gone.
     */
    protected int getRequestedOrientation() {
        if (mView == null) return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        return mView.getRequestedOrientation();
    }

    /**
     * Adds or merges one chat row, counting positions from the end: with 10 rows and
     * insertPosition 1 the last candidate row is index 8 and a new row goes in at 9, leaving the
     * pinned row at the bottom.
     */
    protected void addChatItem(SocketMessageData data) {
        int position = insertPosition;
        int count = chatAdapter.getItemCount();
        // The row a new message may merge into sits just above the rows held below.
        ChatItem lastItem = chatAdapter.getItem(count - 1 - position);
        if (AccountManager.getInstance().isLogin()
                && data.atUsers != null && data.atUsers.size() > 0
                && (UserUtils.isLoginUser(data.atUsers.get(0)) || UserUtils.isLoginUser(data.user))) {
            // 与当前用户相关的 @ 消息
            data.msgType = -106;
            // Pins this message's row by delaying normal insertion for five seconds.
            scheduleChatReset();
        } else if (data.atUsers != null && data.atUsers.size() > 0) {
            // @-messages for others are shown with the target's name in front of the text.
            data.msg = "@" + data.atUsers.get(0).getScreenName() + "  " + data.msg;
        }

        ChatItem cardItem = new ChatItem(data);
        cardItem.setNameClickListener(nameClickListener);
        cardItem.setRequestSongClickListener(requestSongClickListener);
        cardItem.setPromtClickListener(promptClickListener);
        cardItem.setActionClickListener(actionClickListener);

        // Text and own @-messages unlock merging for later room messages.
        if (data.msgType == 0
                || data.msgType == -106) {
            canUpdateLastItem = true;
        }
        if (data.action_type == 1 && LiveManager.getInstance().isAudience()) {
            Logger.onEvent("audience_page", "gift_like_impression");
        }
        // A room message replaces the last row only when that row is also a room message, the last
        // append is inside the merge window and merging is unlocked.
        if (lastItem != null
                && lastItem.isRoomMessage()
                && cardItem.isRoomMessage()
                && !isChatItemStale()
                && canUpdateLastItem) {
            chatAdapter.updateItem(count - 1 - position, cardItem, null);
        } else {
            // Appending records the time that the merge window is measured from.
            chatAdapter.addItem(count - position, cardItem);
            lastChatItemTime = System.currentTimeMillis();
        }

        // The rank count is the item count before this message and is sent 100 ms later if the
        // view still exists.
        Framework.getMainHandler().postDelayed(() -> {
            if (mView == null) return;
            mView.updateRank(count);
        }, 100);
    }

    /**
     * Only one global message banner is shown at a time: any existing one is removed first, and
     * broadcasters get no open URL.
     */
    protected void showGlobalMessage(SocketMessageData messageData) {
        if (messageData == null) return;

        ViewGroup rootLayout = mView.getRootLayout();
        if (rootLayout == null) return;

        View globalMsgView = rootLayout.findViewById(R.id.global_msg_view);
        if (globalMsgView != null) {
            rootLayout.removeView(globalMsgView);
        }

        String name = messageData.user == null ? null : messageData.user.getScreenName();
        String targetName = messageData.targetUser == null ? null : messageData.targetUser.getScreenName();
        String openUrl = LiveManager.getInstance().isBroadcaster() ? "" : messageData.openUrl;
        GlobalMsgView.show(mView.getRootLayout(), name, targetName, messageData.msg, openUrl);
    }

    /**
     * Follows the user whose uid was given, dimming and disabling the button while the request
     * runs; success hides it, and onEnd always restores clickability and opacity.
     */
    public void followFromView(String uid, View view) {
        if (view != null) {
            view.setClickable(false);
            view.setAlpha(0.5f);
        }

        DokiApi.followUser(
                uid,
                LiveManager.getInstance().getShowId(),
                LiveManager.getInstance().getRoomId(),
                "app_live",
                new ApiCallback<Object>() {
                    @Override
                    public boolean allowResponse() {
                        return mView != null;
                    }

                    @Override
                    public void onSuccess(Object response) {
                        if (view != null) view.setVisibility(View.GONE);
                        EventManager.postDefaultEvent(new PreNoticeEvent(uid, true));
                    }

                    @Override
                    public void onFail(Throwable e) {
                        ToastHelper.show(ResUtils.getString(R.string.Common_UnknownError));
                    }

                    @Override
                    public void onEnd() {
                        if (view != null) {
                            view.setClickable(true);
                            view.setAlpha(1.0f);
                        }
                    }
                });
    }

    public void kickUser(User target) {
        mView.showKickUser(target);
    }

    /**
     * Asks for storage read and write permissions after a login check; a refusal shows a save
     * failure, a grant saves the watermarked copy.
     */
    public void saveScreenshot(Bitmap bitmap) {
        if (AccountManager.getInstance().loginIfNeeded("live_bottom")) return;
        new com.tbruyelle.rxpermissions2.RxPermissions((Activity) mContext)
                .request("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE")
                .subscribe((Consumer<Boolean>) aBoolean -> {
                    if (!aBoolean) {
                        ToastHelper.show(ResUtils.getString(net.fenberen.android.lib_core.R.string.Common_SaveFail));
                        return;
                    }

                    saveWatermarkedScreenshot(bitmap);
                });
    }

    private void saveWatermarkedScreenshot(Bitmap bitmap) {
        // Watermarks and saves on an IO thread and emits the bitmap with its saved path; the
        // upstream subscribeOn decides the worker thread, and the chain stops when the presenter
        // pauses.
        Observable.create((ObservableOnSubscribe<Object[]>) emitter -> {
            try {
                Bitmap newBitmap = addWatermark(bitmap);
                emitter.onNext(new Object[]{newBitmap, saveBitmapToGallery(newBitmap)});
                emitter.onComplete();
            } catch (Exception e) {
                emitter.onError(new CompositeException(e));
            }
        })
                .compose(bindUntilEvent(PresenterEvent.PAUSE))
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(disposable -> {
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.observers.DisposableObserver<Object[]>() {
                    @Override
                    public void onNext(Object[] tuples) {
                        mView.showShareImage((Bitmap) tuples[0], (String) tuples[1], show);
                        ToastHelper.show(ResUtils.getString(net.fenberen.android.lib_core.R.string.Common_SaveSuccess) + "\n" + tuples[1]);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (mView == null) return;
                        ToastHelper.show(ResUtils.getString(net.fenberen.android.lib_core.R.string.Common_UnknownError));
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Names the file from the current date's text plus ".jpg" and saves it to the app's gallery
     * album, returning what the save helper returns.
     */
    private String saveBitmapToGallery(Bitmap bitmap) {
        String imageName = Calendar.getInstance().getTime().toString() + ".jpg";
        return PictureUtil.saveImageToGallery(Framework.getApp(), bitmap, imageName, "DokiDokiLive");
    }

    /**
     * Runs the given source on an IO thread while the loading indicator is shown from the main
     * thread; a File result is announced to the media scanner so the gallery picks it up, then
     * offered as a room invite.
     */
    protected void subscribeSaveImage(ObservableOnSubscribe<Object> source) {
        Observable.create(source)
                .compose(bindUntilEvent(PresenterEvent.PAUSE))
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        if (mView != null) {
                            mView.showLoading();
                        }
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.observers.DisposableObserver<Object>() {
                    @Override
                    public void onNext(Object o) {
                        ToastHelper.show(ResUtils.getString(R.string.Doki_Live_save_screen_shot));
                        if (mContext != null) {
                            Uri uri = Uri.fromFile((File) o);
                            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
                            mContext.sendBroadcast(intent);
                        }

                        if (mView != null) {
                            mView.showRoomInvite(((File) o).getAbsolutePath(), show);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastHelper.show(ResUtils.getString(net.fenberen.android.lib_core.R.string.Common_UnknownError));
                        if (mView != null) mView.hideLoading();
                    }

                    @Override
                    public void onComplete() {
                        if (mView != null) mView.hideLoading();
                    }
                });
    }

    private Bitmap addWatermark(Bitmap bitmap) {
        return BitmapUtils.createWatermark(Framework.getApp(), bitmap, null, R.drawable.watermark_bg);
    }

    /**
     * Collects the two latency stages for viewers; stage 0 is the server stage and 1 the stream
     * stage, and only when both are present is the record sent and cleared.
     */
    protected void reportAudienceDelay(AudienceDelay.Info delay, int stage) {
        synchronized (this) {
            if (show == null || !LiveManager.getInstance().isAudience()) {
                return;
            }
            String behaviorName = "audience_live_room";
            // A record left over from another room or show is replaced so stages from different
            // shows never mix.
            if (audienceDelay != null
                    && !(TextUtils.equals(show.roomId, audienceDelay.roomId)
                    && TextUtils.equals(show.showId, audienceDelay.showId))) {
                audienceDelay = new AudienceDelay();
            }
            if (audienceDelay == null) {
                audienceDelay = new AudienceDelay();
            }
            audienceDelay.show_type = show.type;
            audienceDelay.live_type = show.show_type;
            audienceDelay.roomId = show.roomId;
            audienceDelay.showId = show.showId;
            audienceDelay.logExtra = JacksonUtils.writeValueAsString(show.logExtra);
            // Stage values other than 0 or 1 only refresh the identifying fields.
            switch (stage) {
                case 0:
                    audienceDelay.serverDelay = delay;
                    break;
                case 1:
                    audienceDelay.streamDelay = delay;
                    break;
            }
            if (audienceDelay.serverDelay != null && audienceDelay.streamDelay != null) {
                audienceDelay.totalLantency = (System.currentTimeMillis() - enterTime) / 1000.0;
                AppLog.onEvent(behaviorName, "enter", JacksonUtils.writeValueAsString(audienceDelay));
                // A total of 3.0 seconds or more, for example entering at 1000 ms and completing
                // at 4400 ms (3.4), starts a network diagnosis and posts a source event.
                if (audienceDelay.totalLantency >= 3.0) {
                    ensureNetDiagnose();
                    EventManager.postLiveEvent(new SourceEvent("pull_delay_over_3s"));
                }
                audienceDelay = null;
            }
        }
    }

    /**
     * Reports an unfinished entry: missing stages are filled with the interruption, and the record
     * is always sent and cleared.
     */
    protected void reportDelayInterrupt(int interruptReason, String message) {
        if (show == null || !LiveManager.getInstance().isAudience()) return;
        int code = 0;
        String delayMeg = "";
        // Reason 0 maps to 1001, 1 to 1002 and 2 to 1003; any other value keeps code 0 and an
        // empty message, and an extra message is appended, so reason 1 with "x" gives "interrupt
        // by scroll extra msg x".
        switch (interruptReason) {
            case 0:
                code = 1001;
                delayMeg = "interrupt by click_close";
                break;
            case 1:
                code = 1002;
                delayMeg = "interrupt by scroll";
                break;
            case 2:
                code = 1003;
                delayMeg = "show won't play";
                break;
        }
        if (!TextUtils.isEmpty(message)) {
            delayMeg = delayMeg + " extra msg " + message;
        }
        if (audienceDelay == null || !show.roomId.equals(audienceDelay.roomId) || !show.showId.equals(audienceDelay.showId)) {
            audienceDelay = new AudienceDelay();
            audienceDelay.show_type = show.type;
            audienceDelay.live_type = show.show_type;
            audienceDelay.roomId = show.roomId;
            audienceDelay.showId = show.showId;
            audienceDelay.logExtra = JacksonUtils.writeValueAsString(show.logExtra);
        }
        if (audienceDelay.serverDelay == null) {
            audienceDelay.serverDelay = new AudienceDelay.Info();
            // For code 1003 the server stage is recorded with code 0 and no message, while the
            // stream stage keeps 1003.
            audienceDelay.serverDelay.code = (code == 1003) ? 0 : code;
            audienceDelay.serverDelay.msg = (code == 1003) ? "" : delayMeg;
            // Delay in seconds since the live-info request, or 0 when none was made.
            audienceDelay.serverDelay.delay = new AudienceDelay.Delay(liveInfoRequestTime == 0 ? 0 : (System.currentTimeMillis() - liveInfoRequestTime) / 1000.0);
            audienceDelay.serverDelay.pullUrl = show.getPlayUrl();
        }
        if (audienceDelay.streamDelay == null) {
            audienceDelay.streamDelay = new AudienceDelay.Info();
            audienceDelay.streamDelay.code = code;
            audienceDelay.streamDelay.msg = delayMeg;
            audienceDelay.streamDelay.delay = new AudienceDelay.Delay(streamStartTime == 0 ? 0 : (System.currentTimeMillis() - streamStartTime) / 1000.0);
            audienceDelay.streamDelay.pullUrl = show.getPlayUrl();
        }
        audienceDelay.totalLantency = (System.currentTimeMillis() - enterTime) / 1000.0;
        AppLog.onEvent("audience_live_room", "enter", JacksonUtils.writeValueAsString(audienceDelay));
        if (audienceDelay.totalLantency >= 3.0) {
            ensureNetDiagnose();
        }
        audienceDelay = null;
    }

    /**
     * Sends a comment after the local checks; sendToServer chooses whether LiveManager sends it,
     * and the local echo is added only when an own-message template exists.
     */
    public void sendComment(CharSequence msg, boolean giftMsg, boolean sendToServer) {
        if (msg == null
                || mContext == null) return;

        // Any forbidden word found as a substring rejects the comment before the other checks.
        for (int i = 0; i < forbiddenWords.size(); i++) {
            String sensitiveWord = forbiddenWords.get(i);
            if (msg.toString().contains(sensitiveWord)) {
                ToastUtils.showToast(ResUtils.getString(R.string.Common_Banned_Word));
                return;
            }
        }

        // A banned state is only logged here; the comment still goes through the remaining checks.
        if (LiveManager.getInstance().banned) {
            Logger.onEvent("audience_page", "comment_sent_error", "banned:" + msg.toString());
        }

        String message = msg.toString();
        if (!checkCommentAllowed(message)) {
            Logger.onEvent("audience_page", "comment_sent_error", "not proper:" + message);
            return;
        }

        AnalyticsTracker.track("audience_comment_send");
        if (sendToServer) {
            LiveManager.getInstance().sendComment(message, atUser, giftMsg);
        }

        mView.clearInput();

        // The echo copies the last own socket message so name styling and badges match, then
        // replaces text, type and at-target.
        if (myLastMessage != null) {
            SocketMessageData messageData = new SocketMessageData(myLastMessage);
            messageData.msg = message;
            messageData.msgType = 0;
            // Keeps the copied background unless it is 0 or less, in which case the last seen own
            // background is used.
            messageData.bgType = messageData.bgType > 0 ? messageData.bgType : bgType;
            if (messageData.user == null) {
                messageData.user = AccountManager.getInstance().getCurrentUser();
            }
            if (atUser != null) {
                List<User> users = new ArrayList<>();
                users.add(atUser);
                messageData.atUsers = users;
            }
            // Keeps the higher guess count of the copied user and the signed-in user.
            messageData.user.worldCupGuessRightTimes = Math.max(messageData.user.worldCupGuessRightTimes, AccountManager.getInstance().getCurrentUser().worldCupGuessRightTimes);
            onUserSelected(messageData.user);
            addChatItem(messageData);
        }
        // The @ target is cleared after a send, also when no echo was added.
        atUser = null;
    }

    /**
     * Hides the gift-thanks button at once and sends the thanks for the message found by the row's
     * track id; failure shows the button again, success clears the message's action_type.
     */
    private void onGiftLikeClick(View view) {

        if (!AccountManager.getInstance().isLogin()) return;
        if (!LiveManager.getInstance().isActive2()) return;

        if (LiveManager.getInstance().isAudience()) {
            Logger.onEvent("audience_page", "click_gift_like");
        }
        view.setVisibility(View.INVISIBLE);
        String trackId = (String) view.getTag(R.id.tag_track_id);
        SocketMessageData messageData = messagesById.get(trackId);
        DokiApi.sendGiftThanks2(
                AccountManager.getInstance().getCurrentUser().uid,
                show.showId,
                messageData.user != null ? messageData.user.uid : "",
                new ApiCallback<Object>() {
                    @Override
                    public boolean allowResponse() {
                        return mView != null;
                    }

                    @Override
                    public void onSuccess(Object o) {
                        messageData.action_type = 0;
                    }

                    @Override
                    public void onFail(Throwable throwable) {
                        ViewUtils.setVisibilitySafely(view, View.VISIBLE);
                    }
                }
        );
    }

    /**
     * Same flow as the gift-like button for the new-user welcome; the click is logged for anyone
     * who is not the broadcaster.
     */
    private void onNewUserWelcomeClick(View view) {
        if (!AccountManager.getInstance().isLogin()) return;
        if (!LiveManager.getInstance().isActive2()) return;

        if (!LiveManager.getInstance().isBroadcaster()) {
            Logger.onEvent("audience_page", "click_new_user_welcome");
        }
        view.setVisibility(View.INVISIBLE);
        String trackId = (String) view.getTag(R.id.tag_track_id);
        SocketMessageData messageData = messagesById.get(trackId);
        DokiApi.sendNewUserWelcome(
                AccountManager.getInstance().getCurrentUser().uid,
                show.showId,
                messageData.user != null ? messageData.user.uid : "",
                new ApiCallback<Object>() {
                    @Override
                    public boolean allowResponse() {
                        return mView != null;
                    }

                    @Override
                    public void onSuccess(Object o) {
                        messageData.action_type = 0;
                    }

                    @Override
                    public void onFail(Throwable throwable) {
                        ViewUtils.setVisibilitySafely(view, View.VISIBLE);
                    }
                }
        );
    }

    protected void showUserCard(final User user) {
        mView.showUserCard(user, show);
    }

    protected void showUserCardAt(int showAT, final User user) {
    }

    /**
     * Marks the big-gift animation as not playing, reports tracking steps, and if the view exists
     * and the live is active shows the first queued gift and refreshes the rank count.
     */
    @Override
    public void onGiftStart(GiftWrapper giftWrapper) {
        BigGiftAnimationState.getInstance().setPlaying(false);

        if (null != giftWrapper) {
            if (null != giftWrapper.gift) {
                EventTracker2 tracker = EventTracker2.getInstance();
                tracker.putParam("giftId", giftWrapper.gift.id);
                tracker.putParam("giftIndex", giftWrapper.giftIndex);
                tracker.reportEvent("event_big_gift", "onBigGiftClosed", "1");
            } else {
                EventTracker2 tracker = EventTracker2.getInstance();
                tracker.putParam("giftIndex", giftWrapper.giftIndex);
                tracker.reportEvent("event_big_gift", "onBigGiftClosed", "2");
            }
        } else {
            EventTracker2.getInstance()
                    .reportEvent("event_big_gift", "onBigGiftClosed", "3, closedGiftWrapper is null");
        }
        if (null == mView) {
            EventTracker2.getInstance()
                    .reportEvent("event_big_gift", "onBigGiftClosed", "4");
            return;
        }
        mView.onGiftAnimationFinished();
        if (Framework.isDebug()) timber.log.Timber.d("onBigGiftFinish()", new Object[0]);
        if (!LiveManager.getInstance().isActive2()) {
            EventTracker2.getInstance()
                    .reportEvent("event_big_gift", "onBigGiftClosed", "5, LiveManager is not active");
            return;
        }

        if (Framework.isDebug())
            timber.log.Timber.d("robin, BaseLivePresenter.onBigGiftClosed, 2", new Object[0]);
        // Nothing further is shown when the first slot holds no valid gift.
        GiftWrapper wrapper = GiftManager.getInstance().getFirstSlot();
        if (!GiftWrapper.isValid(wrapper)) {
            EventTracker2.getInstance()
                    .reportEvent("event_big_gift", "onBigGiftClosed", "6, next giftWrapper is not valid");
            if (Framework.isDebug())
                timber.log.Timber.d("onBigGiftFinish() : giftwrapper is null", new Object[0]);
            return;
        }
        if (Framework.isDebug())
            timber.log.Timber.d("robin, BaseLivePresenter.onBigGiftClosed, 3", new Object[0]);
        if (Framework.isDebug())
            timber.log.Timber.d("onBigGiftFinish() : animBigGift", new Object[0]);
        EventTracker2 tracker = EventTracker2.getInstance();
        tracker.putParam("giftWrapper", wrapper);
        tracker.putParam("giftId", wrapper.gift.id);
        tracker.putParam("giftIndex", wrapper.giftIndex);
        tracker.reportEvent("event_big_gift", "onBigGiftClosed", "7, going to call mView.animBigGift(giftWrapper)");
        if (Framework.isDebug())
            timber.log.Timber.d("robin, BaseLivePresenter.onBigGiftClosed, 4", new Object[0]);
        mView.showGiftWrapper(wrapper, false);

        updateChatCount();
    }

    /**
     * Sends the current chat item count to the view's rank display; nothing happens without an
     * adapter, a view or any rows.
     */
    private void updateChatCount() {
        if(chatAdapter == null
                || mView   == null
                || chatAdapter.getItemCount() == 0) {
            return;
        }
        int count = chatAdapter.getItemCount();
        mView.updateRank(count);
    }

    /**
     * Scans rows from the top until the first one whose convertFocusPrompt returns true and
     * redraws only that row; the scan stops at the end or at a null row.
     */
    private void refreshFollowedItem() {
        int i = 0;
        ChatItem followedItem;
        while (true) {
            if (chatAdapter == null || i >= chatAdapter.getItemCount()) {
                return;
            }
            followedItem = chatAdapter.getItem(i);
            if (followedItem == null) {
                return;
            }
            if (followedItem.convertFocusPrompt()) {
                break;
            }
            i++;
        }
        chatAdapter.updateItem(i, followedItem, null);
    }

    /**
     * Shares the global message slot: an existing global banner is removed before the turn-table
     * banner is shown.
     */
    protected void showTurnTableBanner(TurnTableLotteryBannerData data) {
        ViewGroup rootLayout = mView.getRootLayout();
        if (rootLayout == null) {
            return;
        }

        View globalMsgView = rootLayout.findViewById(R.id.global_msg_view);
        if (globalMsgView != null) {
            rootLayout.removeView(globalMsgView);
        }

        TurnTableLotteryBannerView.show(mView.getRootLayout(), data);
    }

    /**
     * Like the turn-table banner, this first removes any global banner so only one occupies the
     * slot.
     */
    protected void showHourLotteryBanner(HourLotteryBannerData data) {
        ViewGroup rootLayout = mView.getRootLayout();
        if (rootLayout == null) {
            return;
        }

        View globalMsgView = rootLayout.findViewById(R.id.global_msg_view);
        if (globalMsgView != null) {
            rootLayout.removeView(globalMsgView);
        }

        HourLotteryBannerView.show(mView.getRootLayout(), data);
    }

    /**
     * Shows or hides the activity entrance at the event's position; an invalid entrance hides that
     * position.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLiveFloatEvent(ActivityEntranceLoopEvent event) {
        if (mView == null
                || event == null
                || !event.isValid()) {
            return;
        }
        if (!LiveManager.getInstance().isActive2()) {
            return;
        }
        if (!ActivityEntranceInfo.isValid(event.entranceInfo)) {
            ActivityEntranceManager.getInstance().hideEntrance(event.position);
            return;
        }
        ActivityEntranceManager.getInstance().showEntrance(event.position, event.entranceInfo);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onActivityWebViewAlertEvent(ActivityWebViewAlertEvent event) {
        if (mView == null) {
            return;
        }
        if (!LiveManager.getInstance().isActive2()) {
            return;
        }
        if (!event.isValid()) {
            return;
        }
        mView.showWebViewAlert(event.getPayload());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onActivityWebViewCloseEvent(ActivityWebViewCloseEvent event) {
        if (mView == null) {
            return;
        }
        if (!LiveManager.getInstance().isActive2()) {
            return;
        }
        if (!event.isValid()) {
            return;
        }
        mView.closeWebView(event.webView);
    }

    /**
     * Stops the loading state of all activity entrances once the web view reports it has loaded.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onActivityWebViewLoadedEvent(StringLiveEvent event) {
        if (mView == null) {
            return;
        }
        if (!LiveManager.getInstance().isActive2()) {
            return;
        }
        if (!event.isValid()) {
            return;
        }
        ActivityEntranceManager.getInstance().stopAllLoading();
    }

    /**
     * Adds an expired lucky bag notice to the chat as a message of type 7.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLuckyBagTimeout(SpecialLuckyBagEvent event) {
        if (event == null
                || !event.isValid()) {
            return;
        }

        SocketMessageData data = new SocketMessageData();
        data.msgType = 7;
        data.msg = ResUtils.getString(R.string.Doki_Live_expired);
        addChatItem(data);
    }

    /**
     * Shows the entrance effect for the socket message in the root layout.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSocketAdvMessageEvent(SocketAdvMessageEvent event) {
        if (mView == null) {
            return;
        }
        if (!LiveManager.getInstance().isActive2()) {
            return;
        }
        if (!event.isValid()) {
            return;
        }
        SocketMessageData messageData = event.data;
        EnterEffectManager.getInstance()
                .setContainer(mView.getRootLayout())
                .show(messageData);
    }

    /**
     * Entry point for socket chat messages: messages already seen by trackId are ignored, the rest
     * are stored and then shown if shouldDisplayMessage allows.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSocketMessageEvent(SocketMessageDelegatingEvent event) {
        if (mView == null) {
            return;
        }
        if (!LiveManager.getInstance().isActive2()) {
            return;
        }
        if (!event.isValid()) {
            return;
        }
        SocketMessageData messageData = event.data;
        if (Framework.isDebug())
            timber.log.Timber.d("sock.handleMessageReceived() : " + messageData.toString(), new Object[0]);

        // 已经处理过
        if (messagesById.containsKey(messageData.trackId)) {
            return;
        }
        // Viewers in a quiz room skip type-7 messages when the config marks the quiz as available;
        // such messages are not stored either.
        if (QuizManager.getInstance().isInQuizRoom() && (messageData.msgType == 7)
                && LiveManager.getInstance().isAudience() && ClientConfigManager.getInstance().getConfig().is_quiz_available == 1) {
            return;
        }

        messagesById.put(messageData.trackId, messageData);
        if (shouldDisplayMessage(messageData)) {
            addChatItem(messageData);
        }
    }

    /**
     * Opens the rank panel when the credits event arrives for an active room.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCreditsNotEnoughEvent(SocketPlainEvent event) {
        if (mView == null) {
            return;
        }
        if (!LiveManager.getInstance().isActive2()) {
            return;
        }
        if (!event.isValid()) {
            return;
        }
        SocketMessageData messageData = event.data;
        mView.showRankPanel();
    }

    /**
     * Activity web-view messages are handled in portrait only; isEnabled 0 closes and clears the
     * widget.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSocketWebViewEvent(SocketMessageForwardEvent event) {
        if (!event.isValid()
                || mView == null) {
            return;
        }
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            return;
        }
        if (event.data.isEnabled == 0) {
            if (activityWebViewWidget != null) {
                activityWebViewWidget.close();
                activityWebViewWidget = null;
            }
            return;
        }
        // An existing widget that is still active just queues the data; an inactive one is
        // replaced by a new widget that queues the data and fetches its info.
        if (activityWebViewWidget != null) {
            if (!ActivityWebViewWidget.isActive()) {
                activityWebViewWidget = new ActivityWebViewWidget(mView.getContainer());
                activityWebViewWidget.sendOrQueue(event.data);
                DokiApi.getLiveWebviewEvent(event.data.mode, new ApiCallback<ActivityWebViewInfo>() {
                    @Override
                    public boolean allowResponse() {
                        return mView != null;
                    }

                    @Override
                    public void onSuccess(ActivityWebViewInfo response) {
                        if (mView == null || !ActivityWebViewInfo.isValid(response)) return;

                        activityWebViewWidget.updateInfo(response);
                        // The widget is shown only when chat or danmaku is off.
                        if (!LiveManager.getInstance().isChatOn() || !LiveManager.getInstance().isDanmakuOn()) {
                            activityWebViewWidget.show();
                        }
                    }
                });
            } else {
                activityWebViewWidget.sendOrQueue(event.data);
            }
        } else {
            activityWebViewWidget = new ActivityWebViewWidget(mView.getContainer());
            activityWebViewWidget.sendOrQueue(event.data);
            DokiApi.getLiveWebviewEvent(event.data.mode, new ApiCallback<ActivityWebViewInfo>() {
                @Override
                public boolean allowResponse() {
                    return mView != null;
                }

                @Override
                public void onSuccess(ActivityWebViewInfo response) {
                    if (mView == null || !ActivityWebViewInfo.isValid(response)) return;

                    activityWebViewWidget.updateInfo(response);
                    if (!LiveManager.getInstance().isChatOn() || !LiveManager.getInstance().isDanmakuOn()) {
                        activityWebViewWidget.show();
                    }
                }
            });
        }
    }

    /**
     * Reloads the forbidden word list when the server signals a change.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateSensitiveWordEvent(SimpleFinalLiveEventB event) {
        if (!event.isValid()) {
            return;
        }
        if (mView == null) {
            return;
        }
        loadSensitiveWords();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBulletEvent(BulletEvent event) {
        Logger.i("BaseLivePresenter", "danmu, BulletEvent, 1");
        if (mView == null) {
            return;
        }
        if (!LiveManager.getInstance().isActive2()) {
            return;
        }
        if (!event.isValid()) {
            return;
        }
        // Bullets for another room are dropped; a bullet without a room id is handled.
        if (!TextUtils.isEmpty(event.data.roomId)
                && !event.data.roomId.equals(show.roomId)) {
            return;
        }
        Logger.i("danmu, onBulletEvent : %s", event.data.toString());
        mView.handleSocketMessage(event.data);
    }

    /**
     * Updates the muted indicator from the loop count unless chat and danmaku are both on.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMsgCountChangedEvent(TimestampLoopEvent event) {
        if (LiveManager.getInstance().isChatOn() && LiveManager.getInstance().isDanmakuOn())
            return;
        if (mView == null) {
            return;
        }
        if (!event.isValid()) {
            return;
        }
        mView.setMuted(event.count > 0);
    }

    /**
     * Appends the rewards from a level-up message for signed-in users, shows the queue if it is
     * not empty, and refreshes user info.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLevelUpEvent(SocketMessageAlwaysValidEvent event) {
        if (!event.isValid()) {
            return;
        }
        if (!AccountManager.getInstance().isLogin()) return;
        SocketMessageData messageData = event.data;
        if (levelRewards == null) {
            levelRewards = new ArrayList<>();
        }
        levelRewards.addAll(messageData.mLevelRewardList);
        if (!CollectionUtils.isEmpty(levelRewards)) {
            mView.showLevelRewards(levelRewards);
        }
        refreshUserInfo();
    }

    /**
     * Waits two seconds on the main thread, then, if the live is still active, opens the result
     * page with the server text or a default message.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onForceStopLiveEvent(StringLiveEventB event) {
        if (mView == null) {
            return;
        }
        if (!event.isValid()) {
            return;
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!LiveManager.getInstance().isActive2() || mContext == null) {
                    return;
                }
                String msg = StringUtils.isEmpty(event.text) ? mContext.getString(
                        R.string.Doki_LIVE_INFO_DELETED_ERROR) : event.text;
                gotoLiveResult(msg);
            }
        }, 2000);
    }

    protected void refreshUserInfo() {
        AccountManager.getInstance().refreshUserInfo();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGiftEvent(SimpleLiveEventD event) {
        if (Framework.isDebug())
            timber.log.Timber.d("robin, BaseLivePresenter.onGiftEvent, 1", new Object[0]);
        EventTracker2.getInstance()
                .reportEvent("event_big_gift",
                        "onGiftEvent",
                        "1, onGiftEvent begin, BigGiftManager.instance().isAnimating() = " + BigGiftAnimationState.getInstance().isPlaying());
        // A big gift still animating blocks the next one; onGiftStart later pulls the queued gift.
        if (BigGiftAnimationState.getInstance().isPlaying()) return;
        if (mView == null) {
            EventTracker2.getInstance()
                    .reportEvent("event_big_gift", "onGiftEvent", "2, mView is null");
            return;
        }
        if (!LiveManager.getInstance().isActive2()) {
            EventTracker2.getInstance()
                    .reportEvent("event_big_gift", "onGiftEvent", "3, LiveManager.instance().isActive() is false");
            return;
        }
        if (!event.isValid()) {
            EventTracker2.getInstance()
                    .reportEvent("event_big_gift", "onGiftEvent", "4, event is not valid");
            return;
        }
        if (Framework.isDebug())
            timber.log.Timber.d("robin, BaseLivePresenter.onGiftEvent, 2, BigGiftManager.instance().isAnimating() = " + BigGiftAnimationState.getInstance().isPlaying(), new Object[0]);
        if (BigGiftAnimationState.getInstance().isPlaying()) {
            EventTracker2.getInstance()
                    .reportEvent("event_big_gift", "onGiftEvent", "5, BigGiftManager.instance().isAnimating() is true");
            return;
        }
        if (Framework.isDebug())
            timber.log.Timber.d("robin, BaseLivePresenter.onGiftEvent, 3", new Object[0]);
        GiftWrapper wrapper = GiftManager.getInstance().getFirstSlot();
        if (GiftWrapper.isValid(wrapper)) {
            if (Framework.isDebug())
                timber.log.Timber.d("robin, BaseLivePresenter.onGiftEvent, 4", new Object[0]);
            EventTracker2 tracker = EventTracker2.getInstance();
            tracker.putParam("giftIndex", wrapper.giftIndex);
            tracker.putParam("giftId", wrapper.gift.id);
            tracker.reportEvent("event_big_gift", "onGiftEvent", "8, call mView.animBigGift(giftWrapper)");
            mView.showGiftWrapper(wrapper, false);
        } else {
            // An invalid wrapper may be null, so reading its fields for tracking can throw; the
            // catch reports a second step instead.
            try {
                EventTracker2 tracker = EventTracker2.getInstance();
                tracker.putParam("giftIndex", wrapper.giftIndex);
                tracker.putParam("giftId", wrapper.gift.id);
                tracker.reportEvent("event_big_gift", "onGiftEvent", "6, giftWrapper is not valid");
            } catch (Exception e) {
                e.printStackTrace();
                EventTracker2.getInstance()
                        .reportEvent("event_big_gift", "onGiftEvent", "7, giftWrapper is not valid");
            }
        }
    }

    /**
     * Shows the event's gift wrapper with the flag set to true, without the checks used for queued
     * gifts.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowDefaultBigGiftEvent(GiftWrapperEvent event) {
        mView.showGiftWrapper(event.getGiftWrapper(), true);
    }

    /**
     * Enables the guest controls when the landscape click event arrives.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLandscapeClickEvent(AlwaysValidLiveEvent event) {
        if (mView == null
                || !event.isValid()) {
            return;
        }
        mView.setGuestEnabled(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLikeEvent(UserAvatarLiveEvent event) {
        if (mView == null) {
            return;
        }
        if (!LiveManager.getInstance().isActive2()) {
            return;
        }
        if (!event.isValid()) {
            return;
        }
        // Code 10001 selects the special-like display for the event's user; any other code is
        // passed on as the like count.
        if (event.code != 10001) {
            mView.updateLikes(event.code);
        } else {
            mView.showSpecialLike(event.user);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onScreenShotShareEvent(ShareScreenshotEvent event) {
        if (!event.isValid()) {
            return;
        }
        if (mView == null) {
            return;
        }
        // Opens the share flow with the event's share info and screenshot path.
        mView.shareContent(event.getShareInfo(), event.getScreenshotPath());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowAlertDialogEvent(SocketMessageLiveEvent event) {
        if (mView == null) {
            return;
        }
        if (!LiveManager.getInstance().isActive2()) {
            return;
        }
        if (event == null || !event.isValid()) {
            return;
        }
        // Shows the server alert for the current room.
        showBannedAlert(event.socketMessage);
    }

    /**
     * Family battle updates apply in portrait only; battleState 0 hides the view, any other state
     * shows it with the message data.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBattleSyncEvent(SimpleSocketEventB event) {
        if (event == null || !event.isValid()) {
            return;
        }

        if (mView == null) {
            return;
        }

        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            return;
        }

        SocketMessageData messageData = event.data;
        if (messageData == null) {
            return;
        }

        FamilyBattleView battleView = mView.getFamilyBattleView();
        if (messageData.battleState == 0) {
            battleView.setVisibility(View.GONE);
            return;
        }

        battleView.setVisibility(View.VISIBLE);
        battleView.setData(messageData);
    }

    /**
     * After joining the family, the current show's relation and the current user's family type are
     * both set to 1 and the view's follow state becomes true.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFamilyJoinEvent(FamilyRefreshEvent event) {
        if (mView == null) {
            return;
        }
        if (!event.isValid()) {
            return;
        }
        Show currentShow = LiveManager.getInstance().getCurrentShow();
        if (currentShow != null) {
            currentShow.setRelation(1);
        }

        User user = LiveManager.getInstance().getCurrentUser();
        if (user != null) {
            user.familyType = 1;
            LiveManager.getInstance().setCurrentUser(user);
        }

        mView.setLoading(true);
    }

    /**
     * Uses EventBus's default thread mode, so it runs on the posting thread, and forces portrait
     * orientation.
     */
    @Subscribe
    public void onDatiShowNoticeEvent(SimpleBaseEvent event) {
        if (mView == null) {
            return;
        }
        if (!event.isValid()) {
            return;
        }
        mView.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * Tracks karaoke progress: song_start sets singing, song_end clears it, and other commands
     * leave it unchanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onKaraEvent(SocketSimpleEvent event) {
        if (Framework.isDebug())
            timber.log.Timber.d("on KaraEvent", new Object[0]);
        if (event == null || !event.isValid()) {
            return;
        }

        SocketMessageData messageData = event.data;
        if (messageData != null) {
            if ("song_start".equals(messageData.commandType)) {
                singing = true;
                if (Framework.isDebug())
                    timber.log.Timber.d("KaraEvent:singsing start", new Object[0]);
            } else if ("song_end".equals(event.data.commandType)) {
                singing = false;
                if (Framework.isDebug())
                    timber.log.Timber.d("KaraEvent:singsing end", new Object[0]);
            }
        }
    }

    /**
     * Copies the karaoke option from the socket message onto the current show.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onKaraOptEvent(SocketOpenEvent event) {
        if (show != null) {
            SocketMessageData messageData = event.data;
            if (messageData != null) {
                show.karaOpt = messageData.karaOpt;
            }
        }
    }

    /**
     * Updates the anchor level for the current room and refreshes the anchor display; the level-up
     * banner is skipped when chat and danmaku are both on.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAnchorLevelUpEvent(RoomInfoSocketEvent event) {
        if (event == null || !event.isValid() || mView == null || show == null || show.user == null) {
            return;
        }
        if (!event.data.roomId.equals(show.roomId)) {
            return;
        }
        User user = show.user;
        user.anchorLevel = event.data.anchorLevel;
        mView.showUser(user);
        Log.e("anchorLevel", "anchorLevel onAnchorLevelUpEvent: " + event.data.anchorLevel);
        if (LiveManager.getInstance().isChatOn() && LiveManager.getInstance().isDanmakuOn()) {
            return;
        }
        event.data.user = user;
        FamilyLevelUpView.show(
                mView.getRootLayout(),
                event.data,
                event.data.anchorLevel,
                2100,
                10000,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
    }

    /**
     * Handles family level-ups: the signed-in user's echo template only ever moves its family
     * level up, so local echoes show the new level.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFamilyUserLevelUpEvent(SocketUserEvent event) {
        if (event == null || !event.isValid()) {
            return;
        }

        if (mView == null) {
            return;
        }

        if (myLastMessage != null
                && myLastMessage.user != null
                && event.data.user.equals(AccountManager.getInstance().getCurrentUser())) {
            if (event.data.familyUserLevel > myLastMessage.user.familyUserLv) {
                myLastMessage.user.familyUserLv = event.data.familyUserLevel;
            }
        }

        // needDisplay 0 stops after updating the template, without a banner.
        if (event.data.needDisplay == 0) return;

        if (LiveManager.getInstance().isChatOn() && LiveManager.getInstance().isDanmakuOn()) {
            return;
        }

        FamilyLevelUpView.show(
                mView.getRootLayout(),
                event.data,
                event.data.familyUserLevel,
                4000,
                10001,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mView == null) {
                            return;
                        }

                        if (AccountManager.getInstance().loginIfNeeded("live_login_page")) {
                            return;
                        }

                        // Tapping the banner opens the leveled user's card after a login check.
                        mView.showUserCard(
                                event.data.user,
                                LiveManager.getInstance().getCurrentShow()
                        );

                    }
                }
        );
    }

    /**
     * Passes the hour lottery to the view; room_type 1 rooms and invalid events get null.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommonLivePollingEvent(LotteryEvent event) {
        if (mView == null) {
            return;
        }
        if (!LiveManager.getInstance().isActive2()) {
            return;
        }
        if (event.isValid()) {
            if (show != null && show.room_type == 1) {
                mView.showLottery((HourLottery) null);
                return;
            }
            mView.showLottery(event.lotteryData.hourLottery);
        } else {
            mView.showLottery((HourLottery) null);
        }
    }

    /**
     * Copies four credit fields from the anchor credit info to the anchor user and redraws the
     * live info.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCreditInfoEvent(CreditEvent event) {
        if (mView == null) {
            return;
        }
        if (!LiveManager.getInstance().isActive2()) {
            return;
        }
        if (event.isValid()) {
            AnchorCreditInfo anchorCreditInfo = event.creditInfo.anchorCreditInfo;
            if (anchorCreditInfo != null && show != null && show.user != null) {
                show.user.totalReceivedCredits = anchorCreditInfo.totalReceivedCredits;
                show.user.dailyTotalReceivedCredits = anchorCreditInfo.dailyTotalReceivedCredits;
                show.user.totalReceivedCreditsStarlight = anchorCreditInfo.totalReceivedCreditsStarlight;
                show.user.expToLevelUp = anchorCreditInfo.expToLevelUp;
                mView.showLiveInfo(show);
            }
        }
    }

    /**
     * Stores the latest official-room data, shows its guests when there are any and applies its
     * avatar style.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOfficalLiveLoopEvent(LiveInfoEvent event) {
        if (event == null || !event.isValid()) {
            return;
        }

        if (event.data == null) {
            return;
        }

        officialLiveInfo = event.data;
        if (officialLiveInfo.guests != null
                && !officialLiveInfo.guests.isEmpty()) {
            mView.showGuests(event.data.guests);
        }

        mView.applyOfficialAvatar(event.data.style);
    }

    /**
     * Restores normal chat insertion once the delayed reset event arrives.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRestoreInsertChatPositionEvent(EmptyLiveEvent event) {
        if (!event.isValid()) {
            return;
        }
        insertPosition = 0;
    }

    /**
     * Replaces the viewer list from polling; the top-three check runs before the old list is
     * overwritten because it compares against it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserListEvent(LiveUserListLoopEvent event) {
        if (mView == null) {
            return;
        }
        if (!LiveManager.getInstance().isActive2()) {
            return;
        }
        if (!event.isValid()) {
            return;
        }
        boolean changed = checkTopUsersChanged(event.userList.users);
        userList.clear();
        userList.addAll(event.userList.users);
        userAdapter.refreshList(event.userItems);
        if (changed) {
            mView.hideBottomBar();
        }
        // Recorded shows display the show's viewer count instead of the polled total.
        if (!LiveManager.getInstance().isRecordShow()) {
            mView.updateTime(event.userList.total);
        } else {
            mView.updateTime(show.viewerCount);
        }
        mView.showFollowUser(event.userList == null ? null : event.userList.special_user_info);
    }

    /**
     * A live-stop message for the current room sends viewers to the result page; broadcasters are
     * left on the page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLiveStopEvent(SocketMessageSuperEvent event) {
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
        if (!show.roomId.equals(event.data.roomId)) {
            return;
        }
        if (Framework.isDebug())
            timber.log.Timber.d("gotoresult : onLiveStopEvent()", new Object[0]);
        if (LiveManager.getInstance().isAudience()) {
            gotoLiveResult(event.data.msg);
        }
    }

    /**
     * Opens the result page once per show with the current role, the show and the message; later
     * calls return until resetLiveState clears the flag.
     */
    protected void gotoLiveResult(String message) {
        Logger.onEvent("BaseLivePresenter", "gotoResult", message);
        if (mContext == null) {
            return;
        }
        if (resultShown) {
            return;
        }
        resultShown = true;
        LiveResultActivity.start((Activity) mContext, LiveManager.getInstance().role, show, message);
    }

    /**
     * Shows the hour lottery banner for any valid event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGlobalHourLotteryMsgEvent(HourLotteryBannerEvent event) {
        if (event == null
                || !event.isValid()) {
            return;
        }
        showHourLotteryBanner(event.getBannerData());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGlobalTurnTableLotteryMsgEvent(TurnTableLotteryBannerEvent event) {
        if (event == null || !event.isValid()) {
            return;
        }
        // "MSG" banners are shown only for the current show; other commands are shown for every
        // show.
        if ("MSG".equals(event.getBannerData().command)) {
            if (!event.getBannerData().showId.equals(show.showId)) {
                return;
            }

        }

        showTurnTableBanner(event.getBannerData());
    }

    /**
     * Viewers always see global messages; broadcasters see them only outside quiz rooms.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGlobalQuizEvent(SocketMessageBaseEvent event) {
        if (event == null || !event.isValid()) {
            return;
        }

        if (LiveManager.getInstance().isAudience()
                || (LiveManager.getInstance().isBroadcaster() && !QuizManager.getInstance().isInQuizRoom())) {
            showGlobalMessage(event.data);
        }
    }

    /**
     * Routes lucky bag messages: type 0 goes to the banner or danmu flow, any other type adds a
     * special bag to the floating icon.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLuckyBagEvent(RoomRangeSocketEvent event) {
        if (event == null
                || !event.isValid()) {
            return;
        }
        if (mView == null) {
            return;
        }
        if (event.data.special_lucky_bag_type == 0) {
            ViewGroup rootLayout = mView.getRootLayout();
            TransparentFrameLayout danmuView = mView.getDanmuView();
            if (rootLayout == null || danmuView == null) return;

            // Because && binds before ||, every "room" message passes, while an "all" message
            // passes only for the current room.
            if ("room".equals(event.data.rangType)
                    || "all".equals(event.data.rangType)
                    && event.data.roomId.equals(LiveManager.getInstance().getRoomId())) {
                // During a PK the bag is handed over with showing disabled and marked pending for
                // resumeLuckyBag.
                if (mView.isPkRunning()) {
                    LuckyBagManager.getInstance().setCanShow(false);
                    LuckyBagManager.getInstance().onSocketMessage(event.data);
                    luckyBagPending = true;
                    return;
                }
                LuckyBagManager luckyBagManager = LuckyBagManager.getInstance();
                luckyBagManager.setContainer(danmuView);
                luckyBagManager.onSocketMessage(event.data);
            } else if ("all".equals(event.data.rangType)) {
                SocketMessageData messageData = event.data;
                SocketExtra extra = messageData.extra;
                User user = messageData.user;

                if (extra == null || user == null) {
                    return;
                }
                View globalMsgView = rootLayout.findViewById(R.id.global_msg_view);
                if (globalMsgView != null) {
                    rootLayout.removeView(globalMsgView);
                }

                // Every "_$$_" in the room link becomes "$" before the banner uses it.
                String roomUrl = extra.message;
                if (roomUrl != null) {
                    roomUrl = roomUrl.replace("_$$_", "$");
                }
                GlobalMsgView.show(
                        rootLayout,
                        user.getScreenName(),
                        String.valueOf(extra.level),
                        roomUrl,
                        danmuView,
                        event.data);
            }
        } else {
            //特殊福袋开始结束的消息显示
            ensureLuckyBagIcon();
            luckyBagIcon.addLuckyBag(event.data);
        }
    }

    /**
     * Gift-time sync messages outside room_type 1 start gift syncing for the current show and
     * room; the sync manager is stopped again in onDestroy.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGwStartEvent(GwSyncSocketEvent event) {
        if (event == null || !event.isValid()) {
            return;
        }
        if (mView == null || mContext == null) {
            return;
        }
        if (event.getSyncInfo() == null) {
            return;
        }

        if (show.room_type == 1) {
            return;
        }

        GwSyncInfo info = event.getSyncInfo();
        if (info.is_gift_time == 1) {
            mView.syncGiftWrapper(true, info);

            if (Show.isValid(show) && !StringUtils.isEmpty(show.roomId) && !StringUtils.isEmpty(show.showId)) {
                GwSyncManager.INSTANCE.start(show.showId, show.roomId);
            }
        }
    }

    /**
     * Fetches the danmu batch named by the socket event and offers each message with a valid user
     * to LiveManager as a normal local danmu for the current room.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWebSocketDanmuEvent(WebSocketDanmuEvent event) {
        if (mView == null || !event.isValid() || !event.roomId.equals(LiveManager.getInstance().getCurrentShow().roomId)) {
            return;
        }
        DokiApi.getDanmuEvents(event.roomId, event.danmuId, new ApiCallback<DanmuEventBean>() {
            @Override
            public void onSuccess(DanmuEventBean response) {
                if (response == null || response.list == null) return;
                for (Show.DanmuBean danmu : response.list) {
                    if (!User.isValid(danmu.user)) {
                        continue;
                    }
                    SocketMessageData data = new SocketMessageData();
                    data.msg = danmu.message;
                    data.uid = danmu.user.uid;
                    data.danmakuUiType = -1;
                    data.user = danmu.user;
                    // Local danmu get a track id from the current time, marking them as locally
                    // created.
                    data.trackId = "local_danmu" + System.currentTimeMillis();
                    data.type = "normal";
                    data.roomId = event.roomId;
                    if (event.roomId != null && event.roomId.equals(show.roomId)) {
                        LiveManager.getInstance().offerDanmaku(data);
                    }
                }
            }

            @Override
            public boolean allowResponse() {
                return mView != null;
            }
        });
    }

    /**
     * Restarts the stay interval and reports it every minute; the first report comes 60 seconds
     * after start, and the subscription is kept in timerDisposable so stopStayTimer can end it.
     */
    protected void startStayTimer() {
        stopStayTimer();
        stayStartTime = System.currentTimeMillis();
        // Observable.interval without a scheduler emits on RxJava's computation scheduler, which
        // is why reportStayDuration is synchronized.
        Observable.interval(60, 60, TimeUnit.SECONDS)
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        timerDisposable = d;
                    }

                    @Override
                    public void onNext(Long value) {
                        reportStayDuration();
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Portrait turns danmaku off and landscape turns it on before the matching hook runs; other
     * orientations change nothing.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (Framework.isDebug()) {
            timber.log.Timber.d("onConfigurationChanged status: " + getRequestedOrientation(), new Object[0]);
        }
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            LiveManager.getInstance().setDanmakuOn(false);
            onPortraitMode();
        } else if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            LiveManager.getInstance().setDanmakuOn(true);
            onLandscapeMode();
        }
    }

    /**
     * Disposes the minute timer if it is running and forgets it; synchronized with the timer's
     * setup path.
     */
    synchronized protected void stopStayTimer() {
        if (timerDisposable != null && !timerDisposable.isDisposed()) {
            timerDisposable.dispose();
            timerDisposable = null;
        }
    }

    /**
     * Detects a viewer who newly reached the top three, queues that viewer and returns true; it
     * returns false while a queued viewer is pending, for an empty new or old list, or when the
     * new list's first entry is not top three.
     */
    private boolean checkTopUsersChanged(List<User> users) {
        if (ListUtils.isListNotEmpty(topUsers))
            return false;
        if (ListUtils.isListEmpty(users))
            return false;

        if (!users.get(0).isTop3())
            return false;

        List<User> oldTopUsers = new ArrayList<>();
        if (!ListUtils.isListNotEmpty(userList))
            return false;

        // Old top-three viewers are taken from at most the first three entries of the previous
        // list.
        int top3 = Math.min(3, userList.size());

        for (int i = 0; i < top3; i++) {
            if (!userList.get(i).isTop3())
                continue;
            oldTopUsers.add(userList.get(i));
        }

        int newTop3 = Math.min(3, users.size());
        // With old top viewers, the first of the new first three who is top three and not among
        // the old ones is queued, for example old [A, B] and new [A, D, B] queues D.
        if (ListUtils.isListNotEmpty(oldTopUsers)) {
            for (int i = 0; i < newTop3; i++) {
                if (!oldTopUsers.contains(users.get(i))
                        && users.get(i).isTop3()) {
                    if (Framework.isDebug()) timber.log.Timber.d("onUserListEvent : %s", users.get(i).uid);
                    topUsers.add(users.get(i));
                    return true;
                }
            }
        } else {
            // With no old top viewers, the first entry of the new list is queued.
            if (newTop3 > 0) {
                if (Framework.isDebug()) timber.log.Timber.d("onUserListEvent : %s", users.get(0).uid);
                topUsers.add(users.get(0));
                return true;
            }
        }
        return false;
    }

    /**
     * Zeroes every slot; null or empty arrays are ignored.
     */
    private void clearTimestamps(long[] timestamps) {
        if (timestamps == null || timestamps.length == 0)
            return;
        for (int i = 0; i < timestamps.length; i++) {
            timestamps[i] = 0;
        }
    }

    /**
     * Builds a user from the danmu user info and opens its card for the current show.
     */
    protected void addDanmuUser(DanmuUserInfo danmuUserInfo) {
        User user = new User();
        user.uid = danmuUserInfo.uid;
        user.setScreenName(danmuUserInfo.screenName);
        user.avatarUrl = danmuUserInfo.avatarUrl;
        mView.showUserCard(user, show);
    }

    public void onGiftEnd(GiftWrapper giftWrapper) {

    }

    public void setSayhiEnabled(boolean isChecked) {
        LiveManager.getInstance().setSayhiOn(isChecked);
    }
}
