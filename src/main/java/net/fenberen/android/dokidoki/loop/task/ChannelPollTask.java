/*
 * Every three minutes, requests channel tips and posts each successful result as a
 * ChannelRefreshEvent on the loop event channel.
 */
package net.fenberen.android.dokidoki.loop.task;

import net.fenberen.android.dokidoki.api.retrofit.ApiCallback;
import net.fenberen.android.dokidoki.api.game.DokiApi;
import net.fenberen.android.dokidoki.core.game.loop.LoopRequest;
import net.fenberen.android.dokidoki.page.main.home.channel.ChannelRefreshEvent;
import net.fenberen.android.lib_core.event.EventManager;

/**
 * Class for channel poll task.
 */
public class ChannelPollTask extends LoopRequest {

    @Override
    public void initInterval() {
        // 1000 * 60 * 3 = 180000 ms.
        setInterval(1000L * 60 * 3);
    }

    @Override
    public void doRequest() {
        // Marks the timestamp when the request is sent rather than in a callback, so failures need
        // no handler.
        markNow();
        DokiApi.getChannelTips(new ApiCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                EventManager.postLoopEvent(new ChannelRefreshEvent(data));
            }
        });
    }

}
