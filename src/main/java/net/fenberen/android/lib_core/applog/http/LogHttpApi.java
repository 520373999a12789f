/*
 * Fetches the app-log configuration and uploads log batches through a Retrofit service built from
 * ClientManager's shared Retrofit and client setup. A GzipRequestInterceptor is added to a copy of
 * that client. One instance, created on the first getInstance call, holds the current service.
 * updateBaseUrl may swap it for one aimed at another host, and each request uses whichever service
 * is held when it is made.
 */
package net.fenberen.android.lib_core.applog.http;

import android.text.TextUtils;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import net.fenberen.android.lib_core.applog.config.LogConfig;
import net.fenberen.android.lib_core.network.http.okhttp.ClientManager;
import net.fenberen.android.lib_core.network.http.okhttp.GzipRequestInterceptor;
import net.fenberen.android.lib_core.network.http.response.ResponseWrapper;
import net.fenberen.android.lib_core.network.http.retrofit.BaseRetrofitApi;
import net.fenberen.android.lib_core.util.JacksonUtils;

import retrofit2.Callback;
import retrofit2.Retrofit;

public class LogHttpApi {

    private BaseRetrofitApi baseHttpAPI;

    public static LogHttpApi getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private LogHttpApi() {
        Retrofit.Builder builder = ClientManager.instance().getRetrofit().newBuilder();
        OkHttpClient.Builder clientBuilder = ClientManager.instance().getRetrofitClient().newBuilder();
        clientBuilder.addInterceptor(new GzipRequestInterceptor());
        builder.client(clientBuilder.build());
        baseHttpAPI = builder.build().create(BaseRetrofitApi.class);
    }

    private static class SingletonHolder {
        private static final LogHttpApi INSTANCE = new LogHttpApi();
    }

    public void reqeustAppLogConfig(Callback<ResponseWrapper<LogConfig.Config>> callback) {
        baseHttpAPI.appLogConfig().enqueue(callback);
    }

    /**
     * Serializes the wrapper with JacksonUtils and posts it as a UTF-8 JSON body, carried by the
     * client that has the gzip interceptor.
     */
    public void requestAppLog(Object listWrapper, Callback<Object> callback) {
        String requestString = JacksonUtils.writeValueAsString(listWrapper);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), requestString);
        baseHttpAPI.appLogReport(requestBody).enqueue(callback);
    }


    /**
     * Replaces the service only when the text parses as an HTTP URL. Empty or unparseable input,
     * or any exception while rebuilding, leaves the current service in place. Calls already
     * enqueued keep their old host.
     */
    public void updateBaseUrl(String baseLogUrl) {
        if (TextUtils.isEmpty(baseLogUrl)) {
            return;
        }
        HttpUrl httpUrl = HttpUrl.parse(baseLogUrl);
        if (httpUrl == null) {
            return;
        }
        try {
            OkHttpClient.Builder clientBuilder = ClientManager.instance().getRetrofitClient().newBuilder();
            clientBuilder.addInterceptor(new GzipRequestInterceptor());

            // Rebuild retrofit
            Retrofit.Builder builder = ClientManager.instance().getRetrofit().newBuilder();
            builder.client(clientBuilder.build());
            builder.baseUrl(baseLogUrl);

            baseHttpAPI = builder.build().create(BaseRetrofitApi.class);
        } catch (Exception ex) {
        }
    }
}
