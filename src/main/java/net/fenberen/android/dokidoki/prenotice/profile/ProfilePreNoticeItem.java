/*
 * Wraps one PreNoticeItem as a row for a FlexibleAdapter list, filling the row's cover, time,
 * title and detail views from it. The row's two icons and its container share the one click
 * listener passed in at construction, and each is tagged with the row's position on every bind.
 * The cover is sized from the screen width before it is loaded.
 */
package net.fenberen.android.dokidoki.prenotice.profile;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.message.PreNoticeHelper;
import net.fenberen.android.dokidoki.prenotice.model.PreNoticeItem;
import net.fenberen.android.lib_core.base.BaseItem;
import net.fenberen.android.lib_core.base.BaseViewHolder;
import net.fenberen.android.lib_core.image.ImageInfo;
import net.fenberen.android.lib_core.image.ImageManager;
import net.fenberen.android.lib_core.util.DisplayUtils;
import net.fenberen.android.lib_core.util.ResUtils;
import net.fenberen.android.lib_core.widget.ProImageView;
import net.fenberen.android.lib_core.widget.ProSimpleDraweeView;

public class ProfilePreNoticeItem extends BaseItem<ProfilePreNoticeItem.ViewHolder> {

    PreNoticeItem item;
    View.OnClickListener clickListener;
    /**
     * Public reference to the holder most recently built by createViewHolder; each call replaces
     * it.
     */
    public ViewHolder lastViewHolder;

    public ProfilePreNoticeItem(PreNoticeItem item, View.OnClickListener listener) {
        super(item);
        this.item = item;
        clickListener = listener;
    }

    /**
     * Does nothing when the item is null. Otherwise it fills the views and tags the three
     * clickable views with the current position on every bind, so a recycled holder does not keep
     * an old position.
     */
    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ViewHolder holder, int position, List payloads, boolean dragged) {
        if (item == null) {
            return;
        }
        loadCoverImage(holder.coverView, item.mCoverUrl);
        // The time line is the formatted start time, a space, then the calendar_reminder string.
        holder.timeText.setText(PreNoticeHelper.formatTime(item.mStartTime) + " " + ResUtils.getString(R.string.calendar_reminder));
        holder.titleText.setText(item.mPreNoticeDescription);
        holder.detailText.setText(item.mPreNoticeDetail);
        setTopMargin(holder.container, position);
        holder.leftIcon.setTag(position);
        holder.rightIcon.setTag(position);
        holder.container.setTag(position);
        holder.leftIcon.setOnClickListener(clickListener);
        holder.rightIcon.setOnClickListener(clickListener);
        holder.container.setOnClickListener(clickListener);
    }

    @Override
    public ViewHolder createViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent, View root) {
        lastViewHolder = new ViewHolder(root, adapter);
        return lastViewHolder;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_profile_prenotice;
    }

    /**
     * Gives only the first row, index 0, a 20 dp top margin and resets every other row to 0, which
     * matters because holders are reused across positions. Views without margin params are left
     * alone.
     */
    private void setTopMargin(View view, int index) {
        if (view == null) {
            return;
        }
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).topMargin = index == 0 ? DisplayUtils.dpToPx(20) : 0;
        }
    }

    /**
     * Sizes the cover to the screen width minus 20 dp on each side, at a 3:2 width-to-height
     * ratio, then loads the image at that size. For example, a 1080 px screen at 3 px per dp gives
     * a width of 1080 minus 120, which is 960 px, and a height of 640 px.
     */
    private void loadCoverImage(SimpleDraweeView draweeView, ImageInfo url) {
        float width = DisplayUtils.getScreenWidth() - DisplayUtils.dpToPx(20) * 2;
        android.view.ViewGroup.LayoutParams params = draweeView.getLayoutParams();
        params.width = (int) width;
        params.height = (int) (width * 2.f / 3);
        draweeView.setLayoutParams(params);
        ImageManager.loadImageToView(url, draweeView, params.width, params.height);
    }

    /**
     * Looks up the row's views by id once, when the holder is built; container is public, while
     * the other views are used only by the enclosing item.
     */
    public static class ViewHolder extends BaseViewHolder {

        public View container;
        private TextView timeText;
        private ProImageView leftIcon;
        private ProImageView rightIcon;
        private ProSimpleDraweeView coverView;
        private TextView titleText;
        private TextView detailText;

        public ViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            container = findViewById(R.id.root_view);
            timeText = (TextView) findViewById(R.id.time_text);
            coverView = (ProSimpleDraweeView) findViewById(R.id.cover_view);
            titleText = (TextView) findViewById(R.id.title_text);
            detailText = (TextView) findViewById(R.id.detail_text);
            leftIcon = (ProImageView) findViewById(R.id.left_icon);
            rightIcon = (ProImageView) findViewById(R.id.right_icon);
        }
    }
}
