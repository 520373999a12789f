package net.fenberen.android.dokidoki.network.interceptor;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import net.fenberen.android.lib_core.network.http.header.HttpHeader;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Used on release builds' own OkHttp clients (the websocket): every request carries the app's
 * global headers, as the API requests do; a header the request already has is kept.
 */
public class ReleaseInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        HashMap<String, String> headers = HttpHeader.createNewHeadersWithGlobal();
        // With no global headers the request goes on unchanged.
        if (headers.isEmpty()) {
            return chain.proceed(request);
        }
        Request.Builder builder = request.newBuilder();
        for (Map.Entry<String, String> header : headers.entrySet()) {
            // Null keys or values are skipped, since OkHttp's header() rejects null. A header the
            // request already sets wins over the global one.
            if (header.getKey() != null && header.getValue() != null && request.header(header.getKey()) == null) {
                builder.header(header.getKey(), header.getValue());
            }
        }
        return chain.proceed(builder.build());
    }
}
