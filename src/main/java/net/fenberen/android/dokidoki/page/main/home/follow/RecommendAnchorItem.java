package net.fenberen.android.dokidoki.page.main.home.follow;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.List;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.lib_core.base.BaseItem;
import net.fenberen.android.lib_core.base.BaseViewHolder;
import net.fenberen.android.lib_core.image.ImageManager;
import net.fenberen.android.lib_core.util.DisplayUtils;

/**
 * A suggested anchor in the follow channel: avatar (R.id.profile), name, a live entry while the
 * anchor is live, and a follow button showing the follow state as its selected state. Every
 * clickable view carries the user as tag R.id.item_user for the click listener.
 */
public class RecommendAnchorItem extends BaseItem<RecommendAnchorItem.ViewHolder> {

    private final User user;
    private View.OnClickListener onClickListener;

    public RecommendAnchorItem(User user, View.OnClickListener onClickListener) {
        super(user == null ? null : user.uid);
        this.user = user;
        this.onClickListener = onClickListener;
    }

    public User getUser() {
        return user;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_recommend_anchor;
    }

    @Override
    public ViewHolder createViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent, View view) {
        return new ViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ViewHolder holder, int position, List payloads, boolean selected) {
        if (user == null) {
            return;
        }
        if (user.avatarUrl != null) {
            ImageManager.loadImageToView(user.avatarUrl, holder.avatarView, DisplayUtils.dpToPx(48), DisplayUtils.dpToPx(48));
        }
        holder.nameView.setText(user.getScreenName());
        // relation 1 (following) and 3 (mutual) count as followed
        holder.followButton.setSelected(user.relation == User.RELATION_FOLLOW_TARGET || user.relation == User.RELATION_FOLLOW_BOTH);
        holder.liveEntry.setVisibility(user.isLive() ? View.VISIBLE : View.GONE);

        View[] clickViews = {holder.avatarView, holder.followButton, holder.liveEntry};
        for (View view : clickViews) {
            view.setTag(R.id.item_user, user);
            view.setOnClickListener(onClickListener);
        }
    }

    public static class ViewHolder extends BaseViewHolder {
        SimpleDraweeView avatarView;
        TextView nameView;
        TextView followButton;
        TextView liveEntry;

        public ViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            avatarView = (SimpleDraweeView) findViewById(R.id.profile);
            nameView = (TextView) findViewById(R.id.recommend_anchor_name);
            followButton = (TextView) findViewById(R.id.follow_button);
            liveEntry = (TextView) findViewById(R.id.live_entry);
        }
    }
}
