/*
 * Follows a Twitter account on behalf of the signed-in user and reports the outcome to an optional
 * listener. A lazily created singleton exposes followUserTwitter, which reads the SDK's active
 * session, builds a DokiTwitterApiClient from it and enqueues an asynchronous friendship-create
 * call. followDokiTwitter makes the same call with the fixed screen name and ID constants.
 */
package net.fenberen.android.lib_core.follow;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.models.User;

import logging.log.Logger2;

import net.fenberen.android.lib_core.follow.twitter.DokiTwitterApiClient;

public class FollowManager {

    public static final String DOKI_TWITTER_SCREEN_NAME = "sample_channel";
    public static final String DOKI_TWITTER_USER_ID = "000000000000000000";

    private static FollowManager sInstance;
    private static final Object sLock = new Object();

    private FollowManager() {
    }

    public static FollowManager getInstance() {
        if (sInstance == null) {
            // The second null check inside the lock stops two threads that both saw null from each
            // creating an instance.
            synchronized (sLock) {
                if (sInstance == null) {
                    sInstance = new FollowManager();
                }
            }
        }
        return sInstance;
    }

    public void followDokiTwitter(IFollowListener listener) {
        followUserTwitter(DOKI_TWITTER_SCREEN_NAME, DOKI_TWITTER_USER_ID, listener);
    }

    public void followUserTwitter(String userName, String userId, final IFollowListener listener) {

        //get twitter session
        TwitterSession session = TwitterCore.getInstance().getSessionManager().getActiveSession();

        //if user not login, need login first.
        if (session == null) {
            // Without a session the method returns after logging, and the listener gets neither
            // callback.
            Logger2.log("Twitter session must not null");
            return;
        }

        DokiTwitterApiClient apiClient = new DokiTwitterApiClient(session);
        DokiTwitterApiClient.DokiTwitterService dokiTwitterService = apiClient.getDokiTwitterService();
        // The request is asynchronous, so this method returns before either callback runs; a null
        // listener is allowed.
        dokiTwitterService.create(userName, userId, true).enqueue(new Callback<User>() {
            @Override
            public void failure(TwitterException exception) {
                if (listener != null) {
                    listener.onFailure(exception);
                }
            }

            @Override
            public void success(Result<User> result) {
                if (listener != null) {
                    listener.onSuccess();
                }
            }
        });
    }
}
