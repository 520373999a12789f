/*
 * Header names used by the HTTP code, plus GZIP, the Content-Encoding value that
 * GzipRequestInterceptor sets.
 */
package net.fenberen.android.lib_core.network.http.header;

public interface HeaderKey {

    String COOKIE = "Cookie";

    String USER_AGENT = "User-Agent";

    String CONTENT_TYPE = "Content-Type";

    String CONTENT_ENCODING = "Content-Encoding";

    String GZIP = "gzip";
}
