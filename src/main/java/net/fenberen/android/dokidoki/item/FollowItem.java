package net.fenberen.android.dokidoki.item;

import android.view.View;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.bean.User;

/**
 * Row of the follow / follower lists: avatar, name, level and signature, a "live" frame while the
 * user is live (tap: enter the room) and, when followEnable is set, the follow button.
 */
public class FollowItem extends AbsUserItem {

    /**
     * When false the follow button is hidden, though the common bind still wires it.
     */
    private final boolean followEnable;

    public FollowItem(User user, boolean followEnable) {
        super(user);
        this.followEnable = followEnable;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_follow_user;
    }

    @Override
    protected int[] getClickViewIds() {
        // Taps on the live frame and the follow button reach the list's listener, told apart by
        // these ids.
        return new int[]{R.id.frameLayout_live, R.id.button_follow};
    }

    @Override
    protected int getFollowViewId() {
        return R.id.button_follow;
    }

    @Override
    protected void bindExtra(FlexibleAdapter adapter, ViewHolder holder, int position) {
        View live = holder.findViewById(R.id.frameLayout_live);
        if (live != null) {
            // Set on every bind, as holders are recycled between live and non-live users.
            live.setVisibility(user.isLive() ? View.VISIBLE : View.GONE);
        }
        View follow = holder.findViewById(R.id.button_follow);
        if (follow != null) {
            follow.setVisibility(followEnable ? View.VISIBLE : View.GONE);
        }
    }
}
