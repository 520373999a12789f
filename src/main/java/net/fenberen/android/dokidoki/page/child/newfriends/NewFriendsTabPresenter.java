/*
 * Selects the starting tab and consumes sticky InviteCountEvent2 counts. Each positive count
 * lights its own badge and is passed on as a separate event.
 */
package net.fenberen.android.dokidoki.page.child.newfriends;

import android.os.Bundle;

import net.fenberen.android.dokidoki.app.DokiBasePresenter;
import net.fenberen.android.lib_core.event.EventManager;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NewFriendsTabPresenter extends DokiBasePresenter<NewFriendsTabView> {

    private int tab = 0;

    @Override
    protected void onExtras(Bundle extras) {
        super.onExtras(extras);

        if(extras != null) {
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

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onNewFriendsCountEvent(InviteCountEvent2 event) {
        if(event == null || !event.isValid()) {
            return;
        }

        if(event.inviteCount > 0) {
            mView.showInviteBadge(event.inviteCount);
            // The invite count is passed on as a JoinCountEvent.
            EventManager.postDefaultEvent(new JoinCountEvent(event.inviteCount));
        }

        if(event.friendCount > 0) {
            mView.showFriendBadge(event.friendCount);
            // The friend count is passed on as an InviteCountEvent, which makes
            // NewFamilyInvitePage reload its list.
            EventManager.postDefaultEvent(new InviteCountEvent(event.friendCount));
        }

        // Removed after handling so the event is not handed again to a later registration.
        EventManager.removeDefaultStickyEvent(event);
    }
}
