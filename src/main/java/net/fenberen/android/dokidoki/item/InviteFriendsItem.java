package net.fenberen.android.dokidoki.item;

import android.view.View;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.bean.User;

/**
 * Friend row of the PK invitation dialog: avatar (profile) and invite button.
 */
public class InviteFriendsItem extends AbsUserItem {

    public InviteFriendsItem(User user) {
        super(user);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_invite_friend;
    }

    @Override
    protected int[] getClickViewIds() {
        // The avatar opens the profile and the invite button invites. Both taps go to the list's
        // click listener.
        return new int[]{R.id.iv_avatar, R.id.tv_invite};
    }

    @Override
    protected int getFollowViewId() {
        // 0 is never a resource id, so no view of this row acts as a follow button.
        return 0;
    }
}
