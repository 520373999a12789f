/*
 * Starts Twitter sign-in through the SDK's TwitterAuthClient and passes activity results back to
 * that client, which then calls TwitterAuthCallback. Each login call creates a new client and a
 * new extras map.
 */
package net.fenberen.android.dokidoki.account.providers;

import android.app.Activity;
import android.content.Intent;

import com.twitter.sdk.android.core.identity.TwitterAuthClient;

import java.util.HashMap;

import net.fenberen.android.dokidoki.account.LoginListener;
import net.fenberen.android.dokidoki.account.SocialLoginProvider;

public class TwitterLoginHandler implements SocialLoginProvider {

    private TwitterAuthClient authClient;

    @Override
    public void login(Activity activity, LoginListener listener, String refer) {
        authClient = new TwitterAuthClient();
        final HashMap<String, String> extras = new HashMap<>();
        extras.put("refer", refer);
        authClient.authorize(activity, new TwitterAuthCallback(this, extras, listener));
    }

    @Override
    public void handleResult(int requestCode, int resultCode, Intent data) {
        // Until login has created a client, handleResult drops results.
        if (authClient != null) {
            authClient.onActivityResult(requestCode, resultCode, data);
        }
    }
}
