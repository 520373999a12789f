package net.fenberen.android.lib_core.network.http.api;

import net.fenberen.android.lib_core.config.server.strategy.UUIDStrategy;
import net.fenberen.android.lib_core.network.http.HttpURLCreator;
import net.fenberen.android.lib_core.network.http.okhttp.ClientManager;
import net.fenberen.android.lib_core.network.http.response.ResponseWrapper;
import net.fenberen.android.lib_core.network.http.retrofit.BaseRetrofitApi;

import okhttp3.HttpUrl;
import retrofit2.Callback;
import retrofit2.Retrofit;

/**
 * The core library's own server requests, made against the current API host.
 */
public class BaseHttpAPI {

    /**
     * Against HttpURLCreator's base url; while no host is configured yet, the client's own base.
     */
    private static BaseRetrofitApi api() {
        Retrofit retrofit = ClientManager.instance().getRetrofit();
        // Built again for every request, so a host change or the server property applies to the
        // next call.
        HttpUrl base = HttpUrl.parse(HttpURLCreator.getBaseUrl());
        // HttpUrl.parse gives null for an invalid url; then, as with an empty host, the client's
        // own base url is kept.
        if (base != null && !base.host().isEmpty()) {
            // newBuilder keeps the shared client's setup and replaces only the base url; the
            // shared Retrofit is left unchanged.
            retrofit = retrofit.newBuilder().baseUrl(base).build();
        }
        return retrofit.create(BaseRetrofitApi.class);
    }

    /**
     * @param configUrl url of the api domain config file
     */
    public static void requestApiDomainConfig(String configUrl, Callback<ApiDomainConfig> callback) {
        api().requestApiDomainConfig(configUrl).enqueue(callback);
    }

    public static void requestUUIDStrategy(Callback<ResponseWrapper<UUIDStrategy>> callback) {
        api().getUserUniqueDeviceId(BaseHttpPath.USER_UNIQUE_DEVICE_ID).enqueue(callback);
    }
}
