/*
 * Builds and hands out the app's OkHttp clients and Retrofit instances from one lazily created
 * singleton. init() makes a base client with a 10 MiB disk cache, HTTP/1.1 only, shared
 * interceptors and dispatcher limits. The Retrofit client adds PublicParamsInterceptor on top of
 * that. The other getters derive their clients from these two with newBuilder(), so each derived
 * client keeps the base settings and adds its own. The Retrofit instance is built on the first
 * getRetrofit() call, against a base URL chosen first by server override and then by the debug
 * flag.
 */
package net.fenberen.android.lib_core.network.http.okhttp;

import com.facebook.stetho.okhttp3.StethoInterceptor;
import com.fasterxml.jackson.databind.ObjectMapper;

import okhttp3.Cache;
import okhttp3.ConnectionPool;
import okhttp3.Dispatcher;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;

import java.io.File;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import net.fenberen.android.lib_core.Framework;
import net.fenberen.android.lib_core.network.http.HttpURLCreator;
import net.fenberen.android.lib_core.network.http.HttpRetrySet;
import net.fenberen.android.lib_core.util.JacksonUtils;

import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.Retrofit;
import retrofit2.converter.jackson.JacksonConverterFactory;

/**
 * @description
 *  http 请求客户端管理类
 */
public class ClientManager {

    /**
     * In seconds. Used for the base client's connect and read timeouts and for getOkHttpClient
     * clients that are not given a timeout.
     */
    private static final int DEFAULT_TIMEOUT = 15;
    /**
     * In seconds, for all three timeouts of clients from getUploadOkHttpClient.
     */
    private static final int UPLOAD_TIMEOUT = 500;

    private Retrofit mRetrofit;
    private OkHttpClient mRetrofitClient;

    private OkHttpClient mOkHttpClient;
    /**
     * Null if creating the cache failed; OkHttp then runs without a response cache.
     */
    public Cache mCache;

    /**
     * Holder idiom: the JVM creates INSTANCE once, when instance() first touches this class, and
     * class initialization does the locking.
     */
    private static final class InstanceHolder {
        private static final ClientManager INSTANCE = new ClientManager();
    }

    private static String getBaseUrl() {
        // A server override from HttpURLCreator takes precedence over the debug or release
        // default.
        if (HttpURLCreator.isServerOverridden()) {
            return HttpURLCreator.getBaseUrl();
        }
        if (Framework.isDebug()) {
            return "http://test-api.service.example/";
        } else {
            return "https://api.service.example/";
        }
    }

    private ClientManager() {
        init();
    }

    private void init() {
        try {
            // 10 * 1024 * 1024 = 10,485,760 bytes, stored in the app's cache directory.
            mCache = new Cache(new File(Framework.getApp().getCacheDir(), "doki_okhttp_cache"), 10 * 1024 * 1024);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Application interceptors run in the order added: the URL is rewritten first, then
        // RetryIntercepter, then the cookie is added, so each attempt passed on by
        // RetryIntercepter goes through AddCookiesInterceptor. Network interceptors see the
        // request as sent on the wire. ConnectionPool(5, 45 s) keeps up to 5 idle connections for
        // 45 seconds each.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()

                .cache(mCache)
                .connectionPool(new ConnectionPool(5, 45, TimeUnit.SECONDS))
                .protocols(Arrays.asList(Protocol.HTTP_1_1))

                .connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(150, TimeUnit.SECONDS)

                .eventListenerFactory(HttpEventListener.FACTORY)
                .addInterceptor(new ApiUpdateInterceptor())
                .addInterceptor(new RetryIntercepter(2, HttpRetrySet.getInstance().getRetryTimesSet()))
                .addInterceptor(new AddCookiesInterceptor())
                .addNetworkInterceptor(new ReceivedCookiesInterceptor())
                .addNetworkInterceptor(new StethoInterceptor())
                .retryOnConnectionFailure(true);

        if (Framework.isDebug()) {
            // Debug builds get the SSL socket factory that wrapTrustAllOkHttpClientBuilder sets.
            builder = wrapTrustAllOkHttpClientBuilder(builder);
        }

        mOkHttpClient = builder.build();
        // These dispatcher limits apply to mOkHttpClient and to every client built from it with
        // newBuilder(), because they share the same dispatcher (getOkHttpClient's get their own).
        mOkHttpClient.dispatcher().setMaxRequestsPerHost(8);
        mOkHttpClient.dispatcher().setMaxRequests(10);

        // Built from mOkHttpClient, so it shares that client's dispatcher, pool and cache.
        // PublicParamsInterceptor runs after AddCookiesInterceptor.
        OkHttpClient.Builder retrofitClientBuilder = mOkHttpClient.newBuilder()
                .addInterceptor(new PublicParamsInterceptor());

        mRetrofitClient = retrofitClientBuilder.build();
    }

    public static ClientManager instance(){
        return InstanceHolder.INSTANCE;
    }

    /**
     * Sets the builder's socket factory to an SSLContext built from the first X509TrustManager of
     * the default TrustManagerFactory, initialised with a null KeyStore, which means the system
     * trust store. In debug builds any failure is rethrown as a RuntimeException; otherwise the
     * builder comes back unchanged.
     */
    public static OkHttpClient.Builder wrapTrustAllOkHttpClientBuilder(OkHttpClient.Builder builder){
        //sslSocketFactory
        try {
            TrustManagerFactory trustManagerFactory =
                    TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init((KeyStore) null);
            X509TrustManager trustAllCerts = null;
            for (TrustManager trustManager : trustManagerFactory.getTrustManagers()) {
                if (trustManager instanceof X509TrustManager) {
                    trustAllCerts = (X509TrustManager) trustManager;
                    break;
                }
            }
            // sslSocketFactory needs the matching X509TrustManager, so the search must find one.
            if (trustAllCerts == null) {
                throw new IllegalStateException("No X509TrustManager available");
            }

            final TrustManager[] trustAllCertsTemp = new TrustManager[]{
                    trustAllCerts
            };

            final SSLContext sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, trustAllCertsTemp, new java.security.SecureRandom());
            final javax.net.ssl.SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();

            builder.sslSocketFactory(sslSocketFactory, trustAllCerts);
        }catch (Exception e){
            if (Framework.isDebug()) {
                throw new RuntimeException( "" + e.getMessage() );
            }
        }

        return builder;
    }

    public <T> T create(Class<T> service) {
        // Uses mRetrofit directly, so getRetrofit() or setRetrofit() must run first, or this
        // throws NullPointerException.
        return mRetrofit.create(service);
    }

    public OkHttpClient defaultOkHttpClient() {
        return mOkHttpClient;
    }

    public OkHttpClient getOkHttpClient(Interceptor... interceptors) {
        // Allows 5 requests in total and 3 per host, with the default 15-second timeouts.
        return getOkHttpClient(5, 3, interceptors);
    }

    public Retrofit getRetrofit() {
        // Built once and cached. setRetrofit replaces the cached instance, and later calls return
        // that one.
        if (mRetrofit == null) {
            ObjectMapper mapper = JacksonUtils.getObjectMapperInstance();
            Retrofit.Builder builder = new Retrofit.Builder()
                    .addConverterFactory(JacksonConverterFactory.create(mapper))
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .baseUrl(getBaseUrl())
                    .client(mRetrofitClient);
            mRetrofit = builder.build();
        }
        return mRetrofit;
    }

    public OkHttpClient getRetrofitClient() {
        return mRetrofitClient;
    }

    public OkHttpClient getUploadOkHttpClient(Interceptor... interceptors){
        // Allows 8 requests in total and 8 per host, with 500 seconds for connect, read and write.
        return getOkHttpClient(8, 8, UPLOAD_TIMEOUT, interceptors);
    }

    public Retrofit newRetrofit(Interceptor... interceptors) {
        OkHttpClient.Builder retrofitClientBuilder = mRetrofitClient.newBuilder();

        for (Interceptor interceptor : interceptors) {
            retrofitClientBuilder.addInterceptor(interceptor);
        }

        // Keeps the base URL, converter and call adapter of getRetrofit(). Only the client
        // differs: the Retrofit client, with the given interceptors added after its own.
        return getRetrofit().newBuilder().client(retrofitClientBuilder.build()).build();
    }

    public void setRetrofit(Retrofit retrofit) {
        this.mRetrofit = retrofit;
    }

    private OkHttpClient getOkHttpClient(int maxRequests, int maxRequestsPerHost, Interceptor... interceptors){
        return getOkHttpClient(maxRequests, maxRequestsPerHost, DEFAULT_TIMEOUT, interceptors);
    }

    public OkHttpClient getOkHttpClient(int maxRequests, int maxRequestsPerHost, int timeOutSeconds, Interceptor... interceptors){
        // A dispatcher of its own, with the shared one's limits: those set below are this client's
        // only.
        Dispatcher dispatcher = new Dispatcher();
        dispatcher.setMaxRequests(mOkHttpClient.dispatcher().getMaxRequests());
        dispatcher.setMaxRequestsPerHost(mOkHttpClient.dispatcher().getMaxRequestsPerHost());
        // newBuilder keeps the base client's interceptors. The ones passed here run after them,
        // and a second ApiUpdateInterceptor is appended last.
        OkHttpClient.Builder builder = mOkHttpClient.newBuilder().dispatcher(dispatcher);
        if(interceptors != null && interceptors.length > 0){
            for (Interceptor interceptor : interceptors) {
                builder.addInterceptor(interceptor);
            }
        }
        // These replace the base timeouts of 15, 15 and 150 seconds. For example,
        // getUploadOkHttpClient passes 500, so all three become 500 seconds.
        builder.connectTimeout(timeOutSeconds, TimeUnit.SECONDS)
                .readTimeout(timeOutSeconds, TimeUnit.SECONDS)
                .writeTimeout(timeOutSeconds, TimeUnit.SECONDS)
                .addInterceptor(new ApiUpdateInterceptor());

        OkHttpClient okHttpClient = builder.build();
        // A value of zero or less keeps the limits taken from the shared dispatcher.
        if(maxRequestsPerHost > 0){
            okHttpClient.dispatcher().setMaxRequestsPerHost(maxRequestsPerHost);
        }
        if(maxRequests > 0){
            okHttpClient.dispatcher().setMaxRequests(maxRequests);
        }
        return okHttpClient;
    }

    /**
     * Interceptors go after the Retrofit client's own, and network interceptors go after
     * ReceivedCookiesInterceptor and StethoInterceptor. Both lists must be non-null.
     */
    public Retrofit newRetrofit(List<Interceptor> interceptors, List<Interceptor> networkInterceptors) {
        OkHttpClient.Builder retrofitClientBuilder = mRetrofitClient.newBuilder();

        for (Interceptor interceptor : interceptors) {
            retrofitClientBuilder.addInterceptor(interceptor);
        }

        for (Interceptor interceptor : networkInterceptors) {
            retrofitClientBuilder.addNetworkInterceptor(interceptor);
        }

        return getRetrofit().newBuilder().client(retrofitClientBuilder.build()).build();
    }

}
