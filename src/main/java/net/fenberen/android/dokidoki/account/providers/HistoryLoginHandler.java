/*
 * Logs in again from saved history without opening any external screen. It fetches the stored
 * qlogin token asynchronously, pairs it with the recommended screen name from AccountManager's
 * login history, and sends both to DokiApi.login2 with a HistoryLoginCallback. If there is no
 * history, or if both the screen name and the token are empty, the listener gets a failure
 * instead. handleResult does nothing because no activity is started.
 */
package net.fenberen.android.dokidoki.account.providers;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;

import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.account.LoginListener;
import net.fenberen.android.dokidoki.account.SocialLoginProvider;
import net.fenberen.android.dokidoki.bean.LoginHistoryBean;
import net.fenberen.android.dokidoki.api.game.DokiApi;
import net.fenberen.android.dokidoki.util.LoginTokenStore;
import net.fenberen.android.lib_core.util.StringUtils;

public class HistoryLoginHandler implements SocialLoginProvider {

    @Override
    public void login(Activity activity, 
                      final LoginListener listener, 
                      final String refer) {

        // All of the work happens inside the token callback, so the login request is sent only
        // after the stored token has been read.
        LoginTokenStore.INSTANCE.getTokenAsync(token -> {
            HashMap<String, String> extras = new HashMap<>();
            extras.put("refer", refer);
            LoginHistoryBean loginHistory = AccountManager.getInstance().getLoginHistory();
            if(loginHistory!= null){

                String screenName = loginHistory.recommend_screen_name;
                // When history marks the token as not valid (0), the stored token is wiped and
                // this attempt goes on with an empty token, leaving only the screen name to carry
                // the login.
                if(loginHistory.valid_qlogin_token == 0){
                    LoginTokenStore.INSTANCE.saveTokenAsync("");
                    token = "";
                }
                // A non-blank screen name or a non-empty token is enough to proceed; for example,
                // screen name "  " with token "" falls to the failure branch.
                if (!StringUtils.isEmpty(screenName.trim()) || !StringUtils.isEmpty(token)){

                    DokiApi.login2(8
                            , token
                            , screenName
                            , new HistoryLoginCallback(HistoryLoginHandler.this, listener));

                }else {
                    listener.onFailure(new Exception());
                }

            }else{
                listener.onFailure(new Exception());
            }
            return null;
        });

    }

    @Override
    public void handleResult(int requestCode, int resultCode, Intent data) {

    }
}
