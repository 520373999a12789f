/*
 * Builds Volley requests whose JSON response is unwrapped into an entity of type D. The Builder
 * gathers URL, method, params, headers, entity class, retry policy, tag and listener, fills in
 * global headers when none are given, and passes them all to the constructor. Volley then reads
 * getParams and getHeaders while sending, calls parseNetworkResponse on its worker thread, and
 * hands the result to deliverResponse or deliverError. One ResponseListener receives both
 * outcomes, because it is also passed to Volley as the error listener.
 */
package net.fenberen.android.lib_core.network.http.request;

import logging.log.Logger2;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.AuthFailureError;
import com.android.volley.ParseError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.Collections;
import java.util.Map;

import net.fenberen.android.lib_core.network.http.HttpRetryPolicy;
import net.fenberen.android.lib_core.network.http.error.StatusError;
import net.fenberen.android.lib_core.network.http.header.HttpHeader;
import net.fenberen.android.lib_core.network.http.response.ResponseListener;
import net.fenberen.android.lib_core.network.http.response.ResponseWrapper;
import net.fenberen.android.lib_core.util.JacksonUtils;

/**
 * Base class for most requests.
 * <p/>
 * It parse json string to specific entity, and deliver it or the error message to the listener
 * who assigned.
 *
 * @param <D> the entity class should be parsed to.
 */
public class BaseRequest<D> extends Request<D> {

    /**
     * Volley's default body encoding reads these through getParams; null means no form params are
     * encoded.
     */
    protected Map<String, String> mPostParams;
    protected Map<String, String> mHeaderParams;
    protected Class<D> mClass;
    protected ResponseListener<D> mListener;

    public BaseRequest(int method, String url, Map<String, String> postParams, Map<String, String> headerParams,
                       Class<D> clazz, RetryPolicy retryPolicy, Object tag, ResponseListener<D> listener) {
        // Volley's Request takes an error listener here, so the ResponseListener also receives
        // every error that deliverError passes on.
        super(method, url, listener);

        Logger2.debug("url = %s", url);

        mPostParams = postParams;
        mHeaderParams = headerParams;
        mClass = clazz;
        mListener = listener;
        // Without a caller tag the request tags itself, so it can still be cancelled by tag and
        // the log tag in parseNetworkResponse still has a value.
        setTag(tag == null ? this : tag);
        // A null policy is replaced by an HttpRetryPolicy bound to the same listener.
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

        // The constructor accepts null headers, so this falls back to an empty map rather than
        // handing Volley null.
        return mHeaderParams != null ?
                mHeaderParams :
                Collections.<String, String>emptyMap();
    }

    @Override
    protected void deliverResponse(D data) {
        // A request built without a listener completes silently instead of failing.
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

        // Failures in decoding or JSON mapping, such as malformed JSON or a body that doesn't fit
        // the wrapper, land in the catch and become a ParseError, so this method returns an error
        // response instead of throwing.
        try {

            // Get json string from the response data.
            String jsonString = new String(response.data, "UTF-8");

            Logger2.tag(BaseRequest.class.getSimpleName() + "-" + getTag()).d("TAG = %s\nHeader = %s\nJsonString = %s", getTag(), response.headers.toString(), jsonString);

            // Parse into a ResponseWrapper holding the entity class.
            ObjectMapper objectMapper = JacksonUtils.getObjectMapperInstance();
            // D is erased at run time, so the wrapper type is built from mClass to let Jackson
            // create the inner entity.
            JavaType javaType = objectMapper.getTypeFactory().constructParametrizedType(ResponseWrapper.class, ResponseWrapper.class, mClass);
            ResponseWrapper<D> resp = objectMapper.readValue(jsonString, javaType);

            int status = resp.getCode();

            // A wrapper code of 0 is the only success. For example, code 0 delivers getData() with
            // the response's cache headers, while code 5 becomes a StatusError carrying 5 and the
            // server message, which Volley routes to deliverError.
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
     * Request builder
     */
    public static class Builder<D> {

        /**
         * If setMethod is never called, method stays 0, which is Volley's GET.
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

        public BaseRequest<D> build() {

            // If the header is null, we create a default.
            if (headerParams == null) {
                // Only a missing header map is replaced with global headers; a map given through
                // setHeaderParams is used as is. The created map stays in the builder, so a second
                // build shares the same map.
                headerParams = HttpHeader.createNewHeadersWithGlobal();
            }

            return new BaseRequest<>(this.method, this.url, this.postParams, headerParams, this
                    .clazz, this.retryPolicy, this.tag, this
                    .listener);
        }
    }
}
