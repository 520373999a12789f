package net.fenberen.android.dokidoki.item;

import android.view.View;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.bean.User;

/**
 * Row of the recommended anchors page: avatar (opens the profile) and follow button.
 */
public class RecommendItem extends AbsUserItem {

    public RecommendItem(User user) {
        super(user);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_recommend_user;
    }

    @Override
    protected int[] getClickViewIds() {
        // fl_avatar opens the profile; dt_follow_btn follows.
        return new int[]{R.id.fl_avatar, R.id.dt_follow_btn};
    }

    @Override
    protected int getFollowViewId() {
        // The same view is listed among the click ids above.
        return R.id.dt_follow_btn;
    }
}
