/*
 * Multipart counterpart of BaseRequest. It extends MultiPartRequest instead, so it repeats the
 * same constructor defaults, header fallback, listener delivery and JSON unwrapping. Its own
 * Builder collects the same settings and fills in global headers when none are given. During
 * parsing it also extracts the first Set-Cookie value from the headers and logs whether one was
 * found. A wrapper code of 0 yields the entity, while any other code or any failure becomes an
 * error for the listener.
 */
package net.fenberen.android.lib_core.network.http.request.multi;

import logging.log.Logger2;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.AuthFailureError;
import com.android.volley.ParseError;
import com.android.volley.VolleyError;
import com.android.volley.request.MultiPartRequest;
import com.android.volley.toolbox.HttpHeaderParser;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.Collections;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fenberen.android.lib_core.network.http.HttpRetryPolicy;
import net.fenberen.android.lib_core.network.http.error.StatusError;
import net.fenberen.android.lib_core.network.http.header.HttpHeader;
import net.fenberen.android.lib_core.network.http.response.ResponseListener;
import net.fenberen.android.lib_core.network.http.response.ResponseWrapper;
import net.fenberen.android.lib_core.util.JacksonUtils;

/**
 * A multipart request that parses the json response into the entity class.
 */
public class UploadRequest<D> extends MultiPartRequest<D> {

    /**
     * Returned as is by getParams and may be null.
     */
    protected Map<String, String> mPostParams;
    protected Map<String, String> mHeaderParams;
    protected Class<D> mClass;
    protected ResponseListener<D> mListener;

    public UploadRequest(int method, String url, Map<String, String> postParams, Map<String, String> headerParams,
                         Class<D> clazz, RetryPolicy retryPolicy, Object tag, ResponseListener<D> listener) {
        // The listener fills both listener arguments of MultiPartRequest, so one object handles
        // both success and failure.
        super(method, url, listener, listener);

        Logger2.debug("url = %s", url);

        mPostParams = postParams;
        mHeaderParams = headerParams;
        mClass = clazz;
        mListener = listener;
        // As in BaseRequest, the request tags itself when no tag is given, so cancelling by tag
        // and the log still have a value.
        setTag(tag == null ? this : tag);
        // A null policy becomes an HttpRetryPolicy tied to the listener.
        setRetryPolicy(retryPolicy == null ? new HttpRetryPolicy(listener) : retryPolicy);

    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        return mPostParams;
    }

    /**
     * @return the header params.
     * @throws AuthFailureError
     */
    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {

        // Null headers, possible when the constructor is called directly, are returned as an empty
        // map.
        return mHeaderParams != null ?
                mHeaderParams :
                Collections.<String, String>emptyMap();
    }

    @Override
    protected final void deliverResponse(D data) {
        if (mListener != null) {
            mListener.onResponse(data);
        }
    }

    @Override
    public void deliverError(VolleyError error) {

        Logger2.debug("VolleyError = %s", error.toString());

        super.deliverError(error);
    }

    @Override
    protected Response<D> parseNetworkResponse(NetworkResponse response) {

        Response<D> data;

        // Any exception from cookie parsing, UTF-8 decoding or Jackson mapping becomes a
        // ParseError below, so this method returns an error response instead of throwing.
        try {

            // Get cookie string.
            String headerString = response.headers.toString();
            String cookie = parseCookie(headerString);

            // Get json string from the response data.
            String jsonString = new String(response.data, "UTF-8");

            Logger2.debug("Header = %s", response.headers.toString());
            Logger2.debug("Cookie present = %s", cookie != null);
            Logger2.debug("JsonString = %s", jsonString);

            // Parse into a ResponseWrapper holding the entity class.
            ObjectMapper objectMapper = JacksonUtils.getObjectMapperInstance();
            // The parametrized type ResponseWrapper<mClass> is needed because D is erased at run
            // time.
            JavaType javaType = objectMapper.getTypeFactory().constructParametrizedType(ResponseWrapper.class, ResponseWrapper.class, mClass);
            ResponseWrapper<D> resp = objectMapper.readValue(jsonString, javaType);

            int status = resp.getCode();

            // Only code 0 succeeds. For example, code 0 returns getData() with cache headers,
            // while code 3 produces StatusError(3, message).
            switch (status) {

                case 0:
                    data = Response.success(resp.getData(), HttpHeaderParser.parseCacheHeaders(response));
                    break;

                default:
                    Logger2.debug("StatusError = %s", status);
                    data = Response.error(new StatusError(resp.getCode(), resp.getMessage()));
                    break;
            }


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
        // Matches against the header map's toString form. For "{Set-Cookie=a=1; Path=/, Server=x}"
        // the match is "Set-Cookie=a=1": the first semicolon, comma or closing brace ends it, and
        // only the first match counts.
        Matcher matcher = pattern.matcher(headerString);

        if (matcher.find()) {
            cookie = matcher.group();

            Logger2.debug("cookie from server length = %s", cookie.length());
        }

        // Strip the leading "Set-Cookie=".
        if (cookie != null) {
            // Drops the 11 characters of "Set-Cookie=". For example, "Set-Cookie=a=1" becomes
            // "a=1".
            cookie = cookie.substring(11);

            Logger2.debug("cookie substring length = %s", cookie.length());
        }

        // Null when the headers contain no Set-Cookie entry.
        return cookie;
    }

    /**
     * Request builder
     */
    public static class Builder<D> {

        /**
         * This builder doesn't extend BaseRequest.Builder, so its setters return
         * UploadRequest.Builder and build creates an UploadRequest. If setMethod is never called,
         * method stays 0, Volley's GET.
         */
        protected int method;
        protected String url;
        protected Map<String, String> postParams;
        protected Map<String, String> headerParams;
        protected ResponseListener<D> listener;
        protected Class<D> clazz;
        protected HttpRetryPolicy retryPolicy;
        protected Object tag;

        public Builder<D> setMethod(int method) {
            this.method = method;
            return this;
        }

        public Builder<D> setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder<D> setHeaderParams(Map<String, String> params) {
            this.headerParams = params;
            return this;
        }

        public Builder<D> setPostParams(Map<String, String> params) {
            this.postParams = params;
            return this;
        }

        public Builder<D> setClazz(Class<D> clazz) {
            this.clazz = clazz;
            return this;
        }

        public Builder<D> setRetryPolicy(HttpRetryPolicy policy) {
            this.retryPolicy = policy;
            return this;
        }

        public Builder<D> setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        public Builder<D> setListener(ResponseListener<D> listener) {
            this.listener = listener;
            return this;
        }

        public UploadRequest<D> build() {

            // If the header is null, we create a default.
            if (headerParams == null) {
                // A header map supplied through setHeaderParams is used unchanged. Otherwise
                // global headers are created and kept in the builder, so later builds reuse that
                // same map.
                headerParams = HttpHeader.createNewHeadersWithGlobal();
            }

            return new UploadRequest<>(this.method, this.url, this.postParams, headerParams, this
                    .clazz, this.retryPolicy, this.tag, this
                    .listener);
        }
    }
}
