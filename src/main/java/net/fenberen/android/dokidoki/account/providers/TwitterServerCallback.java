/*
 * Turns the server's reply to a Twitter-token login into the outcome the caller sees, using the
 * listener held by the TwitterAuthCallback. A Login with a user is a success; a null body, a
 * missing user or a failed request is a failure. A missing user or a failed request also logs a
 * login_fail_server_twitter event with that callback's extras, while a null body is reported
 * without any event.
 */
package net.fenberen.android.dokidoki.account.providers;

import net.fenberen.android.dokidoki.api.retrofit.ApiCallback;
import net.fenberen.android.dokidoki.bean.Login;
import net.fenberen.android.dokidoki.util.AnalyticsTracker;
import net.fenberen.android.lib_core.applog.AppLog;

class TwitterServerCallback extends ApiCallback<Login> {

    final TwitterAuthCallback authCallback;

    TwitterServerCallback(TwitterAuthCallback authCallback) {
        this.authCallback = authCallback;
    }

    @Override
    public void onSuccess(Login data) {
        if (data == null) {
            authCallback.listener.onFailure(new Exception("response data is null"));
            return;
        }
        if (data.user != null) {
            authCallback.listener.onSuccess(data);
        } else {
            authCallback.listener.onFailure(new Exception("user is null!"));
            AppLog.onEvent("login_page", "login_fail_server_twitter", authCallback.map);
            AnalyticsTracker.trackEvent2("login_page", "login_fail_server_twitter");
        }
    }

    @Override
    public void onFail(Throwable e) {
        authCallback.listener.onFailure(e);
        AppLog.onEvent("login_page", "login_fail_server_twitter", e.getMessage(), authCallback.map);
        AnalyticsTracker.trackEvent2("login_page", "login_fail_server_twitter");
    }
}
