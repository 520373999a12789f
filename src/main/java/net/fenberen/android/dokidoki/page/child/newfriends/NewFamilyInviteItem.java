/*
 * Binds one invitation row around the message owner rather than msg.user, so avatar, name and
 * badges describe the owner. The action button follows the message status. The signature line is
 * overwritten with a recruit text that names the owner.
 */
package net.fenberen.android.dokidoki.page.child.newfriends;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import net.fenberen.android.dokidoki.R;
import net.fenberen.android.lib_core.util.ResUtils;

public class NewFamilyInviteItem extends NewFamilyMembershipItem<NewFamilyInviteItem.ViewHolder> {


    public NewFamilyInviteItem(FamilyMembershipMsg msg, View.OnClickListener clickListener) {
        super(msg, clickListener);
        // Replaces the user that the superclass took from msg.user, before any binding runs.
        this.user = msg.owner;
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ViewHolder holder, int position, List payloads, boolean isScrolling) {
        super.bindFriendInfo(adapter, holder, position, payloads, isScrolling);

        // Status 0 enables the button for accepting, and status 1 disables it with the joined
        // label. Any other status sets neither, so the holder keeps its previous text and state.
        if (msg.status == 0) {
            holder.actionButton.setText(R.string.family_invite_oper_accept);
            holder.actionButton.setEnabled(true);
        } else if (msg.status == 1) {
            holder.actionButton.setText(R.string.family_invite_join);
            holder.actionButton.setEnabled(false);
        }

        // Overwrites the signature that bindFriendInfo set from the user.
        holder.signatureView.setText(ResUtils.getString(R.string.recruit_message, user.getScreenName()));
    }

    @Override
    public ViewHolder createViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent, View itemView) {
        return new ViewHolder(itemView, adapter);
    }


    public static class ViewHolder extends NewFamilyMembershipItem.ViewHolder {


        public ViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
        }
    }
}
