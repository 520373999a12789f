/*
 * Binds a LINE account to the current user. login stores the callback and launches the LINE login
 * activity with request code 273. handleResult reads the LINE result for that code and, on
 * success, sends the access token to DokiApi.bindPlatform. It reports success only if the returned
 * platform list holds an unexpired LINE entry, while cancel and SDK errors go straight to the
 * callback.
 */
package net.fenberen.android.dokidoki.login;

import android.app.Activity;
import android.content.Intent;

import com.linecorp.linesdk.LineApiResponseCode;
import com.linecorp.linesdk.auth.LineLoginApi;
import com.linecorp.linesdk.auth.LineLoginResult;

import logging.log.Logger2;
import net.fenberen.android.dokidoki.api.retrofit.ApiCallback;
import net.fenberen.android.dokidoki.bean.Login;
import net.fenberen.android.dokidoki.bean.PlatformBean;
import net.fenberen.android.dokidoki.api.game.DokiApi;
import net.fenberen.android.dokidoki.util.AnalyticsTracker;
import net.fenberen.android.lib_core.log.Logger;

public class LineLoginHandler implements SocialLoginPlatform {

    /**
     * Set by login and called from handleResult, so login must come first.
     */
    private BindCallback listener;


    @Override
    public void handleResult(int requestCode, int resultCode, Intent data) {

        // Only request code 273, the one login uses, is handled; other codes are ignored.
        switch (requestCode) {

            case 273:
                LineLoginResult result = LineLoginApi.getLoginResultFromIntent(data);
                LineApiResponseCode responseCode = result.getResponseCode();

                switch (responseCode) {
                    case SUCCESS:
                        // This access token is sent as both credential arguments of bindPlatform,
                        // where the Twitter flow sends a token and a secret.
                        String accessToken = result.getLineCredential().getAccessToken().getAccessToken();
                        // platform 3 is LINE
                        DokiApi.bindPlatform(3, accessToken, accessToken, new ApiCallback<Login>() {
                            @Override
                            public void onSuccess(Login login) {
                                // Success needs a PlatformBean with platform 3 and isExpired 0; a
                                // null reply, an empty list or only expired entries end in a bind
                                // failed! failure.
                                if (login != null && login.platforms != null && login.platforms.size() > 0) {
                                    for (PlatformBean bean : login.platforms) {
                                        if (bean.platform == 3 && bean.isExpired == 0 ) {
                                            listener.onSuccess(login);
                                            return;
                                        }
                                    }
                                }
                                listener.onFailure(new Exception("bind failed!"));
                            }

                            @Override
                            public void onFail(Throwable e) {
                                // Only Exception instances are forwarded; any other Throwable does
                                // not reach the callback.
                                if (e instanceof Exception)
                                    listener.onFailure((Exception) e);
                            }
                        });
                        break;
                    case CANCEL:
                        Logger2.debug("Line canceled!");
                        listener.onCancel();
                        break;
                    // Agent errors and the server, network and internal errors below give the same
                    // sdk failed message with the code appended.
                    case AUTHENTICATION_AGENT_ERROR:
                        Logger2.debug("Line bind failed! %s", responseCode);
                        listener.onFailure(new Exception("sdk failed " + responseCode));
                        break;
                    case SERVER_ERROR:
                    case NETWORK_ERROR:
                    case INTERNAL_ERROR:
                        Logger2.debug("Line bind failed! %s", responseCode);
                        listener.onFailure(new Exception("sdk failed " + responseCode));
                        break;
                    // Any other response code is reported as unknown.
                    default:
                        Logger2.debug("Line bind error!");
                        listener.onFailure(new Exception("unknown"));
                }


                break;
        }

    }


    @Override
    public void login(Activity activity, BindCallback callback) {
        listener = callback;
        // If building or starting the intent throws, the error is only logged and tracked, and the
        // callback is not notified.
        try {
            // The channel id comes from the account package's LineLoginHandler, written in full
            // because this class has the same simple name.
            Intent loginIntent = LineLoginApi.getLoginIntent(activity,
                    net.fenberen.android.dokidoki.account.line.LineLoginHandler.getChannelId(activity));

            activity.startActivityForResult(loginIntent, 273);
        } catch (Exception e) {
            Logger2.error("ERROR" + e.toString());
            Logger.onEvent("login_page", "login_fail_authorization_line", e.getMessage());
            AnalyticsTracker.trackEvent2("login_page", "login_fail_authorization_line");
        }
    }

}
