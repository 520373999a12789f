package net.fenberen.android.dokidoki.api.retrofit;

/**
 * The name some callers give ApiCallback: a Retrofit callback with onSuccess / onFail / onEnd,
 * accepted wherever DokiApi takes an ApiCallback.
 */
public abstract class ResponseListener<T> extends ApiCallback<T> {
}
