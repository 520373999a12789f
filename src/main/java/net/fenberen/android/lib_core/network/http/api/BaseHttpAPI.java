package net.fenberen.android.lib_core.network.http.api;

import net.fenberen.android.lib_core.config.server.strategy.UUIDStrategy;
import net.fenberen.android.lib_core.network.http.HttpURLCreator;
import net.fenberen.android.lib_core.network.http.okhttp.ClientManager;
import net.fenberen.android.lib_core.network.http.response.ResponseWrapper;
import net.fenberen.android.lib_core.network.http.retrofit.BaseRetrofitApi;

import retrofit2.Callback;

/**
 * The core library's own server requests, made against the current API host.
 */
public class BaseHttpAPI {

    private static BaseRetrofitApi api() {
        return ClientManager.instance().getRetrofit().newBuilder()
                .baseUrl(HttpURLCreator.getBaseUrl())
                .build()
                .create(BaseRetrofitApi.class);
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
