/*
 * Chooses the starting tab. A logged-in user who is viewing their own relations opens on the
 * anchor page (0); any other case opens on the following page (1).
 */
package net.fenberen.android.dokidoki.relation;

import android.os.Bundle;

import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.app.AppPresenter;
import net.fenberen.android.dokidoki.bean.User;

public class RelationTabPresenter extends AppPresenter<RelationTabView> {

    private User user;

    @Override
    protected void onExtras(Bundle extras) {
        super.onExtras(extras);
        if (null == extras) return;
        user = extras.getParcelable("USER");
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);

        // With no login, no tab is selected and the pager stays on its first page.
        if (!AccountManager.getInstance().isLogin()) return;

        User loginUser = AccountManager.getInstance().getCurrentUser();
        if (user != null && user.equals(loginUser)) {
            mView.selectTab(0);
        } else {
            mView.selectTab(1);
        }
    }
}
