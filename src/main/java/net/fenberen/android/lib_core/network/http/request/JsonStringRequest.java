package net.fenberen.android.lib_core.network.http.request;

import android.text.TextUtils;

import logging.log.Logger2;

import com.android.volley.RetryPolicy;
import com.android.volley.AuthFailureError;

import java.util.Map;

import net.fenberen.android.lib_core.network.http.header.HeaderKey;
import net.fenberen.android.lib_core.network.http.header.HttpHeader;
import net.fenberen.android.lib_core.network.http.response.ResponseListener;
import net.fenberen.android.lib_core.util.GZIPUtils;
import net.fenberen.android.lib_core.util.JacksonUtils;

/**
 * A request whose params are sent with json string.
 *
 * @param <D>
 */
public class JsonStringRequest<D> extends BaseRequest<D> {

    // The json string of params.
    private String mJsonString;

    private byte[] mBody;

    /**
     * Note: please put all params in the Object
     *
     * @param postObject the object which contains params.
     */
    public JsonStringRequest(int method, String url, Object postObject, Map<String, String>
            headerParams, Class<D> clazz, RetryPolicy retryPolicy, Object tag,
                             ResponseListener<D> listener) {
        // Form params are passed as null because all content goes in the JSON body.
        super(method, url, null, headerParams, clazz, retryPolicy, tag, listener);

        // Get json string from object.
        String jsonString = JacksonUtils.writeValueAsString(postObject);

        Logger2.debug("headerParams : %s", headerParams);

        Logger2.debug("jsonString : %s", jsonString);

        mJsonString = jsonString;


        if (mJsonString != null) {
            // getBytes() uses the platform default charset.
            mBody = mJsonString.getBytes();
        }
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        // When there is no JSON body, Volley's default form body built from getParams is sent.
        return mBody != null ? mBody :
                // If the body is null, it will use the params instead.
                super.getBody();
    }

    /**
     * Enable compress the json string mode.
     * All params should be pushed to post object so that it can be compressed.
     */
    public void compressGZIP() {

        // Requires a non-null, mutable header map, which the Builder supplies. An empty or null
        // JSON string keeps the plain body while the header still claims gzip.
        mHeaderParams.put(HeaderKey.CONTENT_ENCODING, HeaderKey.GZIP);

        if (!TextUtils.isEmpty(mJsonString)) {

            mBody = GZIPUtils.compressToByte(mJsonString);
        }
    }

    /**
     * Request builder.
     */
    public static class Builder<D> extends BaseRequest.Builder<D> {

        private Object postObject;

        public Builder<D> setPostObject(Object postObject) {
            this.postObject = postObject;
            return this;
        }

        @Override
        public JsonStringRequest<D> build() {

            // If the header is null, we create a default.
            if (headerParams == null) {
                headerParams = HttpHeader.createNewHeadersWithGlobal();
            }

            // Assign json as content-type.
            headerParams.put(HeaderKey.CONTENT_TYPE, "application/json");

            return new JsonStringRequest<>(this.method, this.url, this.postObject, headerParams, this
                    .clazz, this.retryPolicy, this.tag, this.listener);
        }
    }

}
