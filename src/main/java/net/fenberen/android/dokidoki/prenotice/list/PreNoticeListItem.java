package net.fenberen.android.dokidoki.prenotice.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.List;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.message.PreNoticeHelper;
import net.fenberen.android.dokidoki.prenotice.model.PreNoticeItem;
import net.fenberen.android.lib_core.base.BaseItem;
import net.fenberen.android.lib_core.base.BaseViewHolder;
import net.fenberen.android.lib_core.image.ImageManager;
import net.fenberen.android.lib_core.util.DisplayUtils;

/**
 * Row of a scheduled-show list: the anchor (avatar, name), the cover, the start time and the title.
 * The recommended list (100) has a follow button, my list (101) a button to drop the notice. The
 * row, the avatar and the buttons carry the adapter position as their tag and share one click
 * listener, which tells them apart by view id.
 */
public class PreNoticeListItem extends BaseItem<PreNoticeListItem.ViewHolder> {

    private final PreNoticeItem item;
    private final int listType;
    private final View.OnClickListener clickListener;

    public PreNoticeListItem(PreNoticeItem item, int listType, View.OnClickListener clickListener) {
        super(item);
        this.item = item;
        this.listType = listType;
        this.clickListener = clickListener;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_prenotice_list;
    }

    @Override
    public ViewHolder createViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent, View view) {
        return new ViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ViewHolder holder, int position, List payloads, boolean selected) {
        if (item == null) {
            return;
        }
        User user = item.mUser;
        if (user != null) {
            holder.nameText.setText(user.getScreenName());
            ImageManager.loadImageToView(user.avatarUrl, holder.portraitView, DisplayUtils.dpToPx(40), DisplayUtils.dpToPx(40));
        }
        if (item.mCoverUrl != null) {
            holder.coverView.setVisibility(View.VISIBLE);
            int width = DisplayUtils.getScreenWidth();
            ViewGroup.LayoutParams params = holder.coverView.getLayoutParams();
            params.height = width * 2 / 3;
            holder.coverView.setLayoutParams(params);
            ImageManager.loadImageToView(item.mCoverUrl, holder.coverView, width, params.height);
        } else {
            holder.coverView.setVisibility(View.GONE);
        }
        holder.timeText.setText(PreNoticeHelper.formatTime(item.mStartTime));
        holder.titleText.setText(item.mPreNoticeDescription);

        boolean myList = listType == PreNoticeListFragment.LIST_TYPE_2;
        holder.noticeButton.setVisibility(myList ? View.VISIBLE : View.GONE);
        boolean following = user != null && user.isFollowing();
        holder.followButton.setVisibility(!myList && user != null ? View.VISIBLE : View.GONE);
        holder.followButton.setSelected(following);

        holder.rootView.setTag(position);
        holder.portraitView.setTag(position);
        holder.noticeButton.setTag(position);
        holder.followButton.setTag(position);
        holder.rootView.setOnClickListener(clickListener);
        holder.portraitView.setOnClickListener(clickListener);
        holder.noticeButton.setOnClickListener(clickListener);
        holder.followButton.setOnClickListener(clickListener);
    }

    public static class ViewHolder extends BaseViewHolder {

        View rootView;
        SimpleDraweeView portraitView;
        TextView nameText;
        TextView followButton;
        TextView noticeButton;
        SimpleDraweeView coverView;
        TextView timeText;
        TextView titleText;

        public ViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            rootView = findViewById(R.id.root_view);
            portraitView = (SimpleDraweeView) findViewById(R.id.iv_portrait);
            nameText = (TextView) findViewById(R.id.name_text);
            followButton = (TextView) findViewById(R.id.follow_button);
            noticeButton = (TextView) findViewById(R.id.notice_button);
            coverView = (SimpleDraweeView) findViewById(R.id.cover_view);
            timeText = (TextView) findViewById(R.id.time_text);
            titleText = (TextView) findViewById(R.id.title_text);
        }
    }
}
