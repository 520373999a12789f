/*
 * Drives the join-request list: it fetches pages of applications and turns them into join items.
 * It also handles accepting and rejecting a request, and opening the applicant's profile. It
 * listens on the default event bus from view creation until destroy, and reloads the first page
 * when a JoinCountEvent reports new requests. The pageIndex, canRequest and messages fields shared
 * with the base presenter keep local state and the adapter in step. canRequest allows only one
 * page request in flight at a time.
 */
package net.fenberen.android.dokidoki.page.child.newfriends;

import android.os.Bundle;
import android.view.View;

import java.util.List;

import net.fenberen.android.dokidoki.api.game.DokiApi;
import net.fenberen.android.dokidoki.api.retrofit.ApiCallback;
import net.fenberen.android.dokidoki.item.choice.ItemListFactory;
import net.fenberen.android.dokidoki.userprofile.profile.BaseProfileFragment;
import net.fenberen.android.lib_core.base.BaseActivity;
import net.fenberen.android.lib_core.base.BaseItem;
import net.fenberen.android.lib_core.event.EventManager;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NewFamilyJoinPresenter extends MembershipListPresenter {


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onViewCreated, so no events reach a destroyed presenter.
        EventManager.unregisterDefaultEvent(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJoinCountEvent(JoinCountEvent event) {
        // A count of zero or less leaves the list as it is.
        if (event != null && event.isValid() && event.count > 0) {
            loadPage(true);
        }
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        EventManager.registerDefaultEvent(this);
    }

    @Override
    public void rejectMessage(FamilyMembershipMsg msg) {

        if (msg == null) {
            return;
        }

        // The row is removed locally only after the server call succeeds, and allowResponse drops
        // the result once the view is gone.
        DokiApi.deleteFamilyMembershipMsg(1, msg.id, new ApiCallback<Object>() {
            @Override
            public boolean allowResponse() {
                return mView != null;
            }

            @Override
            public void onSuccess(Object response) {
                removeMessage(msg);
            }
        });
    }


    @Override
    void loadPage(boolean isRefresh) {

        // A refresh starts again from page 0.
        if (isRefresh) {
            pageIndex = 0;
        }

        // Only one request may run at a time; the flag is restored in onEnd.
        if (!canRequest) {
            return;
        }
        canRequest = false;

        DokiApi.getFamilyApplicationList(pageIndex, new ApiCallback<FamilyMembershipMsgList>() {
            @Override
            public void onSuccess(FamilyMembershipMsgList response) {

                // A refresh replaces the stored messages. If the page is empty, the method returns
                // before the adapter is refreshed, so pageIndex does not advance and load more
                // stays off.
                if (isRefresh) {
                    messages.clear();
                    messages.addAll(response.msgList);
                    if (isEmpty()) {
                        // empty view
                        return;
                    }

                    adapter.refreshList(buildItems(response.msgList, clickListener));

                    mView.showLoadSuccessView();
                } else {
                    // load more
                    messages.addAll(response.msgList);
                    adapter.onLoadMoreComplete(buildItems(response.msgList, clickListener));
                }

                // For example, a first refresh loads page 0 and leaves pageIndex at 1, so the next
                // load more asks for page 1.
                pageIndex++;

                // Load more is enabled only when has_more is 1.
                if (response.hasMore == 1) {
                    adapter.canLoadMore();
                }
            }

            @Override
            public boolean allowResponse() {
                return mView != null;
            }

            @Override
            public void onFail(Throwable e) {
                mView.showLoadFailView();
            }

            @Override
            public void onEnd() {
                super.onEnd();
                canRequest = true;
            }
        });
    }

    @Override
    public void openOwnerProfile(int position) {
        // Ignores positions outside the stored messages instead of throwing.
        if (messages == null || messages.isEmpty() || position < 0 || position >= messages.size()) {
            return;
        }

        FamilyMembershipMsg msg = messages.get(position);
        if (msg == null || msg.user == null) {
            return;
        }
        // The profile opens from the root only when the context is a BaseActivity; otherwise
        // nothing happens.
        if (mContext instanceof BaseActivity) {
            ((BaseActivity) mContext).startFromRoot(BaseProfileFragment.newInstanceForUser(msg.user));
        }
    }


    @Override
    protected List<BaseItem> buildItems(List<FamilyMembershipMsg> items, View.OnClickListener clickListener) {
        return ItemListFactory.toFamilyJoinItems(items, clickListener);
    }

    @Override
    public void acceptMessage(FamilyMembershipMsg msg) {

        // The family and the user are both required, because their uids are sent with the review.
        if (msg == null || msg.family == null || msg.user == null) {
            return;
        }

        // On success the message status becomes 1. The row is then replaced with a fresh item, so
        // it shows the disabled joined button; indexOf matches by id.
        DokiApi.reviewFamilyJoin(msg.id, msg.family.uid, msg.user.uid, "", 1, new ApiCallback<Object>() {
            @Override
            public boolean allowResponse() {
                return mView != null;
            }

            @Override
            public void onSuccess(Object response) {
                msg.status = 1;
                adapter.updateItem(messages.indexOf(msg), new NewFamilyJoinItem(msg, clickListener), null);
            }
        });
    }
}
