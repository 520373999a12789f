package net.fenberen.android.dokidoki.api.service;

import com.android.volley.error.VolleyError;

import net.fenberen.android.dokidoki.api.retrofit.ApiCallback;
import net.fenberen.android.lib_core.network.http.response.ResponseListener;

/**
 * Hands the outcome of a DokiApi (Retrofit) call to a Volley-style ResponseListener: success goes
 * to onResponse, a failure to onErrorResponse (a server StatusError as it is, anything else
 * wrapped in a VolleyError). The listener's own allowResponse decides whether it hears of it; a
 * null listener hears nothing.
 */
class ListenerCallback<T> extends ApiCallback<T> {

    private final ResponseListener<T> listener;

    ListenerCallback(ResponseListener<T> listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(T result) {
        if (listener != null) {
            listener.onResponse(result);
        }
    }

    @Override
    public void onFail(Throwable e) {
        if (listener != null) {
            // Passing a VolleyError as it is keeps a server StatusError's own details. Anything
            // else is wrapped with its message and keeps the original as the cause.
            listener.onErrorResponse(e instanceof VolleyError ? (VolleyError) e : new VolleyError(e.getMessage(), e));
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    static <T> ListenerCallback<T> of(ResponseListener listener) {
        // The cast is unchecked, so the listener's real type is tested only when a result reaches
        // onResponse.
        return new ListenerCallback<T>((ResponseListener<T>) listener);
    }
}
