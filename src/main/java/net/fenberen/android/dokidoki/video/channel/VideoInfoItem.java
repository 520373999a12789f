/*
 * Binds one feed card, choosing the ad or the video layout by itemType. Its height comes from the
 * half-screen width, the cover's aspect ratio and the title's wrapped height, and it shows a
 * cover, title, view count, author and a top-three rank icon. The item handles no clicks itself:
 * it sets the presenter's listener on the whole card and tags the card with its VideoItemInfo and
 * position so the presenter can find the data. The item width is computed once and shared through
 * a static field.
 */
package net.fenberen.android.dokidoki.video.channel;

import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.util.CommonUtils;
import net.fenberen.android.dokidoki.video.model.VideoInfo;
import net.fenberen.android.dokidoki.video.model.VideoItemInfo;
import net.fenberen.android.lib_core.R;
import net.fenberen.android.lib_core.base.BaseItem;
import net.fenberen.android.lib_core.base.BaseViewHolder;
import net.fenberen.android.lib_core.image.ImageInfo;
import net.fenberen.android.lib_core.image.ImageManager;
import net.fenberen.android.lib_core.util.DisplayUtils;
import net.fenberen.android.lib_core.widget.ProSimpleDraweeView;

public class VideoInfoItem extends BaseItem<VideoInfoItem.ViewHolder> {


    /**
     * Extra pixels added below the image, and below the text for video cards, when computing card
     * height.
     */
    public static final int itemSpacing = DisplayUtils.dpToPx(6);
    public static int[] cachedSize = new int[2];
    public static int spanCount = 3;
    /**
     * Zero means not yet computed; once set, every item reuses it.
     */
    private static int cachedItemWidth = 0;
    private static int avatarSize = DisplayUtils.dpToPx(17);
    boolean showRank = true;
    VideoItemInfo itemInfo;
    int pageType;
    View.OnClickListener clickListener;
    VideoInfo videoInfo;

    public VideoInfoItem(VideoItemInfo itemInfo, int pageType, boolean showRank,
                         View.OnClickListener clickListener) {
        super(itemInfo);
        this.itemInfo = itemInfo;
        this.pageType = pageType;
        this.showRank = showRank;
        this.clickListener = clickListener;
        if (itemInfo != null) {
            this.videoInfo = itemInfo.videoInfo;
        }
    }

    public static int getItemWidth() {
        if (cachedItemWidth != 0) {
            return cachedItemWidth;
        }
        // Example: a real screen width of 1080 px at density 3 minus 18 px gives 1062, so the item
        // width is 531 px.
        int screenWidth = DisplayUtils.getScreenRealWidth() - DisplayUtils.dpToPx(6);


        cachedItemWidth = (screenWidth) / 2;
        return cachedItemWidth;
    }

    private int getContentWidth() {
        // Item width minus 8dp on each side, used as the width the title wraps in.
        return getItemWidth() - DisplayUtils.dpToPx(8) * 2;
    }

    private boolean isRankedPageType() {
        // Only these two page types can show rank icons.
        return pageType == 103 || pageType == 102;
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ViewHolder holder, int
            position, List payloads, boolean flag) {
        // An invalid item or cover hides the row, so a recycled holder never shows or acts on
        // whatever the previous item bound into it.
        if (!VideoItemInfo.isValid(itemInfo)) {
            holder.itemView.setVisibility(View.GONE);
            return;
        }

        ImageInfo videoImage = videoInfo.videoImage;

        if (!CommonUtils.isValidImage(videoImage)) {
            holder.itemView.setVisibility(View.GONE);
            return;
        }
        holder.itemView.setVisibility(View.VISIBLE);

        if (itemInfo.itemType != 1) {

            // Uses the title view's paint so the computed text height matches how the title will
            // actually render.
            int itemHeight = computeItemHeight(holder.titleView.getPaint(), videoImage);


            // Heights are set on the existing layout params because the staggered grid takes each
            // card's height from the item rather than from measuring.
            holder.itemView.getLayoutParams().height = itemHeight;
            holder.coverView.getLayoutParams().height = computeImageHeight(videoImage);


            if (!TextUtils.isEmpty(videoInfo.name)) {
                holder.titleView.setText(videoInfo.name);
                holder.titleView.setVisibility(View.VISIBLE);
            } else {
                holder.titleView.setVisibility(View.GONE);
            }

            // A count of zero or less clears the text.
            if (videoInfo.viewCount > 0) {
                holder.countView.setText("" + videoInfo.viewCount);
            } else {
                holder.countView.setText("");
            }


            // With a positive item width the cover always loads, at the item width and the
            // aspect-correct height.
            if (getItemWidth() > 0
                    || computeImageHeight(videoImage) > 0) {
                ImageManager.loadGifImageToView(videoImage, holder.coverView,
                        getItemWidth(),
                        computeImageHeight(videoImage));
            }


            bindAuthor(holder, videoInfo.authorUser);
            bindRankIcon(holder, position);
        } else {
            // ads video
            // item height
            if (!TextUtils.isEmpty(videoInfo.openUrl)) {
                // thumb
                if (getItemWidth() > 0 || computeImageHeight(videoImage) > 0) {
                    // The ad thumbnail is loaded at the cover's aspect height, but its view is
                    // then sized square at the item width.
                    ImageManager.loadImageToView(videoImage, holder.thumbView,
                            getItemWidth(), computeImageHeight(videoImage));
                }

                ViewGroup.LayoutParams layoutParams = holder.thumbView.getLayoutParams();
                layoutParams.width = getItemWidth();
                layoutParams.height = getItemWidth();

                // The ad card is the square thumbnail plus the spacing, with no text area.
                holder.itemView.getLayoutParams().height = getItemWidth() + itemSpacing;

            }
        }

        // getVideoItemInfo and getPosition in the presenter read these tags back when a click
        // arrives.
        holder.itemView.setOnClickListener(clickListener);
        holder.itemView.setTag(R.id.item, itemInfo);
        holder.itemView.setTag(R.id.position, position);
    }

    @Override
    public int getLayoutRes() {
        return (itemInfo.itemType == 1) ? R.layout.item_feed_video_ads : R.layout.item_feed_video;
    }

    @Override
    public ViewHolder createViewHolder(FlexibleAdapter adapter, LayoutInflater
            inflater, ViewGroup parent, View view) {
        return new ViewHolder(view, adapter);
    }

    /**
     * A rank icon is shown only when the item, this instance and the page type all allow it, and
     * only for positions 0 to 2; later positions are made INVISIBLE. When any check fails,
     * rankView is made INVISIBLE as well.
     */
    private void bindRankIcon(ViewHolder holder, int position) {
        if (itemInfo != null && itemInfo.showRank && isRankedPageType()) {
            if (!showRank) {
                holder.rankView.setVisibility(View.INVISIBLE);
                return;
            }
            switch (position) {
                case 0:
                    holder.rankView.setVisibility(View.VISIBLE);
                    holder.rankView.setImageResource(R.drawable.global_hot_ic1);
                    break;
                case 1:
                    holder.rankView.setVisibility(View.VISIBLE);
                    holder.rankView.setImageResource(R.drawable.global_hot_ic2);
                    break;
                case 2:
                    holder.rankView.setVisibility(View.VISIBLE);
                    holder.rankView.setImageResource(R.drawable.global_hot_ic3);
                    break;
                default:
                    holder.rankView.setVisibility(View.INVISIBLE);
                    break;
            }
        } else {
            holder.rankView.setVisibility(View.INVISIBLE);
        }
    }


    private void bindAuthor(ViewHolder holder, User user) {
        if (!User.isValid(user)) {
            return;
        }

        ImageInfo avatarUrl = user.avatarUrl;
        // The avatar is loaded as a 17dp square.
        ImageManager.loadImageToView(avatarUrl, holder.avatarView, avatarSize, avatarSize);

        holder.nameView.setText(user.getScreenName());
    }


    /**
     * Example: an item width of 531 px and a 720x1280 cover give an image height of 944. A video
     * card then adds computeTextHeight and itemSpacing, while an ad adds only itemSpacing.
     */
    public int computeItemHeight(Paint textPaint, ImageInfo imageInfo) {
        int imageHeight = computeImageHeight(imageInfo);
        int itemHeight = imageHeight;

        if (itemInfo.itemType == 1) {
            itemHeight += itemSpacing;
            return itemHeight;
        }

        itemHeight += computeTextHeight(textPaint);
        itemHeight += itemSpacing;

        return itemHeight;
    }

    /**
     * With a title the height is the title's computed height for the content width plus 7, 8.5, 17
     * and 7 dp; without a title it is 8.5, 17 and 7 dp.
     */
    public int computeTextHeight(Paint textPaint) {
        int textHeight;
        if (!TextUtils.isEmpty(videoInfo.name)) {
            textHeight = CommonUtils.calculateTextHeight(videoInfo.name,
                    textPaint, getContentWidth(), 2, 0) +
                    DisplayUtils.dpToPx(7) + DisplayUtils.dpToPx(8.5f) + DisplayUtils.dpToPx(17);

            textHeight += DisplayUtils.dpToPx(7);
        } else {
            // The leading + is unary and does not change the value.
            textHeight = +DisplayUtils.dpToPx(8.5f) + DisplayUtils.dpToPx(17);
            textHeight += DisplayUtils.dpToPx(7);
        }
        return textHeight;
    }

    /**
     * An invalid image or a non-positive width gives 0. Missing image dimensions give a square.
     * The height uses integer math: 531 * 1280 / 720 = 944.
     */
    public int computeImageHeight(ImageInfo imageInfo) {
        if (!CommonUtils.isValidImage(imageInfo)) {
            return 0;
        }

        int itemWidth = getItemWidth();
        if (itemWidth <= 0) {
            return 0;
        }

        int imageHeight = itemWidth;
        if (imageInfo.width > 0
                && imageInfo.height > 0) {
            imageHeight = itemWidth * imageInfo.height / imageInfo.width;
        }
        return imageHeight;
    }

    /**
     * Looks up every view once when the holder is created, for both layouts; bindViewHolder reads
     * coverView, titleView and the author views only for video cards and thumbView only for ads.
     */
    public static class ViewHolder extends BaseViewHolder {

        private ProSimpleDraweeView coverView;
        private TextView titleView;
        private ProSimpleDraweeView avatarView;
        private TextView nameView;
        private TextView countView;
        private ImageView rankView;
        private ProSimpleDraweeView thumbView;

        public ViewHolder(View itemView, FlexibleAdapter adapter) {
            super(itemView, adapter);
            coverView = (ProSimpleDraweeView) findViewById(R.id.img_cover);
            titleView = (TextView) findViewById(R.id.title);

            avatarView = (ProSimpleDraweeView) findViewById(R.id.avatar_view);
            nameView = (TextView) findViewById(R.id.name_view);

            countView = (TextView) findViewById(R.id.view_count_view);

            // layout exposure
            findViewById(R.id.layout_exposure);

            rankView = (ImageView) findViewById(R.id.rank_view);

            // ads
            thumbView = (ProSimpleDraweeView) findViewById(R.id.thumb_view);
        }
    }
}
