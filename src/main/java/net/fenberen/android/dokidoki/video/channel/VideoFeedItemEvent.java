/*
 * Event card. After the common cover binding, it shows the participant count with a
 * string-resource suffix, the view count and the title. It also picks one of four background
 * drawables by infoBgType.
 */
package net.fenberen.android.dokidoki.video.channel;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.List;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import net.fenberen.android.dokidoki.video.model.VideoItemInfo;
import net.fenberen.android.lib_core.util.ResUtils;

public class VideoFeedItemEvent extends VideoFeedItem<VideoFeedItemEvent.ViewHolderEvent> {

    public VideoFeedItemEvent(VideoItemInfo videoItemInfo, Fragment fragment, View.OnClickListener clickListener) {
        super(videoItemInfo, fragment, clickListener);
    }

    @Override
    public int getLayoutRes() {
        return 2131493268;
    }

    @Override
    public ViewHolderEvent createViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent, View itemView) {
        return new ViewHolderEvent(itemView, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ViewHolderEvent holder, int position, List payloads, boolean isHeader) {
        // The cover, click listener and tags are bound first by the base class. Only the
        // event-specific views are filled here.
        super.bindCover(adapter, holder, position, payloads, isHeader);

        if (videoInfo != null) {
            // The count is joined directly to the resource text. A participatorCount of 12 shows
            // "12" followed by that string.
            holder.participantCountView.setText(videoInfo.participatorCount + ResUtils.getString(2131822498));
            holder.eventViewCountView.setText(videoInfo.viewCount + "");
            // An infoBgType outside 1 to 4 leaves the background unchanged, so a recycled view
            // keeps the previous card's background.
            switch (videoInfo.infoBgType) {
                case 1:
                    holder.backgroundView.setBackgroundResource(2131233695);
                    break;
                case 2:
                    holder.backgroundView.setBackgroundResource(2131233696);
                    break;
                case 3:
                    holder.backgroundView.setBackgroundResource(2131233697);
                    break;
                case 4:
                    holder.backgroundView.setBackgroundResource(2131233698);
                    break;
            }
            holder.titleView.setText(videoInfo.title);
        }


    }

    /**
     * The field initializers run after super(...) returns, so itemView is already set when they
     * look up their views.
     */
    public static class ViewHolderEvent extends VideoFeedItem.ViewHolder {
        public ViewHolderEvent(View itemView, FlexibleAdapter adapter) {
            super(itemView, adapter);
        }

        public TextView participantCountView = itemView.findViewById(2131298066);
        public TextView eventViewCountView = itemView.findViewById(2131299158);
        public View backgroundView = itemView.findViewById(2131299138);
    }
}
