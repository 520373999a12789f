/*
 * Starts Facebook login and routes the activity result back to the Facebook SDK. login registers a
 * FacebookTokenCallback, carrying the refer value, on a new CallbackManager and then requests the
 * public_profile read permission. The hosting activity must pass its result to handleResult, which
 * feeds that manager so the registered callback fires.
 */
package net.fenberen.android.dokidoki.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.login.LoginManager;

import java.util.Arrays;
import java.util.HashMap;

import net.fenberen.android.dokidoki.account.LoginListener;
import net.fenberen.android.dokidoki.account.SocialLoginProvider;

public class FacebookLoginHandler implements SocialLoginProvider{

    private CallbackManager callbackManager;

    @Override
    public void login(Activity activity, LoginListener listener, String refer) {
        //1.register
        callbackManager = CallbackManager.Factory.create();
        HashMap<String, String> extras = new HashMap<>();
        extras.put("refer", refer);
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookTokenCallback(this, extras, listener));

        //2. request token
        LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile"));
    }



    @Override
    public void handleResult(int requestCode, int resultCode, Intent data) {
        // Before any login call the manager is null and the result is dropped.
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

}
