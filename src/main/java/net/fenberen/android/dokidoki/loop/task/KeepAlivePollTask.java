/*
 * Sends a heartbeat for the current show on the broadcaster side, every
 * keepalive_interval_in_seconds. doRequest does nothing when no show is current or when the user
 * is an audience member. The shared callback inspects the returned Show: status 0 posts a
 * StringLiveEventB with the server message and logs ForceStopLiveEvent. Failures are counted in
 * failCount and reported on every fifth one in a row.
 */
package net.fenberen.android.dokidoki.loop.task;

import net.fenberen.android.dokidoki.api.retrofit.ApiCallback;
import net.fenberen.android.dokidoki.bean.PushParm;
import net.fenberen.android.dokidoki.bean.Show;
import net.fenberen.android.dokidoki.config.ClientConfigManager;
import net.fenberen.android.dokidoki.live.event.SourceEvent;
import net.fenberen.android.dokidoki.live.event.StringLiveEventB;
import net.fenberen.android.dokidoki.live.LiveManager;
import net.fenberen.android.dokidoki.api.game.DokiApi;
import net.fenberen.android.dokidoki.core.game.loop.LoopRequest;
import net.fenberen.android.lib_core.event.EventManager;
import net.fenberen.android.lib_core.log.Logger;

/**
 * Keep live room connection
 */
public class KeepAlivePollTask extends LoopRequest {

    /**
     * Counts failures in a row. A non-null success resets it to 0; a success with a null body
     * leaves it unchanged.
     */
    public int failCount = 0;

    public KeepAlivePollTask() {

    }

    /**
     * Static, so no task instance is needed. doRequest calls it with the shared keepAliveCallback.
     */
    public static void keepAlive(String showId, PushParm pushParm, ApiCallback<Show> callback) {
        DokiApi.keepLiveAlive(showId, pushParm, callback);
    }

    @Override
    public void initInterval() {
        setInterval(ClientConfigManager.getInstance().getConfig().keepalive_interval_in_seconds * 1000);
    }

    @Override
    public void doRequest() {
        Show currentShow = LiveManager.getInstance().getCurrentShow();
        if (currentShow == null) {
            return;
        }
        // Audience not connected to heartbeat
        if (LiveManager.getInstance().isAudience()) {
            return;
        }
        // Send heartbeat
        keepAlive(currentShow.showId, LiveManager.getInstance().buildPushParm(), keepAliveCallback);
    }

    private ApiCallback<Show> keepAliveCallback = new ApiCallback<Show>() {
        @Override
        public void onSuccess(Show tempShow) {
            markNow();

            if (tempShow == null) {
                return;
            }

            // A status of 0 triggers the force-stop event and log. Any other status only resets
            // failCount.
            if (tempShow.status == 0) {
                EventManager.postLiveEvent(new StringLiveEventB(tempShow.msg));
                Logger.onEvent("broadcaster_page", "ForceStopLiveEvent", "from keep alive");
            }

            failCount = 0;
        }

        @Override
        public void onFail(Throwable e) {
            failCount++;
            markNow();
            // After 5 failures in a row failCount is 5 and the event is posted. The 10th, 15th and
            // so on post again, while failures 1-4 and 6-9 stay silent.
            if (failCount % 5 == 0) {
                EventManager.postLiveEvent(new SourceEvent("keep_alive_fail"));
            }
        }
    };
}
