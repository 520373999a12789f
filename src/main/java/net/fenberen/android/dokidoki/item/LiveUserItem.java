package net.fenberen.android.dokidoki.item;

import android.view.View;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.bean.User;

/**
 * Avatar of a viewer in the live room's audience bar; a tap on the row opens the user card.
 */
public class LiveUserItem extends AbsUserItem {

    public LiveUserItem(User user) {
        super(user);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_live_user;
    }

    @Override
    protected int[] getClickViewIds() {
        // No child view takes taps of its own. The row tap, which opens the user card, is the only
        // one.
        return new int[]{};
    }

    @Override
    protected int getFollowViewId() {
        // 0 is never a resource id, so this row has no follow button.
        return 0;
    }
}
