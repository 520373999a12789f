package net.fenberen.android.dokidoki.page.game;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.List;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.lib_core.base.BaseItem;
import net.fenberen.android.lib_core.base.BaseViewHolder;
import net.fenberen.android.lib_core.image.ImageManager;
import net.fenberen.android.lib_core.util.DisplayUtils;

/**
 * Row of the game invitation lists: avatar, name and an invite button. The avatar and the button
 * carry the GameInvitee as their tag, and both go to the one click listener, which tells them apart
 * by view id (invitee_avatar opens the profile, invitee_action_btn sends the invitation).
 */
public class GameInviteeItem extends BaseItem<GameInviteeItem.ViewHolder> {

    private final GameInvitee invitee;
    private final View.OnClickListener onClickListener;

    public GameInviteeItem(GameInvitee invitee, View.OnClickListener onClickListener) {
        // item_id becomes the item's id in the adapter.
        super(invitee.item_id);
        this.invitee = invitee;
        this.onClickListener = onClickListener;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_game_invitee;
    }

    @Override
    public ViewHolder createViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent, View view) {
        return new ViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ViewHolder holder, int position, List payloads, boolean selected) {
        holder.nameView.setText(invitee.display_name);
        // The avatar is loaded at 48 dp square.
        ImageManager.loadImageToView(invitee.icon_url, holder.avatarView, DisplayUtils.dpToPx(48), DisplayUtils.dpToPx(48));
        // Both tags are reset on every bind, so a recycled row never carries a previous invitee.
        holder.avatarView.setTag(invitee);
        holder.actionView.setTag(invitee);
        holder.avatarView.setOnClickListener(onClickListener);
        holder.actionView.setOnClickListener(onClickListener);
    }

    public static class ViewHolder extends BaseViewHolder {

        protected SimpleDraweeView avatarView;
        protected TextView nameView;
        protected TextView actionView;

        public ViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            avatarView = (SimpleDraweeView) findViewById(R.id.invitee_avatar);
            nameView = (TextView) findViewById(R.id.invitee_name);
            actionView = (TextView) findViewById(R.id.invitee_action_btn);
        }
    }
}
