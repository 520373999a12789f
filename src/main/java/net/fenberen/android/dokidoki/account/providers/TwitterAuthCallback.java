/*
 * Receives the Twitter SDK's authorization outcome for TwitterLoginHandler. On success it logs a
 * token-obtained event and sends the session's token and secret to DokiApi.login2. It hands itself
 * to a TwitterServerCallback, which reads this object's listener and map to report the server's
 * answer. On failure it notifies the listener and logs an authorization failure with the same
 * extras.
 */
package net.fenberen.android.dokidoki.account.providers;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

import timber.log.Timber;

import java.util.HashMap;

import net.fenberen.android.dokidoki.account.LoginListener;
import net.fenberen.android.dokidoki.api.game.DokiApi;
import net.fenberen.android.dokidoki.util.AnalyticsTracker;
import net.fenberen.android.lib_core.applog.AppLog;

class TwitterAuthCallback extends Callback<TwitterSession> {

    /**
     * Package-visible because TwitterServerCallback reads it directly to report the server result.
     */
    final LoginListener listener;
    /**
     * Analytics extras holding "refer", sent with every event from both this callback and
     * TwitterServerCallback.
     */
    final HashMap map;

    TwitterAuthCallback(TwitterLoginHandler handler, HashMap map, LoginListener listener) {
        this.map = map;
        this.listener = listener;
    }

    @Override
    public void failure(TwitterException exception) {
        listener.onFailure(exception);
        // A null exception is logged with an empty message instead of calling getMessage on it.
        AppLog.onEvent("login_page", "login_fail_authorization_twitter", exception == null ? "" : exception.getMessage(), map);
        AnalyticsTracker.trackEvent2("login_page", "login_fail_authorization_twitter");
    }

    @Override
    public void success(Result<TwitterSession> result) {
        Timber.d("kenji, TwitterBindAccount.authorize.success, start requestLogin");
        AppLog.onEvent("login_page", "obtained_twitter_token_success", map);
        AnalyticsTracker.trackEvent2("login_page", "obtained_twitter_token_success");
        TwitterAuthToken token = result.data.getAuthToken();
        DokiApi.login2(1
                , token.token
                , token.secret
                , new TwitterServerCallback(this));
    }
}
