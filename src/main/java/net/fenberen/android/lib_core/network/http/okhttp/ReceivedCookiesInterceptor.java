package net.fenberen.android.lib_core.network.http.okhttp;

import android.content.SharedPreferences;
import android.text.TextUtils;

import d.a.f0.f_2;
import d.a.f0.g_2;
import d.a.f0.i_2;
import d.a.s;
import d.a.v;

import g.a0;
import g.c0;
import g.u;

import java.io.IOException;
import java.util.List;

import net.fenberen.android.lib_core.Framework;
import net.fenberen.android.lib_core.network.http.cookie.MMCookieManager;

/**
 * Collects the name=value pairs of the received Set-Cookie headers and applies them
 * to MMCookieManager for the request url.
 */
public class ReceivedCookiesInterceptor implements u {

    /**
     * Preferences are opened when the interceptor is built, so Framework.getApp() must already be
     * available.
     */
    SharedPreferences sharedPreferences = Framework.getApp().getSharedPreferences("cookie", 0);


    @Override
    public c0 intercept(final a_2 chain) throws IOException {
        a0 request = chain.U();
        c0 responseOriginal = chain.a(request);
        responseOriginal.c("set-cookie");
        // The cookie url comes from the request as sent; redirects followed later in the chain are
        // not reflected.
        final String url = chain.U().g().q().toString();
        if (!responseOriginal.c("set-cookie").isEmpty()) {
            final StringBuffer cookieBuffer = new StringBuffer();
            List<String> responseCookies = responseOriginal.c("set-cookie");
            // The list is emitted once, flattened into single header values, and empty values are
            // dropped.
            if(responseCookies != null && responseCookies.size() != 0) {
                //将处理的Cookie 添加到 CookieBuffer中
                //最后将处理好的Cookie 交给 MMCookieManager
                s
                        .<List<String>>a(new List[]{responseOriginal.c("set-cookie")})
                        .a(new g_2<List<String>, v<String>>() {
                            @Override
                            public v<String> apply(List<String> strings) throws Exception {
                                return s.a(strings);
                            }
                        })
                        .a(new i_2<String>() {
                            @Override
                            public boolean test(String s) throws Exception {
                                return !TextUtils.isEmpty(s);
                            }
                        })
                        .a(new d.a.f0.a_2() {
                            // The completion action runs after every value has been handled, so
                            // the buffer holds the full cookie string before it is applied.
                            @Override
                            public void run() throws Exception {
                                String cookieStr = cookieBuffer.toString().trim();
                                // If no header held a usable pair, nothing is applied.
                                if (TextUtils.isEmpty(cookieStr)) {
                                    return;
                                }
                                MMCookieManager.getInstance().applyCookie(cookieStr, url);
                            }
                        })
                        .a(s.a(""))
                        .c(new f_2<String>() {
                            @Override
                            public void accept(String cookie) {
                                // Only the part before the first ";" is kept, so attributes such
                                // as Path or Expires are dropped; e.g. "a=1; Path=/" gives "a=1;".
                                String[] arr = cookie.split(";");
                                if (arr.length > 0 && !TextUtils.isEmpty(arr[0])) {
                                    String[] innerArr = arr[0].split("=");
                                    // The pair needs an "=" and a non-blank name; values are kept
                                    // as received, not trimmed.
                                    if (innerArr.length >= 2 && !TextUtils.isEmpty(innerArr[0].trim())) {
                                        cookieBuffer.append(arr[0]).append(";");
                                    }
                                }

                            }
                        });
            }
        }

        return responseOriginal;
    }
}
