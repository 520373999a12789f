package net.fenberen.android.lib_core.network.http.okhttp;

import g.a0;
import g.c0;
import g.t;
import g.u;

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
public class PublicParamsInterceptor implements u {
    /**
     * Appends every entry as a query parameter, with null values sent as empty strings; returns
     * null when the map is empty so the caller keeps the original request.
     */
    private a0 injectParamsIntoUrl(
            t.a_2 httpUrlBuilder, a0.a_2 requestBuilder, Map<String, String> paramsMap) {
        if (paramsMap.size() > 0) {
            Iterator<Entry<String, String>> iterator = paramsMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Entry<String, String> entry = iterator.next();
                // Parameters are added, not replaced, so a name already in the url appears twice.
                httpUrlBuilder.b(
                        entry.getKey(),
                        entry.getValue() == null ? "" : entry.getValue());
            }
            requestBuilder.a(httpUrlBuilder.a());

            return requestBuilder.a();
        }
        return null;
    }

    @Override
    public c0 intercept(a_2 chain) throws IOException {
        a0 request = chain.U();
        a0.a_2 requestBuilder = request.f();
        t.a_2 httpUrlBuilder = request.g().i();
        a0 newRequest =
                injectParamsIntoUrl(
                        httpUrlBuilder, requestBuilder, HttpURLCreator.createQueryParamsWithGlobal());
        // A null newRequest means no parameters were added and the original request goes on
        // unchanged.
        if (newRequest != null) {
            return chain.a(newRequest);
        }
        return chain.a(request);
    }
}
