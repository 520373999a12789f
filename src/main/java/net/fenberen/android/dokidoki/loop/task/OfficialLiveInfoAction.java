/*
 * Polls the guest info of one official live every two minutes and posts each non-null result as a
 * sticky LiveInfoEvent.
 */
package net.fenberen.android.dokidoki.loop.task;

import net.fenberen.android.dokidoki.api.retrofit.ApiCallback;
import net.fenberen.android.dokidoki.api.game.DokiApi;
import net.fenberen.android.dokidoki.core.game.loop.LoopRequest;
import net.fenberen.android.dokidoki.page.live.offical.LiveInfoEvent;
import net.fenberen.android.dokidoki.page.live.offical.OfficalLiveInfoData;
import net.fenberen.android.lib_core.event.EventManager;

public class OfficialLiveInfoAction extends LoopRequest {
    private String liveId;

    public OfficialLiveInfoAction(String liveId){
        this.liveId = liveId;
    }

    @Override
    public void initInterval() {
        // 2 * 60 * 1000 gives a period of 120000 ms.
        setInterval(2 * 60 * 1000);
    }

    @Override
    public void doRequest() {
        DokiApi.getOfficialLiveGuests(liveId, new ApiCallback<OfficalLiveInfoData>() {
            @Override
            public void onSuccess(OfficalLiveInfoData data) {
                // A null response posts nothing, and this callback never marks the time.
                if(data != null){
                    EventManager.postDefaultStickyEvent(new LiveInfoEvent(data));
                }

            }
        });
    }
}
