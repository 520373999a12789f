package net.fenberen.android.dokidoki.api.retrofit;

import okhttp3.HttpUrl;

import net.fenberen.android.lib_core.network.http.HttpURLCreator;
import net.fenberen.android.lib_core.network.http.okhttp.ClientManager;

import retrofit2.Retrofit;

public final class RetrofitApis {

    private static RetrofitIApi api;

    static {
        api = ClientManager.instance().getRetrofit().create(RetrofitIApi.class);
    }

    /**
     * 创建api，如果需要动态改变base url的话使用该方法
     */
    public static RetrofitIApi createApi(Retrofit retrofit) {

        // Rebuilds only when the current base URL differs from the one passed in. The shared
        // Retrofit and its api move to that base URL too, so later calls use it.
        Retrofit retrofitNew = retrofit;
        if (!String.valueOf(HttpUrl.parse(HttpURLCreator.getBaseUrl()))
                .equals(retrofit.baseUrl().toString())) {
            retrofitNew = retrofit.newBuilder().baseUrl(HttpURLCreator.getBaseUrl()).build();
            getApi();
        }
        return retrofitNew.create(RetrofitIApi.class);
    }

    public static RetrofitIApi getApi() {

        Retrofit retrofit = ClientManager.instance().getRetrofit();
        // The cached api is recreated only when the base URL has changed. Otherwise the same
        // instance is returned.
        if (!String.valueOf(HttpUrl.parse(HttpURLCreator.getBaseUrl())).equals(retrofit.baseUrl().toString())) {

            retrofit = retrofit.newBuilder().baseUrl(HttpURLCreator.getBaseUrl()).build();
            ClientManager.instance().setRetrofit(retrofit);

            api = retrofit.create(RetrofitIApi.class);
        }

        return api;
    }

    public static Retrofit getRetrofit() {
        return ClientManager.instance().getRetrofit();
    }
}
