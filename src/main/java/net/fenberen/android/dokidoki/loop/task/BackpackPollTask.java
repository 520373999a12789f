/*
 * Periodically fetches the user's gift backpack and passes its items to BackpackManager, at an
 * interval read from client config in seconds. doRequest checks state every round before sending
 * anything. In a quiz room the task removes itself from LoopRequestManager. Otherwise a request
 * goes out only when the user is logged in, a current uid exists and the user is an audience
 * member.
 */
package net.fenberen.android.dokidoki.loop.task;

import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.api.retrofit.ApiCallback;
import net.fenberen.android.dokidoki.bean.BackpackItemWrapper;
import net.fenberen.android.dokidoki.config.ClientConfigManager;
import net.fenberen.android.dokidoki.giftbackpack.BackpackManager;
import net.fenberen.android.dokidoki.live.dati.QuizManager;
import net.fenberen.android.dokidoki.live.LiveManager;
import net.fenberen.android.dokidoki.api.game.DokiApi;
import net.fenberen.android.dokidoki.core.game.loop.LoopRequest;
import net.fenberen.android.dokidoki.core.game.loop.LoopRequestManager;
import net.fenberen.android.lib_core.thread.ThreadPlus;

/**
 * Class for backpack polling
 */

public class BackpackPollTask extends LoopRequest {
    private void startRequestJ() {
        // Both callbacks call markNow, so the loop timestamp advances whether the request succeeds
        // or fails. The list update runs on a ThreadPlus worker, not on the callback thread. It is
        // skipped when the wrapper or its items are null.
        DokiApi.getBagItemsInfo("gift", new ApiCallback<BackpackItemWrapper>(){
            @Override
            public void onSuccess(BackpackItemWrapper wrapper) {
                markNow();
                if (wrapper != null && wrapper.items != null ) {
                    ThreadPlus.submitRunnable(() -> BackpackManager.getInstance().updateGiftList(wrapper.items));
                }
            }
            @Override
            public void onFail(Throwable e) {
                markNow();
            }
        });
    }
    @Override
    public void initInterval() {
        // The config value is in seconds; for example, 30 becomes 30000 ms.
        setInterval(1000L * ClientConfigManager.getInstance().getConfig().update_my_bag_interval_in_seconds);
    }

    @Override
    public void doRequest() {
        if (QuizManager.getInstance().isInQuizRoom()) {
            // While in a quiz room the task takes itself out of the loop, and the early return
            // skips the request for this round.
            LoopRequestManager.getInstance().removeRequest(this);
            return;
        }
        if (AccountManager.getInstance().isLogin()) {
            String currRoomId = LiveManager.getInstance().getCurrentUid();
            if (currRoomId != null) {
                if (LiveManager.getInstance().isAudience()) {
                    startRequestJ();
                }
            }

        }
    }

    /**
     * Register event
     */
    @Override
    public void register() {
        super.register();
    }

    /**
     * Unregister event
     */
    @Override
    public void unregister() {
        super.unregister();
    }
}
