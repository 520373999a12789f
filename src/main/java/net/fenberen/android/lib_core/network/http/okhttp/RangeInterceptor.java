/*
 * Adds a Range header that resumes a download from a byte offset to the end of the resource.
 */
package net.fenberen.android.lib_core.network.http.okhttp;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Interceptor;

import java.io.IOException;

public class RangeInterceptor implements Interceptor {

    long downloadLength;

    public RangeInterceptor(long downloadLength) {
        // Negative offsets are clamped to 0, giving "bytes=0-", which asks for the whole resource;
        // 1024 would give "bytes=1024-".
        if (downloadLength < 0) {
            downloadLength = 0;
        }
        this.downloadLength = downloadLength;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder();
        //断点续传的方式，这里的格式有限制RANGE 、bytes=  最后的等号是
        // 闭区间，即为0-200会返回201个字节
        builder.header("RANGE", "bytes=" + downloadLength + "-");
        return chain.proceed(builder.build());
    }
}
