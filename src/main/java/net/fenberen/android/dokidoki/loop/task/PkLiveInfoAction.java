/*
 * Polls the PK state of one room and anchor at a configured period and posts each non-null result
 * as a PKLiveInfoEvent on the default bus.
 */
package net.fenberen.android.dokidoki.loop.task;

import net.fenberen.android.dokidoki.api.retrofit.ApiCallback;
import net.fenberen.android.dokidoki.config.ClientConfigManager;
import net.fenberen.android.dokidoki.api.game.DokiApi;
import net.fenberen.android.dokidoki.core.game.loop.LoopRequest;
import net.fenberen.android.dokidoki.live.event.PKLiveInfoEvent;
import net.fenberen.android.dokidoki.live.pk.PKLiveInfo;
import net.fenberen.android.lib_core.event.EventManager;

public class PkLiveInfoAction extends LoopRequest {

    private String roomId;
    private String anchorUid;

    public PkLiveInfoAction(String roomId, String anchorUid) {
        this.roomId = roomId;
        this.anchorUid = anchorUid;
    }

    @Override
    public void initInterval() {
        int interval = ClientConfigManager.getInstance().getConfig().pk_update_interval_seconds;
        // A zero or negative configured value falls back to 3 seconds: 0 gives 3000 ms while 5
        // gives 5000 ms.
        setInterval(( interval<= 0 ? 3 : interval) * 1000);
    }

    @Override
    public void doRequest() {
        DokiApi.updatePkLive(roomId, anchorUid, new ApiCallback<PKLiveInfo>() {
            @Override
            public void onSuccess(PKLiveInfo pkLiveInfo) {
                // Null results are dropped without posting.
                if (pkLiveInfo != null) {
                    EventManager.postDefaultEvent(new PKLiveInfoEvent(pkLiveInfo));
                }
            }

        });
    }
}
