/*
 * Supplies the join-request page of the family screen. It is a list fragment that gets its
 * presenter from an overridable factory and, when the list is empty, replaces the empty-state text
 * with a message that there are no join requests.
 */
package net.fenberen.android.dokidoki.page.child.newfriends;

import android.os.Bundle;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.lib_core.base.BasePresenter;
import net.fenberen.android.lib_core.util.ResUtils;

public class NewFamilyApplyJoinListFragment extends NewFriendsBaseListFragment {

    @Override
    protected MembershipListPresenter createPresenter(Bundle state) {
        return createApplyJoinPresenter(state);
    }

    public static NewFamilyApplyJoinListFragment newInstance() {
        return new NewFamilyApplyJoinListFragment();
    }

    /**
     * This is a separate hook so a subclass can swap in a different presenter without overriding
     * createPresenter itself.
     */
    protected MembershipListPresenter createApplyJoinPresenter(Bundle state) {
        return new NewFamilyJoinPresenter();
    }

    @Override
    public void showEmptyView() {
        super.showEmptyView();
        loadViewHelper.setEmptyRetryText(ResUtils.getString(R.string.Family_NoJoinNews));
    }
}
