/*
 * Opens the family invite page from the root of the host activity's stack. Nothing opens when
 * loginDefault returns true or the context is not a BaseActivity.
 */
package net.fenberen.android.dokidoki.family.detail;

import net.fenberen.android.dokidoki.family.main.FamilyInviteFragment;
import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.app.AppPresenter;
import net.fenberen.android.lib_core.base.BaseActivity;

public class FamilyContainerPresenter extends AppPresenter {

    public void openFamilyPage() {
        // When loginDefault returns true the call ends here and nothing opens.
        if (AccountManager.getInstance().loginDefault()) {
            return;
        }

        if (mContext instanceof BaseActivity) {
            ((BaseActivity) mContext).startFromRoot(FamilyInviteFragment.newInstance());
        }
    }
}
