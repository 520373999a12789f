package net.fenberen.android.dokidoki.item;

import android.view.View;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.bean.User;

/**
 * Member avatar of the family detail page; a tap gives the user (view tag) to the page's click listener.
 */
public class UserListItem extends AbsUserItem {

    public UserListItem(User user, View.OnClickListener onClickListener) {
        super(user);
        setOnClickListener(onClickListener);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_user_list;
    }

    @Override
    protected int[] getClickViewIds() {
        // Only the member avatar view reports taps.
        return new int[]{R.id.iv_member_item};
    }

    @Override
    protected int getFollowViewId() {
        // 0 matches no generated resource id.
        return 0;
    }
}
