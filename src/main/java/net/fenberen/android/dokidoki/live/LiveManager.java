/*
 * Holds the state of the one live room the app is in and links it to the websocket, the HTTP API
 * and the event buses. The state covers the current show, the user's role, the show list, toggles
 * and join bookkeeping. initLive registers the singleton on the default, socket and live buses,
 * and releaseLive unregisters it and resets the room state. join2 sends a socket join and, for a
 * fresh audience entry, an HTTP join; the join, auth and error callbacks retry or resend parked
 * messages. Incoming socket commands are checked against the active room and re-posted as typed
 * events. Likes and danmaku are buffered in blocking queues that WatchDog workers drain.
 */
package net.fenberen.android.dokidoki.live;

import android.location.Address;
import android.text.TextUtils;

import com.ixnefen.transcoder.Transcoder;

import java.lang.ref.WeakReference;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import logging.log.Logger2;
import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.api.retrofit.ApiCallback;
import net.fenberen.android.dokidoki.api.websocket.SocketManager;
import net.fenberen.android.dokidoki.api.websocket.SocketMessage;
import net.fenberen.android.dokidoki.api.websocket.SocketMessageData;
import net.fenberen.android.dokidoki.api.websocket.f.SocketCommandEvent;
import net.fenberen.android.dokidoki.api.websocket.f.SocketReceiveEvent;
import net.fenberen.android.dokidoki.api.websocket.f.SocketResponseErrorEvent;
import net.fenberen.android.dokidoki.api.websocket.f.SocketStateEvent;
import net.fenberen.android.dokidoki.app.EventTracker;
import net.fenberen.android.dokidoki.app.EventTracker2;
import net.fenberen.android.dokidoki.bean.CategoryBanner;
import net.fenberen.android.dokidoki.bean.CategoryBannerWrapper;
import net.fenberen.android.dokidoki.bean.CurrentLuckyInfoData;
import net.fenberen.android.dokidoki.bean.Gift;
import net.fenberen.android.dokidoki.bean.GiftWrapper;
import net.fenberen.android.dokidoki.bean.GwSyncInfo;
import net.fenberen.android.dokidoki.bean.LiveJoin;
import net.fenberen.android.dokidoki.bean.LivePrestart;
import net.fenberen.android.dokidoki.bean.PushParm;
import net.fenberen.android.dokidoki.bean.Show;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.deeplink.DeepLinkManager;
import net.fenberen.android.dokidoki.family.bean.FamilySummary;
import net.fenberen.android.dokidoki.gift.GiftManager;
import net.fenberen.android.dokidoki.gift.store.BigGiftManager;
import net.fenberen.android.dokidoki.gift.event.CategoryBannerListEvent;
import net.fenberen.android.dokidoki.gift.event.SignalEvent;
import net.fenberen.android.dokidoki.gift.event.SocketMessageEvent;
import net.fenberen.android.dokidoki.live.dati.QuizManager;
import net.fenberen.android.dokidoki.live.event.BaseBallEndEvent;
import net.fenberen.android.dokidoki.live.event.BaseBallUpdateEvent;
import net.fenberen.android.dokidoki.live.event.BaseballStatusEvent;
import net.fenberen.android.dokidoki.live.event.BooleanSocketEvent;
import net.fenberen.android.dokidoki.live.event.BulletEvent;
import net.fenberen.android.dokidoki.live.event.LuckyInfoEvent;
import net.fenberen.android.dokidoki.live.event.KaraRequestEvent;
import net.fenberen.android.dokidoki.live.event.NonNullSocketMessageEvent;
import net.fenberen.android.dokidoki.live.event.QueuedMessageEvent;
import net.fenberen.android.dokidoki.live.event.RoomInfoSocketEvent;
import net.fenberen.android.dokidoki.live.event.ShowLiveEvent;
import net.fenberen.android.dokidoki.live.event.SimpleSocketEvent;
import net.fenberen.android.dokidoki.live.event.SimpleSocketEventB;
import net.fenberen.android.dokidoki.live.event.SocketAdvMessageEvent;
import net.fenberen.android.dokidoki.live.event.DatiEvent;
import net.fenberen.android.dokidoki.live.event.SocketDataEvent;
import net.fenberen.android.dokidoki.live.event.SocketMessageAlwaysValidEvent;
import net.fenberen.android.dokidoki.live.event.UserAvatarLiveEvent;
import net.fenberen.android.dokidoki.live.event.SocketMessageDelegatingEvent;
import net.fenberen.android.dokidoki.live.event.PkEndSocketEvent;
import net.fenberen.android.dokidoki.live.event.SocketMessageForwardEvent;
import net.fenberen.android.dokidoki.live.event.IconIdsLiveEvent;
import net.fenberen.android.dokidoki.live.event.SimpleFinalLiveEventB;
import net.fenberen.android.dokidoki.live.event.SocketMessageConstantEvent;
import net.fenberen.android.dokidoki.live.event.SocketMessageSuperEvent;
import net.fenberen.android.dokidoki.live.event.SocketMessageDefaultEventB;
import net.fenberen.android.dokidoki.live.event.WebSocketDanmuEvent;
import net.fenberen.android.dokidoki.live.event.SocketUserEvent;
import net.fenberen.android.dokidoki.live.event.PkEndConstantSocketEvent;
import net.fenberen.android.dokidoki.live.event.SimpleFinalSocketEvent;
import net.fenberen.android.dokidoki.live.event.PkLinkConfirmSocketEvent;
import net.fenberen.android.dokidoki.live.event.SimpleFinalSocketEventB;
import net.fenberen.android.dokidoki.live.event.SimpleFinalSocketEventC;
import net.fenberen.android.dokidoki.live.event.EmptySocketEvent;
import net.fenberen.android.dokidoki.live.event.PkLiveSocketEvent;
import net.fenberen.android.dokidoki.live.event.GwSyncSocketEvent;
import net.fenberen.android.dokidoki.live.event.TextEvent;
import net.fenberen.android.dokidoki.live.event.HourRankLuckyEvent;
import net.fenberen.android.dokidoki.live.event.SocketFlagEvent;
import net.fenberen.android.dokidoki.live.event.SocketDataBaseEvent;
import net.fenberen.android.dokidoki.live.event.SocketSimpleEvent;
import net.fenberen.android.dokidoki.live.event.SocketOpenEvent;
import net.fenberen.android.dokidoki.live.message.DisplayMessage;
import net.fenberen.android.dokidoki.live.message.GreetType;
import net.fenberen.android.dokidoki.live.message.LiveMessage;
import net.fenberen.android.dokidoki.live.message.MessageCategory;
import net.fenberen.android.dokidoki.live.message.MessageQueue;
import net.fenberen.android.dokidoki.live.onlineactivity.baseball.BaseBallEndModel;
import net.fenberen.android.dokidoki.live.onlineactivity.baseball.BaseBallModel;
import net.fenberen.android.dokidoki.live.onlineactivity.baseball.BaseballMessageEvent;
import net.fenberen.android.dokidoki.live.onlineactivity.baseball.BaseballStatusModel;
import net.fenberen.android.dokidoki.live.pk.PKEndInfo;
import net.fenberen.android.dokidoki.live.pk.PKLinkConfirmInfo;
import net.fenberen.android.dokidoki.live.pk.PKLiveInfo;
import net.fenberen.android.dokidoki.live.quickcomment.QuickComment;
import net.fenberen.android.dokidoki.live.quickcomment.QuickCommentEvent;
import net.fenberen.android.dokidoki.messagequeue.LiveMessageQueue;
import net.fenberen.android.dokidoki.prenotice.profile.PreNoticeProfileEvent;
import net.fenberen.android.dokidoki.api.game.DokiApi;
import net.fenberen.android.dokidoki.core.game.loop.LoopRequestManager;
import net.fenberen.android.dokidoki.util.CommonUtils;
import net.fenberen.android.dokidoki.widget.ToastHelper;
import net.fenberen.android.lib_core.Framework;
import net.fenberen.android.lib_core.applog.AppLog;
import net.fenberen.android.lib_core.event.EventManager;
import net.fenberen.android.lib_core.image.ImageInfo;
import net.fenberen.android.lib_core.log.Logger;
import net.fenberen.android.lib_core.network.http.error.StatusError;
import net.fenberen.android.lib_core.preference.Preference;
import net.fenberen.android.lib_core.util.JacksonUtils;
import net.fenberen.android.lib_core.util.ResUtils;
import net.fenberen.android.lib_core.util.StringUtils;
import net.fenberen.android.lib_core.util.ToastUtils;
import net.fenberen.android.lib_core.watchdog.WatchDog;
import net.fenberen.android.lib_core.watchdog.WatchDogListener;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide singleton. Most handlers check isActive2() and Show.isValid(currentShow) first, so
 * setActive, setRole and the current show should be set before a room is joined. Socket callbacks
 * run on background threads, while onBanEvent runs on the main thread.
 */
public class LiveManager {

    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static LiveManager instance;
    /**
     * Filled by the two pre-start fetches, where it becomes the same object as currentShow.
     * isSpecialShow reads it only for the broadcaster, and releaseLive clears it for the
     * broadcaster.
     */
    private LivePrestart prestart;
    /**
     * Public and mutable. setShows copies into this list, while flushPendingShows replaces the
     * reference outright, so a caller holding the old list keeps the old contents.
     */
    public List<Show> shows = new ArrayList<>();
    /**
     * A staged list that the next getShows or flushPendingShows swaps into shows. It stays null
     * when nothing is staged.
     */
    private List<Show> pendingShows;
    /**
     * The show every room check compares against. join2, joinWithHttp, joinWithSocket, the
     * pre-start fetches and onLiveStopped assign it directly, and only setCurrentShow also tells
     * QuizManager.
     */
    private Show currentShow;
    /**
     * Reset to 0 by clearShows and by setShows(null).
     */
    public int pageIndex;
    private FamilySummary familySummary;
    public User currentUser;
    /**
     * Set by setCoverUrl and cleared in releaseLive only on the broadcaster path.
     */
    public boolean coverChanged;
    /**
     * Within this class it is only set to true, by setRole for an audience on a show that is not a
     * recording.
     */
    public boolean pendingNotice;

    private boolean roomFlag;
    private boolean chatOn;
    private boolean danmakuOn;
    private boolean sayhiOn;

    public boolean active;
    public boolean initiated = false;
    public boolean shouldRefresh;
    /**
     * Starts at -1, which matches neither role: 0 means broadcaster and 1 means audience. While it
     * is -1, isSpecialShow returns false and releaseLive skips both role branches.
     */
    public int role = -1;
    public Address location;
    private boolean autoPlay = true;

    /**
     * Updated from the socket join result in onJoinEvent and, for the audience, from ban events in
     * onBanEvent.
     */
    public boolean banned = false;
    /**
     * Counts consecutive HTTP join failures. join2 and a successful HTTP join reset it to 0, and
     * onJoinEvent stops retrying after five.
     */
    public int joinRetryCount;
    /**
     * Each id becomes one entry of the comma-joined room_state sent with sendGift. initLive clears
     * it.
     */
    public HashSet<Integer> roomStateIds = new HashSet<>();

    /**
     * The like worker. A null value means it is not running, and the start and stop methods use
     * that to stay idempotent.
     */
    private WatchDog<SocketMessageData> likeWatchdog;
    private WatchDog<SocketMessageData> danmakuWatchdog;

    /**
     * 上报推流状态
     */
    public WeakReference<Transcoder> transcoderRef;

    /**
     * 直播是否处于活跃状态
     */
    public boolean isActive2() {
        // The main gate for this class. The WatchDog listeners, the socket handlers and join2 all
        // drop their work while it is false, and only setActive changes it.
        return active;
    }

    public boolean isBroadcaster() {
        return role == 0;
    }

    public boolean isAudience() {
        return role == 1;
    }

    public boolean isBroadcasting() {
        // True only while the room is active and the role is 0; an inactive room makes it false
        // even for the anchor.
        return isActive2() && isBroadcaster();
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }

    public boolean isSayhiOn() {
        return sayhiOn;
    }

    public boolean isShouldRefresh() {
        return shouldRefresh;
    }

    public boolean isKaraOpen() {
        return currentShow != null && currentShow.karaOpt == 1;
    }

    public boolean isKaraEnabled() {
        return currentShow != null && currentShow.karaEnabled == 1;
    }

    public boolean isOfficialShow() {
        return currentShow != null && currentShow.user != null && currentShow.user.isOfficial == 1;
    }

    public boolean isDanmakuOn() {
        return danmakuOn;
    }

    /**
     * The broadcaster checks the pre-start data and the audience checks the watched show. In both
     * cases show_type 1 counts as special.
     */
    public boolean isSpecialShow() {
        if (isBroadcaster()) {
            return prestart != null && prestart.show_type == 1;
        } else if (isAudience()) {
            return currentShow != null && currentShow.show_type == 1;
        }
        return false;
    }

    public LivePrestart getPrestart() {
        return prestart;
    }

    public FamilySummary getFamilySummary() {
        return familySummary;
    }

    public void setFamilySummary(FamilySummary familySummary) {
        this.familySummary = familySummary;
    }

    /**
     * Cleared by releaseLive; otherwise it is only read or written by outside callers.
     */
    public boolean joinPending = false;
    /**
     * The uid sent with the next HTTP join. Init and release set it to the empty string, and a
     * successful HTTP join stores the caller's uid, so a repeat join reports who joined before.
     */
    private String lastUid = "";
    /**
     * Messages the server rejected with error 20001. They are sent again once onJoinEvent sees a
     * socket join succeed.
     */
    private ArrayDeque<SocketMessage> pendingJoinMessages = new ArrayDeque<>();
    /**
     * Messages the server rejected with error 20000. They are sent again by onAuthEvent after the
     * auth reply arrives.
     */
    private ArrayDeque<SocketMessage> pendingAuthMessages = new ArrayDeque<>();

    /**
     * Unbounded, so offerLikeMessage never blocks. startLikeWatchdog2 hands it, together with
     * likeListener, to a new WatchDog.
     */
    private final BlockingQueue<SocketMessageData> likeQueue = new LinkedBlockingQueue<>();
    /**
     * Turns one queued like into an avatar animation event built from the like type and the
     * sender. Messages that arrive after the room goes inactive are dropped.
     */
    private final WatchDogListener<SocketMessageData> likeListener = new WatchDogListener<SocketMessageData>() {
        @Override
        public void onWatchDogBark(SocketMessageData message) {
            if (!isActive2()) {
                return;
            }
            EventManager.postLiveEvent(new UserAvatarLiveEvent(message.likeType, message.user));
        }
    };

    private final BlockingQueue<SocketMessageData> danmakuQueue = new LinkedBlockingQueue<>();
    /**
     * Paces bullet comments. After each post the calling thread sleeps 100 to 499 ms, and after
     * every second post it sleeps a further 1800 ms. For example, two messages in a row give:
     * bullet, a pause such as 300 ms, bullet, then about 300 + 1800 ms before the next one.
     */
    private final WatchDogListener<SocketMessageData> danmakuListener = new WatchDogListener<SocketMessageData>() {
        private Random random = new Random();

        // Read and written only by this listener. It counts posts since the last long pause and
        // goes 1, 2, then back to 0.
        private int barkCount = 0;

        @Override
        public void onWatchDogBark(SocketMessageData message) {
            if (!isActive2()) {
                return;
            }

            EventManager.postLiveEvent(new BulletEvent(message));

            try {
                // nextInt(400) returns 0 to 399, so adding 100 gives a pause of 100 to 499 ms.
                Thread.sleep(random.nextInt(400) + 100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            barkCount++;
            if (barkCount > 1) {
                try {
                    Thread.sleep(1800);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                barkCount = 0;
            }
        }
    };

    /**
     * getMessageQueueSize reports its length.
     */
    private final BlockingQueue<SocketMessageData> messageQueue = new LinkedBlockingQueue<>();
    /**
     * Re-posts a queued message as a QueuedMessageEvent while the room is active.
     */
    private final WatchDogListener<SocketMessageData> messageListener = new WatchDogListener<SocketMessageData>() {

        @Override
        public void onWatchDogBark(SocketMessageData message) {
            if (!isActive2()) {
                return;
            }
            EventManager.postLiveEvent(new QueuedMessageEvent(message));
        }
    };

    /**
     * Start of the current auto-greeting window. handleSayhi sets it, and neither initLive nor
     * releaseLive resets it or sayhiCount.
     */
    public long sayhiLastTime = 0;
    /**
     * Number of auto greetings let through in the current window.
     */
    public int sayhiCount = 0;

    /**
     * Loaded once, when the singleton is built. Its default is true on devices that CommonUtils
     * reports as low-end.
     */
    public boolean earpodFeedback;
    public boolean textSizeEnabled;

    /**
     * 重新发送鉴权前未发送成功的消息
     */
    private void resendUnauthedMessages() {
        // Drains the queue oldest first and sends each message again by its msgId, so the queue is
        // empty afterwards. It is called after join2 in onAuthEvent, which means the join goes out
        // before these messages.
        if (pendingAuthMessages == null || pendingAuthMessages.isEmpty()) {
            AppLog.onEvent("web_socket_msg", "auth", "resend unauthed msg: empty");
            return;
        }

        AppLog.onEvent("web_socket_msg", "auth", "resend unauthed msg: " + pendingAuthMessages.size());
        while (!pendingAuthMessages.isEmpty()) {
            SocketMessage message = pendingAuthMessages.poll();
            SocketManager.getInstance().sendRaw(message.msgId);
        }
    }

    /**
     * 重新发送joinwithwebsocket未发送成功的消息
     */
    private void resendUnjoinedMessages() {
        // Same drain as above for join rejections. onJoinEvent calls it only when a socket join
        // succeeds.
        if (pendingJoinMessages == null || pendingJoinMessages.isEmpty()) {
            AppLog.onEvent("web_socket_msg", "join", "resend unjoined msg: empty");
            return;
        }

        AppLog.onEvent("web_socket_msg", "join", "resend unjoined msg: " + pendingJoinMessages.size());
        while (!pendingJoinMessages.isEmpty()) {
            SocketMessage message = pendingJoinMessages.poll();
            SocketManager.getInstance().sendRaw(message.msgId);
        }

    }

    /**
     * Called from releaseLive. It stops both workers, then clears the plain and keyed loop
     * requests before stopping the loop.
     */
    private void stopWatchdogs() {
        stopLikeWatchdog2();
        stopDanmakuWatchdog2();
        LoopRequestManager.getInstance().clearRequests();
        LoopRequestManager.getInstance().clearKeyedRequests();
        LoopRequestManager.getInstance().stopRequests();
    }

    /**
     * Reads its preferences once, so later preference changes do not reach these fields unless
     * they are assigned again. shouldRefresh starts as true.
     */
    private LiveManager() {
        earpodFeedback = Preference.getBoolean("earpod_feedback", CommonUtils.isLowEndDevice());
        shouldRefresh = true;
        textSizeEnabled = Preference.getBoolean("live_feature_text_size", false);
    }

    /**
     * Double-checked creation under the class lock, so concurrent first calls build a single
     * instance.
     */
    public static LiveManager getInstance() {
        if (instance == null) {
            synchronized (LiveManager.class) {
                if (instance == null) {
                    instance = new LiveManager();
                }
            }
        }
        return instance;
    }

    public boolean isInitiated() {
        return initiated;
    }

    public boolean isRecordShow() {
        return currentShow != null && currentShow.isRecord();
    }

    public boolean hasValidShow() {
        return Show.isValid(currentShow);
    }

    public boolean isChatOn() {
        return chatOn;
    }

    public boolean isRoomFlag() {
        return roomFlag;
    }

    /**
     * 离开房间
     */
    public void leaveRoom() {
        // Sends the socket quit first and then the HTTP leave. Both do nothing when currentShow is
        // not a valid show.
        sendSocketQuit();
        requestLeaveRoom();
    }

    public void requestLeaveRoom() {
        if (!Show.isValid(currentShow)) {
            return;
        }

        // The callback overrides nothing, so the HTTP result is not used.
        DokiApi.leaveLive(currentShow.roomId, currentShow.showId, new ApiCallback<Object>() {

        });
    }

    public void sendSocketQuit() {
        if (!Show.isValid(currentShow)) {
            return;
        }

        // When nobody is logged in, the uid sent is null.
        String uid = null;
        if (AccountManager.getInstance().getCurrentUser() != null) {
            uid = AccountManager.getInstance().getCurrentUser().uid;
        }

        SocketManager.getInstance().leave2(currentShow.roomId, currentShow.showId, uid);
    }

    /**
     * Needs the show's anchor uid. The audience asks for polling detail; any other role, including
     * -1, asks for profile detail. Each reply replaces familySummary only if it passes its own
     * validity check, so a bad reply keeps the older value. It is called from initLive and on
     * FAMILY_LVUP.
     */
    public void fetchFamilySummary() {
        if (currentShow != null && currentShow.user != null && !TextUtils.isEmpty(currentShow.user.uid)) {
            // 观众fetch polling detail
            if (isAudience()) {
                DokiApi.getFamilyPollingDetail(currentShow.user.uid, new ApiCallback<FamilySummary>() {
                    @Override
                    public void onSuccess(FamilySummary result) {
                        if (!FamilySummary.isPollingValid(result)) {
                            return;
                        }
                        familySummary = result;
                    }
                });
            } else {
                // 主播fetch profile detail
                DokiApi.getFamilyProfileDetail(currentShow.user.uid, new ApiCallback<FamilySummary>() {
                    @Override
                    public void onSuccess(FamilySummary result) {
                        if (!FamilySummary.isValid(result)) {
                            return;
                        }
                        familySummary = result;
                    }
                });
            }
        }
    }

    /**
     * 释放直播
     */
    public void releaseLive() {
        // Gift priority queues are cleared for every role.
        GiftManager.getInstance().clearPriorityQueues();

        if (isBroadcaster()) {
            LoopRequestManager.getInstance().releaseRequests();
            getInstance().setPrestart(null);
            coverChanged = false;
        } else if (isAudience()) {
            // leaveRoom reads currentShow, so it must run before currentShow is nulled further
            // down.
            leaveRoom();
        }

        clearShows();
        stopWatchdogs();

        // Undoes the three registrations made in initLive, so socket commands stop reaching this
        // instance until initLive runs again. active and role are not changed here.
        EventManager.unregisterDefaultEvent(this);
        EventManager.unregisterSocketEvent(this);
        EventManager.unregisterLiveEvent(this);

        lastUid = "";
        currentUser = null;
        shouldRefresh = true;
        currentShow = null;

        if (pendingJoinMessages != null) {
            pendingJoinMessages.clear();
        }
        if (pendingAuthMessages != null) {
            pendingAuthMessages.clear();
        }

        joinPending = false;

    }

    /**
     * 初始化直播相关的东西
     */
    public void initLive() {
        // Should be paired with releaseLive, because it registers this instance on three buses.
        Logger2.d("onViewCreated()");

        EventManager.registerDefaultEvent(this);
        EventManager.registerSocketEvent(this);
        EventManager.registerLiveEvent(this);

        lastUid = "";
        // liveJoin and familySummary are cleared, but currentShow and role are kept.
        // fetchFamilySummary at the end therefore uses whatever show and role the caller set
        // beforehand.
        liveJoin = null;
        familySummary = null;

        roomStateIds.clear();

        if (pendingJoinMessages != null) {
            pendingJoinMessages.clear();
        }
        if (pendingAuthMessages != null) {
            pendingAuthMessages.clear();
        }

        fetchFamilySummary();
    }

    /**
     * 默认数据请求
     */
    public void fetchPrenoticeProfile() {
        // Fetches the broadcaster's pre-start data and reports the result on the default bus. A
        // success makes prestart and currentShow one object whose user is the logged-in account.
        // An invalid result posts nothing at all, so listeners get no event in that case.
        DokiApi.getLivePreStart(new ApiCallback<LivePrestart>() {
            @Override
            public void onSuccess(LivePrestart result) {
                if (!LivePrestart.isValid(result)) {
                    return;
                }

                prestart = result;
                currentShow = prestart;
                currentShow.user = AccountManager.getInstance().getCurrentUser();

                EventManager.postDefaultEvent(new PreNoticeProfileEvent(true, currentShow, null));
            }

            @Override
            public void onFail(Throwable e) {
                // A server status error passes its own message through; any other failure uses a
                // fixed resource string.
                if (e instanceof StatusError) {
                    EventManager.postDefaultEvent(new PreNoticeProfileEvent(false, currentShow, e.getMessage()));
                } else {
                    EventManager.postDefaultEvent(
                            new PreNoticeProfileEvent(false, currentShow, ResUtils.getString(2131820755)));
                }
            }
        });
    }

    /**
     * 请求直播间
     */
    public void fetchPrestartLive() {
        // The same request as fetchPrenoticeProfile, but it reports through a ShowLiveEvent on the
        // live bus.
        DokiApi.getLivePreStart(new ApiCallback<LivePrestart>() {
            @Override
            public void onSuccess(LivePrestart result) {
                if (!LivePrestart.isValid(result)) {
                    return;
                }

                prestart = result;
                currentShow = prestart;
                currentShow.user = AccountManager.getInstance().getCurrentUser();

                EventManager.postLiveEvent(new ShowLiveEvent(true, currentShow, null));
            }

            @Override
            public void onFail(Throwable e) {
                if (e instanceof StatusError) {
                    EventManager.postLiveEvent(new ShowLiveEvent(false, currentShow, e.getMessage()));
                } else {
                    EventManager.postLiveEvent(
                            new ShowLiveEvent(false, currentShow, ResUtils.getString(2131820755)));
                }
            }
        });

    }

    /**
     * Only the danmaku and chat flags are cleared; roomFlag and sayhiOn keep their values.
     */
    public void resetFlags() {
        danmakuOn = false;
        chatOn = false;
    }

    /**
     * Room and show ids come from currentShow and are null when no show is set. Only server status
     * errors reach the user as a toast.
     */
    public void sendFastGift() {
        String showId = LiveManager.getInstance().getShowId();
        DokiApi.sendLoginGift(LiveManager.getInstance().getRoomId(), showId, 0, new ApiCallback<Object>() {
            @Override
            public void onSuccess(Object result) {
                Logger.onEvent("new_user", "send_fast_gift_success");
            }

            @Override
            public void onFail(Throwable e) {
                if (e instanceof StatusError) {
                    ToastUtils.showToast(e.getMessage());
                }
            }
        });
    }

    /**
     * Does nothing in a quiz room or while a worker already runs. The queue is cleared right after
     * start, so anything offered while no worker was running is dropped.
     */
    public void startDanmakuWatchdog2() {
        if (QuizManager.getInstance().isInQuizRoom()) {
            return;
        }

        if (danmakuWatchdog != null) {
            return;
        }

        Logger2.d("startDanmakuWatchdog()");

        danmakuWatchdog = new WatchDog<>("danmaku", danmakuQueue, danmakuListener);
        danmakuWatchdog.start();

        danmakuQueue.clear();

    }

    /**
     * Runs the same checks as the danmaku start in the other order; the result is the same.
     */
    public void startLikeWatchdog2() {
        if (likeWatchdog != null) {
            return;
        }

        if (QuizManager.getInstance().isInQuizRoom()) {
            return;
        }

        Logger2.d("startLikeWatchdog()");

        likeWatchdog = new WatchDog<>("like", likeQueue, likeListener);
        likeWatchdog.start();

        likeQueue.clear();
    }


    /**
     * Starts both workers and the two loop requests, then calls unregister on LoopRequestManager,
     * in this order.
     */
    public void startWatchdogs() {
        startLikeWatchdog2();
        startDanmakuWatchdog2();
        LoopRequestManager.getInstance().startRequestR();
        LoopRequestManager.getInstance().startRequestH();
        LoopRequestManager.getInstance().unregister();
    }

    /**
     * Quits the worker and nulls the field so that a later start builds a new one. Pending bullets
     * are discarded.
     */
    public void stopDanmakuWatchdog2() {
        if (danmakuWatchdog == null) {
            return;
        }

        Logger2.d("stopDanmakuWatchdog()");

        danmakuWatchdog.quit();
        danmakuWatchdog = null;
        danmakuQueue.clear();
    }

    /**
     * Like the danmaku stop: the pending likes are dropped with the worker.
     */
    public void stopLikeWatchdog2() {
        if (likeWatchdog == null) {
            return;
        }

        Logger2.d("stopLikeWatchdog()");

        likeWatchdog.quit();
        likeWatchdog = null;
        likeQueue.clear();
    }

    /**
     * Moves the staged list in by reference and clears the stage, so a second call does nothing.
     */
    public void flushPendingShows() {
        if (pendingShows != null) {
            shows = pendingShows;
            pendingShows = null;
        }
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setSayhiOn(boolean sayhiOn) {
        this.sayhiOn = sayhiOn;
    }

    public User getCurrentUser() {
        return currentUser;
    }

    public void setInitiated(boolean initiated) {
        this.initiated = initiated;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setChatOn(boolean chatOn) {
        this.chatOn = chatOn;
    }

    public void setRoomFlag(boolean roomFlag) {
        this.roomFlag = roomFlag;
    }

    public void setShouldRefresh(boolean shouldRefresh) {
        this.shouldRefresh = shouldRefresh;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    /**
     * Fills the push-status report. app_state is 0 while the app is activated and 1 otherwise. The
     * bitrate, delay and push fields are copied only when the encoder is still alive and returns a
     * status.
     */
    public PushParm buildPushParm() {
        Transcoder transcoder = null;
        if (transcoderRef != null) {
            transcoder = transcoderRef.get();
        }

        PushParm parm = new PushParm();
        Transcoder.Status status = null;
        if (transcoder != null) {
            status = transcoder.getStatus();
        }
        parm.app_state = Framework.getApp().isActivated() ? 0 : 1;
        if (status != null) {
            parm.databr = status.dataBr;
            parm.netbr = status.netBr;
            parm.delayms = status.delayMs;
            parm.pushstatus = status.pushStatus;
        }
        return parm;
    }

    /**
     * Returns "0" when the set is empty. Otherwise it joins the ids with commas in HashSet
     * iteration order, so the set {3, 7} gives "3,7" or "7,3" with no trailing comma.
     */
    public String buildRoomStateString() {
        if (roomStateIds == null || roomStateIds.isEmpty()) {
            return "0";
        }

        StringBuilder sb = new StringBuilder();
        for (Iterator<Integer> it = roomStateIds.iterator(); it.hasNext(); ) {
            sb.append(it.next());
            if (it.hasNext()) {
                sb.append(",");
            }
        }

        return sb.toString();
    }

    public Show getCurrentShow() {
        return currentShow;
    }

    /**
     * Returns the uid of the show's anchor, not of the logged-in user; it gives the same result as
     * getAnchorId.
     */
    public String getCurrentUid() {
        if (getCurrentShow() != null && getCurrentShow().user != null) {
            return getCurrentShow().user.uid;
        }
        return null;
    }

    /**
     * Flushes any staged list first, so readers see the newest list.
     */
    public List<Show> getShows() {
        flushPendingShows();
        return shows;
    }

    public boolean isPendingNotice() {
        return pendingNotice;
    }

    /**
     * Triggered by the SocketStateEvent that onSocketResponseSuccessEvent posts when an auth reply
     * arrives. It rejoins the current show, with event.enabled as the reconnect flag, and only
     * then resends the messages parked while auth was missing.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onAuthEvent(SocketStateEvent event) {
        if (!isActive2()) {
            AppLog.onEvent("web_socket_msg", "auth", "on auth event:live not active");
            return;
        }

        if (!event.isValid()) {
            AppLog.onEvent("web_socket_msg", "auth", "on auth event: event not valid");
            return;
        }

        AppLog.onEvent("web_socket_msg", "auth", "on auth event");

        Logger2.d("onAuthEvent()");

        join2(currentShow, event.enabled);
        resendUnauthedMessages();
    }

    /**
     * Runs on the main thread and ignores other rooms. An audience member who is the target
     * updates banned and sees the ban or unban text, chosen by event.primary. A broadcaster sees a
     * toast only when someone else is the target, and a user who is not logged in sees nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBanEvent(BooleanSocketEvent event) {
        if (event == null || event.data == null) {
            return;
        }

        if (!isRoomActive(event.data.roomId)) {
            return;
        }
        if (!event.isValid()) {
            return;
        }

        boolean isAnchor = event.secondary;

        User user = AccountManager.getInstance().getCurrentUser();
        if (isAudience() && AccountManager.getInstance().isLogin() && user.uid.equals(event.data.tUid)) {
            banned = event.primary;
            ToastHelper.show(ResUtils.getString(event.primary ? 2131822091 : 2131821425));
        } else if (isBroadcaster() && AccountManager.getInstance().isLogin() && !user.uid.equals(event.data.tUid)) {
            ToastHelper.show(ResUtils.getString(event.primary ? 2131822305 : 2131822105));
        }
    }

    /**
     * Filters each message before dispatch: the room must be active, the event valid, the show
     * valid, and the message's room and show ids must match. A null id in the message counts as a
     * match. Each rejection is logged only for big-gift messages.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onCommandEvent(SocketCommandEvent event) {
        SocketMessage message = event.message;
        String roomIdInfoStr = "";
        if (message != null) {
            Logger2.d("onCommandEvent, event.message.command = " + message.command + ", event.message.param = " + message.param);
        }
        if (!isActive2()) {
            if (SocketMessage.isBigGiftMessage(event.message)) {
                EventTracker2.logStaticEvent("LiveManager", "onCommandEvent", "1, isActive() is false");
            }
            return;
        }
        if (!event.isValid()) {
            if (SocketMessage.isBigGiftMessage(event.message)) {
                EventTracker2.logStaticEvent("LiveManager", "onCommandEvent", "2, event.isValidAndNotExpired() is false");
            }
            return;
        }
        if (!Show.isValid(currentShow)) {
            if (SocketMessage.isBigGiftMessage(event.message)) {
                String showStr = "";
                if (currentShow != null) {
                    showStr = currentShow.toString();
                }
                EventTracker2.logStaticEvent("LiveManager", "onCommandEvent", "3, Show.isValidAndNotExpired(mShow) is false\uff0cshowStr = " + showStr);
            }
            return;
        }
        // Messages from another room are dropped here, so stale frames from a previous room never
        // reach the UI.
        if (message.data.roomId != null && !StringUtils.equal(message.data.roomId, currentShow.roomId)) {
            if (SocketMessage.isBigGiftMessage(event.message)) {
                roomIdInfoStr = "4, roomIdInfoStr : ";
                if (message.data.roomId != null) {
                    roomIdInfoStr += "message.data.roomId = " + message.data.roomId + ", ";
                }
                if (currentShow.roomId != null) {
                    roomIdInfoStr += "mShow.roomId = " + currentShow.roomId;
                }
                EventTracker2.logStaticEvent("LiveManager", "onCommandEvent", roomIdInfoStr);
            }
            return;
        }
        if (message.data.showId != null && !StringUtils.equal(message.data.showId, currentShow.showId)) {
            if (SocketMessage.isBigGiftMessage(event.message)) {
                roomIdInfoStr = "4, roomIdInfoStr : ";
                if (message.data.roomId != null) {
                    roomIdInfoStr += "message.data.roomId = " + message.data.roomId + ", ";
                }
                if (currentShow.roomId != null) {
                    roomIdInfoStr += "mShow.roomId = " + currentShow.roomId;
                }
                EventTracker2.logStaticEvent("LiveManager", "onCommandEvent", roomIdInfoStr);
            }
            return;
        }

        if (SocketMessage.isBigGiftMessage(event.message)) {
            EventTracker2.logStaticEvent("LiveManager", "onCommandEvent", "5, socketMsgStr : " + event.message.toString());
        }
        // Dispatch is on param first, then command. A param whose command does not match is
        // dropped silently, as are unknown params.
        switch(message.param) {
            case "STOP":
                if (message.command.equals("CONN")) {
                    EventManager.postLiveEvent(new SocketMessageSuperEvent(message.data));
                }
                break;
            case "MSG":
                if (message.command.equals("MSG")) {
                    // Applies only when chat and danmaku are both on and msgType is 0. The
                    // sender's own messages are tagged -2 and everyone else's -3.
                    if (isChatOn() && isDanmakuOn() && message.data.msgType == 0) {
                        if (net.fenberen.android.dokidoki.util.CommonUtils.isLoginUserId(message.data.uid)) {
                            message.data.danmakuUiType = -2;
                        } else {
                            message.data.danmakuUiType = -3;
                        }

                        // A message that came from the MNY/MSG path is delegated but kept out of
                        // the bullet queue. Other qualifying messages go to both the bullet queue
                        // and the delegate event.
                        if ("MNY/MSG".equals(message.data.originCmdParam)) {
                            EventManager.postLiveEvent(new SocketMessageDelegatingEvent(message.data));
                            return;
                        }

                        offerDanmaku(message.data);
                    }
                    EventManager.postLiveEvent(new SocketMessageDelegatingEvent(message.data));
                } else if (message.command.equals("MNY")) {
                    offerDanmaku(message.data);
                }
                break;
            case "ADVMSG":
                if (message.command.equals("MSG")) {
                    EventManager.postLiveEvent(new SocketAdvMessageEvent(message.data));
                }
                break;
            case "GIFT":
                // Gifts, likes and web events are dropped in a quiz room.
                if (QuizManager.getInstance().isInQuizRoom()) {
                    return;
                }
                if (message.command.equals("MNY")) {
                    handleGiftReceived(message.data);
                } else if (message.command.equals("BAG")) {
                    handleGiftReceived(message.data);
                }
                break;
            case "LIKE":
                if (QuizManager.getInstance().isInQuizRoom()) {
                    return;
                }
                if (message.command.equals("MSG")) {
                    offerLikeMessage(message.data);
                }
                break;
            case "BAN":
                if (message.command.equals("OPT")) {
                    EventManager.postLiveEvent(new BooleanSocketEvent(true, message.data));
                }
                break;
            case "UNBAN":
                if (message.command.equals("OPT")) {
                    EventManager.postLiveEvent(new BooleanSocketEvent(false, message.data));
                }
                break;
            case "LVUP":
                if (message.command.equals("CMD")) {
                    EventManager.postLiveEvent(new SocketMessageAlwaysValidEvent(message.data));
                }
                break;
            case "BGTYPE":
                if (message.command.equals("OPT")) {
                    EventManager.postLiveEvent(new SocketDataEvent(message.data));
                }
                break;
            case "FAMILY":
                if (message.command.equals("OPT")) {
                    EventManager.postLiveEvent(new SocketMessageConstantEvent(message.data));
                }
                break;
            case "KARA_OPT":
                if (message.command.equals("OPT")) {
                    EventManager.postLiveEvent(new SocketOpenEvent(message.data));
                }
                break;
            case "CMD":
                if (message.command.equals("KARA")) {
                    EventManager.postLiveEvent(new SocketSimpleEvent(message.data));
                }
                break;
            case "BATTLE_SYNC":
                if (message.command.equals("OPT")) {
                    EventManager.postLiveEvent(new SimpleSocketEventB(message.data));
                }
                break;
            case "FAMILY_LVUP":
                if (message.command.equals("OPT")) {
                    // Refreshes the family summary before telling listeners about the level-up.
                    fetchFamilySummary();
                    EventManager.postLiveEvent(new SocketMessageDefaultEventB(message.data));
                }
                break;
            case "FAMILY_USER_LVUP":
                if (message.command.equals("OPT")) {
                    EventManager.postLiveEvent(new SocketUserEvent(message.data));
                }
                break;
            case "ANCHOR_LVUP":
                if (message.command.equals("OPT")) {
                    EventManager.postLiveEvent(new RoomInfoSocketEvent(message.data));
                }
                break;
            case "WEB_EVENT":
                if (QuizManager.getInstance().isInQuizRoom()) {
                    return;
                }

                if (message.command.equals("OPT")) {
                    EventManager.postLiveEvent(new SocketMessageForwardEvent(message.data));
                }
                break;
            case "SIGNAL":
                if (message.command.equals("QUIZ")) {
                    EventManager.postLiveEvent(new DatiEvent(message.data));
                }
                break;
            case "SUB":
                if (message.command.equals("KARA")) {
                    EventManager.postLiveEvent(new KaraRequestEvent(message.data));
                }
                break;
            case "UPDATE_GIFTS":
                if (message.command.equals("OPT")) {
                    EventManager.postLiveEvent(new SignalEvent());
                }
                break;
            case "UPDATE_GIFTS_BANNER":
                if (message.command.equals("OPT")) {
                    // Parses the raw payload. A missing wrapper or a missing banner list posts
                    // nothing.
                    CategoryBannerWrapper giftBannerWrapper = JacksonUtils.readValue(message.dataStr, CategoryBannerWrapper.class);
                    if (giftBannerWrapper != null) {
                        ArrayList<CategoryBanner> bannerList = giftBannerWrapper.category_banner_list;
                        if (bannerList != null) {
                            EventManager.postLiveEvent(new CategoryBannerListEvent(bannerList));
                        }
                    }
                }
                break;
            case "EVENTS_DANMU":
                if (message.command.equals("OPT")) {
                    EventManager.postLiveEvent(new WebSocketDanmuEvent(message.data.roomId, message.data.danmuKey));
                }
                break;
            case "UPDATE_FLOATING_ICONS":
                if (message.command.equals("OPT")) {
                    EventManager.postLiveEvent(new NonNullSocketMessageEvent(message.data));
                }
                break;
            case "QUICK_COMMENT":
                if ("OPT".equals(message.command)) {
                    QuickComment quickComment = new QuickComment(message.data.comment, message.data.priority, message.data.display_time);
                    EventManager.postLiveEvent(new QuickCommentEvent(quickComment));
                }
                break;
            case "BASEBALL_COMMENTS":
                // The logged-in user's own comments are skipped. commandType "1" maps to -109, "2"
                // to -108 and anything else to -107, and the event is tagged 555. Anonymous
                // viewers get the same mapping with no self check.
                if ("OPT".equals(message.command) && message.data != null) {
                    if (AccountManager.getInstance().isLogin()) {
                        if (message.data.uid.equals(AccountManager.getInstance().getCurrentUser().uid)) {
                            return;
                        }
                        if ("1".equals(message.data.commandType)) {
                            message.data.msgType = -109;
                        } else if ("2".equals(message.data.commandType)) {
                            message.data.msgType = -108;
                        } else {
                            message.data.msgType = -107;
                        }
                        EventManager.postLiveEvent(new BaseballMessageEvent(message.data, 555));
                    } else {
                        if ("1".equals(message.data.commandType)) {
                            message.data.msgType = -109;
                        } else if ("2".equals(message.data.commandType)) {
                            message.data.msgType = -108;
                        } else {
                            message.data.msgType = -107;
                        }
                        EventManager.postLiveEvent(new BaseballMessageEvent(message.data, 555));
                    }
                }
                break;
            case "BASEBALL_LUCKY_NUMBER":
                if ("OPT".equals(message.command)) {
                    EventManager.postLiveEvent(new BaseballMessageEvent(message.data, 666));
                }
                break;
            case "PK_START":
                if ("LINK".equals(message.command)) {
                    PKLiveInfo pkLiveInfo = JacksonUtils.readValue(message.dataStr, PKLiveInfo.class);
                    EventManager.postLiveEvent(new PkLiveSocketEvent(message.data, pkLiveInfo));
                }
                break;
            case "PK_INVITE":
                if ("LINK".equals(message.command)) {
                    EventManager.postLiveEvent(new SimpleFinalSocketEvent(message.data));
                }
                break;
            case "PK_END":
                if ("LINK".equals(message.command)) {
                    PKEndInfo pkEndInfo = JacksonUtils.readValue(message.dataStr, PKEndInfo.class);
                    EventManager.postLiveEvent(new PkEndConstantSocketEvent(message.data, pkEndInfo));
                }
                break;
            case "LINK_END":
                if ("LINK".equals(message.command)) {
                    PKEndInfo pkEndInfo = JacksonUtils.readValue(message.dataStr, PKEndInfo.class);
                    // Unlike PK_END, this event is posted on the default bus.
                    EventManager.postDefaultEvent(new PkEndSocketEvent(message.data, pkEndInfo));
                }
                break;
            case "PK_INVITE_REFUSE":
                if ("LINK".equals(message.command)) {
                    EventManager.postLiveEvent(new SimpleFinalSocketEventC(message.data));
                }
                break;
            case "SAYHI":
                if ("OPT".equals(message.command)) {
                    handleSayhi(message.data);
                }
                break;
            case "PRAISE":
                if ("OPT".equals(message.command)) {
                    handlePraise(message.data);
                }
                break;
            case "LINK_CONFIRM":
                if ("LINK".equals(message.command)) {
                    PKLinkConfirmInfo pkLinkConfirmInfo = JacksonUtils.readValue(message.dataStr, PKLinkConfirmInfo.class);
                    EventManager.postLiveEvent(new PkLinkConfirmSocketEvent(message.data, pkLinkConfirmInfo));
                }
                break;
            case "LINK_QUIT":
                if ("LINK".equals(message.command)) {
                    EventManager.postLiveEvent(new SimpleFinalSocketEventB(message.data));
                }
                break;
            case "GW":
                if ("OPT".equals(message.command)) {
                    GwSyncInfo gwSyncInfo = JacksonUtils.readValue(message.dataStr, GwSyncInfo.class);
                    EventManager.postLiveEvent(new GwSyncSocketEvent(message.data, gwSyncInfo));
                }
                break;
            case "GW_PROMPT":
                if ("OPT".equals(message.command)) {
                    EventManager.postLiveEvent(new EmptySocketEvent(message.data));
                }
                break;
            case "ROOM_UPDATE":
                // Posted on the default bus, and only when update_info is present.
                if ("OPT".equals(message.command) && message.data.update_info != null) {
                    EventManager.postDefaultEvent(new SocketDataBaseEvent(message.data));
                }
                break;
            case "BASEBALL_STATUS":
                if ("OPT".equals(message.command)) {
                    BaseballStatusModel baseballModel = JacksonUtils.readValue(message.dataStr, BaseballStatusModel.class);
                    EventManager.postLiveEvent(new BaseballStatusEvent(baseballModel));
                }
                break;
            case "BASEBALL_IN":
                if ("OPT".equals(message.command)) {
                    BaseBallModel baseballIn = JacksonUtils.readValue(message.dataStr, BaseBallModel.class);
                    EventManager.postLiveEvent(new BaseBallUpdateEvent(baseballIn));
                }
                break;
            case "BASEBALL_END":
                if ("OPT".equals(message.command)) {
                    BaseBallEndModel baseballEnd = JacksonUtils.readValue(message.dataStr, BaseBallEndModel.class);
                    EventManager.postLiveEvent(new BaseBallEndEvent(baseballEnd));
                }
                break;
            case "UPDATE_DATA":
                if ("OPT".equals(message.command)) {
                    try {
                        // The payload is parsed twice: extra_info is itself a JSON string. A
                        // missing key makes getString or getJSONArray throw, which ends in the
                        // catch and drops the message. For example, extra_info
                        // {"diff_icon_ids":[4,9]} posts an IconIdsLiveEvent with [4, 9], while an
                        // empty array posts nothing.
                        JSONObject msgData = new JSONObject(message.dataStr);
                        String data_type = msgData.getString("data_type");
                        if (!StringUtils.isEmpty(data_type) && "floating_icons".equals(data_type)) {
                            String extra_info = msgData.getString("extra_info");
                            if (!StringUtils.isEmpty(extra_info)) {
                                JSONObject extraObj = new JSONObject(extra_info);
                                JSONArray iconsArray = extraObj.getJSONArray("diff_icon_ids");
                                if (iconsArray.length() > 0) {
                                    ArrayList<Integer> ids = new ArrayList<>();
                                    int len = iconsArray.length();
                                    for (int i = 0; i < len; i++) {
                                        ids.add(iconsArray.getInt(i));
                                    }
                                    EventManager.postLiveEvent(new IconIdsLiveEvent(ids));
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case "LUCKY_TIME":
                if ("OPT".equals(message.command)) {
                    if (message.data.lucky_info_dict != null) {
                        CurrentLuckyInfoData luckyInfoData = new CurrentLuckyInfoData();
                        luckyInfoData.luckyInfo = message.data.lucky_info_dict;
                        // Lucky info is posted on the loop bus rather than the live bus.
                        EventManager.postLoopEvent(new LuckyInfoEvent(luckyInfoData));
                    }
                }
                break;
            case "LOTTERY_BUFF_TIME":
                if ("OPT".equals(message.command)) {
                    EventManager.postLiveEvent(new HourRankLuckyEvent(message.data.hour_rank_lucky_info));
                }
                break;
            case "LOTTERY_TOP":
                if ("OPT".equals(message.command)) {
                    EventManager.postLiveEvent(new TextEvent(message.data.roomId));
                }
                break;
            case "BLOCK_WORDS_UPDATE":
                if ("OPT".equals(message.command)) {
                    EventManager.postLiveEvent(new SimpleFinalLiveEventB());
                }
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onJoinEvent(SocketFlagEvent event) {
        if (!isActive2()) {
            AppLog.onEvent("web_socket_msg", "join", "on join event:live not active");
            return;
        }

        if (!event.isValid()) {
            AppLog.onEvent("web_socket_msg", "join", "on join event: event not valid");
            return;
        }

        AppLog.onEvent("web_socket_msg", "join", "on join event");

        if (event.enabled && event.forced) {
            Logger2.d("socket.join success");
            banned = event.data.isBanned;
            resendUnjoinedMessages();
        } else if (event.enabled && !event.forced) {
            Logger2.d("socket.join failed, abandon");
        } else if (!event.enabled && event.forced) {
            joinRetryCount = 0;
            Logger2.d("http.join success");
        } else if (!event.enabled && !event.forced) {
            joinRetryCount++;
            if (joinRetryCount <= 5) {
                Logger2.d("http.join failed, retry : %s", joinRetryCount);
                // Retries with currentShow as it is now, which may differ from the show of the
                // failed attempt.
                joinWithHttp(currentShow);
            } else {
                Logger2.d("http.join failed, abandon");
            }
        }
    }

    /**
     * Messages are parked only for a valid active room. Any code other than the two handled here
     * is ignored.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onSocketResponseErrorEvent(SocketResponseErrorEvent event) {
        Logger2.d("onSocketResponseErrorEvent");

        if (!isActive2()) {
            return;
        }

        if (!event.isValid()) {
            return;
        }

        if (!Show.isValid(currentShow)) {
            return;
        }

        SocketMessage message = event.message;

        switch (message.data.errCode) {
            case 20001:
                // 房间已失效，重新加入房间
                if (Show.isValid(currentShow)) {
                    // Parked before the rejoin, so the resend that follows a successful socket
                    // join includes this message. join2 with true skips the HTTP join.
                    pendingJoinMessages.add(message);
                    Logger2.d("onResponseEvent(): invalid room!");
                    join2(currentShow, true);
                }
                break;
            case 20000:
                // 加入消息队列，鉴权成功后再重新发送消息
                pendingAuthMessages.add(message);
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onSocketResponseSuccessEvent(SocketReceiveEvent event) {
        if (!event.isValid()) {
            return;
        }

        if (!Show.isValid(currentShow)) {
            return;
        }

        SocketMessage message = event.message;
        SocketMessageData messageData = message.data;
        if (message.isAuth()) {
            AppLog.onEvent("web_socket_msg", "auth", "on auth response");
            EventManager.postSocketEvent(new SocketStateEvent());
        }

        if (!TextUtils.isEmpty(messageData.roomId) && !StringUtils.equal(messageData.roomId, currentShow.roomId)) {
            return;
        }

        if (message.isJoin()) {
            EventManager.postLiveEvent(new SocketFlagEvent(true, true, messageData));
        } else if (message.isBan()) {
            EventManager.postLiveEvent(new BooleanSocketEvent(true, true, messageData));
        } else if (message.isUnBan()) {
            EventManager.postLiveEvent(new BooleanSocketEvent(true, false, messageData));
        } else if (message.isBattleCtrl()) {
            EventManager.postLiveEvent(new SimpleSocketEvent(messageData));
        }
    }

    /**
     * Routes greetings by category; categories other than 1 to 5 are ignored. Category 2 with
     * autoSayhi on is rate limited: up to 5 pass (3 in debug) within the window opened by the
     * first. After that a greeting passes only once 2 hours (10 minutes in debug) have passed
     * since the window opened, and it restarts the window with the count at 1. For example, five
     * greetings at t=0 pass, one at t=1h is dropped, and one at t=2h05m passes.
     */
    private void handleSayhi(SocketMessageData message) {
        switch (message.category) {
            case 1:
                MessageQueue.getInstance().enqueue(new DisplayMessage(message, GreetType.TYPE_3));
                break;
            case 2:

                if (currentShow != null && currentShow.autoSayhi == 1) {

                    int maxCount = Framework.isDebug() ? 3 : 5;
                    int maxInterval = Framework.isDebug() ? 10 * 60 * 1000 : 2 * 60 * 60 * 1000;

                    if (sayhiCount < maxCount) {
                        if (sayhiCount == 0) {
                            sayhiLastTime = System.currentTimeMillis();
                        }
                        LiveMessageQueue.getInstance().enqueue(new LiveMessage(message, MessageCategory.TYPE_1));
                        sayhiCount++;
                    } else if (System.currentTimeMillis() - sayhiLastTime >= maxInterval) {
                        LiveMessageQueue.getInstance().enqueue(new LiveMessage(message, MessageCategory.TYPE_1));
                        sayhiLastTime = System.currentTimeMillis();
                        sayhiCount = 1;
                    }
                } else {
                    LiveMessageQueue.getInstance().enqueue(new LiveMessage(message, MessageCategory.TYPE_1));
                }

                break;
            case 3:
                MessageQueue.getInstance().enqueue(new DisplayMessage(message, GreetType.TYPE_4));
                break;
            case 4:
                // Categories 4 and 5 bypass both display queues. They are tagged with their own
                // msgType and delegated to listeners.
                message.msgType = -111;
                EventManager.postLiveEvent(new SocketMessageDelegatingEvent(message));
                break;
            case 5:
                message.msgType = -110;
                message.action_type = -1;

                if (!LiveManager.getInstance().isBroadcaster()) {
                    Logger.onEvent("audience_page", "new_user_welcome_impression");
                }
                EventManager.postLiveEvent(new SocketMessageDelegatingEvent(message));
                break;
        }
    }

    /**
     * Categories 1 and 3 go to the display queue with different greet types, and category 2 goes
     * to the live message queue. Other categories are dropped.
     */
    private void handlePraise(SocketMessageData message) {
        switch (message.category) {
            case 1:
                MessageQueue.getInstance().enqueue(new DisplayMessage(message, GreetType.TYPE_1));
                break;
            case 2:
                LiveMessageQueue.getInstance().enqueue(new LiveMessage(message, MessageCategory.TYPE_2));
                break;
            case 3:
                MessageQueue.getInstance().enqueue(new DisplayMessage(message, GreetType.TYPE_2));
                break;
        }
    }

    public void setTranscoder(WeakReference<Transcoder> transcoderRef) {
        this.transcoderRef = transcoderRef;
    }

    /**
     * The anchor's show has ended: the stopped show, with its final numbers, becomes the current
     * show so the result page reads it, and replaces its entry in the show list.
     */
    public void onLiveStopped(Show show) {
        if (show == null) {
            return;
        }
        currentShow = show;
        updateShow(show);
    }

    /**
     * Matching uses Show.equals through contains and indexOf. A match is replaced in place,
     * otherwise the show is appended. An empty or null list is left unchanged, so a show is never
     * added to an empty list.
     */
    public void updateShow(Show show) {
        if (shows != null && shows.size() != 0) {
            if (shows.contains(show)) {
                shows.set(shows.indexOf(show), show);
            } else {
                shows.add(show);
            }
        }
    }

    /**
     * 收到GIFT gift socket
     */
    private void handleGiftReceived(SocketMessageData message) {
        // Prefers the gift definition known to BigGiftManager by id and falls back to the gift
        // embedded in the message. Gifts that fail Gift.isValid are dropped. A valid gift is
        // wrapped with the combo counts, sender, room and sticker, queued in GiftManager, and
        // announced with a SocketMessageEvent.
        if (message == null) {
            return;
        }

        Gift gift = BigGiftManager.getInstance().getGift(message.giftId);
        if (gift == null) {
            gift = message.gift;
        }

        if (!Gift.isValid(gift)) {
            if (null != gift && gift.isBigGift()) {
                EventTracker2 tracker = EventTracker2.getInstance();
                tracker.putParam("SocketMessageData", message);
                tracker.reportEvent("event_big_gift", "handleGiftReceived", "1, gift is valid");
            }
            return;
        } else if (null != gift && gift.isBigGift()) {
            EventTracker2 tracker = EventTracker2.getInstance();
            tracker.putParam("SocketMessageData", message);
            tracker.reportEvent("event_big_gift", "handleGiftReceived", "2, gift is not valid");
        }

        GiftWrapper giftWrapper = new GiftWrapper();
        giftWrapper.itemId = message.itemId;
        giftWrapper.startCount = message.startCount;
        giftWrapper.comboCount = message.comboCount;
        giftWrapper.count = message.count;
        giftWrapper.user = message.user;
        giftWrapper.roomId = message.roomId;
        giftWrapper.gift = gift;
        giftWrapper.giftSticker = message.giftSticker;

        GiftManager.getInstance().addGift(giftWrapper);

        EventManager.postLiveEvent(new SocketMessageEvent(message));
    }

    public void setCurrentUser(User currentUser) {
        this.currentUser = currentUser;
    }

    /** The anchor's beauty filter is on. */
    private boolean beautifyEnabled = true;
    /** The anchor chose the large chat font. */
    public boolean bigFontEnabled;

    public boolean isBeautifyEnabled() {
        return beautifyEnabled;
    }

    public void setBeautifyEnabled(boolean beautifyEnabled) {
        this.beautifyEnabled = beautifyEnabled;
    }

    /**
     * Set from outside; this class does not change it otherwise.
     */
    private boolean landscapeMode;

    /** Whether the live screen is turned to landscape right now (set by the live activity). */
    public boolean isLandscapeMode() {
        return landscapeMode;
    }

    public void setLandscapeMode(boolean landscapeMode) {
        this.landscapeMode = landscapeMode;
    }

    /** Whether the current show streams a landscape picture. */
    public boolean isLandscapeStream() {
        return currentShow != null && currentShow.isSupportLandscape();
    }

    /** A live room is open (as anchor or audience). */
    public boolean isLiveActive() {
        return isActive2();
    }

    /**
     * Same as isActive2, with no show check; isInLive also requires a valid show.
     */
    public boolean isLiving() {
        return isActive2();
    }

    public boolean isInLive() {
        return isActive2() && hasValidShow();
    }

    /** The current user is the anchor of the open room. */
    public boolean isAnchor() {
        return isBroadcaster();
    }

    /** The current user is streaming a show right now. */
    public boolean isStreaming() {
        return isBroadcasting();
    }

    public boolean isLiveBroadcasting() {
        return isBroadcasting();
    }

    public LivePrestart getLivePrestart() {
        return getPrestart();
    }

    /** uid of the anchor of the current show. */
    public String getAnchorId() {
        return currentShow != null && currentShow.user != null ? currentShow.user.uid : null;
    }

    public String getHostId() {
        return getAnchorId();
    }

    public void setPrestart(LivePrestart prestart) {
        this.prestart = prestart;
    }

    /**
     * A null argument is ignored, so it cannot unstage a list; clearPendingShows does that.
     */
    public void setPendingShows(List<Show> shows) {
        if (shows != null) {
            pendingShows = shows;
        }
    }

    public void clearPendingShows() {
        pendingShows = null;
    }

    /**
     * The only setter of the current show that also updates QuizManager's quiz-room state.
     */
    public void setCurrentShow(Show currentShow) {
        this.currentShow = currentShow;
        QuizManager.getInstance().updateQuizRoom(this.currentShow);
    }

    /**
     * Changes the cover on the shared show object and marks it changed. It does nothing without a
     * show.
     */
    public void setCoverUrl(ImageInfo coverUrl) {
        if (currentShow == null) {
            return;
        }
        currentShow.coverUrl = coverUrl;
        coverChanged = true;
    }

    /**
     * Copies into the existing list so that references to shows stay valid. A null argument
     * empties the list and resets pageIndex, while a non-null one keeps pageIndex.
     */
    public void setShows(List<Show> shows) {
        this.shows.clear();
        if (shows != null) {
            this.shows.addAll(shows);
        } else {
            this.pageIndex = 0;
        }
    }

    public void clearShows() {
        shows.clear();
        pageIndex = 0;
    }

    public void removeShow(Show show) {
        if (shows == null || shows.size() == 0) {
            return;
        }
        shows.remove(show);
    }

    /**
     * Returns null for a negative index or an index past the end instead of throwing.
     */
    public Show getShow(int position) {
        if (shows != null && position >= 0 && position < shows.size()) {
            return shows.get(position);
        }
        return null;
    }

    public void setDanmakuOn(boolean danmakuOn) {
        this.danmakuOn = danmakuOn;
    }

    /**
     * False whenever the room is inactive, the show is invalid or the ids differ; a null roomId
     * argument gives false.
     */
    public boolean isRoomActive(String roomId) {
        return isActive2() && Show.isValid(currentShow) && currentShow.roomId.equals(roomId);
    }

    /**
     * ws join操作
     */
    public void join2(Show show, boolean isReconnect) {
        // Requires a valid show and an active room. It takes over the show and resets the retry
        // count, then always sends the socket join. The HTTP join is added only for an audience
        // entering fresh, not on a reconnect.
        Logger2.d("join()");

        if (!Show.isValid(show)) {
            AppLog.onEvent("web_socket_msg", "join", "show not valid");
            return;
        }

        if (!isActive2()) {
            AppLog.onEvent("web_socket_msg", "join", "live not active");
            return;
        }

        AppLog.onEvent("web_socket_msg", "join", "join");
        Logger2.d("join() with showid = %s", show.showId);

        currentShow = show;
        joinRetryCount = 0;

        joinWithSocket(currentShow, isReconnect);
        if (isAudience() && !isReconnect) {
            joinWithHttp(currentShow);
        }

    }

    /**
     * 获取房间id
     */
    public String getRoomId() {
        if (currentShow == null) {
            return null;
        }
        return currentShow.roomId;
    }

    public String getShowId() {
        if (currentShow == null) {
            return null;
        }
        return currentShow.showId;
    }

    /**
     * 向服务器发送点赞信息 直接socket请求
     */
    public void sendLike(int likeType) {
        // The uid is set only when a user is logged in. Likes from everyone come back through the
        // LIKE branch of onCommandEvent.
        final SocketMessageData data = new SocketMessageData();
        data.likeType = likeType;
        if (AccountManager.getInstance().getCurrentUser() != null) {
            data.uid = AccountManager.getInstance().getCurrentUser().uid;
        }
        SocketManager.getInstance().sendCommand("MSG", "LIKE", data);
    }

    /**
     * 服务器收到点赞信息，加入阻塞队列
     */
    public synchronized void offerLikeMessage(SocketMessageData message) {
        // The queue has no capacity bound, so the offer does not fail for lack of space.
        likeQueue.offer(message);
    }

    /**
     * 进入直播场次
     */
    public void joinWithHttp(Show show) {
        // Sends the previous uid along with the room and show. Success stores liveJoin, posts the
        // success flags and records the caller's uid for the next join. A null result posts
        // nothing, so the retry counter is left unchanged.
        if (!Show.isValid(show)) {
            AppLog.onEvent("web_socket_msg", "join", "join with http: show not valid");
            return;
        }

        AppLog.onEvent("web_socket_msg", "join", "join with http");

        currentShow = show;
        DokiApi.joinLive(show.roomId, show.showId, lastUid, new ApiCallback<LiveJoin>() {

            @Override
            public void onSuccess(LiveJoin result) {
                if (result == null) {
                    return;
                }

                liveJoin = result;
                EventManager.postLiveEvent(new SocketFlagEvent(false, true));

                if (AccountManager.getInstance().isLoggedInOrAnonymous()) {
                    lastUid = AccountManager.getInstance().getCurrentUser().uid;
                }

            }

            @Override
            public void onFail(Throwable e) {
                EventManager.postLiveEvent(new SocketFlagEvent(false, false));
            }
        });
    }

    public LiveJoin liveJoin;

    /**
     * The reconnect flag travels in the payload, and the uid is filled only for a logged-in user.
     * The server's answer arrives as a join reply in onSocketResponseSuccessEvent.
     */
    public void joinWithSocket(Show show, boolean isReconnect) {
        if (!Show.isValid(show)) {
            AppLog.onEvent("web_socket_msg", "join", "join with socket:show not valid");
            return;
        }

        AppLog.onEvent("web_socket_msg", "join", "join with socket");

        currentShow = show;
        final SocketMessageData data = new SocketMessageData();
        data.roomId = show.roomId;
        data.showId = show.showId;
        data.isReconnect = isReconnect;
        if (AccountManager.getInstance().getCurrentUser() != null) {
            data.uid = AccountManager.getInstance().getCurrentUser().uid;
        }
        SocketManager.getInstance().sendCommand("CONN", "JOIN", data);
    }

    /**
     * 发送评论
     */
    public void sendComment(String comment, User sub, boolean append) {
        // A mentioned user becomes a one-element @ list. append chooses the MNY command instead of
        // MSG. Counters and logs differ by role, and only the audience updates the comment count
        // and the deep-link log.
        final SocketMessageData data = new SocketMessageData();
        data.msg = comment;
        if (AccountManager.getInstance().getCurrentUser() != null) {
            data.uid = AccountManager.getInstance().getCurrentUser().uid;
        }
        if (sub != null) {
            List<String> atUids = new ArrayList<>();
            atUids.add(sub.uid);
            data.atUids = atUids;
        }

        if (append) {
            SocketManager.getInstance().sendCommand("MNY", "MSG", data);
        } else {
            SocketManager.getInstance().sendCommand("MSG", "MSG", data);
        }

        if (this.isAudience()) {
            Logger.onEvent("audience_page", "comment_sent");
            EventTracker.commentSentCount++;
            DeepLinkManager.logCommentSent(getCurrentUid());
        } else if (this.isBroadcaster()) {
            Logger.onEvent("broadcaster_page", "comment_sent");
        }

    }

    /**
     * 发送礼物
     */
    public void sendGift(String giftId, String itemId, int startCount, int count, String guestUid) {
        final SocketMessageData data = new SocketMessageData();
        data.giftId = giftId;

        // Gives the last number in the combo. From 0, five gifts give 5. A run that already starts
        // at 6 counts that gift, so five more give 6 + 5 - 1 = 10.
        if (startCount == 0) {
            data.comboCount = startCount + count;
        } else {
            data.comboCount = startCount + count - 1;
        }
        data.startCount = startCount;
        data.itemId = itemId;
        data.count = count;
        data.guest_uid = guestUid;
        // Attaches the room state ids as a comma list, or "0" when none are set.
        data.room_state = buildRoomStateString();
        if (AccountManager.getInstance().getCurrentUser() != null) {
            data.uid = AccountManager.getInstance().getCurrentUser().uid;
        }

        SocketManager.getInstance().sendCommand("MNY", "GIFT", data);

        DeepLinkManager.logCommentSentGift(getCurrentUid());
        HashMap<String, String> params = new HashMap<>();
        params.put("gift_id", giftId);
        params.put("command", "MNY");
        Logger.onEvent("audience_page", "send_gift", params);
    }

    /**
     * 发送背包礼物
     */
    public void sendBagGift(String mid, String messageId, String itemId, int startCount, int count, String guestUid) {
        // Uses the same combo arithmetic as sendGift and adds the current room id. The log records
        // messageId under gift_id.
        final SocketMessageData data = new SocketMessageData();
        data.mid = mid;
        data.itemId = itemId;
        if (startCount == 0) {
            data.comboCount = startCount + count;
        } else {
            data.comboCount = startCount + count - 1;
        }
        data.startCount = startCount;
        data.count = count;
        data.roomId = getRoomId();
        data.guest_uid = guestUid;
        if (AccountManager.getInstance().getCurrentUser() != null) {
            data.uid = AccountManager.getInstance().getCurrentUser().uid;
        }
        SocketManager.getInstance().sendCommand("BAG", "GIFT", data);

        DeepLinkManager.logCommentSentGift(getCurrentUid());
        HashMap<String, String> params = new HashMap<>();
        params.put("gift_id", messageId);
        params.put("command", "BAG");
        Logger.onEvent("audience_page", "send_gift", params);
    }

    /**
     * 禁言或解禁
     */
    public void sendBan(String tUid, String roomId, boolean isBan) {
        // Sends OPT with BAN or UNBAN. The outcome returns as a ban or unban reply that ends in
        // onBanEvent.
        final SocketMessageData data = new SocketMessageData();
        data.tUid = tUid;
        data.roomId = roomId;
        if (AccountManager.getInstance().getCurrentUser() != null) {
            data.uid = AccountManager.getInstance().getCurrentUser().uid;
        }
        SocketManager.getInstance().sendCommand("OPT", isBan ? "BAN" : "UNBAN", data);
    }

    public synchronized int getMessageQueueSize() {
        return messageQueue.size();
    }

    /**
     * 收到弹幕信息，加入阻塞队列
     */
    public synchronized void offerDanmaku(SocketMessageData message) {
        // Synchronized like offerLikeMessage. The bullet appears only once the danmaku worker
        // picks it up, so nothing shows while the worker is stopped.
        Logger.d("LiveManager", "danmu, offerDanmu, data = " + message);
        danmakuQueue.offer(message);
    }

    /**
     * 设置直播角色
     */
    public void setRole(int role) {
        // isRecordShow reads currentShow, so the show must be set before the role for this check
        // to see it.
        this.role = role;
        if (this.role == 1 && !isRecordShow()) {
            pendingNotice = true;
        }
    }

}
