package net.fenberen.android.dokidoki.api.retrofit;

import io.reactivex.p;

import okhttp3.ad;

import retrofit2.b.f;
import retrofit2.b.x;

/**
 * Retrofit interface; the request goes to whatever URL the caller passes, overriding the relative
 * path in the annotation.
 */
public interface BaseApi {
    @f(a = "api/opt/client_config/")
    p<ad> requestClientConfig(@x String metaUrl);

}
