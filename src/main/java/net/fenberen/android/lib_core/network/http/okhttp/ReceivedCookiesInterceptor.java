/*
 * Sends the request, then reduces each non-empty Set-Cookie header to its leading name=value pair.
 * The pairs are joined into one "a=1;b=2;" string and handed to MMCookieManager.applyCookie for
 * the request url. The response is returned unchanged, and nothing is applied when no pair
 * qualifies.
 */
package net.fenberen.android.lib_core.network.http.okhttp;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Interceptor;

import java.io.IOException;
import java.util.List;

import net.fenberen.android.lib_core.Framework;
import net.fenberen.android.lib_core.network.http.cookie.MMCookieManager;

/**
 * Collects the name=value pairs of the received Set-Cookie headers and applies them
 * to MMCookieManager for the request url.
 */
public class ReceivedCookiesInterceptor implements Interceptor {

    SharedPreferences sharedPreferences = Framework.getApp().getSharedPreferences("cookie", Context.MODE_PRIVATE);


    @Override
    public Response intercept(final Chain chain) throws IOException {
        Request request = chain.request();
        // The chain proceeds first because the cookies come from the response headers.
        Response responseOriginal = chain.proceed(request);
        responseOriginal.headers("set-cookie");
        // The full request url string is the key passed to applyCookie.
        final String url = chain.request().url().url().toString();
        if (!responseOriginal.headers("set-cookie").isEmpty()) {
            final StringBuffer cookieBuffer = new StringBuffer();
            List<String> responseCookies = responseOriginal.headers("set-cookie");
            // No scheduler is set, so the stream runs on this thread and the cookies are applied
            // before intercept returns.
            if(responseCookies != null && responseCookies.size() != 0) {
                //将处理的Cookie 添加到 CookieBuffer中
                //最后将处理好的Cookie 交给 MMCookieManager
                Observable
                        .<List<String>>fromArray(new List[]{responseOriginal.headers("set-cookie")})
                        .flatMap(new Function<List<String>, ObservableSource<String>>() {
                            @Override
                            public ObservableSource<String> apply(List<String> strings) throws Exception {
                                return Observable.fromIterable(strings);
                            }
                        })
                        .filter(new Predicate<String>() {
                            @Override
                            public boolean test(String s) throws Exception {
                                // Empty header strings are dropped before parsing.
                                return !TextUtils.isEmpty(s);
                            }
                        })
                        .doOnComplete(new Action() {
                            @Override
                            public void run() throws Exception {
                                // doOnComplete fires after every header has passed through accept,
                                // so the buffer is complete here; an empty result applies nothing.
                                String cookieStr = cookieBuffer.toString().trim();
                                if (TextUtils.isEmpty(cookieStr)) {
                                    return;
                                }
                                MMCookieManager.getInstance().applyCookie(cookieStr, url);
                            }
                        })
                        .switchIfEmpty(Observable.just(""))
                        .subscribe(new Consumer<String>() {
                            @Override
                            public void accept(String cookie) {
                                // When every header was empty, switchIfEmpty emits "", which
                                // splits to [""] and appends nothing.
                                String[] arr = cookie.split(";");
                                // Only the segment before the first ';' is kept, so "a=1; Path=/"
                                // contributes "a=1;" and the attributes are dropped.
                                if (arr.length > 0 && !TextUtils.isEmpty(arr[0])) {
                                    String[] innerArr = arr[0].split("=");
                                    // It needs a name and a value: "flag" and "a=" split into one
                                    // part and are skipped, and "=x" has an empty name and is
                                    // skipped.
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
