/*
 * Base row for a membership message. It starts from the applicant in msg.user and uses the shared
 * item_new_family layout. After the common user binding, it stores the message as the tag of the
 * delete and action buttons, so the shared click listener can get at the message itself.
 */
package net.fenberen.android.dokidoki.page.child.newfriends;

import android.view.View;

import java.util.List;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import net.fenberen.android.dokidoki.R;

public abstract class NewFamilyMembershipItem<VH extends NewFamilyMembershipItem.ViewHolder> extends NewFriendsItem<VH> {

    protected FamilyMembershipMsg msg;

    public NewFamilyMembershipItem(FamilyMembershipMsg msg, View.OnClickListener clickListener) {
        super(msg.user, clickListener);
        this.msg = msg;
    }


    @Override
    public void bindFriendInfo(FlexibleAdapter adapter, VH holder, int position, List payloads, boolean isScrolling) {
        super.bindFriendInfo(adapter, holder, position, payloads, isScrolling);
        holder.deleteButton.setTag(msg);
        holder.deleteButton.setOnClickListener(clickListener);
        // Overwrites the position tag set by the superclass, so the action button carries the
        // message while the content view keeps its position.
        holder.actionButton.setTag(msg);
    }


    @Override
    public int getLayoutRes() {
        return R.layout.item_new_family;
    }


    public static class ViewHolder extends NewFriendsItem.ViewHolder {


        public ViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
        }
    }

}
