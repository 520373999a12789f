package net.fenberen.android.dokidoki.item;

import android.view.View;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.bean.User;

/**
 * Anchor cell of the second recommended-anchors dialog; taps go to the dialog's click listener with the user as the view's tag.
 */
public class RecommendAnchorDialogItem2 extends AbsUserItem {

    public RecommendAnchorDialogItem2(User user, View.OnClickListener onClickListener) {
        super(user);
        // The listener is set once here. Taps on the three views listed below go to it, with the
        // user as the view's tag.
        setOnClickListener(onClickListener);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_recommend_anchor_dialog2;
    }

    @Override
    protected int[] getClickViewIds() {
        // The name is tappable as well as the avatar and the follow button.
        return new int[]{R.id.recommend_anchor_avatar, R.id.recommend_anchor_name, R.id.recommend_anchor_follow};
    }

    @Override
    protected int getFollowViewId() {
        return R.id.recommend_anchor_follow;
    }
}
