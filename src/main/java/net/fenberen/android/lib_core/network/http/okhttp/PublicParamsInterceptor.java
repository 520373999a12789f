/*
 * Adds the global query parameters from HttpURLCreator.createQueryParamsWithGlobal to every
 * outgoing request url. The helper rebuilds the request only when there is at least one parameter.
 * Otherwise the original request is sent unchanged.
 */
package net.fenberen.android.lib_core.network.http.okhttp;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import net.fenberen.android.lib_core.network.http.HttpURLCreator;

/**
 * 注入
 *
 * <p>参数
 */
public class PublicParamsInterceptor implements Interceptor {
    /**
     * Returns null for an empty map, so the caller falls back to the original request. Null values
     * are sent as empty strings. addQueryParameter appends, so a name already in the url ends up
     * twice.
     */
    private Request injectParamsIntoUrl(
            HttpUrl.Builder httpUrlBuilder, Request.Builder requestBuilder, Map<String, String> paramsMap) {
        if (paramsMap.size() > 0) {
            Iterator<Entry<String, String>> iterator = paramsMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Entry<String, String> entry = iterator.next();
                httpUrlBuilder.addQueryParameter(
                        entry.getKey(),
                        entry.getValue() == null ? "" : entry.getValue());
            }
            requestBuilder.url(httpUrlBuilder.build());

            return requestBuilder.build();
        }
        return null;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder requestBuilder = request.newBuilder();
        HttpUrl.Builder httpUrlBuilder = request.url().newBuilder();
        // The map is fetched again on every request, so changes in the global parameters apply to
        // the next call.
        Request newRequest =
                injectParamsIntoUrl(
                        httpUrlBuilder, requestBuilder, HttpURLCreator.createQueryParamsWithGlobal());
        if (newRequest != null) {
            return chain.proceed(newRequest);
        }
        return chain.proceed(request);
    }
}
