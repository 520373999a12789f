package net.fenberen.android.lib_core.network.http;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Network;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HttpStack;
import com.android.volley.toolbox.HurlStack;

import java.io.File;

import net.fenberen.android.lib_core.Framework;
import net.fenberen.android.lib_core.network.http.okhttp.OkHttp3Stack;

/**
 * 封装http请求
 */
public class HttpManager {

    private static RequestQueue mQueue = null;

    public static void init(HttpStack httpStack) {
        // A null stack takes Volley's default (HurlStack); mQueue stays null until an init
        // overload runs. The queue is built as Volley.newRequestQueue builds it (disk cache in
        // cacheDir/volley, started at once), without that helper's fallback to the legacy Apache
        // client, which this classpath does not have.
        Network network = httpStack != null ? new BasicNetwork(httpStack) : new BasicNetwork(new HurlStack());
        mQueue = new RequestQueue(new DiskBasedCache(new File(Framework.getApp().getCacheDir(), "volley")), network);
        mQueue.start();
    }

    public static void init() {
        init(null);
    }

    /**
     * Throws NullPointerException if called before init.
     */
    public static void addRequest(Request request) {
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
        mQueue.cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                return true;
            }
        });
    }

    public static HttpStack getOkHttp3Stack() {
        // A fresh stack on every call; all stacks share the OkhttpClientManager clients.
        return new OkHttp3Stack();
    }
}
