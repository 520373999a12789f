package net.fenberen.android.dokidoki.item;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.List;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.util.UserBadgeUtils;
import net.fenberen.android.dokidoki.widget.LevelText;
import net.fenberen.android.lib_core.base.BaseItem;
import net.fenberen.android.lib_core.base.BaseViewHolder;
import net.fenberen.android.lib_core.image.ImageManager;
import net.fenberen.android.lib_core.util.DisplayUtils;

/**
 * Common row of the user lists (recommendations, invitations, ranks, follow lists): avatar, name,
 * level badge and signature. Each subclass names its layout and the child views whose taps go to
 * the list's item-view click listener (the screens tell them apart by view id); a follow button
 * among them shows the follow state as its selected state.
 */
public abstract class AbsUserItem extends BaseItem<AbsUserItem.ViewHolder> {

    /**
     * Layouts name the avatar differently; the holder takes the first of these ids that is a
     * SimpleDraweeView.
     */
    private static final int[] AVATAR_IDS = {R.id.img_avatar, R.id.iv_avatar, R.id.avatar_image, R.id.recommend_anchor_avatar, R.id.avatar, R.id.iv_member_item};
    /**
     * Same for the name: the first of these that is a TextView.
     */
    private static final int[] NAME_IDS = {R.id.txt_name, R.id.recommend_anchor_name};

    /**
     * May be null; the row is then not bound at all.
     */
    protected final User user;
    /**
     * When set, it takes the click views instead of the adapter's item-view route.
     */
    private View.OnClickListener onClickListener;

    protected AbsUserItem(User user) {
        super(user);
        this.user = user;
    }

    public User getUser() {
        return user;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /** Ids of the child views whose taps are reported to the adapter's listener. */
    protected abstract int[] getClickViewIds();

    /** Id of the follow button among the click views, 0 if none. */
    protected int getFollowViewId() {
        // 0 means no follow button; resource ids are never 0.
        return 0;
    }

    @Override
    public ViewHolder createViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent, View view) {
        return new ViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ViewHolder holder, int position, List payloads, boolean selected) {
        // Nothing is rebound, so a recycled holder keeps what it showed before.
        if (user == null) {
            return;
        }
        if (holder.avatarView != null && user.avatarUrl != null) {
            // The avatar is requested at 48 dp square.
            ImageManager.loadImageToView(user.avatarUrl, holder.avatarView, DisplayUtils.dpToPx(48), DisplayUtils.dpToPx(48));
        }
        if (holder.nameView != null) {
            holder.nameView.setText(user.getScreenName());
        }
        if (holder.levelText != null) {
            UserBadgeUtils.setLevelBadge(user, holder.levelText, UserBadgeUtils.TYPE_USER_LEVEL, false);
        }
        if (holder.descView != null) {
            // A null signature shows as empty so a recycled row drops the previous text.
            holder.descView.setText(user.signature == null ? "" : user.signature);
        }
        // Runs on every bind, so a recycled holder's tags and listeners are replaced with this
        // row's.
        for (int id : getClickViewIds()) {
            View v = holder.findViewById(id);
            if (v == null) {
                continue;
            }
            if (onClickListener != null) {
                // listener rows find their user on the tapped view
                v.setTag(user);
                // The user is stored as the plain tag and under R.id.user, so listeners can read
                // either.
                v.setTag(R.id.user, user);
                v.setOnClickListener(onClickListener);
            } else {
                // Without a listener the tap goes to the adapter's item-view click listener with
                // this holder and view.
                v.setOnClickListener(new OnItemViewClickListener(adapter, holder, v));
            }
        }
        if (getFollowViewId() != 0) {
            View follow = holder.findViewById(getFollowViewId());
            if (follow != null) {
                // Selected state follows isFollowing; a TextView also gets the followed or follow
                // text.
                follow.setSelected(user.isFollowing());
                if (follow instanceof TextView) {
                    ((TextView) follow).setText(user.isFollowing() ? R.string.Suc_FollowSuc : R.string.Common_Follow);
                }
            }
        }
        // Runs last, so subclasses can override what the common binding set.
        bindExtra(adapter, holder, position);
    }

    /** For rows that show more than the common fields. */
    protected void bindExtra(FlexibleAdapter adapter, ViewHolder holder, int position) {
    }

    /**
     * Views are looked up once per holder; any of them is null when the layout lacks it, and
     * binding skips those.
     */
    public static class ViewHolder extends BaseViewHolder {
        public SimpleDraweeView avatarView;
        public TextView nameView;
        public LevelText levelText;
        public TextView descView;

        public ViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            for (int id : AVATAR_IDS) {
                View v = findViewById(id);
                if (v instanceof SimpleDraweeView) {
                    avatarView = (SimpleDraweeView) v;
                    break;
                }
            }
            for (int id : NAME_IDS) {
                View v = findViewById(id);
                if (v instanceof TextView) {
                    nameView = (TextView) v;
                    break;
                }
            }
            View level = findViewById(R.id.level_text);
            // The instanceof test also gives null when the id is missing.
            levelText = level instanceof LevelText ? (LevelText) level : null;
            View desc = findViewById(R.id.txt_desc);
            descView = desc instanceof TextView ? (TextView) desc : null;
        }
    }
}
