/*
 * Receives the Facebook SDK's login outcome. On success it sends the access token to
 * DokiApi.login2, whose reply goes to a FacebookServerCallback that reads this object's listener
 * and extras. Cancel and error go straight to the listener.
 */
package net.fenberen.android.dokidoki.facebook;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;

import java.util.HashMap;

import logging.log.Logger2;
import net.fenberen.android.dokidoki.account.LoginListener;
import net.fenberen.android.dokidoki.api.game.DokiApi;
import net.fenberen.android.dokidoki.util.AnalyticsTracker;
import net.fenberen.android.lib_core.applog.AppLog;

//send token to app server
class FacebookTokenCallback implements FacebookCallback<LoginResult> {

    /**
     * Holds the refer value and is passed to every AppLog event from this callback and from
     * FacebookServerCallback.
     */
    final HashMap extras;
    final LoginListener listener;

    FacebookTokenCallback(FacebookLoginHandler handler, HashMap extras, LoginListener listener) {
        this.extras = extras;
        this.listener = listener;
    }

    @Override
    public void onSuccess(LoginResult loginResult) {

        AppLog.onEvent("login_page", "obtained_facebook_token_success", extras);
        AnalyticsTracker.trackEvent2("login_page", "obtained_facebook_token_success");

        String accessToken = loginResult.getAccessToken().getToken();

        int provider = 0; //FB
        // Provider 0 is sent with an empty third argument, where the Google handler sends provider
        // 2 with a server auth code.
        DokiApi.login2(provider, accessToken, "", new FacebookServerCallback(this));
    }

    @Override
    public void onCancel() {
        listener.onCancel();
        AppLog.onEvent("login_page", "login_fail_cancelled_facebook", extras);
    }

    @Override
    public void onError(FacebookException error) {
        Logger2.debug(error, "Login fail.exception = %s", error.getMessage());
        listener.onFailure(error);
        AppLog.onEvent("login_page", "login_fail_authorization_facebook", error.getMessage(), extras);
    }
}
