package net.fenberen.android.dokidoki.item;

import android.view.View;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.bean.User;

/**
 * Member avatar on the family main page; a tap gives the user (view tag) to the page's click listener.
 */
public class FamilyPersonItem extends AbsUserItem {

    public FamilyPersonItem(User user, View.OnClickListener onClickListener) {
        super(user);
        setOnClickListener(onClickListener);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_family_person;
    }

    @Override
    protected int[] getClickViewIds() {
        return new int[]{R.id.img_avatar};
    }

    @Override
    protected int getFollowViewId() {
        return 0;
    }
}
