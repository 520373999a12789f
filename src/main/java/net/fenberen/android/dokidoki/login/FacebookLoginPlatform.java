/*
 * Starts a Facebook login that requests only public_profile and routes the result through a
 * CallbackManager to a listener that binds the account and reports to the BindCallback.
 */
package net.fenberen.android.dokidoki.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.login.LoginManager;

import java.util.Arrays;
import java.util.List;

public class FacebookLoginPlatform implements SocialLoginPlatform {

    private CallbackManager callbackManager;

    public FacebookLoginPlatform() {

    }

    @Override
    public void login(Activity activity, BindCallback callback) {
        // Request the public profile of the current user
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookResultListener(this, callback));
        List<String> permissions = Arrays.asList("public_profile");
        LoginManager.getInstance().logInWithReadPermissions(activity, permissions);
    }

    @Override
    public void handleResult(int requestCode, int resultCode, Intent data) {
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }
}
