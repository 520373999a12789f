/*
 * Adds the cookie held by MMCookieManager as the Cookie header on outgoing requests that have
 * none.
 */
package net.fenberen.android.lib_core.network.http.okhttp;

import android.text.TextUtils;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;
import java.util.List;

import net.fenberen.android.lib_core.network.http.cookie.MMCookieManager;

public class AddCookiesInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        // A request that already carries any Cookie header is sent unchanged, so a cookie set by
        // the caller wins over the stored one.
        List<String> cookies = request.headers("Cookie");
        if (cookies != null && cookies.size()>0) {
            return chain.proceed(request);
        }

        String cookie = MMCookieManager.getInstance().getCookie();
        // With no stored cookie, the request goes out without a Cookie header.
        if (TextUtils.isEmpty(MMCookieManager.getInstance().getCookie())) {
            return chain.proceed(chain.request());
        }

        Request.Builder builder = request.newBuilder();
        builder.header("Cookie", cookie);
        return chain.proceed(builder.build());
    }

}
