package net.fenberen.android.dokidoki.family.main;

import net.fenberen.android.dokidoki.app.DokiBasePresenter;
import net.fenberen.android.lib_core.base.BaseActivity;

/**
 * Join applications page; the add button opens the invite page to ask new members in.
 */
public class NewFamilyApplyJoinPresenter extends DokiBasePresenter<NewFamilyApplyJoinView> {

    public void onAddClick() {
        // startFromRoot needs a BaseActivity; with no attached view or another kind of context the
        // tap does nothing.
        if (mView == null || !(mContext instanceof BaseActivity)) {
            return;
        }
        ((BaseActivity) mContext).startFromRoot(FamilyInviteFragment.newInstance());
    }
}
