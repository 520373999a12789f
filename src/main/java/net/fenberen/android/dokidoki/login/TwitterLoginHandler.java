/*
 * Starts Twitter authorization with a new TwitterAuthClient for each login and forwards activity
 * results to that client, which then calls the TwitterAuthCallback.
 */
package net.fenberen.android.dokidoki.login;

import android.app.Activity;
import android.content.Intent;

import com.twitter.sdk.android.core.identity.TwitterAuthClient;

public class TwitterLoginHandler implements SocialLoginPlatform {

    private TwitterAuthClient twitterClient;


    @Override
    public void login(Activity activity, BindCallback callback) {
        twitterClient = new TwitterAuthClient();
        twitterClient.authorize(activity, new TwitterAuthCallback(this, callback));
    }


    @Override
    public void handleResult(int requestCode, int resultCode, Intent data) {

        // Results that arrive before any login are dropped.
        if (twitterClient != null) {
            twitterClient.onActivityResult(requestCode, resultCode, data);
        }

    }

}
