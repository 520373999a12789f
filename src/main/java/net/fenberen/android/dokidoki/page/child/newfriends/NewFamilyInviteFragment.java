/*
 * Membership list page for invitations, driven by a NewFamilyInvitePage presenter. When the list
 * is empty, it first shows the base empty view and then replaces the retry text with a message
 * specific to recruitment.
 */
package net.fenberen.android.dokidoki.page.child.newfriends;

import android.os.Bundle;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.lib_core.util.ResUtils;

public class NewFamilyInviteFragment extends AbstractMembershipListPage {

    public static NewFamilyInviteFragment newInstance() {
        return new NewFamilyInviteFragment();
    }

    @Override
    public void showEmptyView() {
        super.showEmptyView();
        loadViewHelper.setEmptyRetryText(ResUtils.getString(R.string.can_not_send_recruitment_messages));
    }

    @Override
    protected MembershipListPresenter createPresenter(Bundle savedInstanceState) {
        return new NewFamilyInvitePage();
    }


}
