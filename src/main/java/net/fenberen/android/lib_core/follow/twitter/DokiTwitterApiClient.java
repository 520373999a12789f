/*
 * Extends the Twitter SDK API client with a Retrofit service for the friendships/create endpoint.
 * The three constructors pass the session and/or OkHttp client straight to the SDK base class, and
 * getDokiTwitterService obtains the service through getService.
 */
package net.fenberen.android.lib_core.follow.twitter;

import com.twitter.sdk.android.core.TwitterApiClient;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.models.User;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.Query;

public class DokiTwitterApiClient extends TwitterApiClient {

    public DokiTwitterApiClient(TwitterSession session) {
        super(session);
    }

    public DokiTwitterApiClient(TwitterSession session, OkHttpClient httpClient) {
        super(session, httpClient);
    }

    public DokiTwitterApiClient(OkHttpClient httpClient) {
        super(httpClient);
    }

    public DokiTwitterService getDokiTwitterService() {
        return getService(DokiTwitterService.class);
    }

    public interface DokiTwitterService {

        /**
         * Each argument becomes a URL query parameter of the POST rather than body content; the
         * call yields a User on success.
         */
        @POST("/1.1/friendships/create.json")
        Call<User> create(@Query("screen_name") String screenName, @Query("user_id") String userId, @Query("follow") boolean follow);
    }
}
