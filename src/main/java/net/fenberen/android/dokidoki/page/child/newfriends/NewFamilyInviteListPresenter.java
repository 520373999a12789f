package net.fenberen.android.dokidoki.page.child.newfriends;

import android.view.View;

import java.util.List;

import net.fenberen.android.dokidoki.api.game.DokiApi;
import net.fenberen.android.dokidoki.api.retrofit.ApiCallback;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.item.choice.ItemListFactory;
import net.fenberen.android.lib_core.base.BaseItem;

/**
 * Invitations from families to the user: accepting joins the family, rejecting deletes the
 * invitation (message type 2). The profile view opens the family owner.
 */
public class NewFamilyInviteListPresenter extends NewFriendsBaseListPresenter {

    @Override
    protected void requestPage(int pageIndex, ApiCallback<FamilyMembershipMsgList> callback) {
        DokiApi.getAppointmentList(pageIndex, callback);
    }

    @Override
    protected List<BaseItem> buildItems(List<FamilyMembershipMsg> list, View.OnClickListener listener) {
        return ItemListFactory.toFamilyInviteItems(list, listener);
    }

    @Override
    protected User profileUser(FamilyMembershipMsg message) {
        return message == null ? null : message.owner;
    }

    @Override
    public void acceptMessage(final FamilyMembershipMsg msg) {
        if (msg == null || msg.family == null) {
            return;
        }
        DokiApi.reviewFamilyInvite(msg.id, msg.family.uid, "", 1, new ApiCallback<Object>() {
            @Override
            public boolean allowResponse() {
                return mView != null;
            }

            @Override
            public void onSuccess(Object response) {
                msg.status = 1;
                adapter.updateItem(messages.indexOf(msg), new NewFamilyInviteItem(msg, clickListener), null);
            }
        });
    }

    @Override
    public void rejectMessage(final FamilyMembershipMsg msg) {
        if (msg == null) {
            return;
        }
        DokiApi.deleteFamilyMembershipMsg(2, msg.id, new ApiCallback<Object>() {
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
