/*
 * Re-sends a request while the response is not successful, up to a retry limit. The limit is
 * maxRetry by default, or the value mapped to the request's host in retryTimesSet.
 */
package net.fenberen.android.lib_core.network.http.okhttp;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Interceptor;

import java.io.IOException;
import java.util.HashMap;

public class RetryIntercepter implements Interceptor {


    public int maxRetry;
    private HashMap<String, Integer> retryTimesSet;

    public RetryIntercepter(int maxRetry, HashMap<String, Integer> retryTimesSet) {
        this.maxRetry = maxRetry;
        this.retryTimesSet = retryTimesSet;
    }


    @Override
    public Response intercept(Chain chain) throws IOException {

        Request request = chain.request();
        Response response = chain.proceed(request);

        int tryCount = 0;
        int maxLimit = maxRetry;
        // Only the host is used as the key, so scheme, port and path do not change the limit.
        String url = request.url().host();
        // a per-url retry limit overrides the default one
        if (retryTimesSet != null && retryTimesSet.containsKey(url)) {
            maxLimit = retryTimesSet.get(url).intValue();
        }


        // With a limit of 2 and a server that always fails, proceed runs 3 times. Each failed
        // response is closed before the next attempt. IOExceptions are not caught, and a limit of
        // 0 means no retries.
        while (!response.isSuccessful() && tryCount < maxLimit) {
            tryCount++;
            response.close();
            response = chain.proceed(request);
        }

        return response;
    }
}
