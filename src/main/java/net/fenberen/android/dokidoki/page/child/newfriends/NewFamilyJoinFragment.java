/*
 * Membership list page for join requests, driven by a NewFamilyJoinPresenter. When the list is
 * empty, it first shows the base empty view and then replaces the retry text with its own message.
 */
package net.fenberen.android.dokidoki.page.child.newfriends;

import android.os.Bundle;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.lib_core.util.ResUtils;

public class NewFamilyJoinFragment extends AbstractMembershipListPage {

    public static NewFamilyJoinFragment newInstance() {
        return new NewFamilyJoinFragment();
    }

    @Override
    public void showEmptyView() {
        super.showEmptyView();
        loadViewHelper.setEmptyRetryText(ResUtils.getString(R.string.can_not_give_you_any_strangers));
    }

    @Override
    protected MembershipListPresenter createPresenter(Bundle savedInstanceState) {
        return new NewFamilyJoinPresenter();
    }
}
