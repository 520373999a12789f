package net.fenberen.android.dokidoki.page.child.newfriends;

import android.view.View;

import java.util.List;

import net.fenberen.android.dokidoki.api.game.DokiApi;
import net.fenberen.android.dokidoki.api.retrofit.ApiCallback;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.item.choice.ItemListFactory;
import net.fenberen.android.lib_core.base.BaseItem;

/**
 * Applications to join the user's family: accepting approves the applicant, rejecting deletes the
 * application (message type 1).
 */
public class NewFamilyApplyJoinPresenter extends NewFriendsBaseListPresenter {

    @Override
    protected void requestPage(int pageIndex, ApiCallback<FamilyMembershipMsgList> callback) {
        DokiApi.getFamilyApplicationList(pageIndex, callback);
    }

    @Override
    protected List<BaseItem> buildItems(List<FamilyMembershipMsg> list, View.OnClickListener listener) {
        return ItemListFactory.toFamilyJoinItems(list, listener);
    }

    @Override
    protected User profileUser(FamilyMembershipMsg message) {
        return message == null ? null : message.user;
    }

    @Override
    public void acceptMessage(final FamilyMembershipMsg msg) {
        if (msg == null || msg.family == null || msg.user == null) {
            return;
        }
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

    @Override
    public void rejectMessage(final FamilyMembershipMsg msg) {
        if (msg == null) {
            return;
        }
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
}
