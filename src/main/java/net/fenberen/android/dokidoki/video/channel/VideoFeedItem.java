/*
 * Abstract base for the grid feed cards: the event, like, rank and video cards each extend it. It
 * holds the item, its VideoInfo, a shared click listener and an optional fragment. Each subclass's
 * bindViewHolder calls bindCover first and then fills its own views. bindCover loads the cover,
 * and for wide or square images it also loads a blurred copy into a background view. It then sets
 * the click listener and tags the row with the item and its position.
 */
package net.fenberen.android.dokidoki.video.channel;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.List;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import jp.wasabeef.glide.transformations.BlurTransformation;
import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.app.AppRequestBuilder;
import net.fenberen.android.dokidoki.util.ImageLoadUtils;
import net.fenberen.android.dokidoki.video.model.VideoInfo;
import net.fenberen.android.dokidoki.video.model.VideoItemInfo;
import net.fenberen.android.lib_core.base.BaseItem;
import net.fenberen.android.lib_core.base.BaseViewHolder;
import net.fenberen.android.lib_core.image.ImageInfo;
import net.fenberen.android.lib_core.util.DisplayUtils;

public abstract class VideoFeedItem<VH extends VideoFeedItem.ViewHolder> extends BaseItem<VH> {

    protected VideoItemInfo videoItemInfo;
    protected VideoInfo videoInfo;
    //用于item点击事件
    protected View.OnClickListener clickListener;
    /**
     * May be null. bindCover then builds image requests from the target views instead of the
     * fragment.
     */
    protected Fragment fragment;

    public VideoFeedItem(VideoItemInfo videoItemInfo, Fragment fragment, View.OnClickListener clickListener) {
        super(videoItemInfo);
        this.videoItemInfo = videoItemInfo;
        if (videoItemInfo != null) {
            this.videoInfo = videoItemInfo.videoInfo;
        }
        this.clickListener = clickListener;
        this.fragment = fragment;
        int width = (DisplayUtils.getScreenRealWidth() - DisplayUtils.dpToPx(12.0F)) / 2;
    }

    /**
     * If videoItemInfo is null, nothing is bound, not even the listener or tags. If the image or
     * its URL list is missing, the image views keep whatever they showed before, but the listener
     * and tags are still set.
     */
    public void bindCover(FlexibleAdapter adapter, VH holder, int position, List payloads, boolean isHeader) {
        if (videoItemInfo != null) {
            ImageInfo imageInfo = videoItemInfo.videoInfo.videoImage;
            if (imageInfo != null) {
                List<String> urls = imageInfo.urls;
                if (urls != null && urls.size() > 0) {
                    // 横向长宽比, 使用模糊背景;
                    if (imageInfo.width >= imageInfo.height) {
                        if (fragment != null) {
                            ImageLoadUtils.loadImage(imageInfo, fragment).into(holder.coverImage);
                            // A second request for the same image, blurred with radius 5, fills
                            // the background view behind the cover.
                            AppRequestBuilder appRequestBuilder = ImageLoadUtils.loadImage(imageInfo, fragment);
                            appRequestBuilder.transform(new BlurTransformation(5));
                            appRequestBuilder.into(holder.backgroundImage);
                        } else {
                            ImageLoadUtils.loadImage(imageInfo, holder.coverImage).into(holder.coverImage);
                            AppRequestBuilder appRequestBuilder = ImageLoadUtils.loadImage(imageInfo, holder.backgroundImage);
                            appRequestBuilder.transform(new BlurTransformation(5));
                            appRequestBuilder.into(holder.backgroundImage);
                        }
                        // Visibility is set on both branches so a recycled holder matches the
                        // current image's shape.
                        holder.backgroundImage.setVisibility(View.VISIBLE);
                    } else {
                        // 不是横向长宽比, 不使用模糊背景;
                        if (fragment != null) {
                            ImageLoadUtils.loadImage(imageInfo, fragment).into(holder.coverImage);
                        } else {
                            ImageLoadUtils.loadImage(imageInfo, holder.coverImage).into(holder.coverImage);
                        }
                        holder.backgroundImage.setVisibility(View.GONE);
                    }
                }
            }
            holder.itemView.setOnClickListener(clickListener);
            holder.itemView.setTag(R.id.item, videoItemInfo);
            holder.itemView.setTag(R.id.position, position);
        }
    }

    /**
     * Holds the three views every card binds. Subclass holders add their own views on top of
     * these.
     */
    public static class ViewHolder extends BaseViewHolder {

        public ImageView coverImage;
        public ImageView backgroundImage;
        public TextView titleView;

        public ViewHolder(View itemView, FlexibleAdapter adapter) {
            super(itemView, adapter);
            coverImage = itemView.findViewById(2131299127);
            backgroundImage = itemView.findViewById(2131299128);
            titleView = itemView.findViewById(2131299153);
        }
    }
}
