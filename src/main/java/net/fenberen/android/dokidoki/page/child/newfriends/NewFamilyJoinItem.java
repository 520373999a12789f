/*
 * Binds one join-request row for the applicant in msg.user. The action button is driven by the
 * message status, and the user signature line is replaced with the full request detail text.
 */
package net.fenberen.android.dokidoki.page.child.newfriends;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import net.fenberen.android.dokidoki.R;

public class NewFamilyJoinItem extends NewFamilyMembershipItem<NewFamilyJoinItem.ViewHolder> {


    public NewFamilyJoinItem(FamilyMembershipMsg msg, View.OnClickListener clickListener) {
        super(msg, clickListener);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ViewHolder holder, int position, List payloads, boolean isScrolling) {
        super.bindFriendInfo(adapter, holder, position, payloads, isScrolling);


        // Status 0 enables the button for accepting, and status 1 disables it with the joined
        // label. Other values set neither, so the holder keeps its previous state.
        if (msg.status == 0) {
            holder.actionButton.setText(R.string.family_invite_oper_accept);
            holder.actionButton.setEnabled(true);
        } else if (msg.status == 1) {
            holder.actionButton.setText(R.string.family_invite_join);
            holder.actionButton.setEnabled(false);
        }

        // Lifts the single-line limit before the text is set, so the whole detail wraps over as
        // many lines as it needs.
        holder.signatureView.setSingleLine(false);
        holder.signatureView.setMaxLines(Integer.MAX_VALUE);
        holder.signatureView.setText(msg.detail);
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
