/*
 * Feeds the backpack gift grid from BackpackManager's cached gift list and keeps it current.
 * onViewCreated pushes the cached list first and only then registers for events, and onDestroy
 * unregisters. Between those two calls, each BackpackUpdateEvent of TYPE_ALL re-reads the cache
 * and pushes it again. The presenter also holds canUse and guestUid from the fragment arguments,
 * which the view's use button relies on.
 */
package net.fenberen.android.dokidoki.backpack.list;

import android.os.Bundle;

import java.util.List;

import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.app.AppPresenter;
import net.fenberen.android.dokidoki.bean.BackpackGiftData;
import net.fenberen.android.dokidoki.giftbackpack.BackpackManager;
import net.fenberen.android.dokidoki.giftbackpack.BackpackUpdateEvent;
import net.fenberen.android.dokidoki.live.event.CountLiveEvent;
import net.fenberen.android.lib_core.event.EventManager;
import net.fenberen.android.lib_core.thread.ThreadPlus;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BackpackGiftPresenter extends AppPresenter<BackpackGiftView> {

    /**
     * The default of false keeps the send button hidden when no arguments arrive.
     */
    private boolean canUse = false;
    private String guestUid;


    public boolean isCanUse() {
        return canUse;
    }

    public String getGuestUid() {
        return guestUid;
    }

    @Override
    protected void onExtras(Bundle arguments) {
        super.onExtras(arguments);
        // With null arguments both fields keep their defaults: canUse is false and guestUid is
        // null.
        if (arguments != null) {
            canUse = arguments.getBoolean("canUse", false);
            // A missing or null guestUid becomes an empty string.
            guestUid = arguments.getString("guestUid", "");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventManager.unregisterDefaultEvent(this);
    }


    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // The refetch is requested only for a logged-in user with new gifts pending. It runs off
        // the main thread through ThreadPlus, and nothing here reads its result directly.
        if (AccountManager.getInstance().isLogin() && BackpackManager.getInstance().hasNewGift()) {
            ThreadPlus.submitRunnable(() -> BackpackManager.getInstance().fetchGiftBagAgain());
        }
    }

    /**
     * MAIN thread mode lets the handler touch the view directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateGiftsEvent(BackpackUpdateEvent event) {
        // Event types other than TYPE_ALL are ignored.
        if (event != null && event.type == BackpackUpdateEvent.TYPE_ALL) {
            List<BackpackGiftData> gifts = BackpackManager.getInstance().getGiftItems();
            if (gifts == null || gifts.isEmpty()) {
                mView.showEmpty();
            } else {
                mView.showGifts(BackpackManager.getInstance().getGiftItems());
                // When new gifts remain, CountLiveEvent(true, 0) is posted for other listeners.
                if (BackpackManager.getInstance().hasNewGift()) {
                    EventManager.postDefaultEvent(new CountLiveEvent(true, 0));
                }
            }
        }
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        List<BackpackGiftData> gifts = BackpackManager.getInstance().getGiftItems();
        if (gifts == null || gifts.isEmpty()) {
            mView.showEmpty();
        } else {
            mView.showGifts(gifts);
        }
        // Registration comes after the first push, so the initial list is always shown from the
        // cache rather than from an event.
        EventManager.registerDefaultEvent(this);
    }
}
