/*
 * Simplest feed card: only the common cover binding plus the title.
 */
package net.fenberen.android.dokidoki.video.channel;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import java.util.List;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import net.fenberen.android.dokidoki.video.model.VideoItemInfo;

public class VideoFeedItemLike extends VideoFeedItem<VideoFeedItemLike.ViewHolderLike> {

    public VideoFeedItemLike(VideoItemInfo videoItemInfo, Fragment fragment, View.OnClickListener clickListener) {
        super(videoItemInfo, fragment, clickListener);
    }

    @Override
    public int getLayoutRes() {
        return 2131493269;
    }

    @Override
    public ViewHolderLike createViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent, View itemView) {
        return new ViewHolderLike(itemView, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ViewHolderLike holder, int position, List payloads, boolean isHeader) {
        // The cover, listener and tags come from the base class.
        super.bindCover(adapter, holder, position, payloads, isHeader);

        // With a null videoInfo, the title keeps the text from the holder's last bind.
        if (videoInfo != null) {
            holder.titleView.setText(videoInfo.title);
        }


    }

    /**
     * Adds no views. It exists to give this card its own holder type.
     */
    public static class ViewHolderLike extends VideoFeedItem.ViewHolder {
        public ViewHolderLike(View itemView, FlexibleAdapter adapter) {
            super(itemView, adapter);
        }
    }
}
