/*
 * Sends a log parameter object as a JSON POST to a URL the caller supplies, asynchronously. One
 * instance is created on the first getInstance call. It builds a FakeLogService from
 * ClientManager's shared Retrofit setup, but with its own copy of the default OkHttp client.
 * sendLogToFakeServer serializes the object with JacksonUtils, wraps the text in a JSON body and
 * enqueues the call, so the callback receives the outcome.
 */
package net.fenberen.android.lib_core.applog.http;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import net.fenberen.android.lib_core.log.FakeLoggerParameter;
import net.fenberen.android.lib_core.network.http.okhttp.ClientManager;
import net.fenberen.android.lib_core.util.JacksonUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;

public class FakeLogHttpApi {

    private FakeLogService fakeLogService;

    public static FakeLogHttpApi getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        private static final FakeLogHttpApi INSTANCE = new FakeLogHttpApi();
    }

    private FakeLogHttpApi() {
       Retrofit.Builder builder = ClientManager.instance().getRetrofit().newBuilder();
       builder.client(ClientManager.instance().defaultOkHttpClient().newBuilder().build());
       fakeLogService = builder.build().create(FakeLogService.class);
    }

    public void sendLogToFakeServer(String url, FakeLoggerParameter param, Callback loggerCallback) {
        String logString = JacksonUtils.writeValueAsString(param);
        RequestBody logBody = RequestBody.create(MediaType.parse("application/json"), logString);
        Call<Object> call = fakeLogService.fakeLog(url, logBody);
        call.enqueue(loggerCallback);
    }
}
