/*
 * Compresses request bodies with gzip before they are sent and marks them with Content-Encoding:
 * gzip. Requests without a body, or that already declare any Content-Encoding, pass through
 * unchanged.
 */
package net.fenberen.android.lib_core.network.http.okhttp;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.BufferedSink;
import okio.GzipSink;
import okio.Okio;

import java.io.IOException;

import net.fenberen.android.lib_core.network.http.header.HeaderKey;

public class GzipRequestInterceptor implements Interceptor {

    /**
     * Wraps body so the original bytes stream through a GzipSink into the real sink. The media
     * type stays that of body.
     */
    private RequestBody gzip(final RequestBody body) {
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return body.contentType();
            }

            @Override public long contentLength() {
                return -1; // We don't know the compressed length in advance!
            }

            @Override public void writeTo(BufferedSink sink) throws IOException {
                BufferedSink gzipSink = Okio.buffer(new GzipSink(sink));
                body.writeTo(gzipSink);
                // Closing writes the gzip trailer; without it the compressed stream is incomplete.
                gzipSink.close();
            }
        };
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originalRequest = chain.request();
        // The Content-Encoding check keeps a body from being compressed twice or relabelled.
        if (originalRequest.body() == null || originalRequest.header(HeaderKey.CONTENT_ENCODING) != null) {
            return chain.proceed(originalRequest);
        }

        Request compressedRequest = originalRequest.newBuilder()
                .header(HeaderKey.CONTENT_ENCODING, HeaderKey.GZIP)
                .method(originalRequest.method(), gzip(originalRequest.body()))
                .build();
        return chain.proceed(compressedRequest);
    }
}
