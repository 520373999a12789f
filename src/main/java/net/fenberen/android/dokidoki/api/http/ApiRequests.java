package net.fenberen.android.dokidoki.api.http;

import java.util.Map;

import net.fenberen.android.lib_core.network.http.HttpURLCreator;
import net.fenberen.android.lib_core.network.http.header.HttpHeader;

import okhttp3.FormBody;
import okhttp3.Request;

/**
 * Builds the OkHttp requests sent through ApiClient: urls on the configured API host with the
 * global query parameters, and form POSTs carrying the app's global headers.
 */
public class ApiRequests {

    private ApiRequests() {
    }

    /** One form field of a request. */
    public static class RequestParam {
        public final String key;
        public final String value;

        public RequestParam(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }

    /** path on the API host, with the global parameters and params (may be null) as the query. */
    public static String buildUrl(String path, Map<String, String> params) {
        // The third argument is always passed as true here; params may be null.
        return HttpURLCreator.createUrl(path, params, true);
    }

    /** A form POST of the given fields to url; null keys or values are left out. */
    public static Request buildRequest(String url, RequestParam... params) {
        FormBody.Builder body = new FormBody.Builder();
        if (params != null) {
            for (RequestParam param : params) {
                // A field with a null key or value is left out entirely, so callers map null to ""
                // to keep it, e.g. t_uid= empty.
                if (param != null && param.key != null && param.value != null) {
                    body.add(param.key, param.value);
                }
            }
        }
        // Always a POST, even with no fields, when the form body is empty.
        Request.Builder builder = new Request.Builder().url(url).post(body.build());
        Map<String, String> headers = HttpHeader.createNewHeadersWithGlobal();
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                // header() replaces any earlier value of the same name; null names or values are
                // skipped.
                if (header.getKey() != null && header.getValue() != null) {
                    builder.header(header.getKey(), header.getValue());
                }
            }
        }
        return builder.build();
    }
}
