/*
 * Polls extra info for the current live show at a configured period and fans the response out as
 * two loop events, the audience list and the credit info. doRequest does nothing without a current
 * show. The callback passes user_info through handleUserList, which strips the host and, for a
 * broadcaster, the show's own user before posting, and passes credits_info to postCreditInfo,
 * which stays silent inside a quiz room.
 */
package net.fenberen.android.dokidoki.loop.task;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;

import net.fenberen.android.dokidoki.api.retrofit.ApiCallback;
import net.fenberen.android.dokidoki.bean.LiveExtraInfoData;
import net.fenberen.android.dokidoki.bean.LiveUserList;
import net.fenberen.android.dokidoki.bean.Show;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.config.ClientConfigManager;
import net.fenberen.android.dokidoki.api.game.DokiApi;
import net.fenberen.android.dokidoki.core.game.loop.LoopRequest;
import net.fenberen.android.dokidoki.live.dati.QuizManager;
import net.fenberen.android.dokidoki.live.event.CreditEvent;
import net.fenberen.android.dokidoki.live.event.LiveUserListLoopEvent;
import net.fenberen.android.dokidoki.live.LiveManager;
import net.fenberen.android.dokidoki.page.live.LiveCreditInfo;
import net.fenberen.android.lib_core.event.EventManager;
import net.fenberen.android.lib_core.util.CollectionUtils;

public class LiveExtraInfoAction extends LoopRequest {

    @Override
    public void initInterval() {
        // The config value is in seconds, so 30 becomes a period of 30000 ms.
        setInterval(ClientConfigManager.getInstance().getConfig().update_extra_info_interval_in_seconds * 1000);
    }

    @Override
    public void doRequest() {
        Show show = LiveManager.getInstance().getCurrentShow();
        if (show == null) {
            return;
        }

        // Always asks for page 5 with is_refresh 1 for the current show and room.
        requestLiveExtraInfo(show.showId, 5, 1, show.roomId, liveExtraCallback);
    }

    private ApiCallback<LiveExtraInfoData> liveExtraCallback = new ApiCallback<LiveExtraInfoData>() {
        @Override
        public void onSuccess(LiveExtraInfoData data) {
            super.onSuccess(data);
            if (data == null) {
                return;
            }

            handleUserList(data.user_info);
            postCreditInfo(data.credits_info);
        }

        @Override
        public void onEnd() {
            super.onEnd();
            // onEnd stamps lastTime directly rather than marking the time inside onSuccess.
            lastTime = System.currentTimeMillis();
        }
    };

    private void requestLiveExtraInfo(String showId, int pageIndex, int isRefresh, String roomId, ApiCallback<LiveExtraInfoData> callback) {
        HashMap<String, String> request = new HashMap<>();
        // A null show id is sent as an empty string, while an empty room id leaves t_uid out of
        // the request.
        request.put("show_id", showId == null ? "" : showId);
        request.put("page_index", pageIndex + "");
        request.put("is_refresh", isRefresh + "");
        if (!TextUtils.isEmpty(roomId)) {
            request.put("t_uid", roomId);
        }
        DokiApi.getLiveExtraInfo2(request, callback);
    }

    private void handleUserList(LiveUserList userList) {
        if (userList == null) {
            return;
        }

        // 过滤主播
        if (!CollectionUtils.isEmpty(userList.users)) {
            // Removing through the iterator keeps the loop valid while the list shrinks; users
            // that fail User.isValid are kept as they are.
            for (Iterator<User> iterator = userList.users.iterator(); iterator.hasNext(); ) {
                User user = iterator.next();
                if (User.isValid(user)) {
                    if (LiveManager.getInstance().getCurrentShow() != null && LiveManager.getInstance().getCurrentShow().user != null) {
                        // Matches by uid against the current show's user.
                        if (user.uid.equals(LiveManager.getInstance().getCurrentShow().user.uid)) {
                            iterator.remove();
                        }

                    }

                }

            }
        }

        // 过滤自己 (仅主播)
        if (LiveManager.getInstance().isBroadcaster() && LiveManager.getInstance().getCurrentShow() != null
                && LiveManager.getInstance().getCurrentShow().user != null) {

            User self = LiveManager.getInstance().getCurrentShow().user;
            // This pass depends on contains and remove matching the show's user object, and runs
            // only when this client is the broadcaster.
            if (userList.users != null && userList.users.contains(self)) {
                userList.users.remove(self);
            }
        }

        // Post the updated user list
        LiveUserListLoopEvent event = new LiveUserListLoopEvent(userList);
        // The event is posted even when users is null or empty after filtering.
        EventManager.postLoopEvent(event);
    }

    private void postCreditInfo(LiveCreditInfo liveCreditInfo) {
        // Credit info is dropped while in a quiz room, as is a null payload.
        if (QuizManager.getInstance().isInQuizRoom()) {
            return;
        }
        if (liveCreditInfo == null) {
            return;
        }
        EventManager.postLoopEvent(new CreditEvent(liveCreditInfo));
    }

}
