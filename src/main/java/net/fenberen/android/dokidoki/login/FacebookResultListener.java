/*
 * Handles the Facebook SDK login result: success sends the access token to DokiApi.bindPlatform
 * under platform code 0, while cancel and error go straight to the BindCallback.
 */
package net.fenberen.android.dokidoki.login;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;

import net.fenberen.android.dokidoki.api.game.DokiApi;

class FacebookResultListener implements FacebookCallback<LoginResult> {

    final BindCallback callback;

    FacebookResultListener(FacebookLoginPlatform owner, BindCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(LoginResult loginResult) {
        // The bind outcome reaches callback through LoginResponseCallback, which reads this
        // listener's callback field.
        DokiApi.bindPlatform(0, loginResult.getAccessToken().getToken(), "", new LoginResponseCallback(this));
    }

    @Override
    public void onCancel() {
        callback.onCancel();
    }

    @Override
    public void onError(FacebookException e) {
        callback.onFailure(e);
    }

}
