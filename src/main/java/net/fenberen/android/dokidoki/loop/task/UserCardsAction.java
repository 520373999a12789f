/*
 * Polls the user cards at a configured period and passes each successful response to the inherited
 * listener, if one is set.
 */
package net.fenberen.android.dokidoki.loop.task;

import net.fenberen.android.dokidoki.api.retrofit.ApiCallback;
import net.fenberen.android.dokidoki.config.ClientConfigManager;
import net.fenberen.android.dokidoki.api.game.DokiApi;
import net.fenberen.android.dokidoki.core.game.loop.LoopRequest;
import net.fenberen.android.dokidoki.live.dati.bean.UserCardsResponse;

public class UserCardsAction extends LoopRequest {

    @Override
    public void doRequest() {
        DokiApi.getDatiUserCards(new ApiCallback<UserCardsResponse>() {
            @Override
            public void onSuccess(UserCardsResponse reviveResponse) {
                markNow();
                // The time is marked before this null check, so it is marked even when no listener
                // is set.
                if (listener != null) {
                    listener.onResult(reviveResponse);
                }
            }
        });
    }

    @Override
    public void initInterval() {
        // Configured seconds times 1000L, computed as a long.
        setInterval(ClientConfigManager.getInstance().getConfig().quiz_revive_count_interval_in_seconds * 1000L);
    }

    @Override
    public int getMinInterval() {
        // Overrides the base minimum interval with 10.
        return 10;
    }
}
