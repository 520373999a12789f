package net.fenberen.android.dokidoki.api.http;

import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import net.fenberen.android.dokidoki.api.exception.DokiApiException;
import net.fenberen.android.dokidoki.api.http.callback.ApiCallback;
import net.fenberen.android.lib_core.Framework;
import net.fenberen.android.lib_core.network.http.okhttp.OkhttpClientManager;
import net.fenberen.android.lib_core.network.http.response.ResponseWrapper;
import net.fenberen.android.lib_core.util.JacksonUtils;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends plain OkHttp requests on the app's HTTP client (cookies, public parameters) and hands the
 * parsed answer to an ApiCallback on the main thread.
 */
public class ApiClient {

    private static final ApiClient INSTANCE = new ApiClient();

    private ApiClient() {
    }

    public static ApiClient getInstance() {
        return INSTANCE;
    }

    public OkHttpClient getHttpClient() {
        return OkhttpClientManager.instance().defaultOkHttpClient();
    }

    /**
     * Sends the request. The answer's "data" is parsed into the type the callback is declared with
     * (for example BaseHttpData for new ApiCallback&lt;BaseHttpData&gt;() {...}); a non-zero code
     * fails with a DokiApiException carrying the server's code and message.
     */
    public <T> Call send(final Request request, final ApiCallback<T> callback) {
        // Runs on the app's shared client, so its cookies and interceptors apply to every request
        // sent here.
        Call call = getHttpClient().newCall(request);
        // enqueue answers on an OkHttp worker thread; every outcome is posted to the main handler
        // before the callback sees it.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverFailure(request, e, callback);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // An HTTP status outside 2xx or a missing body fails with the HTTP code and
                    // reason, before any parsing.
                    if (!response.isSuccessful() || response.body() == null) {
                        throw new DokiApiException(response.code(), response.message());
                    }
                    String json = response.body().string();
                    ObjectMapper mapper = JacksonUtils.getObjectMapperInstance();
                    // A callback whose generic type can't be read gets Object, and the data
                    // arrives as Jackson's plain maps and lists.
                    JavaType dataType = mapper.getTypeFactory().constructType(dataTypeOf(callback));
                    JavaType wrapperType = mapper.getTypeFactory().constructParametricType(ResponseWrapper.class, dataType);
                    ResponseWrapper<T> wrapper = mapper.readValue(json, wrapperType);
                    // A body of JSON null parses to null; that fails with code -1 and an empty
                    // message.
                    if (wrapper == null) {
                        throw new DokiApiException(-1, "");
                    }
                    // The server's own code, 0 meaning success; e.g. 20100 arrives as a
                    // DokiApiException with 20100.
                    if (wrapper.getCode() != 0) {
                        throw new DokiApiException(wrapper.getCode(), wrapper.getMessage());
                    }
                    final T data = wrapper.getData();
                    // response is captured for the main thread after its body was read, so only
                    // its status and headers are usable there.
                    Framework.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onSuccess(request, response, data);
                            }
                        }
                    });
                } catch (Exception e) {
                    // Parse errors and the DokiApiExceptions above all arrive through onFailure; a
                    // null callback just drops the result.
                    deliverFailure(request, e, callback);
                }
            }
        });
        // Returned so the caller can cancel; a cancelled call reports through onFailure.
        return call;
    }

    private static void deliverFailure(final Request request, final Exception e, final ApiCallback<?> callback) {
        Framework.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onFailure(request, e);
                }
            }
        });
    }

    /** The T of the callback's ApiCallback&lt;T&gt;, or Object when it is not declared. */
    private static Type dataTypeOf(ApiCallback<?> callback) {
        if (callback != null) {
            // Only interfaces the callback's own class implements are searched, e.g. new
            // ApiCallback<BaseHttpData>() {...} gives BaseHttpData.
            for (Type type : callback.getClass().getGenericInterfaces()) {
                if (type instanceof ParameterizedType && ((ParameterizedType) type).getRawType() == ApiCallback.class) {
                    return ((ParameterizedType) type).getActualTypeArguments()[0];
                }
            }
        }
        return Object.class;
    }
}
