/*
 * Retrofit service with one GET to a per-call URL; @Streaming leaves the body unbuffered for
 * incremental reading.
 */
package net.fenberen.android.dokidoki.api.download;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface DownloadApi {

    @GET
    @Streaming
    Observable<ResponseBody> downloadFile(@Url String url);
}
