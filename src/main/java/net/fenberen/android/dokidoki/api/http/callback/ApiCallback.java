package net.fenberen.android.dokidoki.api.http.callback;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Outcome of a request sent through ApiClient, delivered on the main thread. data is the "data"
 * of the server's answer parsed into T; a failure is an IOException, or a DokiApiException that
 * carries the server's code and message.
 */
public interface ApiCallback<T> {

    /**
     * Both methods hand back the Request, so one callback shared by several calls can tell which
     * call answered.
     */
    void onSuccess(Request request, Response response, T data);

    void onFailure(Request request, Exception e);
}
