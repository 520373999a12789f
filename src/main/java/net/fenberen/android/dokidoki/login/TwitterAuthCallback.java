/*
 * Receives the Twitter SDK's authorization outcome. On success it sends the session's token and
 * secret to DokiApi.bindPlatform, and a TwitterServerCallback checks the reply through this
 * object's callback. On failure it reports the TwitterException directly.
 */
package net.fenberen.android.dokidoki.login;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

import net.fenberen.android.dokidoki.api.game.DokiApi;

class TwitterAuthCallback extends Callback<TwitterSession> {

    /**
     * Shared with TwitterServerCallback, which reports the server outcome through it.
     */
    final BindCallback callback;

    TwitterAuthCallback(TwitterLoginHandler handler, BindCallback callback){
        this.callback = callback;
    }

    @Override
    public void success(Result<TwitterSession> result) {
        TwitterAuthToken authToken = result.data.getAuthToken();
        // platform 1 is Twitter
        DokiApi.bindPlatform(1, authToken.token, authToken.secret, new TwitterServerCallback(this));
    }

    @Override
    public void failure(TwitterException error) {
        callback.onFailure(error);
    }


}
