/*
 * Retrofit interface that fetches a client config from a full URL and emits the raw response body
 * as an RxJava Observable.
 */
package net.fenberen.android.dokidoki.api.retrofit;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Url;

public interface BaseApi {
    @GET
    Observable<ResponseBody> requestClientConfig(@Url String metaUrl);

}
