/*
 * Binds one feedback message into a row: avatar, optional picture, text and formatted creation
 * time. It reuses the feedbackMsg held by FeedbackServiceItem and supplies its own layout and
 * holder.
 */
package net.fenberen.android.dokidoki.item;

import android.net.Uri;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.List;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.bean.Feedback;
import net.fenberen.android.lib_core.config.app.AppConfig;
import net.fenberen.android.lib_core.util.CollectionUtils;

public class FeedbackMessageItem extends FeedbackServiceItem {

    public FeedbackMessageItem(Feedback.FeedbackMsg feedbackMsg) {
        super(feedbackMsg);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_feedback_message;
    }

    @Override
    public ViewHolder createViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent, View convertView) {
        return new ViewHolder(convertView, adapter);
    }

    @Override
    public void bindViewHolder(final FlexibleAdapter adapter, ViewHolder holder, int position, List payloads, boolean userVisibleHint) {

        Feedback.FeedbackMsg msg = feedbackMsg;

        //Text content
        String content = msg.content;

        //Avatar url
        String avatarUrl = null;
        // A null or empty avatar url leaves avatarUrl null, which selects the bundled default
        // image below.
        if (!TextUtils.isEmpty(msg.avatarUrl)) {
            avatarUrl = msg.avatarUrl;
        }

        //Picture url
        String pictureUrl = null;
        Feedback.FeedbackMsg.Image image = msg.image;
        if (image != null) {
            // Picks the first non-empty url starting with "http", which also matches "https".
            // Entries without that prefix are skipped, so a list with only other urls shows no
            // picture.
            if (!CollectionUtils.isEmpty(image.urls)) {
                for (String url : image.urls) {
                    if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
                        pictureUrl = url;
                        break;
                    }
                }
            }
        }

        if (avatarUrl != null) {
            holder.avatarView.setImageURI(Uri.parse(avatarUrl));
        } else {
            //Default avatar
            holder.avatarView.setImageURI(Uri.parse("res://" + AppConfig.package_name + "/" + R.drawable.default_chatview_avatar));
        }

        // The picture view is shown or hidden on every bind because holders that are bound again
        // keep the state of their last message.
        if (pictureUrl != null) {
            holder.imageView.setVisibility(View.VISIBLE);
            holder.imageView.setImageURI(Uri.parse(pictureUrl));
        } else {
            holder.imageView.setVisibility(View.GONE);
        }

        holder.contentView.setText(content);
        // ctime is multiplied by 1000L to turn seconds into milliseconds in long arithmetic; for
        // example, 1500000000 becomes 1500000000000.
        holder.timeView.setText(DateFormat.format("yyyy-MM-dd kk:mm:ss", msg.ctime * 1000L).toString());

    }

}
