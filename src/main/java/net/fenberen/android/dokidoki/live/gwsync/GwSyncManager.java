/*
 * Polls the server every two seconds for one room and show's sync info and posts each result as a
 * GwSyncLiveEvent. start creates an RxJava interval subscription unless one is still active, and
 * stop disposes it. Each tick calls DokiApi.syncGw with a new callback. Failures add to a static
 * counter, and the second failure after a start stops polling and posts an event with null data.
 */
package net.fenberen.android.dokidoki.live.gwsync;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

import net.fenberen.android.dokidoki.api.retrofit.ApiCallback;
import net.fenberen.android.dokidoki.bean.GwSyncInfo;
import net.fenberen.android.dokidoki.api.game.DokiApi;
import net.fenberen.android.dokidoki.live.event.GwSyncLiveEvent;
import net.fenberen.android.lib_core.event.EventManager;

public final class GwSyncManager {
    public static final GwSyncManager INSTANCE;

    /**
     * Counts failed polls since the last start; it is reset when polling starts, so each session
     * gives up after two failures.
     */
    private static int failCount;

    /**
     * Null or disposed means no polling is active.
     */
    private static Disposable timer;


    public final int getFailCount() {
        return failCount;
    }

    public final void setFailCount(int value) {
        failCount = value;
    }

    private GwSyncManager() {
    }

    static {
        GwSyncManager manager = new GwSyncManager();
        INSTANCE = manager;
    }

    public final void start(String showId, String roomId) {
        // A start while the timer is active is ignored even with different ids, so stop must come
        // first when switching rooms.
        if (timer != null) {
            if (!timer.isDisposed()) {
                return;
            }
        }

        failCount = 0;
        // Poll the sync info every 2 seconds, starting immediately
        timer = Observable.interval(0L, 2L, TimeUnit.SECONDS).subscribe(new GwSyncManager.SyncTick(roomId, showId));
    }

    public final void stop() {
        if (timer != null) {
            if (!timer.isDisposed()) {
                timer.dispose();
                // Cleared only while still active; a timer disposed elsewhere stays referenced,
                // which start treats like null.
                timer = null;
            }
        }
    }

    final class SyncTick implements Consumer<Long> {
        final String roomId;
        final String showId;

        @Override
        public final void accept(Long tick) {
            // The tick value is unused; each call gets its own callback.
            DokiApi.syncGw(this.roomId, this.showId, new GwSyncManager.SyncTick.SyncCallback());
        }

        SyncTick(String roomId, String showId) {
            this.roomId = roomId;
            this.showId = showId;
        }
        final class SyncCallback extends ApiCallback<GwSyncInfo> {


            @Override
            public void onSuccess(GwSyncInfo data) {
                EventManager.postLiveEvent(new GwSyncLiveEvent(data));
            }

            @Override
            public void onFail(Throwable error) {
                GwSyncManager manager = GwSyncManager.INSTANCE;
                // First failure sets 1 and polling continues; the second sets 2, stops the timer
                // and posts null.
                int count = GwSyncManager.INSTANCE.getFailCount();
                manager.setFailCount(count + 1);


                // Give up after two failures and notify listeners with empty info
                if(GwSyncManager.INSTANCE.getFailCount() >= 2){
                    GwSyncManager.INSTANCE.stop();
                    EventManager.postLiveEvent(new GwSyncLiveEvent(null));
                }
            }

            @Override
            public boolean allowResponse() {
                return true;
            }

        }
    }
}
