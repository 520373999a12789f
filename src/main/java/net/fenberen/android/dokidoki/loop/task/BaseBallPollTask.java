/*
 * Polls the baseball score of one fixed room every six seconds and posts each successful result as
 * a BaseBallEvent on the live event channel. Failures are ignored.
 */
package net.fenberen.android.dokidoki.loop.task;

import net.fenberen.android.dokidoki.api.retrofit.ApiCallback;
import net.fenberen.android.dokidoki.live.event.BaseBallEvent;
import net.fenberen.android.dokidoki.live.onlineactivity.baseball.BaseBallModel;
import net.fenberen.android.dokidoki.api.game.DokiApi;
import net.fenberen.android.dokidoki.core.game.loop.LoopRequest;
import net.fenberen.android.lib_core.event.EventManager;

public final class BaseBallPollTask extends LoopRequest {
    /**
     * Set once at construction and sent unchanged with every poll.
     */
    private final String roomId;

    public BaseBallPollTask(String roomId) {
        this.roomId = roomId;
    }

    @Override
    public void initInterval() {
        // A fixed 6000 ms, not read from client config.
        this.setInterval(6000L);
    }

    @Override
    public void doRequest() {
        DokiApi.getBaseballAddScore2(this.roomId, new BaseBallPollTask.BaseBallCallback());
    }

    /**
     * Static nested callback with no reference to the task, so it never calls markNow. onSuccess
     * posts the data as received, without a null check.
     */
    static final class BaseBallCallback extends ApiCallback<BaseBallModel> {
        @Override
        public void onSuccess(BaseBallModel data) {
            EventManager.postLiveEvent(new BaseBallEvent(data));
        }

        @Override
        public boolean allowResponse() {
            return true;
        }

        @Override
        public void onFail(Throwable error) {
        }
    }
}
