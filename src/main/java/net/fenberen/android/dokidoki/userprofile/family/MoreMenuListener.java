/*
 * Turns choices from the profile's more-menu dialog into calls on the owning fragment's presenter.
 * Leaving first asks for confirmation, then requests relation type 0. The member and admin choices
 * request types 1 and 2 at once, and the appoint choice calls switchTab.
 */
package net.fenberen.android.dokidoki.userprofile.family;

import net.fenberen.android.dokidoki.dialog.DialogHelper;
import net.fenberen.android.dokidoki.widget.MoreMenuDialog;
import net.fenberen.android.lib_core.base.BaseActivity;
import net.fenberen.android.lib_core.util.ResUtils;

class MoreMenuListener implements MoreMenuDialog.Listener {

    final OtherProfileFragment fragment;

    MoreMenuListener(OtherProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLeaveFamilyRequest() {
        // Only the confirm callback acts; cancel does nothing. The confirm callback skips the
        // request if the fragment has no presenter when the user confirms.
        DialogHelper.showChargeDialogWithCancel((BaseActivity) fragment.getActivity()
                , ResUtils.getString(2131821029)
                , ResUtils.getString(2131821024)
                , ResUtils.getString(2131821025)
                /*取消不关心*/
                , dialog -> {
                }
                , (dialog, which) -> {
                    if (fragment.mPresenter == null) {
                        return;
                    }
                    fragment.mPresenter.updateFamilyRelation(0);
                });
    }

    @Override
    public void onMakeFamilyMember() {
        fragment.mPresenter.updateFamilyRelation(1);
    }

    @Override
    public void onAppointFamily() {
        fragment.mPresenter.switchTab();
    }

    @Override
    public void onMakeFamilyAdmin() {
        fragment.mPresenter.updateFamilyRelation(2);
    }
}
