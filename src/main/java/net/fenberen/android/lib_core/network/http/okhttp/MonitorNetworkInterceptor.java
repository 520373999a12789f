/*
 * Times each pass through the chain with wall-clock milliseconds and posts one OkhttpRequestEvent
 * per proceed, whether it succeeded or threw. Its events carry an empty metrics string. On
 * IOException the event holds a null response and error JSON, and the exception is rethrown.
 */
package net.fenberen.android.lib_core.network.http.okhttp;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Interceptor;

import java.io.IOException;

import net.fenberen.android.lib_core.event.EventManager;

import org.json.JSONException;
import org.json.JSONObject;

public class MonitorNetworkInterceptor implements Interceptor {

    /**
     * Builds the same JSON shape as HttpEventListener's version: class simple name, message, and
     * one optional level of cause.
     */
    private String getErrorExtra(Exception exception) {
        JSONObject json = new JSONObject();
        try {
            if (exception == null) {
                json.put("error", "null");
                json.put("detail", "null");
            } else {
                json.put("error", exception.getClass().getSimpleName());
                json.put("detail", exception.getMessage());
                Throwable cause = exception.getCause();
                if (cause != null) {
                    JSONObject causeJson = new JSONObject();
                    causeJson.put("error", cause.getClass().getSimpleName());
                    causeJson.put("detail", cause.getMessage());
                    json.put("cause", causeJson);
                }
            }
        } catch (Exception e) {
            try {
                json.put("error", "parse error");
                json.put("detail", "null");
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }

        return json.toString();
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // currentTimeMillis makes startTime an epoch time in ms, and the duration is the elapsed
        // ms cast to int.
        long start = System.currentTimeMillis();
        Request request = chain.request();
        Response response = null;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            e.printStackTrace();
            int duration = (int) (System.currentTimeMillis() - start);
            OkhttpRequestEvent responseEvent =
                    new OkhttpRequestEvent(
                            chain.request(),
                            null,
                            start,
                            duration,
                            false,
                            false,
                            "",
                            getErrorExtra(e));
            EventManager.postDefaultEvent(responseEvent);
            // Rethrown after posting, so the failure still reaches the caller.
            throw e;
        }
        int duration = (int) (System.currentTimeMillis() - start);
        // isSuccessful follows response.isSuccessful(), so non-2xx replies are posted as failures
        // even though no exception occurred.
        OkhttpRequestEvent responseEvent =
                new OkhttpRequestEvent(
                        chain.request(),
                        response,
                        start,
                        duration,
                        false,
                        response.isSuccessful(),
                        "",
                        "");
        EventManager.postDefaultEvent(responseEvent);
        return response;
    }
}
