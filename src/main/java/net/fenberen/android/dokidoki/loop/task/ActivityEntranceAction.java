/*
 * Polls the activity entrance for the current live show, one entrance type per instance given by
 * index, and posts the result as an ActivityEntranceLoopEvent tagged with that index. doRequest
 * skips while in a quiz room or when there is no current show. The callback posts either the first
 * entry or null, then lets the server's refreshInterval reset the poll period.
 */
package net.fenberen.android.dokidoki.loop.task;

import java.util.ArrayList;

import net.fenberen.android.dokidoki.api.retrofit.ApiCallback;
import net.fenberen.android.dokidoki.bean.Show;
import net.fenberen.android.dokidoki.api.game.DokiApi;
import net.fenberen.android.dokidoki.core.game.loop.LoopRequest;
import net.fenberen.android.dokidoki.live.dati.QuizManager;
import net.fenberen.android.dokidoki.live.event.ActivityEntranceLoopEvent;
import net.fenberen.android.dokidoki.live.LiveManager;
import net.fenberen.android.dokidoki.page.live.activity.bean.ActivityEntranceInfo;
import net.fenberen.android.dokidoki.page.live.activity.bean.ActivityEntranceInfoList;
import net.fenberen.android.lib_core.event.EventManager;
import net.fenberen.android.lib_core.util.StringUtils;

public class ActivityEntranceAction extends LoopRequest {
    /**
     * Entrance type sent to the server as the single element of the float type list; it also tags
     * each posted event and alone decides equality.
     */
    private int index;

    public ActivityEntranceAction(int index) {
        this.index = index;
    }

    @Override
    public void initInterval() {
        // Starting period of 10 seconds, kept until a successful response with an entry replaces
        // it.
        setInterval(10 * 1000);
    }

    @Override
    public void doRequest() {
        if (QuizManager.getInstance().isInQuizRoom()) {
            return;
        }
        Show currentShow = LiveManager.getInstance().getCurrentShow();
        if (currentShow == null) {
            return;
        }
        requestActivityEntrance(index, currentShow.showId, currentShow.roomId, activityCallback);
    }

    private ApiCallback<ActivityEntranceInfoList> activityCallback = new ApiCallback<ActivityEntranceInfoList>() {

        @Override
        public void onSuccess(ActivityEntranceInfoList data) {
            markNow();
            // Empty or missing data still posts an event, with null info, so subscribers can clear
            // the entrance for this index.
            if (data == null
                    || data.list == null
                    || data.list.size() == 0) {
                EventManager.postLoopEvent(new ActivityEntranceLoopEvent(null, index));
                return;
            }
            // Only the first entry is used, since the request asks for a single type.
            ActivityEntranceInfo activityEntranceInfo = data.list.get(0);
            if (activityEntranceInfo == null) {
                EventManager.postLoopEvent(new ActivityEntranceLoopEvent(null, index));
                return;
            }
            EventManager.postLoopEvent(new ActivityEntranceLoopEvent(activityEntranceInfo, index));
            // Clamps to at least 3 seconds before converting to milliseconds: a server value of 1
            // becomes 3 and a period of 3000 ms, while 15 gives 15000 ms.
            activityEntranceInfo.refreshInterval = Math.max(activityEntranceInfo.refreshInterval, 3);
            setInterval(activityEntranceInfo.refreshInterval * 1000);
        }

        @Override
        public void onFail(Throwable exception) {
            // Failure only marks the time; the current interval stays as it was.
            markNow();
        }
    };

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ActivityEntranceAction)) {
            return false;
        }
        ActivityEntranceAction newO = (ActivityEntranceAction) o;
        // Equality depends only on index, so two actions for the same entrance type compare equal.
        return index == newO.index;
    }

    private void requestActivityEntrance(int index, String showId, String roomId, ApiCallback<ActivityEntranceInfoList> callback) {
        // A non-positive index or an empty show or room id sends nothing, and the callback is
        // never invoked.
        if (index <= 0 || StringUtils.isEmpty(showId) || StringUtils.isEmpty(roomId)) {
            return;
        }
        ArrayList<Integer> floatTypeList = new ArrayList<>();
        floatTypeList.add(index);
        DokiApi.getLiveFloatList(roomId, showId, floatTypeList, callback);
    }
}
