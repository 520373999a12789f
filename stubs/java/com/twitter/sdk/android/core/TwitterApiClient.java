// Stand-in for the Twitter Kit SDK (not served): only the members this app calls. Without
// Twitter sign-in there is no Twitter API to reach: every service call fails with a
// TwitterException.
package com.twitter.sdk.android.core;

import java.io.IOException;
import java.lang.reflect.Proxy;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TwitterApiClient {
    private final TwitterSession session;

    /**
     * The client is ignored here; the SDK builds its calls on it.
     */
    public TwitterApiClient(TwitterSession session, OkHttpClient client) {
        this.session = session;
    }

    public TwitterApiClient(TwitterSession session) {
        this.session = session;
    }

    public TwitterApiClient(OkHttpClient client) {
        this(null, client);
    }

    @SuppressWarnings("unchecked")
    protected <S> S getService(Class<S> serviceClass) {
        return (S) Proxy.newProxyInstance(serviceClass.getClassLoader(), new Class<?>[]{serviceClass},
                (proxy, method, args) -> {
                    if (method.getDeclaringClass() == Object.class) {
                        return method.invoke(this, args);
                    }
                    return new UnavailableCall<>();
                });
    }

    private static final class UnavailableCall<T> implements Call<T> {
        private boolean executed;
        private boolean canceled;

        @Override
        public Response<T> execute() throws IOException {
            executed = true;
            throw new IOException("Twitter API is not available");
        }

        @Override
        public void enqueue(Callback<T> callback) {
            executed = true;
            callback.onFailure(this, new IOException("Twitter API is not available"));
        }

        @Override
        public boolean isExecuted() {
            return executed;
        }

        @Override
        public void cancel() {
            canceled = true;
        }

        @Override
        public boolean isCanceled() {
            return canceled;
        }

        @Override
        public Call<T> clone() {
            return new UnavailableCall<>();
        }

        @Override
        public Request request() {
            // A fixed placeholder request; nothing is ever sent to it.
            return new Request.Builder().url("http://localhost/").build();
        }
    }
}
