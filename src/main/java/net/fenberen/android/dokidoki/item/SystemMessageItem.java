package net.fenberen.android.dokidoki.item;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.List;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.bean.Message;

/**
 * System notice of a chat (type 3): centred text without avatar or send state.
 */
public class SystemMessageItem extends MessageItem {

    public SystemMessageItem(Message message, boolean showTime) {
        super(message, showTime);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_message_system;
    }

    @Override
    public ViewHolder createViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent, View view) {
        return new ViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ViewHolder holder, int position, List payloads, boolean selected) {
        // No avatar or send state is bound for system notices.
        bindTime(adapter, holder, message.time);
        bindMessageBase(holder);
        if (holder.contentView != null) {
            String text = message.content;
            // Empty content falls back to the extended detail, or to the title when the detail is
            // null; an empty detail still wins over the title.
            if ((text == null || text.isEmpty()) && message.mContentEx != null) {
                text = message.mContentEx.mDetail != null ? message.mContentEx.mDetail : message.mContentEx.mTitle;
            }
            // Without any text the view is cleared rather than left with a reused row's text.
            holder.contentView.setText(text == null ? "" : text);
        }
    }
}
