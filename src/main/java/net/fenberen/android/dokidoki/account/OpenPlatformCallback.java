/*
 * Saves a fetched login history on the owning AccountManager, then starts platform login through
 * the singleton with the current top activity, the value 8 and the stored key.
 */
package net.fenberen.android.dokidoki.account;

import net.fenberen.android.dokidoki.api.retrofit.ApiCallback;
import net.fenberen.android.dokidoki.app.DokiBaseActivity;
import net.fenberen.android.dokidoki.bean.LoginHistoryBean;

class OpenPlatformCallback extends ApiCallback<LoginHistoryBean> {

    final AccountManager owner;
    final String key;

    OpenPlatformCallback(AccountManager owner, String key) {
        this.owner = owner;
        this.key = key;
    }

    @Override
    public void onSuccess(LoginHistoryBean loginHistoryBean) {
        owner.loginHistory = loginHistoryBean;

        AccountManager.getInstance().loginWithPlatform(DokiBaseActivity.getTopActivity(), 8, key);
    }

    @Override
    public void onFail(Throwable e) {

    }
}
