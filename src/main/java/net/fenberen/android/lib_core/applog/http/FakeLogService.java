/*
 * Retrofit contract for a JSON POST whose full target URL is given on each call, overriding any
 * base URL.
 */
package net.fenberen.android.lib_core.applog.http;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface FakeLogService {

    @POST
    @Headers({"Content-Type: application/json","Content-Encoding: identity"})
    Call<Object> fakeLog(@Url String url, @Body RequestBody body);
}
