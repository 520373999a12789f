/*
 * Supplies the friend-invite page of the family screen. It is a list fragment whose presenter
 * comes from an overridable factory and whose empty state shows a message that there are no
 * invites.
 */
package net.fenberen.android.dokidoki.page.child.newfriends;

import android.os.Bundle;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.lib_core.base.BasePresenter;
import net.fenberen.android.lib_core.util.ResUtils;

public class NewFamilyInviteListFragment extends NewFriendsBaseListFragment {

    @Override
    protected MembershipListPresenter createPresenter(Bundle state) {
        return createInviteListPresenter(state);
    }

    public static NewFamilyInviteListFragment newInstance() {
        return new NewFamilyInviteListFragment();
    }

    protected MembershipListPresenter createInviteListPresenter(Bundle state) {
        return new NewFamilyInvitePage();
    }

    @Override
    public void showEmptyView() {
        super.showEmptyView();
        // This is set after super.showEmptyView, so the invite-specific text is what remains on
        // screen.
        loadViewHelper.setEmptyRetryText(ResUtils.getString(R.string.Family_NoInviteNews));
    }
}
