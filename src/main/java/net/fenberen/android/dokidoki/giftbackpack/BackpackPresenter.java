/*
 * Reads the screen's options from the fragment arguments, using the keys written by
 * BackpackFragment.newInstanceWithFrom, with defaults when a key is absent. After the view is
 * created, it tells the view which tab to select and registers on the bus. It unregisters in
 * onDestroy.
 */
package net.fenberen.android.dokidoki.giftbackpack;

import android.os.Bundle;

import net.fenberen.android.dokidoki.app.AppPresenter;
import net.fenberen.android.lib_core.event.EventManager;

import org.greenrobot.eventbus.Subscribe;

public class BackpackPresenter extends AppPresenter<BackpackView> {

    int backpackTab = 0;
    boolean canGiftUse;
    String guestUid;
    /**
     * Read by BackpackFragment.onDestroy to choose which PromptEvent to post.
     */
    public String from;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventManager.unregisterDefaultEvent(this);
    }

    @Override
    protected void onExtras(Bundle extras) {
        super.onExtras(extras);
        if (extras != null) {
            backpackTab = extras.getInt("backpack_tab", 0);
            canGiftUse = extras.getBoolean("can_gift_use", false);
            extras.getBoolean("can_decoration_use", false);
            guestUid = extras.getString("guestUid", "");
            from = extras.getString("from", "");
        }
    }

    /**
     * Uses the default thread mode, so finish runs on whichever thread posts FinishBackpackEvent.
     */
    @Subscribe
    public void onFinishBackpack(FinishBackpackEvent finishBackpackEvent) {
        mView.finish();
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        mView.selectTab(backpackTab);
        EventManager.registerDefaultEvent(this);
    }
}
