/*
 * Declares the Retrofit endpoints used by the core library for app-log settings, log upload,
 * domain config and device ID lookup. The two fixed paths start with "/", so Retrofit resolves
 * them from the host root of the base URL. The two bare @GET methods take their whole address from
 * the caller through @Url.
 */
package net.fenberen.android.lib_core.network.http.retrofit;

import okhttp3.RequestBody;

import net.fenberen.android.lib_core.applog.config.LogConfig;
import net.fenberen.android.lib_core.config.server.strategy.UUIDStrategy;
import net.fenberen.android.lib_core.network.http.api.ApiDomainConfig;
import net.fenberen.android.lib_core.network.http.response.ResponseWrapper;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * base retrofit http definition
 */
public interface BaseRetrofitApi {


    @GET("/service/app_log/config/")
    Call<ResponseWrapper<LogConfig.Config>> appLogConfig();

    @POST("/service/app_log/report/")
    Call<Object> appLogReport(@Body RequestBody body);

    @GET
    Call<ApiDomainConfig> requestApiDomainConfig(@Url String path);

    @GET
    Call<ResponseWrapper<UUIDStrategy>> getUserUniqueDeviceId(@Url String path);
}
