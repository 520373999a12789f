package net.fenberen.android.dokidoki.item;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.List;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.bean.Message;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.util.TimeFormatUtils;
import net.fenberen.android.lib_core.base.BaseItem;
import net.fenberen.android.lib_core.base.BaseViewHolder;
import net.fenberen.android.lib_core.image.ImageManager;
import net.fenberen.android.lib_core.util.DisplayUtils;

/**
 * Text message row of a chat; the base of the other message rows (image, video, audio, game,
 * system, card). Own messages use the right-hand layout. showTime says whether the row opens a new
 * time group and so shows the time above the bubble.
 */
public class MessageItem extends BaseItem<MessageItem.ViewHolder> {

    protected Message message;
    protected boolean showTime;

    public MessageItem(Message message, boolean showTime) {
        super(message);
        this.message = message;
        this.showTime = showTime;
    }

    public Message getMessage() {
        return message;
    }

    public boolean isShowTime() {
        return showTime;
    }

    /**
     * Returns the same flag as isShowTime.
     */
    public boolean isTimeVisible() {
        return showTime;
    }

    @Override
    public int getLayoutRes() {
        // A null message gets the left-hand layout.
        return message != null && message.isMyMessage() ? R.layout.item_message_right : R.layout.item_message_left;
    }

    @Override
    public ViewHolder createViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent, View view) {
        return new ViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ViewHolder holder, int position, List payloads, boolean selected) {
        // A payload of 1 only refreshes the send status.
        if (payloads != null && !payloads.isEmpty() && Integer.valueOf(1).equals(payloads.get(0))) {
            bindSendStatus(adapter, holder);
            return;
        }
        bindAvatar(adapter, holder);
        // message.time is in seconds; bindTime converts it to milliseconds.
        bindTime(adapter, holder, message.time);
        bindMessageBase(holder);
        if (holder.contentView != null) {
            // A null content shows as empty text, so a reused holder keeps no earlier message's
            // text.
            holder.contentView.setText(message.content == null ? "" : message.content);
        }
        bindSendStatus(adapter, holder);
        finishBind(holder);
    }

    protected void bindAvatar(FlexibleAdapter adapter, ViewHolder holder) {
        if (holder.avatarView == null) {
            return;
        }
        // Own messages show the current account's avatar. When no user is current,
        // message.fromUser is used instead.
        User fromUser = message.isMyMessage() ? AccountManager.getInstance().getCurrentUser() : message.fromUser;
        if (fromUser == null) {
            fromUser = message.fromUser;
        }
        // With no user or no avatarUrl, nothing is loaded into the avatar view.
        if (fromUser != null && fromUser.avatarUrl != null) {
            ImageManager.loadImageToView(fromUser.avatarUrl, holder.avatarView, DisplayUtils.dpToPx(44), DisplayUtils.dpToPx(44));
        }
        // A tap on the avatar goes to the list's item-view click listener.
        holder.avatarView.setOnClickListener(new OnItemViewClickListener(adapter, holder, holder.avatarView));
    }

    /** Shows the message time (seconds) above the row when it opens a new time group. */
    protected void bindTime(FlexibleAdapter adapter, ViewHolder holder, long time) {
        if (holder.timeView == null) {
            return;
        }
        if (showTime) {
            // For example, a time of 90 becomes 90000 ms before formatting.
            holder.timeView.setText(TimeFormatUtils.formatDateTime(time * 1000L));
            holder.timeView.setVisibility(View.VISIBLE);
        } else {
            holder.timeView.setVisibility(View.GONE);
        }
    }

    /** Keeps the message on the holder so later callbacks of the row see the bound message. */
    protected void bindMessageBase(ViewHolder holder) {
        holder.message = message;
    }

    /** sendStatus 0 sending (progress), 2 failed (retry icon); 1 sent, -1 a message from the server. */
    protected void bindSendStatus(FlexibleAdapter adapter, ViewHolder holder) {
        boolean mine = message.isMyMessage();
        if (holder.progressBar != null) {
            // Only own messages show progress. A sendStatus of 1 or -1 shows neither the progress
            // bar nor the retry icon.
            holder.progressBar.setVisibility(mine && message.sendStatus == 0 ? View.VISIBLE : View.GONE);
        }
        if (holder.failIconView != null) {
            boolean failed = mine && message.sendStatus == 2;
            holder.failIconView.setVisibility(failed ? View.VISIBLE : View.GONE);
            // The listener is cleared unless the message failed, so a reused holder offers no
            // retry on a sent message.
            holder.failIconView.setOnClickListener(failed ? new OnItemViewClickListener(adapter, holder, holder.failIconView) : null);
        }
    }

    /** Long press on the bubble (for deletion) is offered in the group the current user owns. */
    protected void finishBind(ViewHolder holder) {
        if (holder.contentView == null) {
            return;
        }
        User current = AccountManager.getInstance().getCurrentUser();
        // Long press is offered only when groupId equals the current user's uid. An empty groupId
        // or no current user means no long press.
        if (!TextUtils.isEmpty(message.groupId) && current != null && message.groupId.equals(current.uid)) {
            holder.contentView.setOnLongClickListener(new OnItemViewLongClickListener(holder.getAdapter(), holder, holder.contentView));
        } else {
            // Cleared so a holder reused from an owned group's row offers no long press.
            holder.contentView.setOnLongClickListener(null);
        }
    }

    public static class ViewHolder extends BaseViewHolder {
        protected SimpleDraweeView avatarView;
        protected TextView timeView;
        protected TextView contentView;
        protected View failIconView;
        protected ProgressBar progressBar;
        protected Message message;

        public ViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            // Runs inside the constructor, before subclass field initializers. Fields a subclass
            // sets in findViews must therefore have no initializer.
            findViews();
        }

        /** Looks the row's views up; subclasses add theirs after calling super. */
        protected void findViews() {
            bindViews();
        }

        /**
         * The bind methods check each of these views for null, so a layout may leave some of them
         * out.
         */
        protected void bindViews() {
            avatarView = (SimpleDraweeView) findViewById(R.id.img_avatar);
            timeView = (TextView) findViewById(R.id.message_time);
            contentView = (TextView) findViewById(R.id.message_content);
            failIconView = findViewById(R.id.iv_retry);
            progressBar = (ProgressBar) findViewById(R.id.pb_loading);
        }

        /**
         * Package access to mAdapter, used by finishBind for the long-press listener.
         */
        FlexibleAdapter getAdapter() {
            return mAdapter;
        }
    }
}
