/*
 * Binds one Conversation into a conversation-list row: avatar, title, content, a capped unread
 * badge, formatted time, a follower-type icon, and the edit-mode select and delete controls. When
 * the live room's family matches this conversation, a family-chat warning can replace the time and
 * content, with separate rules for audience and broadcaster. The account user is captured once
 * when the item is created, while live state is read from LiveManager on each bind. Clicks on the
 * select and delete views go through OnItemViewClickListener with the adapter and holder.
 */
package net.fenberen.android.dokidoki.item;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.List;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.bean.Conversation;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.family.bean.FamilySummary;
import net.fenberen.android.dokidoki.live.LiveManager;
import net.fenberen.android.dokidoki.util.TimeFormatUtils;
import net.fenberen.android.lib_core.base.BaseItem;
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;
import net.fenberen.android.lib_core.base.BaseViewHolder;
import net.fenberen.android.lib_core.image.ImageManager;
import net.fenberen.android.lib_core.util.DisplayUtils;

public class ConversationItem extends BaseItem<ConversationItem.ViewHolder> {
    private ViewHolder viewHolder;
    private Conversation conversation;
    /**
     * Captured at construction, so later account changes are not seen until a new item is built.
     */
    private final User currentUser;

    public ConversationItem(Conversation data) {
        // Example: the same conversation with its unread count going from 2 to 3 yields a
        // different value here; null data gives the string "null".
        super(data == null ? "null" : "" + data + data.time + data.unreadMessageCount); // 将会话的内容也作为标志

        this.conversation = data;
        currentUser = AccountManager.getInstance().getCurrentUser();
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ViewHolder holder, int position, List payloads, boolean isSelected) {
        // Null data binds nothing.
        if (conversation == null) {
            return;
        }

        // Delete mode shows the delete button and indicator and hides the time and the unread
        // count; the unread step below keeps the count hidden while delete mode is on.
        if (conversation.isShowDelete) {
            holder.deleteButton.setVisibility(View.VISIBLE);
            holder.deleteIndicator.setVisibility(View.VISIBLE);
            holder.timeView.setVisibility(View.GONE);
            holder.unreadCountView.setVisibility(View.INVISIBLE);
        } else {
            holder.deleteButton.setVisibility(View.GONE);
            holder.deleteIndicator.setVisibility(View.GONE);
            holder.timeView.setVisibility(View.VISIBLE);
            holder.unreadCountView.setVisibility(View.VISIBLE);
        }

        int unread = conversation.unreadMessageCount;
        // Counts above 99 show as "99+", so 150 becomes "99+" and 7 stays "7"; zero or a negative
        // count hides the badge.
        if (unread > 0) {
            String unreadText = unread > 99 ? "99+" : String.valueOf(unread);
            holder.unreadCountView.setVisibility(conversation.isShowDelete ? View.INVISIBLE : View.VISIBLE);
            holder.unreadCountView.setText(String.valueOf(unreadText));
        } else {
            holder.unreadCountView.setVisibility(View.INVISIBLE);
        }

        ImageManager.loadImageToView(conversation.icon, holder.avatarView, DisplayUtils.dpToPx(40.0F), DisplayUtils.dpToPx(40.0F));
        holder.titleView.setText(conversation.title);

        holder.contentView.setText(conversation.content);
        // time is multiplied by 1000 before formatting; a zero or negative time skips setting the
        // text.
        if (conversation.time > 0) {
            holder.timeView.setText(TimeFormatUtils.formatDateOrTime(conversation.time * 1000));
        }

        // The hint starts hidden, and the blocks below decide whether it shows.
        holder.familyHintView.setVisibility(View.GONE);
        FamilySummary familySummary = LiveManager.getInstance().getFamilySummary();
        // Audience branch, taken only for the family chat whose id equals the brief uid of the
        // active room's valid family summary.
        if (LiveManager.getInstance().isActive2() && FamilySummary.isBaseValid(familySummary)
                && familySummary.brief.uid.equals(conversation.id)
                && conversation.isFamilyChat()
                && LiveManager.getInstance().isAudience()) {
            User user = LiveManager.getInstance().getCurrentUser();
            holder.familyHintView.setVisibility(View.VISIBLE);
            // Chat is enabled but the viewer's familyType is 0: show the transfer warning and hide
            // the time, content and unread count.
            if (familySummary.isFamilyChatEnable() && user != null && user.familyType == 0) {
                holder.familyHintView.setText(R.string.FamilyChat_Audience_WarnTransfer2);
                holder.timeView.setVisibility(View.GONE);
                holder.contentView.setVisibility(View.GONE);
                holder.unreadCountView.setVisibility(View.INVISIBLE);
            } else if (!familySummary.isFamilyChatEnable()) {
                holder.familyHintView.setText(R.string.DokiLive_Talk_Family_WarnTransfer15);
                holder.timeView.setVisibility(View.GONE);
                holder.contentView.setVisibility(View.GONE);
                holder.unreadCountView.setVisibility(View.INVISIBLE);
            } else {
                holder.familyHintView.setVisibility(View.GONE);
                holder.timeView.setVisibility(conversation.isShowDelete ? View.GONE : View.VISIBLE);
                holder.contentView.setVisibility(View.VISIBLE);
            }
        } else {
            holder.familyHintView.setVisibility(View.GONE);
            holder.timeView.setVisibility(conversation.isShowDelete ? View.GONE : View.VISIBLE);
            holder.contentView.setVisibility(View.VISIBLE);
        }

        // Runs after the audience branch, so for broadcasters a disabled family chat shows the
        // disabled warning and hides the time and content; the unread count is not touched here.
        if (LiveManager.getInstance().isBroadcaster() && LiveManager.getInstance().isActive2() && FamilySummary.isBaseValid(familySummary)
                && !familySummary.isFamilyChatEnable() && familySummary.brief.uid.equals(conversation.id)
                && conversation.isFamilyChat()
        ) {
            holder.familyHintView.setText(R.string.DokiLive_Talk_Family_WarnTransfer15);
            holder.familyHintView.setVisibility(View.VISIBLE);
            holder.timeView.setVisibility(View.GONE);
            holder.contentView.setVisibility(View.GONE);
        }

        // Type "-2" shows a follower icon whose variant depends on whether the conversation id is
        // the captured current user's uid.
        if ("-2".equals(conversation.type)) {
            holder.typeIconView.setVisibility(View.VISIBLE);
            if (currentUser != null && conversation.id.equals(currentUser.uid)) {
                holder.typeIconView.setImageResource(R.drawable.off_followers_cameo_icon);
            } else {
                holder.typeIconView.setImageResource(R.drawable.off_followers_icon);
            }
        } else {
            holder.typeIconView.setVisibility(View.GONE);
        }

        // The select view is shown only while a BaseRecyclerAdapter is editing; with any other
        // adapter its visibility is left as it was.
        if (adapter instanceof BaseRecyclerAdapter) {
            holder.selectView.setVisibility(((BaseRecyclerAdapter) adapter).isEditing() ? View.VISIBLE : View.GONE);
        }

        holder.selectView.setSelected(isSelected);
        holder.selectView.setOnClickListener(new OnItemViewClickListener(adapter, holder, holder.selectView));
        holder.deleteButton.setOnClickListener(new OnItemViewClickListener(adapter, holder, holder.deleteButton));

    }

    @Override
    public int hashCode() {
        return conversation == null ? 0 : conversation.hashCode();
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_conversation;
    }

    @Override
    public ViewHolder createViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent, View view) {
        viewHolder = new ViewHolder(view, adapter);
        return viewHolder;
    }

    public static class ViewHolder extends BaseViewHolder {
        protected TextView unreadCountView;
        protected SimpleDraweeView avatarView;
        protected TextView contentView;
        protected TextView titleView;
        protected TextView timeView;
        protected TextView familyHintView;
        protected ImageView selectView;
        protected ImageView typeIconView;
        protected View deleteIndicator;
        protected View deleteButton;

        public ViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);

            unreadCountView = (TextView) findViewById(R.id.unread_count);
            avatarView = (SimpleDraweeView) findViewById(R.id.avatar);
            contentView = (TextView) findViewById(R.id.content);
            titleView = (TextView) findViewById(R.id.title);
            timeView = (TextView) findViewById(R.id.time);
            familyHintView = (TextView) findViewById(R.id.family_hint);
            selectView = (ImageView) findViewById(R.id.selectBtn);
            typeIconView = (ImageView) findViewById(R.id.follower_type);
            deleteIndicator = findViewById(R.id.delete_indicator);
            deleteButton = findViewById(R.id.delete_button);
        }

        /**
         * Keeps the select view's state in step with the holder's selection.
         */
        @Override
        public void setSelected(boolean selected) {
            super.setSelected(selected);
            selectView.setSelected(selected);
        }
    }

}
