/*
 * Keeps a separate Volley request queue for uploading app logs, sent over the OkHttp-backed stack
 * from HttpManager. init must run before addRequest or either cancel method, because all of them
 * use the static queue, which is null until then.
 */
package net.fenberen.android.lib_core.applog.http;

import com.android.volley.ExecutorDelivery;
import com.android.volley.Network;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.BasicNetwork;

import java.io.File;
import java.util.concurrent.Executors;

import net.fenberen.android.lib_core.Framework;
import net.fenberen.android.lib_core.network.http.HttpManager;

/**
 * Loop http 日志上传
 */
public class LogHttpManager {

    private static RequestQueue mQueue = null;

    public static void init() {

        File file = new File(Framework.getApp().getCacheDir(), "loop_log_cache");
        Network network = new BasicNetwork(HttpManager.getOkHttp3Stack());
        // Responses are delivered on one background thread instead of Volley's usual main-thread
        // delivery, so listeners on these requests run off the UI thread.
        ExecutorDelivery executorDelivery = new ExecutorDelivery(Executors.newFixedThreadPool(1));
        // Five network dispatcher threads; cached entries live in cacheDir/loop_log_cache.
        mQueue = new RequestQueue(new DiskBasedCache(file), network, 5, executorDelivery);
        mQueue.start();
    }

    static void addRequest(Request request) {
        mQueue.add(request);
    }

    /**
     * 取消指定 tag 的请求
     *
     * @param tags
     */
    public static void cancelRequest(Object... tags) {
        for (Object cancelTag : tags) {
            mQueue.cancelAll(cancelTag);
        }
    }

    /**
     * 取消所有 http 请求
     */
    public static void cancelAllRequest() {
        // A filter that accepts every request cancels everything still pending in this queue.
        mQueue.cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                return true;
            }
        });
    }
}
