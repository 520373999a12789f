/*
 * Bridges the peer facade to the RoomPeer core. Window reads and writes and player lookup pass
 * straight through to the core. Push-config updates are checked and then applied on the core's
 * scheduler. As the reachability listener, the handler reacts to connection-type changes: it
 * forwards the new type to a registered network callback on the task scheduler, enables
 * reachability only while some connection exists, and sets every player muted when connected.
 */
package com.ixnefen.pi_iroom.core;

import com.ixnefen.pi_iroom.aosp.SparseArrayCompat;
import com.ixnefen.pi_iroom.api.Reachability;
import com.ixnefen.pi_iroom.api.TaskScheduler;
import com.ixnefen.pi_iroom.data.PushTargetConfig;
import com.ixnefen.pi_iroom.utils.NetworkChangeCallback;
import com.ixnefen.pi_iroom.window.UserWindow;

import java.util.List;

public class PeerConnectionHandler implements Reachability.ConnectionListener {
    private final RoomPeer core;
    private final Reachability reachability;
    private final TaskScheduler taskRunner;
    /**
     * Volatile and read once per event into a local, so the posted task uses one consistent
     * callback.
     */
    private volatile NetworkChangeCallback networkCallback;

    PeerConnectionHandler(RoomPeer roomPeer, Reachability reachability, TaskScheduler taskScheduler) {
        new SparseArrayCompat<>();
        this.core = roomPeer;
        this.reachability = reachability;
        this.taskRunner = taskScheduler;
    }

    /**
     * Runs on the core's scheduler and checks destruction again, because the core may be destroyed
     * between scheduling and execution. It needs both a push target and a pusher. The config is
     * stored on the target, and then the target is added to the pusher again.
     */
    private void applyPushConfig(PushTargetConfig pushConfig) {
        if (core.checkNotDestroyed("doUpdatePushConfig")) {
            return;
        }
        if (core.pushTarget == null || core.pusher == null) {
            core.logger.warn("PIiRoomPeer",
                    "doUpdatePushConfig but mPushTarget is " + core.pushTarget + " mTranscoder is "
                            + core.pusher);
            return;
        }
        core.pushTarget.setPush_config(pushConfig);
        core.pusher.addTarget(core.pushTarget);
    }

    List<UserWindow> getUserWindows() {
        return core.windowManager.getPresentWindows();
    }

    void setUserWindows(List<UserWindow> userWindows) {
        core.windowManager.setWindows(userWindows);
    }

    public PeerPlayer getPlayer(String roomId, String uid) {
        return core.findPlayer(roomId, uid);
    }

    public void updatePushConfig(final PushTargetConfig pushConfig) {
        core.logger.debug("PIiRoomPeer", "updatePushConfig PushTarget " + core.pushTarget + "\npushConfig " + pushConfig);
        // This early check avoids queuing work for a destroyed core; checkNotDestroyed returns
        // true when the call must stop.
        if (core.checkNotDestroyed("updatePushConfig")) {
            return;
        }
        core.scheduler.execute(new Runnable() {
            @Override
            public void run() {
                core.logger.debug("PIiRoomPeer", "updatePushConfig start");
                applyPushConfig(pushConfig);
                core.logger.debug("PIiRoomPeer", "updatePushConfig finish");
            }
        });
    }

    @Override
    public void onConnectionChanged(final Reachability.ConnectionType connectionType) {
        core.logger.debug("PIiRoomPeer", "onConnectionTypeChanged " + connectionType);

        final NetworkChangeCallback cl = networkCallback;
        if (cl != null) {
            taskRunner.post(new Runnable() {
                @Override
                public void run() {
                    cl.onNetworkChange(connectionType);
                }
            });
        }

        // Any type other than CONNECTION_NONE counts as connected.
        boolean isConnected = connectionType != Reachability.ConnectionType.CONNECTION_NONE;
        reachability.setEnabled(isConnected);
        if (isConnected) {
            for (PeerPlayer peerPlayer : core.players.values()) {
                peerPlayer.setAudioMuted(true);
            }
        }
    }
}
