/*
 * Wraps one Player, created from the RoomClient for a stream, and forwards its listener events to
 * an owner listener while filtering out duplicates. Errors schedule a restart through startPlay
 * with exponential backoff; while paused they set pendingRetry instead. Play-target events reset
 * that backoff. stopPlay cancels any scheduled retry, installs a stop callback on the task
 * scheduler, and blocks the caller for up to ten seconds for it, running the owner's action at
 * most once. State fields are volatile because they are written from scheduled tasks and read from
 * callers' threads.
 */
package com.ixnefen.pi_iroom.core;

import com.ixnefen.pi_iroom.api.Logger2;
import com.ixnefen.pi_iroom.api.Player;
import com.ixnefen.pi_iroom.api.RoomClient;
import com.ixnefen.pi_iroom.api.TaskScheduler;
import com.ixnefen.pi_iroom.data.PlayTarget;
import com.ixnefen.pi_iroom.utils.Action;
import com.ixnefen.pi_iroom.utils.CommonUtils;
import com.ixnefen.pi_iroom.utils.LatchUtils;
import com.ixnefen.pi_iroom.utils.PlaybackTicks;
import com.ixnefen.pi_iroom.utils.TextUtils;
import com.ixnefen.pi_iroom.window.UserWindow;

import java.util.concurrent.CountDownLatch;

public class PeerPlayer implements Player.PlayerListener {
    private volatile Player player;
    private final Logger2 logger;
    private volatile boolean paused;
    private volatile int retryDelay = 0;
    /**
     * Backoff bounds in milliseconds. They are static and public, so they apply to every instance.
     */
    public static int retryInitialMs = 1000;
    public static int retryMaxMs = 8000;
    /**
     * The last delayed retry runnable, kept so stopPlay can cancel it.
     */
    private volatile Object retryTask;
    private volatile boolean pendingRetry;
    /**
     * Guards stopPlay so its action runs at most once, whether it comes from the callback or the
     * timeout path.
     */
    private volatile boolean stopCalled;
    private final Player.PlayerListener listener;
    private final TaskScheduler taskRunner;
    private PlayTarget playTarget;
    /**
     * playStarted and playRequested let onPlayTargetChanged and onPlayEnded forward only once
     * each, until onStarted clears them.
     */
    private volatile boolean playStarted = false;
    private volatile boolean playRequested = false;

    PeerPlayer(Logger2 logger2, TaskScheduler taskScheduler, RoomClient roomClient, final String streamId,
               PlayTarget playTarget, final Player.PlayerListener playerListener, final UserWindow userWindow,
               int mode, boolean paused, Object obj, int option, PlaybackTicks playbackTicks) {
        logger = logger2;
        taskRunner = taskScheduler;
        listener = playerListener;
        this.paused = paused;
        logger2.debug("PeerPlayer", "new PeerPlayer " + playTarget);
        // The player is created with this object as its listener, so its events arrive here before
        // reaching playerListener.
        player = roomClient.createPlayer(streamId, playTarget, userWindow, this,
                taskScheduler, mode, obj, option, playbackTicks);
        this.playTarget = playTarget;
    }

    public void release() {
        player.release();
    }

    PlayTarget getPlayTarget() {
        return playTarget;
    }

    public Player getPlayer() {
        return player;
    }

    boolean isPendingRetry() {
        return pendingRetry;
    }

    void startPlay() {
        taskRunner.post(new Runnable() {
            @Override
            public void run() {
                // Cleared first, because this restart consumes any retry that was deferred while
                // paused.
                pendingRetry = false;
                String defaultRoomId = null;
                boolean fallback = false;
                // Only stream mode 5 enables the fallback. It takes replaceHost of the player and
                // stream ids, falls back to the player id when that is empty, and enables only if
                // the result is non-empty. Other modes pass false and null.
                if (playTarget.getPlay_stream_mode() == 5) {
                    defaultRoomId = CommonUtils.replaceHost(player.getPlayerId(), player.getStreamId());
                    if (TextUtils.isEmpty(defaultRoomId)) {
                        defaultRoomId = player.getPlayerId();
                    }
                    fallback = !TextUtils.isEmpty(defaultRoomId);
                }
                player.setAudioEnabled(fallback, defaultRoomId);
            }
        });
    }

    void resume() {
        paused = false;
        player.pause();
    }

    void pause() {
        paused = true;
        player.resume();
    }

    void setAudioMuted(boolean muted) {
        player.setMuted(muted);
    }

    void play() {
        if (paused) {
            return;
        }
        player.stop();
    }

    void stopPlay(final Action action) {
        if (retryTask != null) {
            taskRunner.cancel(retryTask);
            retryTask = null;
        }

        // Released by the stop callback. The caller thread waits on it while the callback runs on
        // the task scheduler.
        final CountDownLatch latch = new CountDownLatch(1);
        final Action stopCallback = new Action() {
            @Override
            public void call() {
                taskRunner.post(new Runnable() {
                    @Override
                    public void run() {
                        if (stopCalled) {
                            return;
                        }
                        stopCalled = true;
                        action.call();
                        logger.debug("PeerPlayer", "before  latch countDown");
                        latch.countDown();
                        logger.debug("PeerPlayer", "after  latch countDown");
                    }
                });
            }
        };

        taskRunner.post(new Runnable() {
            @Override
            public void run() {
                // Installing the callback is posted, so it runs on the task scheduler rather than
                // on the caller's thread.
                player.setListener(stopCallback);
            }
        });

        // Blocks the caller for up to 10000 ms. If the callback never fires, the timeout path
        // still runs the action once; the stopCalled check keeps it from running twice.
        boolean ok = LatchUtils.awaitLatch(latch, 10000L);
        if (!ok) {
            logger.warn("PeerPlayer", "stopPlay timeout");
            taskRunner.post(new Runnable() {
                @Override
                public void run() {
                    if (stopCalled) {
                        return;
                    }
                    stopCalled = true;
                    action.call();
                }
            });
        }
    }

    @Override
    public void onPlayTargetChanged(PlayTarget playTarget) {
        // Forwarded only on the first such event since the last onStarted. It also resets the
        // backoff, so the next error retries at once.
        if (!playStarted) {
            retryDelay = 0;
            playStarted = true;
            listener.onPlayTargetChanged(playTarget);
        }
    }

    @Override
    public void onPlayEnded(PlayTarget playTarget) {
        if (!playRequested) {
            retryDelay = 0;
            playRequested = true;
            listener.onPlayEnded(playTarget);
        }
    }

    @Override
    public void onPlayStateChanged(PlayTarget playTarget, String playerId) {
        listener.onPlayStateChanged(playTarget, playerId);
    }

    @Override
    public void onStarted() {
        playStarted = false;
        playRequested = false;
    }

    @Override
    public void onError(final int code) {
        // The log indexes the url list with play_stream_mode - 1, so modes count from 1.
        logger.warn("PeerPlayer", "onIJKNeedRetry " + code + " " + playTarget.getUrl().get(playTarget.getPlay_stream_mode() - 1));
        // While paused, no retry is scheduled; pendingRetry records that one is owed.
        if (paused) {
            pendingRetry = true;
        } else {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    // Checked again when the delay expires, since the player may have been paused
                    // in the meantime.
                    if (paused) {
                        pendingRetry = true;
                    } else {
                        startPlay();
                    }
                }
            };

            // Delays run 0, 1000, 2000, 4000, 8000 across consecutive errors, then stay at 8000
            // with the defaults. The delay is advanced after posting, so the first retry is
            // immediate.
            taskRunner.postDelayed(runnable, retryDelay);
            retryTask = runnable;
            // update retryDelay
            retryDelay = retryDelay == 0 ? retryInitialMs : Math.min(retryMaxMs, retryDelay * 2);
        }
    }

    public void setLowLatency(boolean isHighPriority) {
        if (player != null) {
            player.setLowLatency(isHighPriority);
        }
    }

    void setPausedFlag(Boolean flag) {
        player.setAutoPlay(flag.booleanValue());
    }

    public boolean isStreaming(String streamId) {
        return player.isStreaming(streamId);
    }

    void updatePlayTarget(PlayTarget newTarget, int option) {
        // Plays the new target when either target is null or the current target reports it cannot
        // skip the update. Otherwise the player keeps its current stream.
        if (playTarget == null || newTarget == null || !playTarget.noNeedUpdateTo(newTarget)) {
            player.play(newTarget, option);
            playTarget = newTarget;
            return;
        }
        logger.debug("PeerPlayer", "updatePlayTarget no need to update");
    }
}
