package net.fenberen.android.dokidoki.item;

import android.net.Uri;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.List;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.bean.Feedback;
import net.fenberen.android.lib_core.base.BaseItem;
import net.fenberen.android.lib_core.base.BaseViewHolder;

/**
 * Reply of the customer service in the feedback conversation: service avatar, text, optional
 * picture and time. The user's own messages (FeedbackMessageItem) reuse its holder.
 */
public class FeedbackServiceItem extends BaseItem<FeedbackServiceItem.ViewHolder> {

    /**
     * Read without a null check when binding, so it must not be null.
     */
    protected final Feedback.FeedbackMsg feedbackMsg;

    public FeedbackServiceItem(Feedback.FeedbackMsg feedbackMsg) {
        super(feedbackMsg);
        this.feedbackMsg = feedbackMsg;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_feedback_service;
    }

    @Override
    public ViewHolder createViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent, View view) {
        return new ViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ViewHolder holder, int position, List payloads, boolean selected) {
        Feedback.FeedbackMsg msg = feedbackMsg;
        // An empty URL falls back to the default avatar so a recycled holder drops another
        // message's avatar.
        if (!TextUtils.isEmpty(msg.avatarUrl)) {
            holder.avatarView.setImageURI(Uri.parse(msg.avatarUrl));
        } else {
            holder.avatarView.setActualImageResource(R.drawable.default_chatview_avatar);
        }
        String pictureUrl = null;
        // Only the first non-empty URL starting with "http" (http or https) is shown; other
        // entries are skipped.
        if (msg.image != null && msg.image.urls != null) {
            for (String url : msg.image.urls) {
                if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
                    pictureUrl = url;
                    break;
                }
            }
        }
        if (pictureUrl != null) {
            holder.imageView.setVisibility(View.VISIBLE);
            holder.imageView.setImageURI(Uri.parse(pictureUrl));
        } else {
            // Hidden when there is no picture so a recycled row drops the last one.
            holder.imageView.setVisibility(View.GONE);
        }
        holder.contentView.setText(msg.content);
        // ctime is in seconds. The 1000L makes the product a long, so values past about 2,147,483
        // s do not overflow int.
        holder.timeView.setText(DateFormat.format("yyyy-MM-dd kk:mm:ss", msg.ctime * 1000L).toString());
    }

    public static class ViewHolder extends BaseViewHolder {
        public SimpleDraweeView avatarView;
        public SimpleDraweeView imageView;
        public TextView contentView;
        public TextView timeView;

        public ViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            // Unchecked casts: every layout using this holder, FeedbackMessageItem's too, must
            // have these ids with these view types.
            avatarView = (SimpleDraweeView) findViewById(R.id.img_avatar);
            imageView = (SimpleDraweeView) findViewById(R.id.message_image);
            contentView = (TextView) findViewById(R.id.message_content);
            timeView = (TextView) findViewById(R.id.message_time);
        }
    }
}
