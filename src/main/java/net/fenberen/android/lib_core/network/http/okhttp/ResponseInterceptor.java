/*
 * Passes the response through unchanged and, when the static flag sPrintResponse is set, prints
 * the request url and the full response body to standard output.
 */
package net.fenberen.android.lib_core.network.http.okhttp;

import okhttp3.Response;
import okhttp3.Interceptor;

import okio.BufferedSource;

import java.io.IOException;
import java.nio.charset.Charset;

public class ResponseInterceptor implements Interceptor {

    public static boolean sPrintResponse = false;

    public ResponseInterceptor() {
    }

    @Override
    public Response intercept(Chain chain) throws IOException {

        Response response = chain.proceed(chain.request());
        if (sPrintResponse) {
            System.out.println("robin, ResponseInterceptor.intercept, url = " + chain.request().url());
            // request(Long.MAX_VALUE) buffers the whole body, and reading a clone leaves that
            // buffer intact for downstream readers. The body is always decoded as UTF-8.
            BufferedSource source = response.body().source();
            source.request(Long.MAX_VALUE);
            String responseBodyString = source.buffer().clone().readString(Charset.forName("UTF-8"));
            System.out.println("robin, ResponseInterceptor.intercept, responseBodyString = " + responseBodyString);
        }
        return response;
    }
}
