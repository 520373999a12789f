/*
 * Public-facing peer facade. The constructor builds a RoomPeer core and a PeerConnectionHandler
 * around it, registers the handler as the reachability listener, and takes a snapshot of the
 * static multi-peer flag. Most public calls first pass rejectIfMultiRunning, so when another peer
 * was already running at construction they log and return a neutral value instead of reaching the
 * core. Lifecycle calls (onPause, onResume, changeBehavior) go to the core, and window and
 * push-config calls go to the handler. call() is the cleanup hook handed to the core, and it
 * finishes in the subclass's releaseResources.
 */
package com.ixnefen.pi_iroom.core;

import com.ixnefen.pi_iroom.api.AecStatusListener;
import com.ixnefen.pi_iroom.api.AudioRouteChecker;
import com.ixnefen.pi_iroom.api.JsonConverter;
import com.ixnefen.pi_iroom.api.Logger2;
import com.ixnefen.pi_iroom.api.Reachability;
import com.ixnefen.pi_iroom.api.StatsReporter;
import com.ixnefen.pi_iroom.api.StreamCounters;
import com.ixnefen.pi_iroom.api.TaskScheduler;
import com.ixnefen.pi_iroom.data.Cmd;
import com.ixnefen.pi_iroom.data.PushTargetConfig;
import com.ixnefen.pi_iroom.utils.Action;
import com.ixnefen.pi_iroom.utils.ErrorReporter;
import com.ixnefen.pi_iroom.utils.PeerHook;
import com.ixnefen.pi_iroom.utils.TextUtils;
import com.ixnefen.pi_iroom.utils.UiMemSafePeerCallback;
import com.ixnefen.pi_iroom.window.UserWindow;

import java.util.Collections;
import java.util.List;

public abstract class AbstractPeer implements Action {
    protected final ErrorReporter reporter;
    protected final RoomPeer core;
    protected final PeerConnectionHandler controller;
    protected final Logger2 logger;
    protected AecStatusListener engine;
    /**
     * Shared by all instances. Each peer copies its value once at construction into multiPeer, so
     * later changes do not affect peers that already exist.
     */
    static boolean multiPeerRunning;
    private final Reachability reachability;
    private final boolean multiPeer;
    protected final TaskScheduler taskRunner;

    public AbstractPeer(AudioRouteChecker audioRouteChecker, Reachability reachability, StatsReporter statsReporter,
                        JsonConverter jsonConverter, TaskScheduler taskScheduler, Logger2 log,
                        RoomMembershipClient roomMembershipClient, String roomId, String uid, String deviceId,
                        UiMemSafePeerCallback uiMemSafePeerCallback, ErrorReporter errorReporter) {
        this.reporter = errorReporter;
        // The peer passes itself as the Action the core receives, and that Action is call() below.
        this.core =
                new RoomPeer(audioRouteChecker, statsReporter, jsonConverter, taskScheduler, log, reporter,
                        roomMembershipClient, roomId, uid, deviceId, uiMemSafePeerCallback, this);

        this.controller = new PeerConnectionHandler(core, reachability, taskScheduler);

        logger = log;

        this.reachability = reachability;
        // From here on, connection-type changes go to the handler, which forwards them and toggles
        // reachability.
        reachability.setListener(controller);
        taskRunner = taskScheduler;

        multiPeer = multiPeerRunning;
    }

    /**
     * Returns true and logs a warning when the core is absent. Callers use it as an early exit
     * with their own fallback value: -1, null, or no action.
     */
    private boolean isCoreMissing(String methodName) {
        if (core == null) {
            logger.warn("PIiRoomPeer", methodName + " but core is null");
            return true;
        }
        return false;
    }

    /**
     * Cleanup hook. It restarts reachability monitoring asynchronously on the task scheduler, then
     * releases subclass resources right away on the calling thread, so the release does not wait
     * for monitoring to start.
     */
    @Override
    public void call() {
        logger.debug("PIiRoomPeer", "onCleanUp");
        taskRunner.post(new Runnable() {
            @Override
            public void run() {
                reachability.startMonitoring();
            }
        });
        releaseResources();
    }

    public void changeBehavior(boolean isEnterRoom, List<Cmd> cmds) {
        changeBehavior(isEnterRoom, cmds, null, null);
    }

    public void changeBehavior(boolean isEnterRoom, List<Cmd> cmds, String mergeInfo, String splitInfo) {
        if (rejectIfMultiRunning("changeBehavior")) {
            return;
        }
        // Rejected while the core is paused and not yet resumed, so a membership change is not
        // sent from the background.
        if (core.paused && !core.resumed) {
            logger.warn("PIiRoomPeer", "changeBehavior during background");
            return;
        }
        // The core is resumed before the merge/split check, so a request rejected for carrying
        // both infos still resumes the core.
        onResume();
        // Merge and split are exclusive. Supplying both aborts the change; supplying one or
        // neither is passed through.
        if (mergeInfo != null && splitInfo != null) {
            logger.warn("PIiRoomPeer", "mergeInfo and splitInfo both exist");
            return;
        }
        core.changeBehavior(isEnterRoom, cmds, mergeInfo, splitInfo);
    }

    public void forceShutdown() {
        if (rejectIfMultiRunning("forceShutdown")) {
            return;
        }

        if (core != null) {
            core.forceShutdown();
        }
    }

    /**
     * Returns -1 when rejected or the core is missing. Returns -3 when uid is not the core's uid,
     * the room is not joined, or there is no pusher. Returns -2 when the pusher's reference value
     * is not positive. Otherwise returns a score from 0 to 100.
     */
    public int getStreamScore(String roomId, String uid) {
        if (rejectIfMultiRunning("getStreamScore") || isCoreMissing("getStreamScore")) {
            return -1;
        }
        if (!TextUtils.equals(uid, core.uid) || !core.joinedRooms.contains(roomId) || core.pusher == null) {
            return -3;
        }
        StreamCounters params = core.pusher.getParams();
        int configuredBitrate = core.pusher.getRetryCount();
        if (configuredBitrate <= 0) {
            logger.warn("PIiRoomPeer", "getStreamScore but configuredBitrate is error");
            return -2;
        }

        int curBitrate = params.cacheSize;
        // An integer percentage capped at 100. A cacheSize of 600 against a reference of 800 gives
        // 600*100/800 = 75. A cacheSize of 1000 against 800 gives 125, which is capped to 100.
        int targetScore = Math.min(100, curBitrate * 100 / configuredBitrate);
        return targetScore;
    }

    public String getUid() {
        if (isCoreMissing("getUid")) {
            return null;
        }

        return core.uid;
    }

    public List<UserWindow> getUsedUserWindows() {
        if (rejectIfMultiRunning("getUsedUserWindows")) {
            return Collections.emptyList();
        }
        return controller.getUserWindows();
    }

    public void onPause() {
        if (rejectIfMultiRunning("onPause")) {
            return;
        }

        core.onPause();
    }

    public void onResume() {
        if (rejectIfMultiRunning("onResume")) {
            return;
        }
        core.onResume();
    }

    abstract protected void releaseResources();

    /**
     * Unlike most public methods, this and setPeerHook skip the multi-peer check and go straight
     * to the core.
     */
    public void resetUid(String uid) {
        core.resetUid(uid);
    }

    public void resetUserWindows(List<UserWindow> userWindows) {
        if (rejectIfMultiRunning("resetUserWindows")) {
            return;
        }
        controller.setUserWindows(userWindows);
    }

    public void runOnWorkerThread(Runnable r) {
        if (isCoreMissing("runOnWorkerThread")) {
            return;
        }

        core.scheduler.execute(r);
    }

    public void setPeerHook(PeerHook hook) {
        core.setHook(hook);
    }

    public void updatePushConfig(PushTargetConfig new_config) {
        if (rejectIfMultiRunning("updatePushConfig")) {
            return;
        }
        controller.updatePushConfig(new_config);
    }

    /**
     * Returns true, with a warning, when this peer was built while another was running. Only the
     * "configure" label also reports error 2030 through the reporter.
     */
    protected boolean rejectIfMultiRunning(String msg) {
        if (multiPeer) {
            if (TextUtils.equals(msg, "configure")) {
                reporter.reportError(2030, "");
            }
            logger.warn("PIiRoomPeer", "multiple running peer, " + msg + " fail");
            return true;
        }
        return false;
    }
}
