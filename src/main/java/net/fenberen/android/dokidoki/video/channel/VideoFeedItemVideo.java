/*
 * Standard video card. It shows the cover, the video name as its title and the raw view count. It
 * also shows a rank badge on the first three adapter positions when both the item and this
 * instance allow ranking.
 */
package net.fenberen.android.dokidoki.video.channel;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.List;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import net.fenberen.android.dokidoki.video.model.VideoItemInfo;

public class VideoFeedItemVideo extends VideoFeedItem<VideoFeedItemVideo.ViewHolderVideo> {

    /**
     * Set once by the creator of the item, and combined with the item's own showRank flag in
     * setRankIcon.
     */
    protected boolean rankEnabled;

    public VideoFeedItemVideo(VideoItemInfo videoItemInfo, boolean rankEnabled, Fragment fragment, View.OnClickListener clickListener) {
        super(videoItemInfo, fragment, clickListener);
        this.rankEnabled = rankEnabled;
    }

    @Override
    public int getLayoutRes() {
        return 2131493271;
    }

    @Override
    public ViewHolderVideo createViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent, View itemView) {
        return new ViewHolderVideo(itemView, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ViewHolderVideo holder, int position, List payloads, boolean isHeader) {
        super.bindCover(adapter, holder, position, payloads, isHeader);

        if (videoInfo != null) {
            // This card takes its title from name, where the event, like and rank cards use title.
            holder.titleView.setText(videoInfo.name);
            // The count is shown unformatted: 1500 appears as "1500".
            holder.viewCountView.setText(videoItemInfo.videoInfo.viewCount + "");
            // The position is the adapter position passed to this bind. With both flags on,
            // position 1 shows the second badge.
            setRankIcon(holder, position);
        }

    }

    /**
     * The badge is chosen by adapter position (0, 1 or 2). It is hidden for other positions and
     * whenever the item or this instance does not allow ranking.
     */
    private void setRankIcon(ViewHolderVideo holder, int position) {
        // With no item, the badge is not touched and keeps its previous state.
        if (videoItemInfo == null) {
            return;
        }

        if (videoItemInfo.showRank) {
            // rankEnabled is checked only after showRank; the badge is hidden before returning.
            if (!rankEnabled) {
                holder.rankIcon.setVisibility(View.INVISIBLE);
                return;
            }
            switch (position) {
                case 0:
                    holder.rankIcon.setVisibility(View.VISIBLE);
                    holder.rankIcon.setImageResource(2131233702);
                    return;
                case 1:
                    holder.rankIcon.setVisibility(View.VISIBLE);
                    holder.rankIcon.setImageResource(2131233729);
                    return;
                case 2:
                    holder.rankIcon.setVisibility(View.VISIBLE);
                    holder.rankIcon.setImageResource(2131233732);
                    return;
                default:
                    holder.rankIcon.setVisibility(View.INVISIBLE);
                    return;

            }
        }
        // Reached only when showRank is false.
        holder.rankIcon.setVisibility(View.INVISIBLE);
    }


    /**
     * The view fields below are initialized after super(...) returns, so itemView is available to
     * them.
     */
    public static class ViewHolderVideo extends VideoFeedItem.ViewHolder {
        public ViewHolderVideo(View itemView, FlexibleAdapter adapter) {
            super(itemView, adapter);
        }

        public TextView viewCountView = itemView.findViewById(2131299158);
        public ImageView rankIcon = (ImageView) findViewById(2131298149);
    }
}
