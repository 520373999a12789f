/*
 * Renders a follower row as a NewFriendsItem variant. It uses the item_new_family layout, turns
 * off swiping, and styles the action button by follow relation. The framework's create and bind
 * entry points, plus the parent's bindFriendInfo, route into createFunViewHolder and
 * bindFunItemViewHolder, which a subclass can override. bindFunItemViewHolder first lets the
 * parent fill the shared fields and then applies its own settings on top.
 */
package net.fenberen.android.dokidoki.page.child.newfriends;

import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.List;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.util.FamilyUtils;
import net.fenberen.android.lib_core.util.ResUtils;

public class NewFunsItem extends NewFriendsItem {

    @Override
    public void bindFriendInfo(FlexibleAdapter adapter, NewFriendsItem.ViewHolder holder, int position, List payloads, boolean isReachedBottom) {
        // Overriding bindFriendInfo means any call that reaches it runs the fan binding. The
        // holder is cast to this class's ViewHolder, so holders must come from
        // createFunViewHolder.
        bindFunItemViewHolder(adapter, (ViewHolder) holder, position, payloads, isReachedBottom);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, RecyclerView.ViewHolder holder, int position, List payloads, boolean isReachedBottom) {
        bindFunItemViewHolder(adapter, (ViewHolder) holder, position, payloads, isReachedBottom);
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent, View view) {
        return createFunViewHolder(adapter, inflater, parent, view);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_new_family;
    }

    public NewFunsItem(User user, View.OnClickListener onClickListener) {
        super(user, onClickListener);
    }

    public ViewHolder createFunViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent, View view) {
        return new ViewHolder(view, adapter);
    }

    public void bindFunItemViewHolder(FlexibleAdapter adapter, ViewHolder holder, int position, List payloads, boolean isReachedBottom) {
        // This calls super.bindFriendInfo explicitly; calling this.bindFriendInfo would route back
        // into this method and recurse without end.
        super.bindFriendInfo(adapter, holder, position, payloads, isReachedBottom);

        // Swiping is disabled after the shared binding, so this is the setting the row ends with.
        holder.swipeLayout.setSwipeEnable(false);
        // A followed user gets "Following" on a gray-bordered button with a06 text. Anyone else
        // gets "Follow" on a green-bordered button with a04 text.
        if (FamilyUtils.isFollowing(user.relation)) {
            holder.actionButton.setText(R.string.Common_Following);
            holder.actionButton.setBackgroundResource(R.drawable.shape_button_bg_white_gray_border);
            holder.actionButton.setTextColor(ResUtils.getColor(R.color.a06));
        } else {
            holder.actionButton.setText(R.string.Common_Follow);
            holder.actionButton.setBackgroundResource(R.drawable.shape_button_bg_white_green_border);
            holder.actionButton.setTextColor(ResUtils.getColor(R.color.a04));
        }
    }

    /**
     * Adds nothing to the parent holder; it exists as the type that the casts in the bind methods
     * expect.
     */
    public static class ViewHolder extends NewFriendsItem.ViewHolder {

        public ViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
        }
    }
}
