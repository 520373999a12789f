/*
 * Process-wide HTTP client that sends a JSON string as the body of a POST and returns the reply
 * body as text. One shared OkHttpClient serves every call, and each request and response is
 * written to the debug log.
 */
package com.ixnefen.pi_iroom.impl;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.ixnefen.pi_iroom.api.HttpClient;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import java.io.IOException;

public class AndroidHttpDnsApi implements HttpClient {
    private static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");
    private static final AndroidHttpDnsApi INSTANCE = new AndroidHttpDnsApi();
    private final OkHttpClient client = new OkHttpClient();
    private PSLogSink logger = PSLogSink.getInstance();

    private AndroidHttpDnsApi() {

    }

    public static AndroidHttpDnsApi getInstance() {
        return INSTANCE;
    }

    private String post(String url, RequestBody body) throws IOException {
        Request request = new Request.Builder().url(url).post(body).build();
        // Blocks the calling thread until the reply arrives, so it must not run on Android's main
        // thread; the Firebase wrapper records the call for performance monitoring.
        Response response = FirebasePerfOkHttpClient.execute(client.newCall(request));
        ResponseBody responseBody = response.body();
        return responseBody == null ? "" : responseBody.string();
    }

    @Override
    public String get(String url, String params) {
        try {
            logger.debug("AndroidHttpDnsApi", url + " request " + params);
            String res = post(url, RequestBody.create(JSON_MEDIA_TYPE, params));
            logger.debug("AndroidHttpDnsApi", url + " response " + res);
            return res;
        } catch (IOException ex) {
            logger.debug("AndroidHttpDnsApi", ex.toString());
        }
        return "";
    }
}
