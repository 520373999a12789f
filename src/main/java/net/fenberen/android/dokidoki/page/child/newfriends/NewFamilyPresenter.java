package net.fenberen.android.dokidoki.page.child.newfriends;

import android.os.Bundle;

import net.fenberen.android.dokidoki.app.DokiBasePresenter;
import net.fenberen.android.lib_core.event.EventManager;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Family news tabs: opens the tab named by the "tab" argument and shows the badge counts that
 * NewFriendsTabPresenter posts (JoinCountEvent for applications, InviteCountEvent for
 * invitations).
 */
public class NewFamilyPresenter extends DokiBasePresenter<NewFamilyView> {

    private int tab = 0;

    @Override
    protected void onExtras(Bundle extras) {
        super.onExtras(extras);
        if (extras != null) {
            tab = extras.getInt("tab");
        }
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        mView.selectTab(tab);
        EventManager.registerDefaultEvent(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventManager.unregisterDefaultEvent(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJoinCountEvent(JoinCountEvent event) {
        if (event != null && event.isValid()) {
            mView.setApplyCount(event.count);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onInviteCountEvent(InviteCountEvent event) {
        if (event != null && event.isValid()) {
            mView.setInviteCount(event.count);
        }
    }
}
