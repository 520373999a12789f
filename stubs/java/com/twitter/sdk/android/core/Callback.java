// Stand-in for the Twitter Kit SDK (not served): only the members this app calls.
package com.twitter.sdk.android.core;

import retrofit2.Call;
import retrofit2.Response;

/**
 * A retrofit callback split into success(Result) and failure(TwitterException).
 */
public abstract class Callback<T> implements retrofit2.Callback<T> {

    @Override
    public final void onResponse(Call<T> call, Response<T> response) {
        if (response.isSuccessful()) {
            success(new Result<>(response.body(), response));
        } else {
            // The SDK passes a TwitterApiException carrying the response here.
            failure(new TwitterException("HTTP " + response.code()));
        }
    }

    @Override
    public final void onFailure(Call<T> call, Throwable t) {
        failure(new TwitterException(t.getMessage(), t));
    }

    public abstract void success(Result<T> result);

    public abstract void failure(TwitterException exception);
}
