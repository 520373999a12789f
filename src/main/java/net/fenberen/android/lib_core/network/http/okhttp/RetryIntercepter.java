package net.fenberen.android.lib_core.network.http.okhttp;

import g.a0;
import g.c0;
import g.u;

import java.io.IOException;
import java.util.HashMap;

public class RetryIntercepter implements u {


    /**
     * Number of extra attempts after the first, used unless the url has its own entry.
     */
    public int maxRetry;
    private HashMap<String, Integer> retryTimesSet;

    public RetryIntercepter(int maxRetry, HashMap<String, Integer> retryTimesSet) {
        this.maxRetry = maxRetry;
        this.retryTimesSet = retryTimesSet;
    }


    @Override
    public c0 intercept(a_2 chain) throws IOException {

        a0 request = chain.U();
        c0 response = chain.a(request);

        int tryCount = 0;
        int maxLimit = maxRetry;
        // The limit is looked up by the request host alone, so one entry covers every path on that
        // host.
        String url = request.g().c();
        // a per-url retry limit overrides the default one
        if (retryTimesSet != null && retryTimesSet.containsKey(url)) {
            maxLimit = retryTimesSet.get(url).intValue();
        }


        // Repeats the same request while the response is unsuccessful; with maxLimit 2 there are
        // at most 3 calls in all, and the last response is returned whatever its status.
        while (!response.s() && tryCount < maxLimit) {
            tryCount++;
            response = chain.a(request);
        }

        return response;
    }
}
