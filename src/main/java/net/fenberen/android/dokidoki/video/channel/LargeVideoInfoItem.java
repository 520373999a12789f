/*
 * A full-width video row: a square cover image the width of the screen, with a 50dp strip below it
 * for counts, title, tags and action icons. FlexibleAdapter asks for the layout, creates one
 * ViewHolder per inflated row, and calls bindViewHolder each time the row is shown. Binding hides
 * the row if the item or its cover is not valid. Otherwise it sizes the row, loads the cover,
 * fills the text and rebuilds the tag chips. It then tags each clickable view with the item, so
 * one shared click listener can tell which item was tapped. Screen width is read once and cached
 * in a static field shared by all rows.
 */
package net.fenberen.android.dokidoki.video.channel;

import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import net.fenberen.android.dokidoki.gift.anim2.DensityUtils;
import net.fenberen.android.dokidoki.util.CommonUtils;
import net.fenberen.android.dokidoki.util.CountFormatter;
import net.fenberen.android.dokidoki.util.TimeFormatUtils;
import net.fenberen.android.dokidoki.video.model.VideoInfo;
import net.fenberen.android.dokidoki.video.model.VideoItemInfo;
import net.fenberen.android.dokidoki.video.model.VideoTag;
import net.fenberen.android.lib_core.Framework;
import net.fenberen.android.lib_core.R;
import net.fenberen.android.lib_core.base.BaseItem;
import net.fenberen.android.lib_core.base.BaseViewHolder;
import net.fenberen.android.lib_core.image.ImageInfo;
import net.fenberen.android.lib_core.image.ImageManager;
import net.fenberen.android.lib_core.util.DisplayUtils;
import net.fenberen.android.lib_core.widget.ProSimpleDraweeView;

public class LargeVideoInfoItem extends BaseItem<LargeVideoInfoItem.ViewHolder> {

    static {
        int paddingPix = DisplayUtils.dpToPx(7.0F) / 2;
    }

    /**
     * Lazily filled by getScreenWidth. Zero means it has not been read yet, and after the first
     * read it keeps that value for the whole process.
     */
    private static int screenWidth;
    /**
     * Held together with its nested videoInfo. videoInfo stays null when the constructor receives
     * a null item.
     */
    VideoItemInfo videoItemInfo;
    VideoInfo videoInfo;
    View.OnClickListener clickListener;
    /**
     * Converted from dp to pixels once, when the class loads. It is added to the screen width to
     * get the full row height.
     */
    private static int itemBottomHeight = DisplayUtils.dpToPx(50.0F);

    /**
     * Stores the item and the shared listener, and passes the item to BaseItem. The index argument
     * is not stored.
     */
    public LargeVideoInfoItem(VideoItemInfo videoItemInfo, int index, View.OnClickListener clickListener) {
        super(videoItemInfo);
        this.videoItemInfo = videoItemInfo;
        this.clickListener = clickListener;
        if (videoItemInfo != null) {
            videoInfo = videoItemInfo.videoInfo;
        }
    }

    /**
     * Returns the cached width, or reads it from DisplayUtils on first use. A result of 0 is not
     * treated as cached, so the next call reads the width again.
     */
    public static int getScreenWidth() {
        if (screenWidth != 0) {
            return screenWidth;
        }
        screenWidth = DisplayUtils.getScreenWidth();
        return screenWidth;
    }

    @Override
    public int getLayoutRes() {
        return 2131493464;
    }

    @Override
    public ViewHolder createViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent, View itemView) {
        return new ViewHolder(itemView, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ViewHolder holder, int position, List payloads, boolean isHeader) {
        // Both checks hide the row before returning, so a recycled holder never shows or acts on
        // whatever the previous item bound into it.
        if (!VideoItemInfo.isValid(videoItemInfo)) {
            holder.itemView.setVisibility(View.GONE);
            return;
        }
        ImageInfo imageInfo = videoInfo.videoImage;
        if (!CommonUtils.isValidImage(imageInfo)) {
            holder.itemView.setVisibility(View.GONE);
            return;
        }
        holder.itemView.setVisibility(View.VISIBLE);

        // The cover container's height is set equal to the screen width so the cover stays square.
        int screenWidth = LargeVideoInfoItem.getScreenWidth();
        ViewGroup.LayoutParams lp = holder.container.getLayoutParams();
        lp.height = screenWidth;

        // Worked example: on a 1080 px wide screen where 50dp converts to 150 px, the row is 1080
        // + 150 = 1230 px tall.
        int layoutHeight = screenWidth + itemBottomHeight;
        lp = holder.itemView.getLayoutParams();
        lp.height = layoutHeight;
        holder.itemView.setLayoutParams(lp);
        // Only a first URL ending in lowercase "gif" goes to the animated loader, which takes no
        // size. Any other URL, including one ending in "GIF", is loaded as a still image sized
        // screenWidth by screenWidth.
        if (imageInfo.urls.get(0) != null && imageInfo.urls.get(0).endsWith("gif")) {
            ImageManager.loadGifImageToView(imageInfo, holder.coverImage);
        } else {
            ImageManager.loadImageToView(imageInfo, holder.coverImage, screenWidth, screenWidth);
        }

        // Counts of zero or below are shown as 0. For example, a likeCount of -3 is formatted the
        // same as 0.
        holder.likeCountView.setText(CountFormatter.formatCount(videoInfo.likeCount > 0 ? videoInfo.likeCount : 0L));
        holder.commentCountView.setText(CountFormatter.formatCount(videoInfo.commentCount > 0 ? videoInfo.commentCount : 0L));
        holder.viewCountView.setText(CountFormatter.formatCount(videoInfo.viewCount > 0 ? videoInfo.viewCount : 0L));
        holder.createdTimeView.setText(TimeFormatUtils.formatTimeAgo(videoInfo.createdTime));
        holder.titleView.setText(videoInfo.name);
        // Tags are rebuilt on every bind, because bindTags clears the layout first.
        bindTags(holder.tagsLayout, videoInfo.videoTagList);

        // Every view that gets the shared listener below is tagged with the same item under
        // R.id.item. This lets the listener read the item from whichever view was clicked.
        holder.itemView.setTag(R.id.item, videoItemInfo);
        holder.likeCountView.setTag(R.id.item, videoItemInfo);
        holder.likeIcon.setTag(R.id.item, videoItemInfo);
        holder.commentCountView.setTag(R.id.item, videoItemInfo);
        holder.commentIcon.setTag(R.id.item, videoItemInfo);
        holder.shareIcon.setTag(R.id.item, videoItemInfo);
        holder.moreIcon.setTag(R.id.item, videoItemInfo);

        // Only the row view carries the position. Clicks on the icons give the listener the item
        // but not the position.
        holder.itemView.setTag(R.id.position, position);
        holder.itemView.setOnClickListener(clickListener);
        holder.likeCountView.setOnClickListener(clickListener);
        holder.likeIcon.setOnClickListener(clickListener);
        holder.commentCountView.setOnClickListener(clickListener);
        holder.commentIcon.setOnClickListener(clickListener);
        holder.moreIcon.setOnClickListener(clickListener);
        holder.shareIcon.setOnClickListener(clickListener);
    }

    /**
     * Each valid tag becomes a white 12sp TextView, 21dp tall, with a 6dp right margin and the
     * VideoTag stored as its view tag. A null layout is ignored. A null or empty list leaves the
     * layout empty, and invalid tags are skipped.
     */
    public void bindTags(LinearLayout tagsLayout, List<VideoTag> tagList) {
        if (tagsLayout == null) {
            return;
        }
        // Clearing comes before the empty-list check so a recycled row never keeps chips from an
        // earlier item.
        tagsLayout.removeAllViews();
        if (tagList == null || tagList.size() == 0) {
            return;
        }
        for (VideoTag tag : tagList) {
            if (!VideoTag.isValid(tag)) {
                continue;
            }
            TextView textview = new TextView(Framework.getApp());
            textview.setTextColor(Color.WHITE);
            textview.setText(tag.tagName);
            textview.setTag(tag);
            textview.setTextSize(12.0F);
            textview.setHeight(DensityUtils.dpToPx(Framework.getApp(), 21));
            textview.setBackgroundResource(R.drawable.shape_rectangle_show_topic_bg);
            textview.setGravity(Gravity.CENTER);
            tagsLayout.addView(textview);

            // The params are read after addView because LinearLayout gives a child its default
            // LinearLayout.LayoutParams when it is added. Before that, getLayoutParams is null and
            // the cast would fail.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) textview.getLayoutParams();
            lp.setMargins(0, 0, DensityUtils.dpToPx(Framework.getApp(), 6), 0);
            textview.setLayoutParams(lp);
        }
    }

    /**
     * Finds every child view once, when the holder is created, so bindViewHolder only sets values
     * on stored references.
     */
    public static class ViewHolder extends BaseViewHolder {
        RelativeLayout container;
        ProSimpleDraweeView coverImage;
        TextView createdTimeView;
        TextView viewCountView;
        TextView titleView;
        LinearLayout tagsLayout;
        ImageView likeIcon;
        TextView likeCountView;
        ImageView commentIcon;
        TextView commentCountView;
        ImageView shareIcon;
        ImageView moreIcon;

        public ViewHolder(View itemView, FlexibleAdapter adapter) {
            super(itemView, adapter);
            container = (RelativeLayout) findViewById(2131297315);
            coverImage = (ProSimpleDraweeView) findViewById(R.id.img_cover);
            createdTimeView = (TextView) findViewById(2131299144);
            viewCountView = (TextView) findViewById(2131299157);
            titleView = (TextView) findViewById(2131299153);
            tagsLayout = (LinearLayout) findViewById(2131299148);
            likeIcon = (ImageView) findViewById(2131297663);
            likeCountView = (TextView) findViewById(2131297662);
            commentIcon = (ImageView) findViewById(2131297660);
            commentCountView = (TextView) findViewById(2131297659);
            shareIcon = (ImageView) findViewById(2131297665);
            moreIcon = (ImageView) findViewById(2131297664);
        }
    }
}
