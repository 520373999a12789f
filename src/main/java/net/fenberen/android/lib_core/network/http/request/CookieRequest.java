/*
 * Extends BaseRequest so that the first Set-Cookie value in the response headers is handed to
 * MMCookieManager, together with the request URL, before the JSON body is unwrapped. Body parsing
 * and success and error delivery are left to BaseRequest; the nested Builder only changes which
 * class build creates.
 */
package net.fenberen.android.lib_core.network.http.request;

import logging.log.Logger2;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.ParseError;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fenberen.android.lib_core.network.http.cookie.MMCookieManager;
import net.fenberen.android.lib_core.network.http.header.HttpHeader;
import net.fenberen.android.lib_core.network.http.response.ResponseListener;

/**
 * Parse cookie from header when request finished successfully.
 */

public class CookieRequest<D> extends BaseRequest<D> {

    public CookieRequest(int method, String url, Map<String, String> postParams,
                         Map<String, String> headerParams, Class<D> clazz,
                         RetryPolicy retryPolicy, Object tag, ResponseListener<D> listener) {
        super(method, url, postParams, headerParams, clazz, retryPolicy, tag, listener);
    }

    @Override
    protected Response<D> parseNetworkResponse(NetworkResponse response) {

        Response<D> data;

        try {

            // Get cookie string.
            String headerString = response.headers.toString();

            // The cookie is applied before the body is parsed, so it is stored even when the body
            // later turns into a StatusError or ParseError.
            String cookie = parseCookie(headerString);

            // Apply cookie.
            MMCookieManager.getInstance().applyCookie(cookie, this.getUrl());

            Logger2.debug("Cookie present = %s", cookie != null);

            // BaseRequest catches its own failures and returns them as error responses, so the
            // catch below only sees failures from reading headers or applying the cookie.
            data = super.parseNetworkResponse(response);

        } catch (Exception e) {
            Logger2.debug("ParseError = %s", e.toString());

            data = Response.error(new ParseError(e));
        }

        return data;
    }

    /**
     * Parse cookie from header string
     *
     * @param headerString
     * @return the cookie string.
     */
    protected String parseCookie(String headerString) {
        String cookie = null;

        // Parse cookie from header.
        Pattern pattern = Pattern.compile("Set-Cookie=[^;,}]*");
        // The pattern runs over the header map's toString form. For example,
        // "{Content-Type=application/json, Set-Cookie=sid=abc; Path=/}" matches
        // "Set-Cookie=sid=abc", and the match stops at the first semicolon, comma or closing
        // brace. Matching is case-sensitive, and only the first occurrence is used.
        Matcher matcher = pattern.matcher(headerString);

        if (matcher.find()) {
            cookie = matcher.group();

            Logger2.debug("cookie from server length = %s", cookie.length());
        }

        // Strip the leading "Set-Cookie=".
        if (cookie != null) {
            // 11 is the length of "Set-Cookie=". For example, "Set-Cookie=sid=abc" becomes
            // "sid=abc".
            cookie = cookie.substring(11);

            Logger2.debug("cookie substring length = %s", cookie.length());
        }

        // Returns null when no Set-Cookie entry is present.
        return cookie;
    }

    public static class Builder<D> extends BaseRequest.Builder<D> {

        @Override
        public CookieRequest<D> build() {

            // If the header is null, we create a default.
            if (headerParams == null) {
                // Same default as BaseRequest.Builder: global headers are created only when none
                // were set.
                headerParams = HttpHeader.createNewHeadersWithGlobal();
            }

            return new CookieRequest<>(this.method, this.url, this.postParams, headerParams, this
                    .clazz, this.retryPolicy, this.tag, this.listener);
        }
    }
}
