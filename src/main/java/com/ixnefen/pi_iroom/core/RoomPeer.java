/*
 * Keeps one peer's membership in one or more rooms in step with the server and drives the local
 * push session and remote players from the server's answers. Change, refresh and alive requests go
 * through MembershipApi. Each change or refresh result passes through applyRefreshResult, which
 * reschedules the one-shot refresh and heartbeat tasks, starts the once-a-second state check, and
 * reconciles pushes and players keyed by stream key. Public entry points post their work onto the
 * single scheduler thread, while window allocation and player or transcoder creation are posted to
 * mainExecutor. init must run before anything else, and once destroyed is set, every method that
 * calls checkNotDestroyed logs and returns.
 */
package com.ixnefen.pi_iroom.core;

import com.ixnefen.pi_iroom.PIiRoomShared;
import com.ixnefen.pi_iroom.aosp.Pair;
import com.ixnefen.pi_iroom.api.AecStatusListener;
import com.ixnefen.pi_iroom.api.AudioDeviceManager;
import com.ixnefen.pi_iroom.api.AudioRouteChecker;
import com.ixnefen.pi_iroom.api.JsonConverter;
import com.ixnefen.pi_iroom.api.Logger2;
import com.ixnefen.pi_iroom.api.Player;
import com.ixnefen.pi_iroom.api.PushSession;
import com.ixnefen.pi_iroom.api.RoomClient;
import com.ixnefen.pi_iroom.api.StatsReporter;
import com.ixnefen.pi_iroom.api.StreamCounters;
import com.ixnefen.pi_iroom.api.TaskScheduler;
import com.ixnefen.pi_iroom.data.ChangeRefreshResult;
import com.ixnefen.pi_iroom.data.Cmd;
import com.ixnefen.pi_iroom.data.IAEvent;
import com.ixnefen.pi_iroom.data.LegacyCmd;
import com.ixnefen.pi_iroom.data.PlayTarget;
import com.ixnefen.pi_iroom.data.PushTarget;
import com.ixnefen.pi_iroom.data.ReportAliveResult;
import com.ixnefen.pi_iroom.data.RxConfig;
import com.ixnefen.pi_iroom.data.Statistics;
import com.ixnefen.pi_iroom.utils.Action;
import com.ixnefen.pi_iroom.utils.CommonUtils;
import com.ixnefen.pi_iroom.utils.ErrorReporter;
import com.ixnefen.pi_iroom.utils.LatchUtils;
import com.ixnefen.pi_iroom.utils.LoggingScheduledExecutor;
import com.ixnefen.pi_iroom.utils.StatusNames;
import com.ixnefen.pi_iroom.utils.PeerHook;
import com.ixnefen.pi_iroom.utils.PlaybackTicks;
import com.ixnefen.pi_iroom.utils.Platform;
import com.ixnefen.pi_iroom.utils.PushStatusChangeCallback;
import com.ixnefen.pi_iroom.utils.RsCallback;
import com.ixnefen.pi_iroom.utils.StackTraces;
import com.ixnefen.pi_iroom.utils.TextUtils;
import com.ixnefen.pi_iroom.utils.ThrottleLogger;
import com.ixnefen.pi_iroom.window.UserWindow;
import com.ixnefen.pi_iroom.window.UserWindowManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Receives playback callbacks as a PlayerListener; each PeerPlayer created here is handed
 * RoomPeer.this in its constructor.
 */
public class RoomPeer implements Player.PlayerListener {
    final Logger2 logger;
    /**
     * Created in the constructor with an argument of 1; the internal methods run on it, and
     * cleanUp shuts it down with shutdownNow, after which nothing more can be scheduled.
     */
    final ScheduledExecutorService scheduler;
    final MembershipApi membershipApi;
    PushTarget pushTarget = null;
    PushSession pusher;
    /**
     * Current players keyed by PlayTarget.getKeySafely(); entries are put from mainExecutor
     * runnables and read and iterated on the scheduler thread, hence the concurrent map.
     */
    final Map<String, PeerPlayer> players = new ConcurrentHashMap<>();
    /**
     * Players replaced by restartPlay, kept under the same key until the new player reports
     * playback through onPlayEnded or onPlayTargetChanged, or until removePlay runs for that key.
     */
    final Map<String, PeerPlayer> oldPlayers = new HashMap<>();
    RoomClient roomController;
    UserWindowManager windowManager;
    /**
     * Rooms reported by the last change or refresh result; applyRefreshResult replaces the whole
     * list, and an empty list shuts the peer down.
     */
    final List<String> joinedRooms = new ArrayList<>();
    /**
     * Filled in changeBehaviorInternal from each add command whose legacy command parses, keyed by
     * the command's srid.
     */
    private final Map<String, Integer> playModeBySrid = new HashMap<>();
    private final Map<String, String> addRemoveReason = new HashMap<>();
    /**
     * Camera ids parsed from the push target by applyReportCodes; they are applied only when both
     * are non-zero and a push target exists.
     */
    private int reportSecond = 0, reportFirst = 0;
    /**
     * Futures of pending message retries scheduled by outputMessage; cleanUp cancels them all.
     */
    private Set<ScheduledFuture<?>> scheduledRetries = new HashSet<>();
    /**
     * Seconds between one-shot refresh requests; zero or less disables refresh. The server's rx
     * config can replace it.
     */
    private volatile int refreshInterval = 60;
    /**
     * Seconds between alive reports; -1 means none until the server sets a value or pauseInternal
     * falls back to refreshInterval.
     */
    private volatile int heartbeatInterval = -1;
    /**
     * Compared directly against a millisecond difference in checkState; zero or less disables the
     * heartbeat timeout check.
     */
    private volatile int heartbeatTimeout = -1;
    private final AudioRouteChecker audioRouteChecker;
    private final StatsReporter statsReporter;
    private final Statistics statistics;
    private final JsonConverter jsonConverter;
    private final TaskScheduler mainExecutor;
    private final ErrorReporter errorReporter;
    private ScheduledFuture<?> refreshFuture, heartbeatFuture;
    private ScheduledFuture stateCheckFuture;
    private volatile boolean destroyed;
    /**
     * Set only once, on the first changeBehavior call. It then serves as the pusher timestamp and
     * as the start value of every PlaybackTicks built in handlePlayTargets.
     */
    private long changeBehaviorTime;
    /**
     * Reset when the state check starts and after each successful alive report; checkState
     * measures the heartbeat timeout from it.
     */
    private long lastAliveTime;
    /**
     * Time of the last pause; zero until the first pause, so a first resume reports an elapsed
     * time of 0.
     */
    private long pausedAt;
    volatile String uid;
    /**
     * number of consecutive state checks in which the push looked unhealthy
     */
    private int pushFailCount;
    /**
     * Supplied by init; most methods read it without a null check, so init must come first.
     */
    private PIiRoomShared.Config config;
    AecManager audioController;
    /**
     * Query strings from config that init loads: push params are merged into the push URL, enc and
     * link params into play URLs.
     */
    private String pushUrlParams;
    private String encUrlParams;
    private String linkUrlParams;
    private volatile PushStatusChangeCallback pushStatusCallback;
    /**
     * Last timeoutMs value seen from the pusher; the status callback fires only when this changes.
     */
    private volatile int pushStatus;
    private ThrottleLogger throttleLogger;
    volatile boolean resumed;
    volatile boolean paused;
    /**
     * When set, resumePlayers does nothing even if the players are paused.
     */
    boolean playersLocked;
    /**
     * True between pausePlayers and resumePlayers; it is also passed to each new PeerPlayer so
     * that players created while paused start out paused.
     */
    boolean playersPaused;
    private final PIiRoomShared.PeerCallback peerCallback;
    /**
     * One-shot flags so that checkState reports a heartbeat timeout or a push failure at most once
     * in the peer's lifetime.
     */
    private boolean hbTimeoutReported;
    private boolean pushFailReported;
    /**
     * True once startPushOutput has set a push URL; removePush clears it so that a later target
     * can set the URL again.
     */
    private boolean pushActive;
    private AecStatusListener aecListener;
    private AudioDeviceManager audioDeviceManager;
    /**
     * Held weakly, so the action runs at shutdown only if the caller still holds a strong
     * reference to it.
     */
    private final WeakReference<Action> actionRef;
    private Random random = new Random(System.currentTimeMillis());

    /**
     * Stores the collaborators and builds the scheduler, the membership client and the statistics.
     * The pusher, config, window manager and audio controller stay unset until init.
     */
    RoomPeer(
            AudioRouteChecker audioRouteChecker,
            StatsReporter statsReporter,
            JsonConverter jsonConverter,
            TaskScheduler mainExecutor,
            Logger2 logger,
            ErrorReporter errorReporter,
            RoomMembershipClient membership,
            String roomId,
            String groupId,
            String uid,
            PIiRoomShared.PeerCallback peerCallback,
            Action doInMainThread
    ) {
        this.audioRouteChecker = audioRouteChecker;
        this.statsReporter = statsReporter;
        this.jsonConverter = jsonConverter;
        this.mainExecutor = mainExecutor;
        this.logger = logger;
        this.actionRef = new WeakReference<>(doInMainThread);
        this.uid = uid;
        this.peerCallback = peerCallback;
        this.errorReporter = errorReporter;
        scheduler = new LoggingScheduledExecutor(1, logger);
        membershipApi = new MembershipApi(roomId, groupId, membership, jsonConverter, logger, uid);
        statistics = new Statistics(logger);
    }

    /**
     * cancel(false) lets a heartbeat that is already running finish; only the next pending run is
     * dropped.
     */
    private void cancelHeartbeatTask() {
        if (heartbeatFuture != null) {
            heartbeatFuture.cancel(false);
            heartbeatFuture = null;
        }
    }

    /**
     * Schedules a single delayed alive report rather than a repeating one. The report's callbacks
     * call this again, so the chain continues only while requests keep completing. With
     * heartbeatInterval 20, the next report is sent 20 s after the previous response or failure.
     */
    private void scheduleHeartbeat() {
        cancelHeartbeatTask();
        if (heartbeatInterval <= 0) {
            return;
        }
        heartbeatFuture = scheduler.schedule(new Runnable() {
            @Override
            public void run() {
                sendHeartbeat();
            }
        }, heartbeatInterval, TimeUnit.SECONDS);
    }

    /**
     * Cancels without interrupting and then empties the set, so retries that are already running
     * still finish.
     */
    private void cancelAllRetries() {
        for (ScheduledFuture<?> future : scheduledRetries) {
            future.cancel(false);
        }
        scheduledRetries.clear();
    }

    /**
     * Idempotent: a second call returns while stateCheckFuture is set. The check runs with a fixed
     * delay of 1 s, starting 1 s after this call.
     */
    private void startStateCheckTask() {
        if (checkNotDestroyed("startStateCheckTask")) {
            return;
        }
        if (stateCheckFuture != null) {
            return;
        }
        stateCheckFuture = scheduler.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                // An exception escaping a scheduleWithFixedDelay task would suppress all later
                // runs, so it is caught and logged to keep the check alive.
                try {
                    checkState();
                } catch (Exception e) {
                    logger.warn("PIiRoomPeer", "stateCheck exception");
                }
            }
        }, 1, 1, TimeUnit.SECONDS);
        // Starts the heartbeat timeout window now, so time spent before the first joined result
        // does not count against it.
        lastAliveTime = System.currentTimeMillis();
        logger.debug("PIiRoomPeer", "StateCheckTask started");
    }

    private void stopStateCheckTask() {
        if (stateCheckFuture != null) {
            stateCheckFuture.cancel(false);
            stateCheckFuture = null;
            logger.debug("PIiRoomPeer", "StateCheckTask stopped");
        }
    }

    /**
     * Does nothing unless the pusher is connected. A live push is first set to bitrate 1 and
     * marked inactive, then destroyTranscoder blocks until the self window is released.
     */
    private void removePush() {
        if (!pusher.isConnected()) {
            return;
        }
        if (pushActive) {
            logger.debug("PIiRoomPeer", "removePush");
            pusher.setBitrate(1);
            pushActive = false;
        }
        destroyTranscoder();
    }

    /**
     * Runs every second on the scheduler. The heartbeat timeout is tested first and returns early,
     * so push health is not evaluated while alive reports are overdue.
     */
    private void checkState() {
        if (throttleLogger == null) {
            throttleLogger = new ThrottleLogger(5);
        }
        // The throttle logger is constructed with 5 and decides which ticks log the volume info.
        if (throttleLogger.log()) {
            logger.debug("PIiRoomPeer", audioDeviceManager.getVolumeInfo());
        }
        // Example: with heartbeatTimeout 30000 and the last successful alive report 31000 ms ago,
        // HB is reported once, and every later tick returns here without further reports.
        if (heartbeatTimeout > 0 && System.currentTimeMillis() - lastAliveTime > heartbeatTimeout) {
            if (!hbTimeoutReported) {
                hbTimeoutReported = true;
                onStateCheckFail("HB");
            }
            return;
        }
        // Push health is evaluated only when pusher.isStopped() returns true; otherwise the tick
        // ends here.
        if (!pusher.isStopped()) {
            return;
        }
        audioDeviceManager.fixAndroidPhoneCallToEarpiece();
        StreamCounters pushParam = pusher.getParams();
        if (pushParam == null) {
            return;
        }

        // The callback reads pushStatus again when it runs on the main thread, so a later change
        // can overtake the value that triggered it.
        if (pushStatus != pushParam.timeoutMs) {
            pushStatus = pushParam.timeoutMs;
            PushStatusChangeCallback callback = pushStatusCallback;
            if (callback != null) {
                mainExecutor.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onPushStatusChange(pushStatus);
                    }
                });
            }
        }
        // A tick counts as healthy when retryCount is below the delay threshold and cacheSize is
        // positive. Any other tick increments the counter, so at one tick per second it roughly
        // counts consecutive unhealthy seconds.
        if (pushParam.retryCount < config.pushDelayThreshold() && pushParam.cacheSize > 0) {
            pushFailCount = 0;
        } else {
            pushFailCount++;
        }
        // Example: with pushFailTimeout 10, the tenth consecutive unhealthy tick reports PUSH.
        // onStateCheckFail resets the counter, but pushFailReported stays set, so the report is
        // never repeated.
        if (pushFailCount >= config.pushFailTimeout() && !pushFailReported) {
            pushFailReported = true;
            onStateCheckFail("PUSH");
        }
    }

    /**
     * Skipped when there is neither a connected pusher nor any player. In that case nothing
     * reschedules, so heartbeats stop until applyRefreshResult or pauseInternal calls
     * scheduleHeartbeat again.
     */
    private void sendHeartbeat() {
        try {
            if (!pusher.isConnected() && players.size() == 0) {
                return;
            }
            membershipApi.reportAlive(PIiRoomShared.getGroupId(), uid, joinedRooms, new RsCallback() {
                @Override
                public void onResponse(Object result) {
                    onAliveResult((ReportAliveResult) result);
                }

                @Override
                public void onFailure(int code) {
                    // A failure keeps the heartbeat chain going but does not refresh
                    // lastAliveTime, so repeated failures eventually trip the heartbeat timeout in
                    // checkState.
                    scheduleHeartbeat();
                    errorReporter.reportError(code, "");
                }

                void onAliveResult(ReportAliveResult result) {
                    lastAliveTime = System.currentTimeMillis();
                    scheduleHeartbeat();
                }
            });
        } catch (Exception e) {
            logger.warn("PIiRoomPeer", "heartBeat exception: " + StackTraces.toStackString(e));
        }
    }

    /**
     * Blocks the calling thread, normally the scheduler, for up to 10000 ms until the pusher's
     * listener has released this peer's window. A timeout is only logged, and the method then
     * returns anyway.
     */
    private void destroyTranscoder() {
        logger.debug("PIiRoomPeer", "destroyTranscoder start");
        audioController.stop();
        final CountDownLatch latch = new CountDownLatch(1);
        pusher.setResolution(1, 0);
        pusher.setListener(new Action() {
            @Override
            public void call() {
                // Fullscreen state must be read before releaseWindow. When the own window was
                // fullscreen, the room controller reattaches the first remaining non-fullscreen
                // uid.
                boolean wasFullscreen = windowManager.isFullscreen(uid);
                UserWindow window = windowManager.releaseWindow(uid);
                if (wasFullscreen) {
                    roomController.attachWindow(windowManager, "", windowManager.getFirstNonFullscreenUid());
                }
                windowManager.notifyRemoved(window);
                logger.debug("PIiRoomPeer", "doDestroyTranscoder onFinished");
                latch.countDown();
            }
        });
        if (!LatchUtils.awaitLatch(latch, 10000)) {
            logger.warn("PIiRoomPeer", "destroyTranscoder timeout");
        }
        logger.debug("PIiRoomPeer", "destroyTranscoder finish");
    }

    /**
     * Runs on mainExecutor. It allocates a window for this peer's uid, binds the pusher to it, and
     * returns false with error 2022 when no window is available, so addPush then skips starting
     * output.
     */
    private boolean createTranscoder() {
        logger.debug("PIiRoomPeer", "createTranscoder");
        UserWindow window = windowManager.allocWindow(uid, false);
        if (isWindowMissing(window, uid)) {
            return false;
        }
        roomController.bindPushSession(pusher, window);
        // Reapplies the timestamp that changeBehavior could not set while the pusher was not yet
        // connected.
        if (changeBehaviorTime != 0) {
            pusher.setTimestamp(changeBehaviorTime);
        }
        peerCallback.onTranscoderCreated();
        windowManager.notifyAdded(window);
        // While paused the pusher is only bound and not started; resumeInternal starts it if it is
        // connected by then.
        if (resumed) {
            pusher.start();
        }
        audioController.setStatusListener(aecListener);
        // Audio processing starts in its active mode for aecMode 2, 3 or 4, and inactive for any
        // other value.
        audioController.start(config.aecMode() == 3 || config.aecMode() == 2 || config.aecMode() == 4);
        return true;
    }

    /**
     * statistics.put(1) before the request is paired with put(2) in both callbacks. A failure
     * reschedules the next refresh directly, while a success reaches scheduleRefresh through
     * applyRefreshResult with reason 3.
     */
    private void refreshBehavior() {
        logger.debug("PIiRoomPeer", "doRefreshBehavior start");
        if (checkNotDestroyed("doRefreshBehavior")) {
            return;
        }
        statistics.put(1);
        membershipApi.refreshMembership(PIiRoomShared.getGroupId(), uid, new RsCallback() {
            @Override
            public void onResponse(Object result) {
                onChangeResult((ChangeRefreshResult) result);
            }

            @Override
            public void onFailure(int code) {
                scheduleRefresh();
                statistics.put(2);
                errorReporter.reportError(code, "");
            }

            void onChangeResult(ChangeRefreshResult result) {
                statistics.put(2);
                applyRefreshResult(result, 3);
            }
        });
        logger.debug("PIiRoomPeer", "doRefreshBehavior finish");
    }

    /**
     * Runs on the scheduler. It is rejected while already resumed; otherwise it restarts the
     * pusher, players and refresh that pauseInternal stopped.
     */
    private void resumeInternal() {
        if (checkNotDestroyed("doResume")) {
            return;
        }
        if (resumed) {
            logger.warn("PIiRoomPeer", "already onResume");
            return;
        }
        // Example: paused 25000 ms ago with pushFailTimeout 20 gives 25 >= 20. If rooms are joined
        // and the pusher is publishing and not stopped, this is a background timeout: error 2012
        // is reported and no immediate refresh follows.
        long elapsed = pausedAt == 0 ? 0 : System.currentTimeMillis() - pausedAt;
        logger.debug("PIiRoomPeer", "doResume paused " + elapsed);
        statsReporter.setStatus(1);
        resumed = true;
        boolean fallToBg = false;
        if (joinedRooms.size() > 0 && elapsed / 1000 >= config.pushFailTimeout()
                && pusher.isPublishing() && !pusher.isStopped()) {
            logger.warn("PIiRoomPeer", "background timeout");
            fallToBg = true;
            errorReporter.reportError(2012, "");
        }
        audioController.setRouteAllowed(config.aecMode() == 3);
        // Re-enables echo cancellation when the pusher is publishing, any player exists and the
        // mode allows it, undoing the disable done on pause.
        if (isAecActive(pusher.isPublishing(), !players.isEmpty())) {
            audioController.setAecEnabled(true);
        }
        if (pusher.isConnected()) {
            pusher.start();
        }
        if (config.stopPlayOnPause()) {
            resumePlayers();
        }
        // Pausing cancels the refresh task, so this immediate refresh restarts the chain; it is
        // skipped on a background timeout.
        if (!joinedRooms.isEmpty() && !fallToBg && refreshInterval > 0) {
            refreshBehavior();
        }
    }

    /**
     * Runs on the scheduler. It marks the peer as not resumed, records pausedAt for
     * resumeInternal, and cancels the refresh chain.
     */
    private void pauseInternal() {
        if (checkNotDestroyed("doPause")) {
            return;
        }
        resumed = false;
        pausedAt = System.currentTimeMillis();
        statsReporter.setStatus(0);
        audioController.setRouteAllowed(config.aecMode() == 3
                && config.backgroundBehavior() != 0);
        if (pusher.isConnected()) {
            pusher.setResolution(0, config.backgroundBehavior());
            // With background behavior 1 or 2 and no heartbeat interval from the server, alive
            // reports fall back to the refresh interval; for example refresh 60 gives a heartbeat
            // every 60 s. A server value of 0 or more is left as it is.
            if ((config.backgroundBehavior() == 1
                    || config.backgroundBehavior() == 2
            ) && heartbeatInterval < 0) {
                heartbeatInterval = refreshInterval;
                scheduleHeartbeat();
            }
        }
        // Players are paused only when config stops playback on pause. Otherwise, for background
        // behavior 0 on Android, echo cancellation is switched off while playback continues.
        if (config.stopPlayOnPause()) {
            pausePlayers();
        } else if (config.backgroundBehavior() == 0
                && Platform.isAndroid()) {
            audioController.setAecEnabled(false);
        }
        cancelRefreshTask();
    }

    /**
     * Runs on the scheduler or from applyRefreshResult. destroyed is set first so that any
     * re-entry through callbacks returns early. removePush can block for up to 10 s before the
     * players are stopped.
     */
    private void forceShutdownInternal() {
        if (checkNotDestroyed("doForceShutDown")) {
            return;
        }
        destroyed = true;
        removePush();
        AbstractPeer.multiPeerRunning = false;
        Action action = actionRef.get();
        if (action != null) {
            action.call();
        }
        peerCallback.onLeftAlliRoom();
        // Iterates over a copy of the keys because removePlay's completion callbacks remove
        // entries from players.
        for (String id : new ArrayList<>(players.keySet())) {
            removePlay(id);
        }
        // Clears the map immediately, whether or not the stopPlay callbacks have finished.
        players.clear();
        cleanUp();
    }

    /**
     * Releases the room controller on the main thread, stops the state check and message retries,
     * and shuts the scheduler down, so later schedule calls cannot run.
     */
    private void cleanUp() {
        logger.warn("PIiRoomPeer", "cleanUp");
        mainExecutor.post(new Runnable() {
            @Override
            public void run() {
                roomController.release();
            }
        });
        stopStateCheckTask();
        cancelAllRetries();
        scheduler.shutdownNow();
        statsReporter.setInterval(1);
        audioController.setStatusListener(null);
        refreshFuture = null;
    }

    private void cancelRefreshTask() {
        if (refreshFuture != null) {
            refreshFuture.cancel(false);
            refreshFuture = null;
        }
    }

    /**
     * Single delayed refresh; refreshBehavior's failure path or applyRefreshResult reschedules it,
     * forming a chain. A value of zero or less ends the chain.
     */
    private void scheduleRefresh() {
        cancelRefreshTask();
        if (refreshInterval <= 0) {
            return;
        }
        refreshFuture = scheduler.schedule(new Runnable() {
            @Override
            public void run() {
                refreshBehavior();
            }
        }, refreshInterval, TimeUnit.SECONDS);
    }

    /**
     * postAtFront places creation ahead of queued main-thread work; the boolean result of
     * createTranscoder is ignored here.
     */
    public void startTranscoder() {
        mainExecutor.postAtFront(new Runnable() {
            public void run() {
                createTranscoder();
            }
        });
    }

    /**
     * Returns at once; resumeInternal runs later on the scheduler, in order with pause, shutdown
     * and membership work.
     */
    void onResume() {
        logger.debug("PIiRoomPeer", "onResume");
        if (checkNotDestroyed("onResume")) {
            return;
        }
        scheduler.execute(new Runnable() {
            @Override
            public void run() {
                logger.debug("PIiRoomPeer", "doResume start");
                resumeInternal();
                logger.debug("PIiRoomPeer", "doResume finish");
            }
        });
    }

    /**
     * paused is set on the caller's thread before the pause work is queued.
     */
    void onPause() {
        logger.debug("PIiRoomPeer", "onPause");
        if (checkNotDestroyed("onPause")) {
            return;
        }
        paused = true;
        scheduler.execute(new Runnable() {
            @Override
            public void run() {
                logger.debug("PIiRoomPeer", "doPause start");
                pauseInternal();
                logger.debug("PIiRoomPeer", "doPause finish");
            }
        });
    }

    /**
     * Refused while not resumed if playback must stop on pause, and ignored unless the players are
     * paused and not locked. Players waiting on a retry are started again rather than resumed.
     */
    void resumePlayers() {
        if (!resumed && config.stopPlayOnPause()) {
            logger.warn("PIiRoomPeer", "resumeAllPlayers but onPause not allow to play");
            return;
        }
        if (!playersPaused || playersLocked) {
            return;
        }
        playersPaused = false;
        for (PeerPlayer p : players.values()) {
            if (p.isPendingRetry()) {
                p.startPlay();
            } else {
                p.resume();
            }
        }
    }

    /**
     * Idempotent through playersPaused; a second call pauses nothing.
     */
    void pausePlayers() {
        if (playersPaused) {
            return;
        }
        playersPaused = true;
        for (String uid : players.keySet()) {
            players.get(uid).pause();
        }
    }

    void forceShutdown() {
        logger.debug("PIiRoomPeer", "forceShutdown");
        if (checkNotDestroyed("forceShutdown")) {
            return;
        }
        scheduler.execute(new Runnable() {
            @Override
            public void run() {
                logger.debug("PIiRoomPeer", "doForceShutdown start");
                forceShutdownInternal();
                logger.debug("PIiRoomPeer", "doForceShutdown finish");
            }
        });
    }

    /**
     * Records each add command's play mode and then sends the change request. A failure only
     * records statistics and reports the code; unlike refreshBehavior, it does not reschedule
     * refresh. A success goes through applyRefreshResult with reason 2.
     */
    private void changeBehaviorInternal(boolean needRemovePublish, List<Cmd> addCmds, String removeReason, String addReason) {
        if (checkNotDestroyed("doChangeBehavior")) {
            return;
        }
        for (Cmd cmd : addCmds) {
            LegacyCmd pmCmd = jsonConverter.parseLegacyCmd(cmd.getCmd());
            if (pmCmd != null) {
                playModeBySrid.put(cmd.getSrid(), pmCmd.getPlay_stream_mode());
            }
        }
        statistics.put(1);
        membershipApi.changeMembership(false, PIiRoomShared.getGroupId(), uid, needRemovePublish,
                addCmds, removeReason, addReason, new RsCallback() {
                    @Override
                    public void onResponse(Object result) {
                        onChangeResult((ChangeRefreshResult) result);
                    }

                    @Override
                    public void onFailure(int code) {
                        statistics.put(2);
                        errorReporter.reportError(code, "");
                    }

                    void onChangeResult(ChangeRefreshResult result) {
                        statistics.put(2);
                        applyRefreshResult(result, 2);
                    }
                });
    }

    /**
     * PlayerListener
     */
    @Override
    public void onStarted() {
    }

    @Override
    public void onError(int restMs) {
    }

    /**
     * Called from the player. Removal of the replaced old player is queued on the scheduler, where
     * oldPlayers is used. The numeric callback fires only when the srid parses to a positive
     * value.
     */
    @Override
    public void onPlayEnded(final PlayTarget target) {
        logger.debug("PIiRoomPeer", "onReceivePeerAudioSuccess " + target.getSrid() + " " + target.getFrom_uid());
        scheduler.execute(new Runnable() {
            @Override
            public void run() {
                removeOldPlay(target.getKeySafely());
            }
        });
        peerCallback.onReceivePeerAudioSuccess2(target.getSrid(), target.getFrom_uid());
        long sridLong = CommonUtils.parseLongOrZero(target.getSrid());
        if (sridLong > 0) {
            peerCallback.onReceivePeerAudioSuccess(sridLong, target.getFrom_uid());
        }
    }

    /**
     * Same flow as onPlayEnded, but through the video success callbacks.
     */
    @Override
    public void onPlayTargetChanged(final PlayTarget target) {
        logger.debug("PIiRoomPeer", "onReceivePeerVideoSuccess " + target.getSrid() + " " + target.getFrom_uid());
        scheduler.execute(new Runnable() {
            @Override
            public void run() {
                removeOldPlay(target.getKeySafely());
            }
        });
        peerCallback.onReceivePeerVideoSuccess2(target.getSrid(), target.getFrom_uid());
        long sridLong = CommonUtils.parseLongOrZero(target.getSrid());
        if (sridLong > 0) {
            peerCallback.onReceivePeerVideoSuccess(sridLong, target.getFrom_uid());
        }
    }

    /**
     * Every event is forwarded raw; events whose parsed type equals 36 are also forwarded as a
     * message from the pusher.
     */
    @Override
    public void onPlayStateChanged(PlayTarget target, String json) {
        logger.debug("PIiRoomPeer", "onIAEvent " + target.getSrid() + " " + target.getFrom_uid() + " " + json);
        peerCallback.onIAEvent2(target.getSrid(), target.getFrom_uid(), json);
        long sridLong = CommonUtils.parseLongOrZero(target.getSrid());
        if (sridLong > 0) {
            peerCallback.onIAEvent(sridLong, target.getFrom_uid(), json);
        }
        IAEvent playEvent = jsonConverter.parseIAEvent(json);
        if (playEvent == null) {
            return;
        }
        if (playEvent.getEventtype() == 36) {
            peerCallback.onReceiveEventFromPusher(target.getSrid(), target.getFrom_uid(), playEvent.getMsg());
        }
    }

    /**
     * The first call stamps changeBehaviorTime on the caller's thread so the pusher gets it at
     * once if it is connected. The request itself is queued on the scheduler.
     */
    void changeBehavior(final boolean needRemovePublish, final List<Cmd> addCmds, final String removeReason,
                        final String addReason) {
        logger.debug("PIiRoomPeer", "changeBehavior");
        if (checkNotDestroyed("changeBehavior")) {
            return;
        }
        if (changeBehaviorTime == 0) {
            changeBehaviorTime = System.currentTimeMillis();
            if (pusher.isConnected()) {
                pusher.setTimestamp(changeBehaviorTime);
            }
        }
        scheduler.execute(new Runnable() {
            @Override
            public void run() {
                logger.debug("PIiRoomPeer", "changeBehavior start");
                changeBehaviorInternal(needRemovePublish, addCmds, removeReason, addReason);
                logger.debug("PIiRoomPeer", "changeBehavior finish");
            }
        });
    }

    /**
     * Linear scan over the current players; returns the first whose target matches both uid and
     * srid, or null.
     */
    public PeerPlayer findPlayer(String streamId, String uid) {
        PeerPlayer result = null;
        for (PeerPlayer player : players.values()) {
            PlayTarget target = player.getPlayTarget();
            if (TextUtils.equals(target.getFrom_uid(), uid) && TextUtils.equals(target.getSrid(), streamId)) {
                result = player;
                break;
            }
        }

        return result;
    }

    /**
     * Updates the uid used by later requests and the membership session id. Windows and players
     * that already exist are left unchanged.
     */
    public void resetUid(String uid) {
        logger.debug("PIiRoomPeer", "reset uid from " + this.uid + " to " + uid);
        this.uid = uid;
        membershipApi.setSessionId(uid);
    }

    /**
     * Expects non-null push and play target lists, since isEmpty is called on both. The rx config,
     * when present, replaces all three intervals before refresh and heartbeat are rescheduled.
     */
    private void applyRefreshResult(ChangeRefreshResult result, int addRemoveReason) {
        RxConfig rxConfig = result.getRx_config();
        if (rxConfig != null) {
            refreshInterval = rxConfig.getRefresh();
            heartbeatInterval = rxConfig.getHb();
            heartbeatTimeout = rxConfig.getHb_timeout();
        }
        scheduleRefresh();
        scheduleHeartbeat();

        int rsResult = result.getRs_result();
        List<String> rooms = result.getJoined_srooms();
        if (rsResult != 0) {
            errorReporter.reportError(rsResult, "");
        }
        // Left-room callbacks compare the previous joinedRooms with the new list before
        // joinedRooms is replaced; a null room list counts as leaving every room.
        for (String joinedRoom : joinedRooms) {
            if (rooms != null && CommonUtils.containsString(rooms, joinedRoom)) {
                continue;
            }
            peerCallback.onLeftiRoom2(joinedRoom);
            long srid = CommonUtils.parseLongOrZero(joinedRoom);
            if (srid > 0) {
                peerCallback.onLeftiRoom(srid);
            }
        }
        ArrayList<String> oldJoinedRooms = new ArrayList<>(joinedRooms);
        joinedRooms.clear();
        if (rooms != null) {
            joinedRooms.addAll(rooms);
        }

        ChangeRefreshResult.SigCmd sigcmd = result.getSigcmd();
        // Signal commands and private data are delivered before the empty-room check, so they
        // still reach the caller on a result that shuts the peer down.
        handleSigCmd(sigcmd);
        peerCallback.onReceiveAppPrivateData(result.getApp_private_data());
        if (joinedRooms.size() == 0) {
            forceShutdownInternal();
            return;
        }
        startStateCheckTask();
        List<PushTarget> pushTargets = result.getPush_targets();
        List<PlayTarget> playTargets = result.getPlay_targets();
        boolean hasPushTargets = !pushTargets.isEmpty();
        boolean hasPlayTargets = !playTargets.isEmpty();
        if (!hasPushTargets) {
            pushFailCount = 0;
        }
        // Audio status is 3 for push and play, 1 for play only, 2 for push only and 4 for neither.
        if (hasPushTargets && hasPlayTargets) {
            audioController.setStatus(3);
        } else if (hasPlayTargets) {
            audioController.setStatus(1);
        } else if (hasPushTargets) {
            audioController.setStatus(2);
        } else {
            audioController.setStatus(4);
        }
        pusher.setMuted(hasPlayTargets);
        audioDeviceManager.updatePushPlayStatus(hasPushTargets, hasPlayTargets);
        for (String url : players.keySet()) {
            players.get(url).setLowLatency(hasPushTargets);
        }
        // Echo cancellation is enabled before players and the push are set up, and disabled only
        // after they are handled.
        boolean aecActive = isAecActive(hasPushTargets, hasPlayTargets);
        if (aecActive) {
            audioController.setAecEnabled(true);
        }
        handlePlayTargets(playTargets);
        handlePushTargets(pushTargets, !playTargets.isEmpty());
        // With both camera ids set and a push target present, the first id is used when play
        // targets exist and the second otherwise.
        if (reportFirst != 0 && reportSecond != 0 && hasPushTargets) {
            pusher.setCameraId(hasPlayTargets ? reportFirst : reportSecond);
        }

        handleStreamEventCmd(result.getStream_event_cmd());
        if (!aecActive) {
            audioController.setAecEnabled(false);
        }
        // Joined callbacks are sent last, only for rooms absent from the previous list.
        for (String joinedRoom : joinedRooms) {
            if (!CommonUtils.containsString(oldJoinedRooms, joinedRoom)) {
                peerCallback.onJoinediRoom2(joinedRoom);
                long srid = CommonUtils.parseLongOrZero(joinedRoom);
                if (srid > 0) {
                    peerCallback.onJoinediRoom(srid);
                }
            }
        }
    }

    /**
     * msg carries over between entries: a destination's own message or a user entry's message
     * replaces it, and later entries without one reuse the last value. A destination with no user
     * entries is output once with an empty uid.
     */
    private void handleSigCmd(ChangeRefreshResult.SigCmd sigcmd) {
        logger.debug("PIiRoomPeer", "handleSigCmd " + sigcmd);
        if (sigcmd == null) {
            return;
        }
        PIiRoomMessage msg = sigcmd.getCmsg();
        List<ChangeRefreshResult.SigCmd.Dst> dsts = sigcmd.getDst();
        int retry = sigcmd.getRetry();
        int interval = sigcmd.getRetry_interval();
        if (dsts == null || dsts.size() == 0) {
            return;
        }
        for (ChangeRefreshResult.SigCmd.Dst dst : dsts) {
            if (dst.getBc() != null) {
                msg = dst.getBc();
            }
            String sridOfSigCmd = dst.getSrid();
            List<ChangeRefreshResult.SigCmd.Dst.Uc> ucs = dst.getUc();
            if (ucs != null && ucs.size() > 0) {
                for (ChangeRefreshResult.SigCmd.Dst.Uc uc : ucs) {
                    String uid = uc.getUid();
                    if (uc.getMsg() != null) {
                        msg = uc.getMsg();
                    }
                    outputMessage(msg, sridOfSigCmd, false, uid, retry, interval);
                }
            } else {
                outputMessage(msg, sridOfSigCmd, true, "", retry, interval);
            }
        }
    }

    /**
     * A null message is logged and dropped. Otherwise the JSON is sent at once, through the string
     * callback and, for a positive numeric srid, the numeric one.
     */
    private void outputMessage(final PIiRoomMessage msg, final String srid,
                               final boolean bc, final String uid, final int retry,
                               final int interval) {
        if (msg == null) {
            logger.warn("PIiRoomPeer", "output message is null");
            return;
        }
        final String json = jsonConverter.messageToJson(msg);
        logger.debug("PIiRoomPeer", StatusNames.formatMessageOutput(srid, bc, uid, msg.getType(), json));
        peerCallback.onMessageOutput2(srid, uid, json);
        long sridLong = CommonUtils.parseLongOrZero(srid);
        if (sridLong > 0) {
            peerCallback.onMessageOutput(sridLong, uid, json);
        }
        // Example: retry 3 with interval 500 sends now and hands RepeatingTask a count of 2, with
        // its first run scheduled 500 ms later. Resends use the JSON of msg.retryMessage(), not
        // the original message.
        if (retry > 1) {
            final PIiRoomMessage nmsg = msg.retryMessage();
            final String njson = jsonConverter.messageToJson(nmsg);
            RepeatingTask task = new RepeatingTask(scheduler, scheduledRetries, interval,
                    retry - 1, new Runnable() {
                @Override
                public void run() {
                    logger.debug("PIiRoomPeer", StatusNames.formatMessageOutput(srid, bc, uid, nmsg.getType(), njson));
                    peerCallback.onMessageOutput2(srid, uid, njson);
                    long sridLong = CommonUtils.parseLongOrZero(srid);
                    if (sridLong > 0) {
                        peerCallback.onMessageOutput(sridLong, uid, njson);
                    }
                }
            });
            ScheduledFuture<?> future = scheduler.schedule(task, interval, TimeUnit.MILLISECONDS);
            task.setFuture(future);
            scheduledRetries.add(future);
        }
        // A message of type 57 also fires the room-destroyed callbacks for its room id.
        if (msg.getType() == 57) {
            peerCallback.oniRoomDestroyed2(msg.getSroom_id());
            long roomIdLong = CommonUtils.parseLongOrZero(msg.getSroom_id());
            if (roomIdLong > 0) {
                peerCallback.oniRoomDestroyed(roomIdLong);
            }
        }
    }

    /**
     * Acts only when the list holds exactly one entry; a null list, an empty list or several
     * entries are ignored.
     */
    private void handleStreamEventCmd(List<ChangeRefreshResult.StreamEventCmd> streamEvents) {
        logger.debug("PIiRoomPeer", "handleStreamEventCmd " + streamEvents);
        if (streamEvents == null || streamEvents.size() != 1) {
            return;
        }
        ChangeRefreshResult.StreamEventCmd streamEventCmd = streamEvents.get(0);
        pusher.updateStreamEvents(streamEventCmd.getSrid(), streamEventCmd.getSlot(), streamEventCmd.getEvents());
    }

    /**
     * Marks the old player as paused before stopping it. Its entry leaves oldPlayers only in the
     * stop callback.
     */
    private void removeOldPlay(final String key) {
        final PeerPlayer oldPlayer = oldPlayers.get(key);
        if (oldPlayer != null) {
            oldPlayer.setPausedFlag(true);
            logger.debug("PIiRoomPeer", "removeOldPlay start " + key);
            oldPlayer.stopPlay(new Action() {
                @Override
                public void call() {
                    oldPlayers.remove(key);
                    logger.debug("PIiRoomPeer", "removeOldPlay finish");
                }
            });
        }
    }

    /**
     * Also stops any replaced old player under the same key. The fullscreen state is read before
     * stopping, because the window is released in the callback. The entry stays in players until
     * that callback runs.
     */
    private void removePlay(final String key) {
        logger.debug("PIiRoomPeer", "removePlay start " + key);
        removeOldPlay(key);
        final PeerPlayer player = players.get(key);
        if (player == null) {
            logger.warn("PIiRoomPeer", "removePlay but does not exist");
            return;
        }
        final String uid = player.getPlayTarget().getFrom_uid();
        final boolean isFullScreen = windowManager.isFullscreen(uid);
        player.stopPlay(new Action() {
            @Override
            public void call() {
                UserWindow window = windowManager.releaseWindow(uid);
                if (isFullScreen) {
                    // When the removed player was fullscreen, this peer's own uid is attached.
                    roomController.attachWindow(windowManager, RoomPeer.this.uid, RoomPeer.this.uid);
                }
                windowManager.notifyRemoved(window);
                players.remove(key);
                logger.debug("PIiRoomPeer", "removePlay finish");
            }
        });
    }

    /**
     * A single invalid target reports 2013 and abandons the whole update, so no player is added,
     * kept or removed.
     */
    private void handlePlayTargets(List<PlayTarget> newPlays) {
        logger.debug("PIiRoomPeer", "handlePlayTargets " + newPlays);
        for (PlayTarget playTarget : newPlays) {
            if (!PlayTarget.isValidAfterRefined(playTarget, uid)) {
                errorReporter.reportError(2013, "");
                logger.warn("PIiRoomPeer", "handlePlayTargets invalid " + playTarget);
                return;
            }
        }
        List<PlayTarget> toAdd = new ArrayList<>();
        List<PlayTarget> toKeep = new ArrayList<>();
        List<PlayTarget> toRestart = new ArrayList<>();
        Set<String> keys = new HashSet<>();
        Set<String> oldKeys = new HashSet<>(players.keySet());
        for (PlayTarget t : newPlays) {
            keys.add(t.getKeySafely());
        }
        // Players whose key is missing from the new list are removed before the remaining targets
        // are classified.
        for (String is : oldKeys) {
            if (!keys.contains(is)) {
                removePlay(is);
            }
        }
        for (PlayTarget nt : newPlays) {
            String iStreamId = nt.getKeySafely();
            if (oldKeys.contains(iStreamId)) {
                PlayTarget ot = players.get(iStreamId).getPlayTarget();
                int od = ot.getDiffnum();
                int os = ot.getSlot();

                int ns = nt.getSlot();
                int nd = nt.getDiffnum();

                boolean oPlayer = ot.getPlay_stream_mode() == 5;
                boolean nPlayer = nt.getPlay_stream_mode() == 5;
                // Example: old diffnum 4 and new 5 on the same slot removes and re-adds the
                // player. A diffnum of 0 on either side, or an equal one, keeps the player if it
                // is not force-started and mode 5 is unchanged. Every other case, such as 4 to 5
                // with a slot change, is restarted.
                if (od != 0 && nd != 0 && od != nd && os == ns) {
                    removePlay(iStreamId);
                    toAdd.add(nt);
                } else if ((od == 0 || nd == 0 || od == nd) && !nt.isForce_start() && oPlayer == nPlayer) {
                    toKeep.add(nt);
                } else {
                    toRestart.add(nt);
                }
            } else {
                toAdd.add(nt);
            }
        }
        // Kept players get their play URL params merged again and their target updated in place.
        for (PlayTarget playTarget : toKeep) {
            PeerPlayer player = players.get(playTarget.getKeySafely());
            applyUrlParams(playTarget);
            player.updatePlayTarget(playTarget, 0);
        }
        for (PlayTarget playTarget2 : toAdd) {
            PlaybackTicks ticks = new PlaybackTicks(changeBehaviorTime, changeBehaviorTime,
                    System.currentTimeMillis(), 1);
            addPlay(playTarget2, false, 0, ticks);
        }
        for (PlayTarget playTarget3 : toRestart) {
            restartPlay(playTarget3);
        }
    }

    /**
     * Moves the current player to oldPlayers, stopping any earlier old player under that key
     * first. A new player is then created on the main thread and replaces it in players. The old
     * one stops when the new player reports playback.
     */
    private void restartPlay(PlayTarget target) {
        logger.debug("PIiRoomPeer", "restartPlay");
        applyUrlParams(target);
        if (!PlayTarget.isValidAfterRefined(target, uid)) {
            errorReporter.reportError(2013, "");
            logger.warn("PIiRoomPeer", "restartPlay invalid " + target);
            return;
        }
        final String fromUid = target.getFrom_uid();
        final String srid = target.getSrid();
        PeerPlayer player = players.get(target.getKeySafely());
        if (player == null) {
            logger.warn("PIiRoomPeer", "restartPlay but does not exist");
            return;
        }
        if (oldPlayers.containsKey(target.getKeySafely())) {
            removeOldPlay(target.getKeySafely());
        }
        oldPlayers.put(target.getKeySafely(), player);
        mainExecutor.postAtFront(new Runnable() {
            @Override
            public void run() {
                UserWindow window = windowManager.allocWindow(fromUid, false);
                if (isWindowMissing(window, fromUid)) {
                    return;
                }
                PeerPlayer player = new PeerPlayer(logger, mainExecutor, roomController, srid,
                        target, RoomPeer.this, window, config.sdkPlayMode(), playersPaused,
                        config.ijkExtraOptions(), 0, null);
                players.put(target.getKeySafely(), player);
                player.play();
                logger.debug("PIiRoomPeer", "restartPlay finish");
            }
        });
    }

    /**
     * Merges the URL params and validates the target. It skips keys already in players, which only
     * counts players the main thread has already put. With needCheck, one existing player with the
     * same slot and srid is removed first.
     */
    private void addPlay(final PlayTarget target, final boolean needCheck, final int restMs,
                         final PlaybackTicks ticks) {
        logger.debug("PIiRoomPeer", "addPlay start");
        applyUrlParams(target);
        if (!PlayTarget.isValidAfterRefined(target, uid)) {
            errorReporter.reportError(2013, "");
            logger.warn("PIiRoomPeer", "addPlay invalid " + target);
            return;
        }
        final String fromUid = target.getFrom_uid();
        final String srid = target.getSrid();
        if (players.containsKey(target.getKeySafely())) {
            logger.warn("PIiRoomPeer", "addPlay already exist");
            return;
        }
        if (needCheck) {
            for (String url : players.keySet()) {
                PlayTarget existPlay = players.get(url).getPlayTarget();
                if (existPlay.getSlot() == target.getSlot() && TextUtils.equals(existPlay.getSrid(),
                        target.getSrid())) {
                    removePlay(url);
                    break;
                }
            }
        }
        mainExecutor.postAtFront(new Runnable() {
            @Override
            public void run() {
                // Window allocation and player creation happen on the main thread; a missing
                // window reports 2022 and no player is added.
                UserWindow window = windowManager.allocWindow(fromUid, false);
                if (isWindowMissing(window, fromUid)) {
                    return;
                }
                PeerPlayer player = new PeerPlayer(logger, mainExecutor, roomController, srid,
                        target, RoomPeer.this, window, config.sdkPlayMode(), playersPaused,
                        config.ijkExtraOptions(), restMs, ticks);
                players.put(target.getKeySafely(), player);
                windowManager.notifyAdded(window);
                player.play();
                logger.debug("PIiRoomPeer", "addPlay finish");
            }
        });
    }

    /**
     * Only the first push target is used. An empty push list removes the push only when play
     * targets exist.
     */
    private void handlePushTargets(List<PushTarget> newPushs, boolean calleeMode) {
        logger.debug("PIiRoomPeer", "handlePushTargets " + newPushs);
        if (newPushs != null && newPushs.size() > 0 && newPushs.get(0) != null) {
            PushTarget ptarget = newPushs.get(0);
            pushTarget = ptarget;
            addPush(ptarget, 0);
        } else if (calleeMode) {
            removePush();
        }
    }

    /**
     * The URL gets the configured params before the pusher sees the target. A connected pusher
     * starts output only if it is not already publishing; otherwise the transcoder is created on
     * the main thread first.
     */
    private void addPush(final PushTarget target, final int addRemoveReason) {
        applyReportCodes(CommonUtils.extractDelays(target));
        target.setUrl(CommonUtils.mergeQueryParams(target.getUrl(), pushUrlParams));
        logger.debug("PIiRoomPeer", "addPush " + target);
        pusher.addTarget(target);
        if (pusher.isConnected()) {
            if (!pusher.isPublishing()) {
                startPushOutput(target, addRemoveReason);
            }
        } else {
            mainExecutor.postAtFront(new Runnable() {
                @Override
                public void run() {
                    if (createTranscoder()) {
                        startPushOutput(target, addRemoveReason);
                    }
                }
            });
        }
    }

    /**
     * Once output is active, later targets do not change the URL until removePush clears
     * pushActive.
     */
    private void startPushOutput(PushTarget ptarget, int addRemoveReason) {
        if (pushActive) {
            return;
        }
        pusher.setPushUrl(ptarget.getUrl(), CommonUtils.nullToEmpty(ptarget.getPush_pzb_data()),
                addRemoveReason);
        pusher.setStreamId(ptarget.getUrl());
        pushActive = true;
    }

    /**
     * Returns true when destroyed, so callers read true as "stop here".
     */
    protected boolean checkNotDestroyed(String func) {
        if (destroyed) {
            logger.warn("PIiRoomPeer", func + " after destroyed");
            return true;
        }
        return false;
    }

    void setHook(PeerHook hook) {
    }

    /**
     * Logs and reports error 2022 with the uid when allocation fails; returns true in that case.
     */
    private boolean isWindowMissing(UserWindow window, String uid) {
        if (window == null) {
            logger.warn("PIiRoomPeer", "allocWindow fail: " + uid);
            errorReporter.reportError(2022, uid);
        }
        return window == null;
    }

    /**
     * Must be called before any other method. It wires in the config, pusher and room controller,
     * builds the audio controller, and sets the shared multi-peer flag that forceShutdownInternal
     * clears.
     */
    public void init(PIiRoomShared.Config config,
                     PushSession pusher,
                     RoomClient roomController,
                     AecStatusListener aecStatusListener,
                     AudioDeviceManager audioDeviceManager
    ) {
        this.audioDeviceManager = audioDeviceManager;
        this.config = config;
        pushUrlParams = config.pushUrlParamsOverride();
        linkUrlParams = config.linkUrlParamsOverride();
        encUrlParams = config.encUrlParamsOverride();
        errorReporter.setReportAll(config.reportWarning());
        this.aecListener = aecStatusListener;
        this.pusher = pusher;
        this.roomController = roomController;
        this.windowManager = roomController.getWindowManager();
        audioController = new AecManager(audioRouteChecker, this.audioDeviceManager, logger, mainExecutor,
                scheduler, config.disableAudioManager(), config.aecMode() == 3, peerCallback);
        statsReporter.setInterval(0);
        AbstractPeer.multiPeerRunning = true;
    }

    /**
     * The play mode is a 1-based index into the URL list: mode 1 merges enc params at index 0,
     * mode 2 merges link params at index 1, and other modes merge empty params, for example at
     * index 4 for mode 5. The target is changed in place and returned.
     */
    private PlayTarget applyUrlParams(PlayTarget target) {
        int playMode = target.getPlay_stream_mode();
        List<String> url = target.getUrl();
        String params = "";
        switch (playMode) {
            case 1:
                params = encUrlParams;
                break;
            case 2:
                params = linkUrlParams;
                break;
        }
        url.set(playMode - 1, CommonUtils.mergeQueryParams(url.get(playMode - 1), params));
        target.setUrl(url);
        return target;
    }

    /**
     * aecMode 2 and 4 need both a push and received audio; mode 3 also needs the built-in audio
     * route; any other mode never enables echo cancellation.
     */
    private boolean isAecActive(boolean pushPresent, boolean audioRecv) {
        switch (config.aecMode()) {
            case 2:
                return pushPresent && audioRecv;
            case 3:
                return pushPresent && audioRecv && audioController.isBuiltInRoute();
            case 4:
                return pushPresent && audioRecv;
        }
        return false;
    }

    /**
     * Both strings must be non-empty. If the first parses and the second fails, reportFirst is
     * already updated while reportSecond keeps its old value.
     */
    private void applyReportCodes(Pair<String, String> code) {
        String l = code.first;
        String r = code.second;
        if (TextUtils.isEmpty(l) || TextUtils.isEmpty(r)) {
            return;
        }
        try {
            reportFirst = Integer.parseInt(l);
            reportSecond = Integer.parseInt(r);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * PUSH reports 2011 and HB reports 2010. The failure counter is reset either way, while the
     * one-shot report flags stay set.
     */
    private void onStateCheckFail(String event) {
        logger.warn("PIiRoomPeer", "stateCheckFail " + event);
        if (TextUtils.equals(event, "PUSH")) {
            errorReporter.reportError(2011, "");
        } else if (TextUtils.equals(event, "HB")) {
            errorReporter.reportError(2010, "");
        }
        pushFailCount = 0;
    }
}
