/*
 * Turns the app server's reply to a Facebook login into a listener outcome, using the listener and
 * refer extras held by the FacebookTokenCallback that created it.
 */
package net.fenberen.android.dokidoki.facebook;

import logging.log.Logger2;
import net.fenberen.android.dokidoki.api.retrofit.ApiCallback;
import net.fenberen.android.dokidoki.bean.Login;
import net.fenberen.android.lib_core.applog.AppLog;

//handle the app server's response to the token
class FacebookServerCallback extends ApiCallback<Login> {

    final FacebookTokenCallback tokenCallback;

    FacebookServerCallback(FacebookTokenCallback tokenCallback) {
        this.tokenCallback = tokenCallback;
    }

    @Override
    public void onSuccess(Login login) {
        Logger2.debug("onSuccessResponse = %s", login);
        // A reply without a user counts as a failure even though the request itself succeeded.
        if (login.user != null) {
            tokenCallback.listener.onSuccess(login);
        } else {
            tokenCallback.listener.onFailure(new Exception("user is null!"));
            AppLog.onEvent("login_page", "login_fail_server_facebook", tokenCallback.extras);
        }
    }


    @Override
    public void onFail(Throwable e) {
        tokenCallback.listener.onFailure(e);
        // Logs the error message together with the refer extras.
        AppLog.onEvent("login_page", "login_fail_server_facebook", e.getMessage(), tokenCallback.extras);
    }
}
