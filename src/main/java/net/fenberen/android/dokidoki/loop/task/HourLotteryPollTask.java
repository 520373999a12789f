/*
 * Polls the common live-polling endpoint with key hour_lottery for the current room and posts each
 * outcome as a LotteryEvent on the loop channel. The interval comes from
 * common_live_polling_interval_seconds. In a quiz room, or in a show whose room_type is 1, the
 * task removes itself from LoopRequestManager. With no current show, a recorded show or an empty
 * room id, it skips the round but stays registered.
 */
package net.fenberen.android.dokidoki.loop.task;

import net.fenberen.android.dokidoki.api.retrofit.ApiCallback;
import net.fenberen.android.dokidoki.bean.HourLotteryData;
import net.fenberen.android.dokidoki.bean.Show;
import net.fenberen.android.dokidoki.config.ClientConfigManager;
import net.fenberen.android.dokidoki.live.dati.QuizManager;
import net.fenberen.android.dokidoki.live.event.LotteryEvent;
import net.fenberen.android.dokidoki.live.LiveManager;
import net.fenberen.android.dokidoki.api.game.DokiApi;
import net.fenberen.android.dokidoki.core.game.loop.LoopRequest;
import net.fenberen.android.dokidoki.core.game.loop.LoopRequestManager;
import net.fenberen.android.lib_core.event.EventManager;
import net.fenberen.android.lib_core.util.StringUtils;

public final class HourLotteryPollTask extends LoopRequest {
    private final ApiCallback<HourLotteryData> hourLotteryCallback = new ApiCallback<HourLotteryData>() {
        @Override
        public void onSuccess(HourLotteryData data) {
            HourLotteryPollTask.this.markNow();
            EventManager.postLoopEvent(new LotteryEvent(data));
        }

        @Override
        public void onFail(Throwable error) {
            HourLotteryPollTask.this.markNow();
            // Failure still posts an event, with null data, so subscribers get an event after
            // every completed request, not only after successes.
            EventManager.postLoopEvent(new LotteryEvent((HourLotteryData)null));
        }
    };

    @Override
    public void initInterval() {
        ClientConfigManager configManager = ClientConfigManager.getInstance();
        // Converts the configured seconds to milliseconds; for example, 10 gives 10000.
        this.setInterval(configManager.getConfig().common_live_polling_interval_seconds * 1000);
    }

    @Override
    public void doRequest() {
        QuizManager quizManager = QuizManager.getInstance();
        if (quizManager.isInQuizRoom()) {
            LoopRequestManager.getInstance().removeRequest(this);
        } else {
            LiveManager liveManager = LiveManager.getInstance();
            if (liveManager.getCurrentShow() != null) {
                liveManager = LiveManager.getInstance();
                // Unlike the skip cases below, room_type 1 takes the task out of the loop instead
                // of only skipping this round.
                if (liveManager.getCurrentShow().room_type == 1) {
                    LoopRequestManager.getInstance().removeRequest(this);
                    return;
                }
            }

            String roomId = null;
            liveManager = LiveManager.getInstance();
            Show currentShow = liveManager.getCurrentShow();
            String key = "hour_lottery";

            // Recorded shows are skipped only for this round. The task stays registered, so each
            // later round checks the current show again.
            if (currentShow != null && currentShow.room_type != 1 && !currentShow.isRecord()) {
                if (!StringUtils.isEmpty(currentShow.roomId)) {
                    roomId = currentShow.roomId;
                    DokiApi.getCommonLivePolling(roomId, key, hourLotteryCallback);
                }
            }
        }

    }
}
