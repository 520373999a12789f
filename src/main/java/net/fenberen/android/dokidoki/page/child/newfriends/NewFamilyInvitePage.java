/*
 * Presenter for the received-invitations list. It pages through DokiApi.getAppointmentList into
 * the shared messages list and accepts or deletes single invitations through the API. It reloads
 * from page 0 whenever an InviteCountEvent with a positive count arrives. Event registration runs
 * after the adapter is built in onViewCreated and is undone in onDestroy. Each callback gates its
 * response on mView being set.
 */
package net.fenberen.android.dokidoki.page.child.newfriends;

import android.os.Bundle;
import android.view.View;

import java.util.List;

import net.fenberen.android.dokidoki.api.retrofit.ApiCallback;
import net.fenberen.android.dokidoki.item.choice.ItemListFactory;
import net.fenberen.android.dokidoki.api.game.DokiApi;
import net.fenberen.android.dokidoki.userprofile.profile.BaseProfileFragment;
import net.fenberen.android.lib_core.base.BaseActivity;
import net.fenberen.android.lib_core.base.BaseItem;
import net.fenberen.android.lib_core.event.EventManager;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 收到的邀请页
 */

public class NewFamilyInvitePage extends MembershipListPresenter {

    @Override
    protected List<BaseItem> buildItems(List<FamilyMembershipMsg> messages, View.OnClickListener clickListener) {
        return ItemListFactory.toFamilyInviteItems(messages, clickListener);
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        EventManager.registerDefaultEvent(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventManager.unregisterDefaultEvent(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onInviteCountEvent(InviteCountEvent event) {
        // Only a positive count triggers a reload. Zero or negative counts and invalid events are
        // dropped.
        if (event == null || !event.isValid() || event.count <= 0) return;
        loadPage(true);
    }

    @Override
    void loadPage(final boolean isRefresh) {
        // The reset comes before the in-flight check, so it holds even if this request is skipped.
        if (isRefresh) {
            pageIndex = 0;
        }

        if (!canRequest)
            return;
        canRequest = false;

        DokiApi.getAppointmentList(pageIndex, new ApiCallback<FamilyMembershipMsgList>() {
            @Override
            public void onSuccess(FamilyMembershipMsgList result) {
                // A refresh replaces the whole list. An empty result shows the empty view and
                // returns early, so pageIndex stays where it was and load-more stays off.
                if (isRefresh) {
                    messages.clear();
                    messages.addAll(result.msgList);
                    if (isEmpty()) return;
                    adapter.refreshList(buildItems(messages, clickListener));
                    mView.showLoadSuccessView();
                } else {
                    messages.addAll(result.msgList);
                    // Appends only the new page to the adapter while messages keeps the full list.
                    // The two must stay in the same order, since acceptMessage uses indexes in
                    // messages as adapter positions.
                    adapter.onLoadMoreComplete(buildItems(result.msgList, clickListener));
                }

                // Example: a refresh fetches page 0 and leaves pageIndex at 1, so the next
                // loadMore requests page 1.
                pageIndex++;

                // Load-more is enabled only when hasMore is exactly 1.
                if (result.hasMore == 1) {
                    adapter.canLoadMore();
                }
            }

            @Override
            public boolean allowResponse() {
                return mView != null;
            }

            @Override
            public void onEnd() {
                super.onEnd();
                // Reopens the guard so the next refresh or loadMore can start.
                canRequest = true;
            }

            @Override
            public void onFail(Throwable t) {
                mView.showLoadFailView();
            }
        });
    }

    @Override
    public void openOwnerProfile(int position) {
        // The position comes from the row's tag; out-of-range values are ignored.
        if (messages == null || messages.isEmpty() || position < 0 || position >= messages.size()) return;
        FamilyMembershipMsg msg = messages.get(position);
        if (msg == null || msg.owner == null) return;

        // Opens the owner's profile only when the context is a BaseActivity; otherwise nothing
        // happens.
        if (mContext instanceof BaseActivity) {
            ((BaseActivity) mContext).startFromRoot(BaseProfileFragment.newInstanceForUser(msg.owner));
        }
    }

    @Override
    public void acceptMessage(final FamilyMembershipMsg message) {
        if (message == null || message.family == null) {
            return;
        }

        DokiApi.reviewFamilyInvite(message.id, message.family.uid, "",
                1, new ApiCallback<Object>() {
                    @Override
                    public void onSuccess(Object result) {
                        message.status = 1;
                        // Swaps the row in place for one built from the updated message.
                        adapter.updateItem(messages.indexOf(message), new NewFamilyInviteItem(message, clickListener), null);
                    }

                    @Override
                    public boolean allowResponse() {
                        return mView != null;
                    }
                });
    }

    @Override
    public void rejectMessage(final FamilyMembershipMsg message) {
        if (message == null) {
            return;
        }

        DokiApi.deleteFamilyMembershipMsg(2, message.id, new ApiCallback<Object>() {
            @Override
            public void onSuccess(Object result) {
                // Removing the row may leave the list empty, in which case removeMessage shows the
                // empty view.
                removeMessage(message);
            }

            @Override
            public boolean allowResponse() {
                return mView != null;
            }
        });
    }
}
