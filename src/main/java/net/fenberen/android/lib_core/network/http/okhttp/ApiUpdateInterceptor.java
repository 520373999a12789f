/*
 * Rewrites each request URL through ApiDomainManager.replaceApi and sends the rebuilt request,
 * keeping its method, headers and body.
 */
package net.fenberen.android.lib_core.network.http.okhttp;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;

import net.fenberen.android.lib_core.network.http.updateconfig.ApiDomainManager;

public class ApiUpdateInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        //原始的Request请求对象
        Request originalRequest = chain.request();

        String originalUrl = chain.request().url().toString();
        // 根据原始的url, 生成新的url，然后创建新的请求对象
        String finalUrl = ApiDomainManager.getInstance().replaceApi(originalUrl);
        // OkHttp's url(String) throws IllegalArgumentException if replaceApi returns text that is
        // not a valid http or https URL.
        Request finalRequest = originalRequest.newBuilder().url(finalUrl).build();

        return chain.proceed(finalRequest);
    }
}
