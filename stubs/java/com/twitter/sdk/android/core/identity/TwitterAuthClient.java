// Stand-in for the Twitter Kit SDK (not served): only the members this app calls. Sign-in is
// not available: authorize() reports a failure right away.
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

public class TwitterAuthClient {

    public void authorize(Activity activity, Callback<TwitterSession> callback) {
        if (callback != null) {
            callback.failure(new TwitterException("Twitter sign-in is not available"));
        }
    }

    /**
     * Does nothing here; the SDK finishes sign-in in this call.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
