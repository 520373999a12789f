/*
 * Lazily built singleton that owns the app's shared OkHttp client. It has a 10 MiB disk cache, a
 * pool keeping five idle connections for one minute, HTTP/1.1 only, 15-second connect and read
 * timeouts and a 150-second write timeout. Its interceptor chain handles API updates, retries,
 * cookies and monitoring, plus optional logging. Derived clients copy that configuration but get
 * their own dispatcher and any extra interceptors, as OkHttp3Stack does for log uploads.
 * getBaseUrl picks the server root from an override or from the build type.
 */
package net.fenberen.android.lib_core.network.http.okhttp;

import com.facebook.stetho.okhttp3.StethoInterceptor;

import java.io.File;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import net.fenberen.android.lib_core.Framework;
import net.fenberen.android.lib_core.network.http.HttpURLCreator;
import net.fenberen.android.lib_core.network.http.HttpRetrySet;

import okhttp3.Cache;
import okhttp3.ConnectionPool;
import okhttp3.Dispatcher;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;

public class OkhttpClientManager {
    private static final int DEFAULT_TIMEOUT = 15;// 超过这么长时间socket连接还未建立直接抛异常

    private OkHttpClient mOkHttpClient;
    /**
     * Stays null if the cache setup throws, and the client is then built without a response cache.
     */
    Cache mCache;

    // Holder
    private final static class InstanceHolder {
        /**
         * Built once, on the first instance() call.
         */
        final static OkhttpClientManager INSTANCE = new OkhttpClientManager();
    }

    public static OkhttpClientManager instance() {
        return InstanceHolder.INSTANCE;
    }

    private OkhttpClientManager() {
        init();
    }

    private void init() {
        // 初始化cache
        try {
            // 10 * 1024 * 1024 = 10,485,760 bytes.
            final int cacheSize = 10 * 1024 * 1024;
            mCache = new Cache(
                    new File(Framework.getApp().getCacheDir(), "doki_okhttp_cache"),
                    cacheSize);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // 设置 OkHttpBuilder
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                // 设置 cache
                .cache(mCache)
                // 设置 connection pool
                .connectionPool(new ConnectionPool(5, 1, TimeUnit.MINUTES))
                // 只使用 HTTP/1.1
                .protocols(Arrays.asList(Protocol.HTTP_1_1))
                // socket连接超时时间
                .connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                // socket读取超时时间
                .readTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                // socket写操作超时时间
                .writeTimeout(DEFAULT_TIMEOUT * 10, TimeUnit.SECONDS)
                // API变更拦截器
                .addInterceptor(new ApiUpdateInterceptor())
                // 重试拦截器
                .addInterceptor(new RetryIntercepter(2, HttpRetrySet.getInstance().getRetryTimesSet()))
                // 添加Cookie到请求头部
                .addInterceptor(new AddCookiesInterceptor())
                // 保存从请求响应头部取出的Cookies到Preference中
                .addNetworkInterceptor(new ReceivedCookiesInterceptor())
                // Stetho monitor
                .addNetworkInterceptor(new StethoInterceptor())
                // 监控网络并且记录网络状态
                .addNetworkInterceptor(new MonitorNetworkInterceptor())
                // 请求失败是否重试
                .retryOnConnectionFailure(true);

        // 仅在调试包中显式安装系统默认的证书校验
        if (Framework.isDebug()) {
            // Only debug builds get an explicit socket factory, built from the platform's default
            // X509 manager; release builds keep OkHttp's own default.
            wrapTrustAllOkHttpClientBuilder(builder);
        }

        // 打印Response，已过滤的除外
        if (ResponseInterceptor.sPrintResponse) {
            // Added after the other application interceptors, so it is innermost among them and
            // sees each response before the retry and cookie interceptors do.
            builder.addInterceptor(new ResponseInterceptor());
        }

        // 设置
        mOkHttpClient = builder.build();

        // 设置最大并行连接数
        mOkHttpClient.dispatcher().setMaxRequestsPerHost(8);
        // These limits belong to the default client's dispatcher; derived clients copy them and
        // may then override them.
        mOkHttpClient.dispatcher().setMaxRequests(10);
    }

    /**
     * 获取服务器BaseUrl
     */
    public static String getBaseUrl() {
        // An override from HttpURLCreator takes precedence over both build-type defaults.
        if (HttpURLCreator.isServerOverridden()) {
            return HttpURLCreator.getBaseUrl();
        }
        return Framework.isDebug() ? "http://test.api.service.example/" : "https://api.service.example/";
    }

    public OkHttpClient defaultOkHttpClient() {
        return mOkHttpClient;
    }

    public OkHttpClient getOkHttpClient(Interceptor... positiveInterceptors) {
        return getOkHttpClient(5, 3, positiveInterceptors);
    }

    public OkHttpClient getOkHttpClient(int maxRequests, int maxRequestsPerHost,
            Interceptor... positiveInterceptors) {
        // 在默认的配置之上安装
        // A dispatcher of its own, with the default client's limits: those set below are this
        // client's only.
        Dispatcher dispatcher = new Dispatcher();
        dispatcher.setMaxRequests(mOkHttpClient.dispatcher().getMaxRequests());
        dispatcher.setMaxRequestsPerHost(mOkHttpClient.dispatcher().getMaxRequestsPerHost());
        OkHttpClient.Builder builder = mOkHttpClient.newBuilder().dispatcher(dispatcher);
        // A null or empty array leaves only the inherited interceptors; extras are appended after
        // them, so they run innermost.
        if (positiveInterceptors != null && positiveInterceptors.length > 0) {
            for (Interceptor positiveInterceptor : positiveInterceptors) {
                builder.addInterceptor(positiveInterceptor);
            }
        }

        OkHttpClient client = builder.build();

        // Values of zero or less keep the copied limits. For example, the single-argument overload
        // passes 5 and 3, which replace the copied 10 and 8.
        if (maxRequestsPerHost > 0) {
            // 设置每个Host最大连接数
            client.dispatcher().setMaxRequestsPerHost(maxRequestsPerHost);
        }
        if (maxRequests > 0) {
            // 设置最大并行连接数
            client.dispatcher().setMaxRequests(maxRequests);
        }
        return client;
    }

    /**
     * Builds a TLS SSLContext on the platform's default X509 manager and passes that same manager
     * to OkHttp together with the factory.
     */
    public static OkHttpClient.Builder wrapTrustAllOkHttpClientBuilder(OkHttpClient.Builder builder) {
        try {
            // 使用系统默认的证书信任管理器
            final X509TrustManager trustManager = defaultTrustManager();

            TrustManager[] trustManagers = new TrustManager[] {
                    trustManager
            };
            // 安装 TLS、SSL 连接方式的 factory，不影响网络请求 java.net.HttpURLConnection
            final SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, trustManagers, new java.security.SecureRandom());
            // Create an ssl socket factory with the default trust manager
            final SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();

            builder.sslSocketFactory(sslSocketFactory, trustManager);
        } catch (Exception ex) {
            // A failure is fatal in debug builds; in release builds the builder is returned
            // without an SSL factory set.
            if (Framework.isDebug()) {
                throw new RuntimeException(ex.getMessage() + "");
            }
        }
        return builder;
    }

    private static X509TrustManager defaultTrustManager() throws Exception {
        TrustManagerFactory factory =
                TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // A null KeyStore makes the factory load the system's default CA certificates.
        factory.init((KeyStore) null);
        for (TrustManager manager : factory.getTrustManagers()) {
            if (manager instanceof X509TrustManager) {
                return (X509TrustManager) manager;
            }
        }
        // Thrown when the platform offers no X509 manager; wrapTrustAllOkHttpClientBuilder catches
        // it.
        throw new IllegalStateException("No X509TrustManager available");
    }
}
