/*
 * Stores a fetched login history on the AccountManager and then, only when built with notify set,
 * continues login for the stored key on success or shows the login fragment for that key on
 * failure.
 */
package net.fenberen.android.dokidoki.account;

import net.fenberen.android.dokidoki.api.retrofit.ApiCallback;
import net.fenberen.android.dokidoki.bean.LoginHistoryBean;

class LoginHistoryCallback extends ApiCallback<LoginHistoryBean>{

    final AccountManager owner;
    final boolean notify;
    final String key;

    LoginHistoryCallback(AccountManager owner, boolean notify, String key) {
        this.owner = owner;
        this.notify = notify;
        this.key = key;
    }

    @Override
    public void onSuccess(LoginHistoryBean loginHistoryBean) {
        owner.loginHistory = loginHistoryBean;

        if (notify) {
            owner.loginFromRefer(key);
        }
    }

    @Override
    public void onFail(Throwable e) {
        // A failed fetch leaves the previous loginHistory in place.
        if (notify) {
            owner.showLoginFragment(key);
        }
    }
}
