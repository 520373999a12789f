/*
 * Ranking card. On top of the common cover binding, it shows up to three 30dp avatars from the
 * video's avatar list, and the title.
 */
package net.fenberen.android.dokidoki.video.channel;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import net.fenberen.android.dokidoki.video.model.VideoItemInfo;
import net.fenberen.android.lib_core.image.ImageInfo;
import net.fenberen.android.lib_core.image.ImageManager;
import net.fenberen.android.lib_core.util.DisplayUtils;

public class VideoFeedItemRank extends VideoFeedItem<VideoFeedItemRank.ViewHolderRank> {

    public VideoFeedItemRank(VideoItemInfo videoItemInfo, Fragment fragment, View.OnClickListener clickListener) {
        super(videoItemInfo, fragment, clickListener);
    }

    @Override
    public int getLayoutRes() {
        return 2131493270;
    }

    @Override
    public ViewHolderRank createViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent, View itemView) {
        return new ViewHolderRank(itemView, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ViewHolderRank holder, int position, List payloads, boolean isHeader) {
        super.bindCover(adapter, holder, position, payloads, isHeader);

        // The title is set only when at least one avatar exists. Avatar slots beyond the list size
        // are cleared so a recycled view does not keep old images.
        if (videoInfo != null && videoInfo.userAvtars != null && videoInfo.userAvtars.size() > 0) {
            List<ImageInfo> imageInfoList = videoInfo.userAvtars;

            // The first avatar is always loaded here, and the other two slots depend on the list
            // size. For example, a list of 2 fills slots one and two and clears slot three.
            // Entries past the third are not shown.
            ImageManager.loadImageToView(imageInfoList.get(0), holder.avatarView1, DisplayUtils.dpToPx(30.0F), DisplayUtils.dpToPx(30.0F));
            if (imageInfoList.size() > 1) {
                ImageManager.loadImageToView(imageInfoList.get(1), holder.avatarView2, DisplayUtils.dpToPx(30.0F), DisplayUtils.dpToPx(30.0F));
            } else {
                // The cast picks the String overload of setImageURI, since a bare null would be
                // ambiguous between the String and Uri versions.
                holder.avatarView2.setImageURI((String) null);
            }
            if (imageInfoList.size() > 2) {
                ImageManager.loadImageToView(imageInfoList.get(2), holder.avatarView3, DisplayUtils.dpToPx(30.0F), DisplayUtils.dpToPx(30.0F));
            } else {
                holder.avatarView3.setImageURI((String) null);
            }
            holder.titleView.setText(videoInfo.title);
        }


    }

    /**
     * Looks up the three avatar slots once, when the holder is created.
     */
    public static class ViewHolderRank extends VideoFeedItem.ViewHolder {

        public SimpleDraweeView avatarView1;
        public SimpleDraweeView avatarView2;
        public SimpleDraweeView avatarView3;

        public ViewHolderRank(View itemView, FlexibleAdapter adapter) {
            super(itemView, adapter);
            avatarView1 = itemView.findViewById(2131298150);
            avatarView2 = itemView.findViewById(2131298151);
            avatarView3 = itemView.findViewById(2131298152);
        }
    }
}
