/*
 * Binds one PreNoticeItem to a pre-notice card: its formatted start time, its description, a 32dp
 * avatar, and a follow button that shows only while the user is not followed. The follow button
 * carries its adapter position as a tag and the click listener passed in, so one shared listener
 * can tell which card was tapped. The card's left margin is also adjusted per position, so the
 * first card is inset and each later card is pulled toward the one before.
 */
package net.fenberen.android.dokidoki.page.main.home.latest;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.List;

import net.fenberen.android.lib_core.R;
import net.fenberen.android.dokidoki.gift.anim2.DensityUtils;
import net.fenberen.android.dokidoki.message.PreNoticeHelper;
import net.fenberen.android.dokidoki.prenotice.model.PreNoticeItem;
import net.fenberen.android.lib_core.Framework;
import net.fenberen.android.lib_core.base.BaseItem;
import net.fenberen.android.lib_core.base.BaseViewHolder;
import net.fenberen.android.lib_core.image.ImageManager;
import net.fenberen.android.lib_core.util.DisplayUtils;

public class LatestPreNoticeItem extends BaseItem<LatestPreNoticeItem.ViewHolder> {
	private PreNoticeItem preNoticeItem;
	private View.OnClickListener clickListener;

	public LatestPreNoticeItem(PreNoticeItem preNoticeItem, View.OnClickListener clickListener) {
		super(preNoticeItem);
		this.preNoticeItem = preNoticeItem;
		this.clickListener = clickListener;
	}

	@Override
	public void bindViewHolder(FlexibleAdapter adapter, ViewHolder holder, int position, List payloads, boolean isSelected) {
		holder.timeView.setText(PreNoticeHelper.formatTime(preNoticeItem.mStartTime));
		holder.descriptionView.setText(preNoticeItem.mPreNoticeDescription);
		ImageManager.loadImageToView(preNoticeItem.mUser.avatarUrl, holder.avatarView,
									 DisplayUtils.dpToPx(32), DisplayUtils.dpToPx(32));
		holder.followButton.setVisibility(preNoticeItem.mUser.isFollowing() ? View.GONE : View.VISIBLE);
		// The click listener reads this tag to find which pre-notice was tapped. It is the adapter
		// position passed to this bind.
		holder.followButton.setTag(R.id.list_item_position, position);
		holder.followButton.setOnClickListener(clickListener);

		// The margin is set on both branches because holders are recycled. A card bound at
		// position 0 has to lose its 4dp inset when it is reused further along.
		ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
		if (lp instanceof ViewGroup.MarginLayoutParams){
			if (position == 0){
				((ViewGroup.MarginLayoutParams) lp).leftMargin = DensityUtils.dpToPx(Framework.getApp(), 4);
			} else {
				((ViewGroup.MarginLayoutParams) lp).leftMargin = DensityUtils.dpToPx(Framework.getApp(), -6);
			}
		}
	}

	@Override
	public ViewHolder createViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent, View view) {
		return new ViewHolder(view, adapter);
	}

	@Override
	public int getLayoutRes() {
		return R.layout.pre_notice_card_item;
	}

	class ViewHolder extends BaseViewHolder {
		/**
		 * These field initializers run right after the super constructor returns, so they look up
		 * views in the view just handed to it.
		 */
		ImageView followButton = (ImageView) findViewById(R.id.follow_button);
		TextView descriptionView = (TextView) findViewById(R.id.pre_notice_description);
		TextView timeView = (TextView) findViewById(R.id.pre_notice_time);
		SimpleDraweeView avatarView = (SimpleDraweeView) findViewById(R.id.avatar);

		public ViewHolder(View view, FlexibleAdapter adapter) {
			super(view, adapter);
		}
	}
}
