/*
 * Delivers the raw response body as an InputStream, skipping BaseRequest's JSON unwrapping and
 * status-code check. Params, headers, tag, retry policy and listener handling are inherited
 * unchanged.
 */
package net.fenberen.android.lib_core.network.http.request;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.ParseError;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Map;

import net.fenberen.android.lib_core.network.http.response.ResponseListener;

/**
 * A request that delivers the raw response body as an input stream.
 */
public final class InputStreamRequest extends BaseRequest<InputStream> {

    public InputStreamRequest(int method, String url, Map<String,
            String> postParams, Map<String, String> headerParams,
                              Class<InputStream> clazz, Object tag, RetryPolicy retryPolicy,
                              ResponseListener<InputStream> callback) {
        // Tag and retry policy arrive in the opposite order to BaseRequest's constructor and are
        // passed up in BaseRequest's order.
        super(method, url, postParams, headerParams, clazz, retryPolicy, tag, callback);
    }

    @Override
    protected Response<InputStream> parseNetworkResponse(NetworkResponse response) {

        Response<InputStream> data;

        try {

            // Any response that reaches parsing is delivered as a stream over the whole in-memory
            // byte array, with cache headers parsed as in BaseRequest.
            data = Response.success(new ByteArrayInputStream(response.data), HttpHeaderParser.parseCacheHeaders(response));

        } catch (Exception e) {
            data = Response.error(new ParseError(e));
        }

        return data;
    }

    /**
     * Request builder.
     */
    public static class Builder extends BaseRequest.Builder<InputStream> {

        @Override
        public InputStreamRequest build() {
            // Unlike the other builders, this one adds no global headers, so without
            // setHeaderParams getHeaders returns an empty map.
            return new InputStreamRequest(this.method, this.url, this.postParams, this
                    .headerParams, this.clazz, this.tag, this.retryPolicy, this.listener);
        }
    }
}
