/*
 * OkHttp interceptor that wraps every request body in a ProgressRequestBody reporting to the given
 * callback.
 */
package net.fenberen.android.dokidoki.api.upload;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;

public class UploadInterceptor implements Interceptor {

    private UploadCallback callback;

    public UploadInterceptor(UploadCallback callback) {
        this.callback = callback;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // Requests without a body pass through unchanged.
        if (request.body() == null) {
            return chain.proceed(request);
        }

        Request.Builder builder = request.newBuilder();

        // Method, URL and headers stay as they were; only the body is swapped.
        builder.method(request.method(),
                new ProgressRequestBody(request.body(), callback));

        return chain.proceed(builder.build());
    }
}
