/*
 * Turns Volley success and error callbacks into subclass hooks that run in a fixed order: the
 * allowResponse gate, then onBegin, then onSuccess or onFailure, then onEnd. An exception thrown
 * by the success hooks is sent on through the error path, and one thrown by the error hooks goes
 * to onException.
 */
package net.fenberen.android.lib_core.network.http.response;

import logging.log.Logger2;

import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.toolbox.RequestFuture;

import net.fenberen.android.lib_core.network.http.request.BaseRequest;

public abstract class ResponseListener<D> implements Response.ErrorListener, Response.Listener<D> {

    private static String TAG = BaseRequest.class.getSimpleName();

    @Override
    final public void onResponse(D response) {
        try {
            // If allowResponse returns false, the response is dropped and no hook runs.
            if (allowResponse()) {
                onBegin();
                onSuccess(response);
                onEnd();
            }
        } catch (Exception e) {
            Logger2.tag(TAG).d("%s\nonResponse Exception : %s", this, e.toString());
            // On this path onBegin may run twice for one response, and the success pass never
            // reaches onEnd.
            onErrorResponse(new VolleyError(e.toString(), e));
        }

    }

    @Override
    final public void onErrorResponse(com.android.volley.VolleyError volleyError) {
        VolleyError error = VolleyError.from(volleyError);
        try {
            if (allowResponse()) {
                onBegin();
                onFailure(error);
                onEnd();
            }
        } catch (Exception e) {
            Logger2.tag(TAG).d("%s\nonErrorResponse Exception : %s", this, e.toString());
            // This path ends in onException rather than another error pass, so the two paths
            // cannot loop.
            onException(e);
        }
    }

    public RequestFuture<D> getFuture() {
        return RequestFuture.newFuture();
    }

    public void onSuccess(D response) {

    }

    public void onFailure(VolleyError error) {

    }

    public boolean allowResponse() {
        return true;
    }


    public void onBegin() {

    }

    public void onEnd() {

    }

    public void onException(Exception e) {

    }

    public void onRetry(VolleyError error) {

    }
}
