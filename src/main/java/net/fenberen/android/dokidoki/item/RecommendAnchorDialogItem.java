package net.fenberen.android.dokidoki.item;

import android.view.View;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.bean.User;

/**
 * Anchor cell of the suggested-anchors dialog: avatar (profile) and follow button.
 */
public class RecommendAnchorDialogItem extends AbsUserItem {

    public RecommendAnchorDialogItem(User user) {
        super(user);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_recommend_anchor_dialog;
    }

    @Override
    protected int[] getClickViewIds() {
        // The avatar opens the profile; the follow button follows.
        return new int[]{R.id.avatar_image, R.id.follow_button};
    }

    @Override
    protected int getFollowViewId() {
        // The same view is listed among the click ids above.
        return R.id.follow_button;
    }
}
