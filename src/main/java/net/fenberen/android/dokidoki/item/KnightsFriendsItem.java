package net.fenberen.android.dokidoki.item;

import android.view.View;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.bean.User;

/**
 * Row of the knights rank list of a live room: the row opens the profile, the button follows.
 */
public class KnightsFriendsItem extends AbsUserItem {

    public KnightsFriendsItem(User user) {
        super(user);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_knights_friend;
    }

    @Override
    protected int[] getClickViewIds() {
        // rl_root is the whole row and opens the profile. btn_follow follows.
        return new int[]{R.id.rl_root, R.id.btn_follow};
    }

    @Override
    protected int getFollowViewId() {
        // The same view is listed among the click ids above.
        return R.id.btn_follow;
    }
}
