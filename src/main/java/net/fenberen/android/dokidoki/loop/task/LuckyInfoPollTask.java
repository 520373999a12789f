/*
 * Every five seconds, fetches lucky-info for the current uid and show and posts the result as a
 * LuckyInfoEvent on the loop channel. In a quiz room the task removes itself from
 * LoopRequestManager. Otherwise a request is sent only when the uid, the current show and its
 * showId are all present and non-empty. Failures only advance the timestamp.
 */
package net.fenberen.android.dokidoki.loop.task;

import net.fenberen.android.dokidoki.api.retrofit.ApiCallback;
import net.fenberen.android.dokidoki.bean.CurrentLuckyInfoData;
import net.fenberen.android.dokidoki.bean.Show;
import net.fenberen.android.dokidoki.live.dati.QuizManager;
import net.fenberen.android.dokidoki.live.event.LuckyInfoEvent;
import net.fenberen.android.dokidoki.live.LiveManager;
import net.fenberen.android.dokidoki.api.game.DokiApi;
import net.fenberen.android.dokidoki.core.game.loop.LoopRequest;
import net.fenberen.android.dokidoki.core.game.loop.LoopRequestManager;
import net.fenberen.android.lib_core.event.EventManager;
import net.fenberen.android.lib_core.util.StringUtils;

public final class LuckyInfoPollTask extends LoopRequest {
    /**
     * onSuccess posts the data without a null check.
     */
    private final ApiCallback<CurrentLuckyInfoData> luckyInfoCallback = new ApiCallback<CurrentLuckyInfoData>() {
        @Override
        public void onSuccess(CurrentLuckyInfoData liveCreditInfo) {
            LuckyInfoPollTask.this.markNow();
            EventManager.postLoopEvent(new LuckyInfoEvent(liveCreditInfo));
        }

        @Override
        public void onFail(Throwable error) {
            LuckyInfoPollTask.this.markNow();
        }
    };

    @Override
    public void initInterval() {
        // A fixed 5000 ms, not read from client config.
        this.setInterval(5000L);
    }

    @Override
    public void doRequest() {
        QuizManager quizManager = QuizManager.getInstance();
        if (quizManager.isInQuizRoom()) {
            // Removes the task with no further checks; nothing is requested this round.
            LoopRequestManager.getInstance().removeRequest(this);
        } else {
            LiveManager liveManager = LiveManager.getInstance();
            Show currentShow = liveManager.getCurrentShow();
            liveManager = LiveManager.getInstance();
            String currentUid = liveManager.getCurrentUid();
            if (!StringUtils.isEmpty(currentUid)) {
                if (currentShow != null) {
                    if (!StringUtils.isEmpty(currentShow.showId)) {
                        DokiApi.getCurrentLuckyInfo(currentUid, currentShow.showId, luckyInfoCallback);
                    }

                }
            }
        }

    }
}
